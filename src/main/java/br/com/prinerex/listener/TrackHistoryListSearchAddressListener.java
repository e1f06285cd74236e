package br.com.prinerex.listener;

import br.com.prinerex.data.model.Track;

/**
 * Click on a row of the history list.
 */
public interface TrackHistoryListSearchAddressListener {

    void onItemAdapterClick(Track item, int position);
}
