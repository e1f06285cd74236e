// Stand-in for Google Play services auth-api-phone: SmsRetrieverClient (the app only declares a field of this type).
package com.google.android.gms.auth.api.phone;

public abstract class SmsRetrieverClient {
}
