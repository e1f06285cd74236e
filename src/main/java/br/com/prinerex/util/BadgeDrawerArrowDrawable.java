/*
 * Draws the normal drawer arrow and then, when the stored alarm count is positive, a red circle in
 * the top-right corner with the count in white. The badge sizes scale with the drawable's width.
 */
package br.com.prinerex.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;

/**
 * The drawer's menu icon with a red badge holding the number of unread alarms (stored alarms
 * count), drawn only when there are some.
 */
public class BadgeDrawerArrowDrawable extends DrawerArrowDrawable {

    private static final float BADGE_RADIUS = 0.25f;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BadgeDrawerArrowDrawable(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Read on every draw, so a new count shows only once the drawable is redrawn.
        int count = PreferenceManagement.getInstance().getAlarmsCount();
        if (count <= 0) {
            return;
        }
        Rect bounds = getBounds();
        // For a 48 px wide icon the radius is 12, and the centre sits 12 px in from the right and
        // top edges.
        float radius = BADGE_RADIUS * bounds.width();
        float x = bounds.right - radius;
        float y = bounds.top + radius;
        canvas.drawCircle(x, y, radius, badgePaint);
        String text = count > 99 ? "99+" : String.valueOf(count);
        // Three-character text such as 99+ is drawn at 0.9 of the radius instead of 1.3 so it
        // fits: 10.8 px instead of 15.6 px for a radius of 12.
        textPaint.setTextSize(radius * (text.length() > 2 ? 0.9f : 1.3f));
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically on the circle.
        canvas.drawText(text, x, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
