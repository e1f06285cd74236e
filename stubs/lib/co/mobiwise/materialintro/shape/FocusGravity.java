// Stand-in for MaterialIntroView (co.mobiwise.materialintro): FocusGravity, where on the target the highlight sits.
package co.mobiwise.materialintro.shape;

public enum FocusGravity {
    LEFT, CENTER, RIGHT
}
