// Stand-in for MaterialIntroView (co.mobiwise.materialintro): SkipButton, the optional button that ends a tutorial.
package co.mobiwise.materialintro.shape;

public class SkipButton {
    public final int textColor;
    public final int backgroundColor;
    public final boolean visible;
    public final String text;
    public final SkipButtonListener listener;

    public SkipButton(int textColor, int backgroundColor, boolean visible, String text, SkipButtonListener listener) {
        this.textColor = textColor;
        this.backgroundColor = backgroundColor;
        this.visible = visible;
        this.text = text;
        this.listener = listener;
    }

    public interface SkipButtonListener {
        void onClickSkip();
    }
}
