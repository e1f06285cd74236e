/*
 * Contract of the main screen: menu configuration and a device loading indicator.
 */
package br.com.prinerex.view;

import br.com.prinerex.util.MainMenuConfig;

public interface MainView extends BaseView {
    void updateMenu(MainMenuConfig config);

    void showDeviceLoading(Boolean show);
}
