/*
 * Holds the list of track points and returns that same list object, or null when the answer lacks
 * it.
 */
package br.com.prinerex.ws.response;

import br.com.prinerex.data.model.Track;
import java.util.List;

/**
 * Tracking points of a device.
 */
public class TrackResponse implements WSGenericResponse {

    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
