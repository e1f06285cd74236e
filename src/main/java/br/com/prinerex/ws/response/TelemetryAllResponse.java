/*
 * Holds one latest track per device; getTracks returns the field itself, which is null until
 * filled.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.TelemetryAll;
import java.util.List;

/**
 * Last positions, one TelemetryAll per device.
 */
public class TelemetryAllResponse implements WSGenericResponse {

    private List<TelemetryAll> tracks;

    public List<TelemetryAll> getTracks() {
        return tracks;
    }
}
