/*
 * Hides a view at once while attaching a 300 ms accelerating alpha fade from opaque to
 * transparent.
 */
package com.garvavel.millionaire.trivia.utility;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class FadeAnimator
{
    public static void fadeOut(View view)
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setDuration(300);

        view.setAnimation(fadeOut);
        // GONE also removes the view from layout, not just from drawing.
        view.setVisibility(View.GONE);
    }
}
