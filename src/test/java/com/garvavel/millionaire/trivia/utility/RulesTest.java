/*
 * Checks the game's rule helpers one at a time. It covers the prize ladder and its checkpoints,
 * how the view model keeps a checkpoint prize, the audience poll total, the volume preference's
 * range and default, the default language under a device locale, and the key length check on
 * decryption. Each test reads only static helpers, preferences or its own new view model, so no
 * test depends on another.
 */
package com.garvavel.millionaire.trivia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prizeLadderAndCheckpoints() {
        assertEquals(100, Helper.getPrize(0));
        assertEquals(1000000, Helper.getPrize(14));
        assertEquals(-1, Helper.getPrize(-1));
        assertEquals(-1, Helper.getPrize(15));
        assertTrue(Helper.isCheckpoint(4) && Helper.isCheckpoint(9) && Helper.isCheckpoint(14));
        assertFalse(Helper.isCheckpoint(5));

        // Trace: after updatePrize(500, 4) the checkpoint amount is still 0. After (1000, 5) and
        // then (2000, 6) it is 1000 and the current prize is 2000, so the checkpoint comes from an
        // earlier update and not the latest one.
        GameViewModel model = new GameViewModel();
        model.updatePrize(500, 4);
        assertEquals(0, (int) model.getCheckpointAmount());
        model.updatePrize(1000, 5);
        model.updatePrize(2000, 6);
        assertEquals(1000, (int) model.getCheckpointAmount());
        assertEquals(2000, (int) model.getCurrentPrize());
    }

    @Test
    public void audiencePollAddsUpToAHundred() {
        // Level 15 is one past the ladder's last index, 14, so the poll must also total 100 for
        // that level.
        for (int level = 0; level <= 15; level++) {
            Integer[] poll = Helper.generatePollResults(level);
            assertEquals(100, poll[0] + poll[1] + poll[2] + poll[3]);
        }
    }

    @Test
    public void volumeOutsideZeroToOneIsNotSaved() {
        // Both values outside 0 to 1 are dropped, so the read still gives the default 0.6, while
        // the bound 1 itself is saved.
        Preferences.setSoundVolume(context, 1.5f);
        Preferences.setSoundVolume(context, -0.1f);
        assertEquals(0.6f, Preferences.getSoundVolume(context), 0f);
        Preferences.setSoundVolume(context, 1f);
        assertEquals(1f, Preferences.getSoundVolume(context), 0f);
    }

    @Test
    @Config(qualifiers = "sv")
    public void defaultLanguageFollowsTheDeviceLocale() {
        // The "sv" qualifier sets the device locale, and with no saved choice the language index
        // is 11, which maps back to the code "sv".
        assertEquals(11, (int) Preferences.getSelectedLanguage(context));
        assertEquals("sv", LanguageUtil.getLanguageCodeString(context, 11));
    }

    @Test
    public void cryptoRefusesAKeyOfTheWrongLength() {
        String field = "PEHogVxocN6BB193t+7suA==";
        // The same field is decrypted with two keys. A 15-character key is refused with this error
        // text and gives no plain text, while the key from the helper's native string gives
        // non-empty text.
        CryptoUtil refused = CryptoUtil.decrypt("fifteen-chars!!", field);
        assertNull(refused.getPlainText());
        assertEquals("Secret key's length must be 128, 192 or 256 bits", refused.error);
        assertTrue(CryptoUtil.decrypt(Helper.getInstance().getNativeString(), field).getPlainText().length() > 0);
    }
}
