// Stand-in for MaterialIntroView (co.mobiwise.materialintro): MaterialIntroListener, told when an intro is dismissed.
package co.mobiwise.materialintro.animation;

public interface MaterialIntroListener {
    void onUserClicked(String materialIntroViewId);
}
