package br.com.prinerex.util.animation;

import android.view.View;

import com.daimajia.androidanimations.library.YoYo;

/**
 * Plays a view animation: Animator.with(technique).duration(ms).onStart(..).onEnd(..).playOn(view).
 */
public class Animator {

    public interface AnimatorCallback {
        void call(android.animation.Animator animator);
    }

    public static AnimationComposer with(Techniques technique) {
        return new AnimationComposer(technique);
    }

    public static class AnimationComposer {

        private final YoYo.AnimationComposer composer;

        private AnimationComposer(Techniques technique) {
            composer = YoYo.with(technique.getTechnique());
        }

        public AnimationComposer duration(long ms) {
            composer.duration(ms);
            return this;
        }

        public AnimationComposer onStart(final AnimatorCallback callback) {
            composer.onStart(new YoYo.AnimatorCallback() {
                @Override
                public void call(android.animation.Animator animator) {
                    callback.call(animator);
                }
            });
            return this;
        }

        public AnimationComposer onEnd(final AnimatorCallback callback) {
            composer.onEnd(new YoYo.AnimatorCallback() {
                @Override
                public void call(android.animation.Animator animator) {
                    callback.call(animator);
                }
            });
            return this;
        }

        public void playOn(View target) {
            composer.playOn(target);
        }
    }
}
