// Stand-in for BubbleTextView (com.github.library.bubbleview): a TextView on a rounded bubble (app:bubbleColor).
package com.github.library.bubbleview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BubbleTextView extends AppCompatTextView {
    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int color = Color.WHITE;
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bubbleColor".equals(attrs.getAttributeName(i))) {
                int id = attrs.getAttributeResourceValue(i, 0);
                color = id != 0 ? context.getColor(id) : attrs.getAttributeIntValue(i, color);
            }
        }
        // Only app:bubbleColor is used, drawn as a fixed 8dp rounded box with no arrow, unlike the
        // library's arrowed bubble.
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(color);
        bubble.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackground(bubble);
    }
}
