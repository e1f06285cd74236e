package br.com.prinerex.presenter;

import android.content.Context;

import br.com.prinerex.data.model.Track;
import br.com.prinerex.view.DeviceHistoryView;
import br.com.prinerex.ws.WSClient;
import br.com.prinerex.ws.XLog;
import br.com.prinerex.ws.response.TrackResponse;
import br.com.prinerex.ws.response.WSResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Position history of one tracker: the days that hold positions, the positions of one day and
 * the addresses of the positions.
 */
public class DeviceHistoryPresenter extends BasePresenter<DeviceHistoryView> {

    /**
     * The screen shows its progress dialog only for requests with this tag.
     */
    private static final String TAG_TRACK = "track";
    private static final Pattern DAY = Pattern.compile("\\d{4}-\\d{2}-\\d{2}");

    public DeviceHistoryPresenter(DeviceHistoryView baseView) {
        super(baseView);
    }

    /**
     * The days of the last 90 with positions come as yyyy-MM-dd in the answer's message; the
     * newest comes first, as the screen opens on the first one.
     */
    public void loadHistoryCalendar(Long deviceId) {
        new WSClient<>(this).setTag(TAG_TRACK).findCalendarByDevice(deviceId)
                .setOnSuccessRequest(response -> baseView.fillHistoryCalendar(toDays(((WSResponse) response).getMessage())))
                .setOnErrorRequest(e -> {
                    baseView.fillHistoryCalendar(new Calendar[0]);
                    onErrorRequest(e);
                }).execute();
    }

    /**
     * All positions of the day (00:00:00 to 23:59:59 in the phone's zone), oldest first.
     */
    public void loadHistoryMap(Long deviceId, Date day) {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String date = server.format(day != null ? day : new Date());
        new WSClient<>(this).setTag(TAG_TRACK).trackByDate(deviceId, date + "T00:00:00", date + "T23:59:59")
                .setOnSuccessRequest(response -> {
                    List<Track> tracks = ((TrackResponse) response).getTracks();
                    if (tracks == null) {
                        tracks = new ArrayList<>();
                    }
                    baseView.loadListHistory(tracks);
                    baseView.loadMapHistory(tracks);
                }).execute();
    }

    /**
     * Fills in the address of a position that has none, asking the server again with the
     * second provider when the first lookup fails.
     */
    public void geolocateReverse(final Track track, Context context) {
        if (track.getAddress() != null && !track.getAddress().isEmpty()) {
            baseView.geolocateReverseResult(track);
            return;
        }
        new WSClient<>(this).geolocateReverse(track.getLatitude(), track.getLongitude(), "DeviceHistory")
                .setOnSuccessRequest(response -> setAddress(track, (WSResponse) response))
                .setOnErrorRequest(e -> new WSClient<>(this)
                        .geolocateReverseRetry(track.getLatitude(), track.getLongitude(), "DeviceHistory")
                        .setOnSuccessRequest(response -> setAddress(track, (WSResponse) response))
                        .setOnErrorRequest(retryError -> XLog.error("geolocateReverse", retryError))
                        .execute())
                .execute();
    }

    private void setAddress(Track track, WSResponse response) {
        if (response.getMessage() != null && !response.getMessage().isEmpty()) {
            track.setAddress(response.getMessage());
            baseView.geolocateReverseResult(track);
        }
    }

    private static Calendar[] toDays(String message) {
        List<Calendar> days = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Matcher matcher = DAY.matcher(message != null ? message : "");
        while (matcher.find()) {
            try {
                Calendar day = Calendar.getInstance();
                day.setTime(format.parse(matcher.group()));
                days.add(day);
            } catch (ParseException e) {
                XLog.error("loadHistoryCalendar", e);
            }
        }
        Collections.sort(days, Collections.reverseOrder());
        return days.toArray(new Calendar[0]);
    }
}
