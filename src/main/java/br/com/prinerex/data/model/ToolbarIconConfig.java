package br.com.prinerex.data.model;

import android.view.View;

/**
 * An icon of the device toolbar and what a tap on it does.
 */
public class ToolbarIconConfig {
    private int image;
    private View.OnClickListener listener;

    public ToolbarIconConfig(int image, View.OnClickListener listener) {
        this.image = image;
        this.listener = listener;
    }

    public int getImage() {
        return image;
    }

    public View.OnClickListener getListener() {
        return listener;
    }
}
