/*
 * Shows one row per track. The title is built from either the parking interval or the time and
 * speed, and the subtitle is the address or a prompt to tap for it. All fields are final. The
 * empty no-argument instance has no context and no listener, so it inflates rows with the parent's
 * context and ignores taps.
 */
package br.com.prinerex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.Track;
import br.com.prinerex.listener.TrackHistoryListSearchAddressListener;
import br.com.prinerex.util.FormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions of one history day in the slide-in list of DeviceHistoryActivity: time (or the
 * parking interval, for vehicles), speed and address. A tap on a row hands the track to the
 * listener, which looks up its address.
 */
public class TrackingHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<Track> tracks;
    /**
     * When false, parking tracks are titled like any other track, by time and speed.
     */
    private final boolean showParking;
    private final Context context;
    private final TrackHistoryListSearchAddressListener listener;

    /**
     * An empty list, used until the tracks of a day are loaded.
     */
    public TrackingHistoryAdapter() {
        this(new ArrayList<Track>(), false, null, null);
    }

    public TrackingHistoryAdapter(List<Track> tracks, boolean showParking, Context context, TrackHistoryListSearchAddressListener listener) {
        this.tracks = tracks;
        this.showParking = showParking;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the RecyclerView's own context, which the no-argument constructor relies
        // on.
        Context inflaterContext = context != null ? context : parent.getContext();
        View view = LayoutInflater.from(inflaterContext).inflate(R.layout.item_row, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        final Track track = tracks.get(position);
        String title;
        // The parking wording needs the flag, the track's parking mark and a start time. An
        // unknown end leaves only the start after Estacionado.
        if (showParking && track.isParking() && track.getParkingStart() != null) {
            title = "Estacionado " + FormatUtils.formatTime(track.getParkingStart())
                    + (track.getParkingEnd() != null ? " - " + FormatUtils.formatTime(track.getParkingEnd()) : "");
        } else {
            // Without a GPRS time the title starts empty, so a track with only a speed reads - 43
            // km/h.
            title = track.getGprsDateTime() != null ? FormatUtils.formatTime(track.getGprsDateTime()) : "";
            if (track.getSpeed() != null) {
                // Math.round drops the decimals, so 42.6 becomes 43.
                title += " - " + Math.round(track.getSpeed()) + " km/h";
            }
        }
        // An empty address counts as missing, so the row shows the tap prompt instead of a blank
        // subtitle.
        boolean hasAddress = track.getAddress() != null && !track.getAddress().isEmpty();
        ((TextView) holder.itemView.findViewById(R.id.textItemTitle)).setText(title);
        ((TextView) holder.itemView.findViewById(R.id.textItemSubTitle))
                .setText(hasAddress ? track.getAddress() : "Toque para ver o endereço");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null for the empty adapter, so taps there do nothing.
                if (listener != null) {
                    listener.onItemAdapterClick(track, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return tracks != null ? tracks.size() : 0;
    }
}
