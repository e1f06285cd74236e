package br.com.prinerex.ws.request;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import br.com.prinerex.ws.XLog;

import java.util.List;
import java.util.Locale;

/**
 * Turns a position into its first address line with Android's Geocoder. Params: latitude,
 * longitude, access token, origin screen, user id, device id (the last four only go to the log).
 * Callers take the result in onPostExecute; it is null when no address is found.
 */
public class GeocoderRequest extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        try {
            double latitude = Double.parseDouble(params[0]);
            double longitude = Double.parseDouble(params[1]);
            Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
            XLog.info("GeocoderRequest: no address for " + latitude + "," + longitude + " (" + params[3] + ", user " + params[4] + ", device " + params[5] + ")");
        } catch (Exception e) {
            XLog.error("GeocoderRequest", e);
        }
        return null;
    }

    /**
     * The running application; the task is created without a context.
     */
    private static Context getApplicationContext() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
