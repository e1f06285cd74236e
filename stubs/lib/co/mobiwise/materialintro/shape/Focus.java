// Stand-in for MaterialIntroView (co.mobiwise.materialintro): Focus, the size of the highlight around the target.
package co.mobiwise.materialintro.shape;

public enum Focus {
    ALL, MINIMUM, NORMAL
}
