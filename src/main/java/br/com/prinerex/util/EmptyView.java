package br.com.prinerex.util;

import android.view.View;
import android.widget.TextView;

/**
 * The "nothing here yet" panel inside a list screen's layout: the view android.R.id.empty
 * holding the texts android.R.id.text1 (title) and android.R.id.text2 (subtitle).
 */
public class EmptyView {

    private final View panel;
    private final TextView title;
    private final TextView subtitle;

    public EmptyView(View root) {
        panel = root.findViewById(android.R.id.empty);
        title = panel.findViewById(android.R.id.text1);
        subtitle = panel.findViewById(android.R.id.text2);
    }

    public void setTextColor(int color) {
        title.setTextColor(color);
        subtitle.setTextColor(color);
    }

    public void setEmptyContent(String title, String subtitle) {
        this.title.setText(title);
        this.subtitle.setText(subtitle);
    }

    public void setVisible(boolean visible) {
        panel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
