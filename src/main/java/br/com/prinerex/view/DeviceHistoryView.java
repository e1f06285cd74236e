/*
 * Contract of a device's history screen. It takes tracks for its list and map, one
 * reverse-geocoded track, and the days to mark.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Track;

import java.util.Calendar;
import java.util.List;

public interface DeviceHistoryView extends BaseView {
    void geolocateReverseResult(Track track);

    void loadListHistory(List<Track> tracks);

    void loadMapHistory(List<Track> tracks);

    /**
     * The days that hold positions.
     */
    void fillHistoryCalendar(Calendar[] calendars);
}
