/*
 * Contract of the last step of creating a place, told when it is done.
 */
package br.com.prinerex.view;

public interface PlacesFinishView extends BaseView {
    void finishCreatePlace();
}
