/*
 * Produces button background drawables for styled dialogs from a numeric type kept in a
 * BackgroundConfig. createBackground uses a stored type of 1 to 3 directly. Otherwise it picks one
 * from the running platform version and writes it back into the config, so later calls reuse the
 * same look. getSelectorResource maps the same type to a selector drawable resource, and dpToPx
 * converts the corner radii to pixels.
 */
package com.ui.dialog.styled.core.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;

import com.ui.dialog.styled.core.BackgroundConfig;
import com.ui.dialog.styled.core.R;

public class BackgroundDrawables {

    // Background types: 1 small rounded corners, 2 large rounded corners, 3 solid color
    public static int getSelectorResource(int backgroundType) {
        // Unknown types fall back to the same selector as type 1.
        switch (backgroundType) {
            case 3:
                return R.drawable.selector_button_lollipop;
            case 2:
                return R.drawable.selector_button_kitkat;
            case 1:
                return R.drawable.selector_button_standard;
            default:
                return R.drawable.selector_button_standard;
        }
    }

    public static Drawable createBackground(BackgroundConfig config, int buttonColor) {

        // Types outside 1 to 3 skip the switch and reach the version-based choice below.
        if (config.backgroundType > 0) {
            switch (config.backgroundType) {
                case 1:
                    return createSmallRoundedDrawable(buttonColor);
                case 2:
                    return createLargeRoundedDrawable(buttonColor);
                case 3:
                    return createSolidDrawable(buttonColor);
            }
        }

        // No type chosen yet: pick one from the platform version and remember it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: a config with type 0 on API 21 becomes type 3 and gets a flat
            // ColorDrawable; later calls then return type 3 directly.
            config.backgroundType = 3;
            return createSolidDrawable(buttonColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            config.backgroundType = 2;
            return createLargeRoundedDrawable(buttonColor);
        } else {
            config.backgroundType = 1;
            return createSmallRoundedDrawable(buttonColor);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display metrics, not an activity's, and rounds to the nearest int; for
        // example, 24 dp at density 2.0 gives 48 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }

    private static ColorDrawable createSolidDrawable(int buttonColor) {
        return new ColorDrawable(buttonColor);
    }

    private static GradientDrawable createLargeRoundedDrawable(int buttonColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPx(24));
        drawable.setColor(buttonColor);
        return drawable;
    }

    private static GradientDrawable createSmallRoundedDrawable(int buttonColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dpToPx(4));
        drawable.setColor(buttonColor);
        return drawable;
    }
}
