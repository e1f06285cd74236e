/*
 * Contract of the places list: it takes the areas, messages and item clicks.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Area;

import java.util.List;

public interface PlacesView extends BaseView, DelegateView {
    void showMessage(String message);

    void notifyAdapter(List<Area> places);
}
