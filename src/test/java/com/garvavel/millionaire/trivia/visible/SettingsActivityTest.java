/*
 * Drives the settings screen. The volume bar starts at 60, and the bar, the animation toggle and
 * the audio toggle each save to preferences as soon as they change. The how-to-play button opens a
 * web page activity that loads a bundled asset whose text must state the rules, and back finishes
 * settings.
 */
package com.garvavel.millionaire.trivia.visible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.Preferences;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void savesVolumeAnimationsAndSoundThenBackAndHowToPlay() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SeekBar volume = settings.findViewById(R.id.sbVolume);
        // The bar runs 0 to 100 against a volume of 0 to 1, so the default volume of 0.6 shows as
        // 60.
        assertEquals(60, volume.getProgress());

        volume.setProgress(25);
        // Progress 25 is saved as 0.25 on the same scale, checked to within 0.001.
        assertEquals(0.25f, Preferences.getSoundVolume(settings), 0.001f);
        settings.findViewById(R.id.btnAnimationsEnabled).performClick();
        assertFalse(Preferences.isAnimationsOn(settings));
        settings.findViewById(R.id.btnAudioEnabled).performClick();
        assertFalse(Preferences.isSoundOn(settings));

        settings.findViewById(R.id.btnHowToPlay).performClick();
        Intent howToPlay = shadowOf(settings).getNextStartedActivity();
        WebVisitActivity page = Robolectric.buildActivity(WebVisitActivity.class, howToPlay).setup().get();
        // The WebView is the first child of the page's content, and its last loaded URL must be
        // the asset page.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/how_to_play.html", shadowOf(webView).getLastLoadedUrl());
        String html = IOUtils.toString(page.getAssets().open("how_to_play.html"), StandardCharsets.UTF_8);
        // The asset is read directly to check that it states 15 questions and the checkpoints at
        // questions 5, 10 and 15.
        assertTrue(html.contains("15 questions") && html.contains("questions 5, 10 and 15"));

        settings.findViewById(R.id.btnBack).performClick();
        assertTrue(settings.isFinishing());
    }
}
