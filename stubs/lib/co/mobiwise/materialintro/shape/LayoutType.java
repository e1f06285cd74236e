// Stand-in for MaterialIntroView (co.mobiwise.materialintro): LayoutType of the info card.
package co.mobiwise.materialintro.shape;

public enum LayoutType {
    LAYOUT_ARROW
}
