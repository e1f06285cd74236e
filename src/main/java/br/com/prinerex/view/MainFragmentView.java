/*
 * Contract of a screen that can be asked to load its devices.
 */
package br.com.prinerex.view;

public interface MainFragmentView extends BaseView {
    void getDevices();
}
