package br.com.prinerex.util.animation;

/**
 * The animations Animator plays (those of the AndroidViewAnimations library).
 */
public enum Techniques {
    SlideInLeft(com.daimajia.androidanimations.library.Techniques.SlideInLeft),
    SlideOutLeft(com.daimajia.androidanimations.library.Techniques.SlideOutLeft);

    private final com.daimajia.androidanimations.library.Techniques technique;

    Techniques(com.daimajia.androidanimations.library.Techniques technique) {
        this.technique = technique;
    }

    com.daimajia.androidanimations.library.Techniques getTechnique() {
        return technique;
    }
}
