// Stand-in for AudioPlayerView (com.hugomatilla.audioplayerview): a play/pause text view playing a URL with MediaPlayer.
package com.hugomatilla.audioplayerview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AudioPlayerView extends AppCompatTextView {
    private static final String PLAY = "\u25B6";
    private static final String PAUSE = "\u275A\u275A";

    private final Map<String, String> headers = new HashMap<>();
    private String url;
    private MediaPlayer player;
    private boolean prepared;
    private OnAudioPlayerViewListener listener;

    public AudioPlayerView(Context context) {
        this(context, null);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(PLAY);
        setOnClickListener(v -> {
            try {
                toggleAudio();
            } catch (IOException e) {
                failed(e);
            }
        });
    }

    /** The audio to play next; a new URL drops the player of the old one. */
    public void withUrl(String url) {
        if (url != null && !url.equals(this.url)) {
            release();
        }
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setOnAudioPlayerViewListener(OnAudioPlayerViewListener listener) {
        this.listener = listener;
    }

    /** Prepares and plays on first use, then pauses and resumes. */
    public void toggleAudio() throws IOException {
        if (player == null) {
            player = new MediaPlayer();
            player.setDataSource(getContext(), Uri.parse(url), headers);
            player.setOnPreparedListener(mp -> {
                prepared = true;
                if (listener != null) {
                    listener.onAudioReady();
                }
                play();
            });
            player.setOnCompletionListener(mp -> {
                setText(PLAY);
                if (listener != null) {
                    listener.onAudioFinished();
                }
            });
            player.setOnErrorListener((mp, what, extra) -> {
                failed(new IOException("MediaPlayer error " + what + "/" + extra));
                return true;
            });
            if (listener != null) {
                listener.onAudioPreparing();
            }
            player.prepareAsync();
        } else if (prepared && player.isPlaying()) {
            player.pause();
            setText(PLAY);
            if (listener != null) {
                listener.onAudioPause();
            }
        } else if (prepared) {
            play();
        }
    }

    private void play() {
        player.start();
        setText(PAUSE);
        if (listener != null) {
            listener.onAudioPlay();
        }
    }

    private void failed(Exception e) {
        release();
        if (listener != null) {
            listener.onError(e);
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        setText(PLAY);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public interface OnAudioPlayerViewListener {
        void onAudioPreparing();

        void onAudioReady();

        void onAudioFinished();

        void onAudioPause();

        void onAudioPlay();

        void onError(Exception e);
    }
}
