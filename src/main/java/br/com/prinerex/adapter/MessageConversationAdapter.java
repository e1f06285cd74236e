/*
 * Binds one device's chat messages into rows that all use a single layout. Each row is aligned by
 * sender, shows either the text or an audio player, and ends with an author-and-time caption. The
 * adapter holds the caller's list directly, so that list's owner changes and notifies it. Audio
 * rows are wired through the Context, which must be the MessageConversationView for playback to be
 * set up.
 */
package br.com.prinerex.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.prinerex.R;
import br.com.prinerex.data.model.ChatMessage;
import br.com.prinerex.data.model.Device;
import br.com.prinerex.view.MessageConversationView;

import com.hugomatilla.audioplayerview.AudioPlayerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Chat with one watch. Messages sent by the watch sit on the left, the user's on the right. Text
 * messages show their text; audio messages show a player, which the screen prepares through
 * MessageConversationView.onAudioPlayClick (a message without id plays the last recording).
 */
public class MessageConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    private final ArrayList<ChatMessage> messages;
    private final Device device;
    /**
     * Formats the caption time as day/month hours:minutes, so a message of 5 March 14:07 shows
     * 05/03 14:07. It is built once and reused on every bind.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());

    public MessageConversationAdapter(Context context, ArrayList<ChatMessage> messages, Device device) {
        this.context = context;
        this.messages = messages;
        this.device = device;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat_message, parent, false);
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        View row = holder.itemView;
        // A message counts as the watch's whenever fromDevice is set. Any other message, including
        // one with neither sender, is shown as the user's on the right.
        boolean fromDevice = message.getFromDevice() != null;
        ((LinearLayout) row).setGravity(fromDevice ? Gravity.START : Gravity.END);

        TextView text = row.findViewById(R.id.textMessage);
        AudioPlayerView player = row.findViewById(R.id.audioPlayer);
        // Rows are recycled, so each branch sets the visibility of both views. Skipping either
        // would leave a player or stale text from an earlier message on screen.
        if ("AUDIO".equals(message.getType())) {
            text.setVisibility(View.GONE);
            player.setVisibility(View.VISIBLE);
            if (context instanceof MessageConversationView) {
                ((MessageConversationView) context).onAudioPlayClick(message.getId(), player);
            }
        } else {
            player.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
            text.setText(message.getText());
        }

        // The watch's name falls back to a fixed label when there is no device or no name. With a
        // date, the caption reads, say, Relógio - 05/03 14:07, and without one it is just the
        // author.
        String author = fromDevice ? (device != null && device.getName() != null ? device.getName() : "Relógio") : "Você";
        ((TextView) row.findViewById(R.id.textMessageDate)).setText(message.getDateTime() != null
                ? author + " - " + dateFormat.format(message.getDateTime()) : author);
    }

    @Override
    public int getItemCount() {
        return messages != null ? messages.size() : 0;
    }
}
