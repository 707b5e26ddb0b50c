/*
 * Checks the styled message factories for backgrounds and animations. Background types 1 and 2
 * give rounded shapes with 4 dp and 24 dp corners, type 3 gives a flat color, and an unknown type
 * falls back to 3. Each animation type maps to the one property it animates. Enter and exit share
 * that property, and enter lasts 250 ms.
 */
package com.ui.dialog.styled.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.animation.ObjectAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.ui.dialog.styled.core.util.AnimationFactory;
import com.ui.dialog.styled.core.util.BackgroundDrawables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StyledMessageTest {

    private static BackgroundConfig style(int type) {
        BackgroundConfig config = new BackgroundConfig();
        config.backgroundType = type;
        return config;
    }

    @Test
    public void backgroundTypes() {
        assertEquals(BackgroundDrawables.dpToPx(4), ((GradientDrawable) BackgroundDrawables.createBackground(style(1), 0)).getCornerRadius(), 0f);
        assertEquals(BackgroundDrawables.dpToPx(24), ((GradientDrawable) BackgroundDrawables.createBackground(style(2), 0)).getCornerRadius(), 0f);
        // Type 3 draws the given color as it is, here 0xff112233.
        assertEquals(0xff112233, ((ColorDrawable) BackgroundDrawables.createBackground(style(3), 0xff112233)).getColor());

        BackgroundConfig unset = style(7);
        assertTrue(BackgroundDrawables.createBackground(unset, 0) instanceof ColorDrawable);
        // Type 7 is not one of the known types, so the factory both returns a color drawable and
        // rewrites the config's type to 3.
        assertEquals(3, unset.backgroundType);
    }

    @Test
    public void animationTypes() {
        final View view = new View(RuntimeEnvironment.getApplication());
        // The types 4, 2 and 9 pair by index with translationY, translationX and alpha.
        int[] types = {4, 2, 9};
        String[] properties = {"translationY", "translationX", "alpha"};
        for (int i = 0; i < types.length; i++) {
            final int type = types[i];
            // The config supplies only a type and a target view, one shared View for all three
            // cases.
            TransitionConfig config = new TransitionConfig() {
                public int getType() {
                    return type;
                }

                public View getView() {
                    return view;
                }
            };
            ObjectAnimator enter = (ObjectAnimator) AnimationFactory.createEnterAnimator(config);
            ObjectAnimator exit = (ObjectAnimator) AnimationFactory.createExitAnimator(config);
            assertEquals(properties[i], enter.getValues()[0].getPropertyName());
            assertEquals(properties[i], exit.getValues()[0].getPropertyName());
            // Only the enter animator's duration is checked, at 250 ms for every type.
            assertEquals(250, enter.getDuration());
        }
    }
}
