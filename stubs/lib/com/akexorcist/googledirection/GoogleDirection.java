// Stand-in for googledirection (com.akexorcist): GoogleDirection, the entry point of a route request.
package com.akexorcist.googledirection;

import com.akexorcist.googledirection.request.DirectionRequest;

public final class GoogleDirection {
    private GoogleDirection() {
    }

    public static DirectionRequest withServerKey(String serverKey) {
        return new DirectionRequest(serverKey);
    }
}
