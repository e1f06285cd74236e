package br.com.prinerex.util;

/**
 * What the main menu offers for the user's devices.
 */
public class MainMenuConfig {

    private boolean hasSecurityArea;

    public MainMenuConfig() {
    }

    /**
     * Security areas are offered once the user has a device.
     */
    public void setHasSecurityArea(boolean value) {
        this.hasSecurityArea = value;
    }
}
