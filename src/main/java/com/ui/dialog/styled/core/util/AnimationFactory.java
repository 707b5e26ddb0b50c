/*
 * Builds the view transitions for styled dialogs from a numeric type stored in a TransitionConfig.
 * getAnimationStyle maps the type to a platform window animation style. createEnterAnimator and
 * createExitAnimator build matching property animators on the config's view, and every one of them
 * runs for ANIMATION_DURATION milliseconds. The animators are returned unstarted, so the caller
 * must start them.
 */
package com.ui.dialog.styled.core.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;

import com.ui.dialog.styled.core.TransitionConfig;

public class AnimationFactory {

    /**
     * Duration of 250 ms, shared by every enter and exit animator.
     */
    private static final long ANIMATION_DURATION = 250L;

    // Transition types: 1 fade, 2 horizontal slide, 3 scale, 4 vertical slide; anything else fades
    public static int getAnimationStyle(int animation) {
        // Type 1 and unknown values share the Toast style, so only 2, 3 and 4 select distinct
        // styles.
        switch (animation) {
            case 1:
                return android.R.style.Animation_Toast;
            case 3:
                return android.R.style.Animation_Dialog;
            case 2:
                return android.R.style.Animation_Translucent;
            case 4:
                return android.R.style.Animation_InputMethod;
            default:
                return android.R.style.Animation_Toast;
        }
    }

    public static Animator createEnterAnimator(TransitionConfig config) {

        // Every enter case fades from fully transparent to opaque; the other holders are added on
        // top of this fade.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0F, 1F);

        ObjectAnimator animator;
        switch (config.getType()) {
            case 1:
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), alpha);
                break;
            case 3:
                // The scale type grows the view from zero size to full size about its pivot while
                // it fades in.
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0F, 1F);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0F, 1F);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), scaleX, scaleY, alpha);
                break;
            case 2:
                // Slides in from 500 pixels left of the laid-out position; for example, a view at
                // x=100 starts drawing at x=-400.
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", -500f, 0F);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), translationX, alpha);
                break;
            case 4:
                // Rises into place from 250 pixels below its laid-out position.
                PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 250F, 0F);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), translateY, alpha);
                break;
            default:
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), alpha);
                break;
        }
        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }

    public static Animator createExitAnimator(TransitionConfig config) {
        // Exit animators fade the view out and end where the enter ones began, shrinking to zero
        // or dropping 250 pixels. The horizontal slide is the exception: it leaves 500 pixels to
        // the right rather than returning to the left.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1F, 0F);

        ObjectAnimator animator;
        switch (config.getType()) {
            case 1:
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), alpha);
                break;
            case 3:
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0F);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0F);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), scaleX, scaleY, alpha);
                break;
            case 2:
                PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat("translationX", 0F, 500f);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), translationX, alpha);
                break;
            case 4:
                PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", 0F, 250f);
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), translateY, alpha);
                break;
            default:
                animator = ObjectAnimator.ofPropertyValuesHolder(config.getView(), alpha);
                break;
        }

        animator.setDuration(ANIMATION_DURATION);
        return animator;
    }
}
