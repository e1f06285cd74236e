// Stand-in for MaterialIntroView (co.mobiwise.materialintro): a dimmed overlay that highlights a target view, shows a text and calls its listener when dismissed.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.LayoutType;
import co.mobiwise.materialintro.shape.SkipButton;

public class MaterialIntroView extends FrameLayout {
    private final Activity activity;
    private final SharedPreferences shown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextView info;
    private final float density;
    private View target;
    private Focus focus = Focus.ALL;
    private FocusGravity gravity = FocusGravity.CENTER;
    private LayoutType layoutType;
    private boolean idempotent;
    private boolean dismissOnTouch;
    private boolean performClick;
    private boolean fade;
    private int delayMillis;
    private String usageId;
    private MaterialIntroListener listener;
    private float cx;
    private float cy;
    private float radius;

    public MaterialIntroView(Activity activity) {
        super(activity);
        this.activity = activity;
        shown = activity.getSharedPreferences("material_intro_preferences", 0);
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        info = new TextView(activity);
        info.setBackgroundColor(Color.WHITE);
        info.setTextColor(Color.BLACK);
        int pad = Math.round(16 * density);
        info.setPadding(pad, pad, pad, pad);
        addView(info, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** Centre and radius of the highlight in this view's coordinates. */
    private void locateFocus() {
        int[] where = new int[2];
        int[] mine = new int[2];
        target.getLocationInWindow(where);
        getLocationInWindow(mine);
        int w = target.getWidth();
        int h = target.getHeight();
        cx = where[0] - mine[0] + (gravity == FocusGravity.LEFT ? w / 4f : gravity == FocusGravity.RIGHT ? w * 3 / 4f : w / 2f);
        cy = where[1] - mine[1] + h / 2f;
        radius = focus == Focus.MINIMUM ? Math.min(w, h) / 2f : focus == Focus.NORMAL ? Math.max(w, h) / 2f
                : (float) Math.hypot(w, h) / 2f;
        radius += 8 * density;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        locateFocus();
        // The card goes below a target in the upper half and above one in the lower half.
        int margin = Math.round(24 * density);
        int x = Math.max(0, Math.min(getWidth() - info.getMeasuredWidth(), Math.round(cx - info.getMeasuredWidth() / 2f)));
        int y = cy < getHeight() / 2f ? Math.round(cy + radius + margin) : Math.round(cy - radius - margin - info.getMeasuredHeight());
        info.layout(x, y, x + info.getMeasuredWidth(), y + info.getMeasuredHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path dim = new Path();
        dim.addCircle(cx, cy, radius, Path.Direction.CW);
        dim.setFillType(Path.FillType.INVERSE_WINDING);
        // The dim colour is fixed in this stub, while the library's builder lets an app choose it
        // with setMaskColor.
        paint.setColor(0xb0000000);
        canvas.drawPath(dim, paint);
        if (layoutType == LayoutType.LAYOUT_ARROW) {
            float tip = info.getTop() > cy ? cy + radius + 4 * density : cy - radius - 4 * density;
            float base = info.getTop() > cy ? info.getTop() : info.getBottom();
            Path arrow = new Path();
            arrow.moveTo(cx, tip);
            arrow.lineTo(cx - 10 * density, base);
            arrow.lineTo(cx + 10 * density, base);
            arrow.close();
            paint.setColor(Color.WHITE);
            canvas.drawPath(arrow, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            boolean onFocus = Math.hypot(event.getX() - cx, event.getY() - cy) <= radius;
            if (onFocus || dismissOnTouch) {
                dismiss();
            }
            if (onFocus && performClick) {
                target.performClick();
            }
        }
        return true;
    }

    /** Removes the overlay, remembers the usage id when idempotent and tells the listener. */
    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        if (idempotent && usageId != null) {
            shown.edit().putBoolean(usageId, true).apply();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    private void show() {
        if (target == null || idempotent && usageId != null && shown.getBoolean(usageId, false)) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (activity.isFinishing() || getParent() != null) {
                return;
            }
            ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                    new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (fade) {
                setAlpha(0f);
                animate().alpha(1f).setDuration(700).start();
            }
        }, delayMillis);
    }

    private void addSkipButton(final SkipButton skip) {
        if (skip == null || !skip.visible) {
            return;
        }
        Button button = new Button(activity);
        button.setText(skip.text);
        button.setTextColor(skip.textColor);
        button.setBackgroundColor(skip.backgroundColor);
        button.setOnClickListener(v -> {
            if (skip.listener != null) {
                skip.listener.onClickSkip();
            }
            dismiss();
        });
        int margin = Math.round(16 * density);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(margin, margin, margin, margin);
        addView(button, params);
    }

    public static class Builder {
        private final MaterialIntroView view;

        public Builder(Activity activity, LayoutType layoutType) {
            view = new MaterialIntroView(activity);
            view.layoutType = layoutType;
        }

        public Builder setIdempotent(boolean idempotent) {
            view.idempotent = idempotent;
            return this;
        }

        public Builder setFocusGravity(FocusGravity gravity) {
            view.gravity = gravity;
            return this;
        }

        public Builder setFocusType(Focus focus) {
            view.focus = focus;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean fade) {
            view.fade = fade;
            return this;
        }

        public Builder dismissOnTouch(boolean dismissOnTouch) {
            view.dismissOnTouch = dismissOnTouch;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setInfoText(CharSequence text) {
            view.info.setText(text);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public Builder setSkipButton(SkipButton skipButton) {
            view.addSkipButton(skipButton);
            return this;
        }

        /** Shows the intro after the delay, unless it is idempotent and its usage id was shown before. */
        public MaterialIntroView show() {
            view.show();
            return view;
        }
    }
}
