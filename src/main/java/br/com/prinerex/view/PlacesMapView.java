/*
 * Contract of a map screen that is given one area to show.
 */
package br.com.prinerex.view;

import br.com.prinerex.data.model.Area;

public interface PlacesMapView extends BaseView {
    void loadArea(Area area);
}
