/*
 * Robolectric tests drive MainActivity through clicks and check what it shows, stores and starts:
 * the question import, the language toggle, Play Games sign-in and sign-out, the leaderboard and
 * achievements buttons, the play, settings and quit buttons, and the rating prompt. Each test
 * starts from TestApp.freshDatabase. Tests that need a signed-in account either feed back a
 * sign-in result or call GoogleSignIn.keepAccount, and pending work is run with TestApp.idle
 * before checking.
 */
package com.garvavel.millionaire.trivia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garvavel.millionaire.trivia.utility.Preferences;
import com.garvavel.millionaire.trivia.utility.TriviaDatabaseHelper;
import com.garvavel.millionaire.trivia.visible.GameActivity;
import com.garvavel.millionaire.trivia.visible.SettingsActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so row counts do not carry over from an earlier test's import.
        TestApp.freshDatabase();
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not in the layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The table name is concatenated because table names cannot be bound as arguments; COUNT(*)
     * always yields one row, so moveToFirst succeeds and an empty table gives 0, and
     * try-with-resources closes the cursor.
     */
    private static int count(MainActivity activity, String table) {
        try (Cursor cursor = TriviaDatabaseHelper.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void startImportsQuestionsAndShowsMenu() {
        // setup() takes the activity through create, start and resume, so the assertions see the
        // screen after those callbacks.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // A first start here yields database version 1 and 17 rows in each of the English and
        // Swedish tables.
        assertEquals(1L, (long) TriviaDatabaseHelper.getInstance(activity).getVersion());
        assertEquals(17, count(activity, "table_en"));
        assertEquals(17, count(activity, "table_sv"));
        assertEquals("Questions in English", text(activity, R.id.tvLanguage));
        assertEquals("Sign in", text(activity, R.id.sign_in_button));
    }

    @Test
    public void languageButtonSwitchesBetweenEnglishAndSwedish() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Each click toggles the stored language: from 10 with English text one click gives 11
        // with Swedish text, and a second click returns to 10.
        activity.findViewById(R.id.btnLanguage).performClick();
        assertEquals(11, (int) Preferences.getSelectedLanguage(activity));
        assertEquals("Questions in Swedish", text(activity, R.id.tvLanguage));

        activity.findViewById(R.id.btnLanguage).performClick();
        assertEquals(10, (int) Preferences.getSelectedLanguage(activity));
        assertEquals("Questions in English", text(activity, R.id.tvLanguage));
    }

    @Test
    public void signInThenOutAndSilentSignInOnResume() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        activity.findViewById(R.id.sign_in_button).performClick();
        // The click starts an activity for result; its intent is fed back with RESULT_OK and an
        // account name, as if the user had chosen that account.
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "player"));
        // The sign-in state and button label are checked only after a pause and resume cycle and
        // TestApp.idle(0).
        controller.pause().resume();
        TestApp.idle(0);
        assertTrue(MainActivity.isSignedIn(activity));
        assertEquals("Sign out", text(activity, R.id.sign_in_button));

        // A later start signs in silently.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new instance shows Sign out without any sign-in intent, so the signed-in state
        // outlives the first instance.
        TestApp.idle(0);
        assertEquals("Sign out", text(again, R.id.sign_in_button));

        // While signed in, the same button signs out and its label returns to Sign in.
        again.findViewById(R.id.sign_in_button).performClick();
        TestApp.idle(0);
        assertFalse(MainActivity.isSignedIn(again));
        assertEquals("Sign in", text(again, R.id.sign_in_button));
    }

    @Test
    public void signInResultWithoutAccountShowsItsError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.sign_in_button).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A cancelled result with null data shows the no-account error, read through the standard
        // message view, and leaves both the stored account flag and the sign-in state false.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, null);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No account was chosen", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(Preferences.getUserAccount(activity));
        assertFalse(MainActivity.isSignedIn(activity));
    }

    @Test
    public void leaderboardAndAchievementsAskToLogInThenOpen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Signed out, the click shows a styled message and starts nothing for result.
        activity.findViewById(R.id.menu_leaderboard).performClick();
        assertEquals("Log in to view", TestApp.styledMessage(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once an account is kept, the same click starts an intent whose leaderboard extra is the
        // high-score leaderboard id.
        GoogleSignIn.keepAccount(activity, "player");
        activity.findViewById(R.id.menu_leaderboard).performClick();
        TestApp.idle(0);
        Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(activity.getString(R.string.leaderboard_high_score), leaderboard.getStringExtra("leaderboard"));

        activity.findViewById(R.id.menu_achievements).performClick();
        TestApp.idle(0);
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void playAndSettingsOpenTheirScreens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnPlayMatch).performClick();
        // getNextStartedActivity consumes each intent, so the second check sees only the settings
        // screen's intent.
        assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.menu_settings).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitClosesTheMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(R.id.btnQuit).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * Holds the activity from the latest launch so the rating tests can read the intents it
     * started.
     */
    private MainActivity launched;

    /**
     * Each call builds a new MainActivity, one launch for the rating prompt; it returns the latest
     * dialog only if still showing, and the reset keeps the next call from seeing that same dialog
     * again.
     */
    private Dialog launch() {
        launched = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowDialog.reset();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Launches 1 and 2 show nothing and launch 3 shows the prompt; after Remind, the next two
     * launches show nothing and the third shows it again; after Yes, the store page opens and the
     * next launch shows no prompt.
     */
    @Test
    public void ratingPromptFromThirdLaunchRemindThenRate() {
        assertNull(launch());
        assertNull(launch());
        Dialog dialog = launch();
        assertNotNull(dialog);

        dialog.findViewById(R.id.btnRemind).performClick();
        assertNull(launch());
        assertNull(launch());
        dialog = launch();
        assertNotNull(dialog);

        dialog.findViewById(R.id.btnYes).performClick();
        Intent store = shadowOf(launched).getNextStartedActivity();
        // A market URI for this package opens its store page.
        assertEquals("market://details?id=com.garvavel.millionaire.trivia", store.getDataString());
        assertNull(launch());
    }

    @Test
    public void ratingPromptNoStopsIt() {
        launch();
        launch();
        // No on the third-launch prompt means the next two launches show no prompt.
        launch().findViewById(R.id.btnNo).performClick();
        assertNull(launch());
        assertNull(launch());
    }
}
