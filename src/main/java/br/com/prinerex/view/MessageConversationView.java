/*
 * Conversation screen contract on top of BaseView: normal or forced loading, scroll listener
 * setup, audio playback by id, post-send field reset and adapter access.
 */
package br.com.prinerex.view;

import br.com.prinerex.adapter.MessageConversationAdapter;

import com.hugomatilla.audioplayerview.AudioPlayerView;

public interface MessageConversationView extends BaseView {
    public void loadData(boolean force);
    public void addScrollListener();
    public void onAudioPlayClick(Long audioID, AudioPlayerView audioPlayerView);
    public void initiateFieldsAfterMessageSent();
    public MessageConversationAdapter getAdapter();
}
