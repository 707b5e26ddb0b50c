/*
 * Plays whole games through the real menu and game screens under Robolectric, clicking buttons and
 * idling the main looper so that posted steps run. Before each test the database is reset and the
 * menu is set up; play() starts the game from the intent the menu's play button sends, and the
 * game is torn down after the test. Helpers find the four answer buttons, pick the right or wrong
 * one from its answer data, and read texts and visibility. The tests cover scoring, losing by a
 * wrong answer or by timeout, each lifeline, the ladder view, winning, signed-in events,
 * achievements and the leaderboard, sound, and the rewarded ad on the lost screen.
 */
package com.garvavel.millionaire.trivia.visible;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvavel.millionaire.trivia.MainActivity;
import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.TestApp;
import com.garvavel.millionaire.trivia.utility.Preferences;
import com.garvavel.millionaire.trivia.utility.SoundPlayer;
import com.garvavel.millionaire.trivia.utility.TriviaDatabaseHelper;
import com.garvavel.millionaire.trivia.visible.utils.TriviaButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static final int[] ANSWERS = {R.id.btnAnswerA, R.id.btnAnswerB, R.id.btnAnswerC, R.id.btnAnswerD};
    /**
     * The four lifeline buttons, each of which carries the tag "used" once it is spent.
     */
    private static final int[] LIFELINES = {R.id.btnOptionSkipQuestion, R.id.btnOptionStopTimer, R.id.btnOptionRemoveHalf, R.id.btnAskAudience};

    private MainActivity menu;
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        // The menu lives for the whole test, because play() clicks its play button and reads the
        // next activity it started.
        menu = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts a game the way the menu's play button does, and waits for its first question. */
    private void play() {
        menu.findViewById(R.id.btnPlayMatch).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        game = controller.get();
        TestApp.idle(700);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the game's lifecycle so that nothing from it runs on into the next test; tests
            // that never call play() leave the controller null.
            controller.pause().stop().destroy();
        }
    }

    private List<TriviaButton> answers() {
        List<TriviaButton> buttons = new ArrayList<>();
        for (int id : ANSWERS) {
            buttons.add(game.findViewById(id));
        }
        return buttons;
    }

    private TriviaButton answer(boolean correct) {
        for (TriviaButton button : answers()) {
            // Only one answer should be correct, so the first button that matches is returned in
            // A-to-D order; a wrong pick is always the first wrong button.
            if (button.getAnswer().correct == correct) {
                return button;
            }
        }
        throw new AssertionError("no such answer");
    }

    private boolean visible(int id) {
        return game.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        game.findViewById(id).performClick();
        // Each click is followed by a second of main-looper time so that the steps it posts have
        // run before the test checks the screen.
        TestApp.idle(1000);
    }

    private void answerRightAndContinue() {
        answer(true).performClick();
        click(R.id.btnContinue);
    }

    private void loseAfterAnswering(int correctAnswers) {
        for (int i = 0; i < correctAnswers; i++) {
            answerRightAndContinue();
        }
        answer(false).performClick();
        click(R.id.btnContinue);
    }

    private static String money(int amount) {
        // Amounts are compared as currency in the default locale, the same formatting as the
        // screen, so 1000 is compared as that locale's text for 1000.
        return NumberFormat.getCurrencyInstance(Locale.getDefault()).format(amount);
    }

    private Set<String> unlocked() {
        // Unlocked achievements are read back as the "achievements" string list on the
        // achievements intent.
        Intent intent = Games.getAchievementsClient(game, GoogleSignIn.getLastSignedInAccount(game)).getAchievementsIntent().getResult();
        return new HashSet<>(intent.getStringArrayListExtra("achievements"));
    }

    @Test
    public void showsDecryptedQuestionAndCorrectAnswerPaysThePrize() {
        // The language button is clicked once before play; the lookup below then requires the
        // model's current question to match exactly one row of table_sv.
        menu.findViewById(R.id.btnLanguage).performClick();
        play();

        String question = text(R.id.tvQuestion);
        assertTrue(question.endsWith("?"));
        assertFalse(visible(R.id.llLoadingGame));
        // The first question is worth 100, the ladder's first step, and after a right answer the
        // cash shows 100 before continue is clicked.
        assertEquals("This question is worth " + money(100), text(R.id.tvQuestionWorth));
        try (android.database.Cursor cursor = TriviaDatabaseHelper.getInstance(game).getReadableDatabase().rawQuery(
                "SELECT COUNT(*) FROM table_sv WHERE Question = ?", new String[]{game.gameModel.getCurrentQuestion().question})) {
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(0));
        }
        for (TriviaButton button : answers()) {
            assertFalse(button.getText().toString().isEmpty());
        }

        answer(true).performClick();
        assertEquals(money(100), text(R.id.tvCash));
        assertTrue(visible(R.id.tvContinue));
        click(R.id.btnContinue);
        assertEquals(2, (int) game.gameModel.getQuestionNumber());
        assertNotEquals(question, text(R.id.tvQuestion));
        // The second question is a different one and is worth 200, the ladder's next step.
        assertEquals("This question is worth " + money(200), text(R.id.tvQuestionWorth));
    }

    @Test
    public void wrongAnswerLosesKeepingCheckpointMoneyThenMenuOrNewGame() {
        play();
        // Five right answers reach the first checkpoint, worth 1000, so the sixth answer, a wrong
        // one, still keeps 1000. With no rewarded ad loaded, the lost screen's continue button
        // stays hidden.
        loseAfterAnswering(5);

        assertTrue(visible(R.id.llGameLost));
        assertEquals("You made " + money(1000), text(R.id.llGameLost_tvMoneyGuarantee));
        assertFalse(visible(R.id.llGameLost_btnContinue));

        GameActivity lost = game;
        click(R.id.llGameLost_btnNewGame);
        // New game recreates the activity in place, so the controller now holds a different
        // GameActivity that starts again at question 1 with no prize.
        game = controller.get();
        assertNotEquals(lost, game);
        assertFalse(game.isFinishing());
        assertEquals(1, (int) game.gameModel.getQuestionNumber());
        assertEquals(0, (int) game.gameModel.getCurrentPrize());

        loseAfterAnswering(0);
        click(R.id.llGameLost_btnMenu);
        assertTrue(game.isFinishing());
    }

    @Test
    public void timeRunningOutLosesWithNoMoneyKept() throws Exception {
        play();
        // 750 direct ticks run the clock out, but the timeout only shows once the timer thread and
        // the main looper have run, hence waitFor.
        for (int i = 0; i < 750; i++) {
            game.gameModel.tick();
        }
        TestApp.waitFor(() -> visible(R.id.tvContinue));
        click(R.id.btnContinue);

        assertTrue(visible(R.id.llGameLost));
        // A timeout keeps no money: the guarantee line is hidden and the plain game-over text
        // shows.
        assertFalse(visible(R.id.llGameLost_tvMoneyGuarantee));
        assertEquals("The game is over", text(R.id.llGameLost_tvDescription));
    }

    @Test
    public void removeTwoWrongThenAskTheAudienceOnTheRest() {
        play();
        // Remove half disables exactly two buttons, and each disabled one must hold a wrong
        // answer.
        click(R.id.btnOptionRemoveHalf);
        int removed = 0;
        for (TriviaButton button : answers()) {
            if (!button.isTriviaButtonEnabled()) {
                removed++;
                assertFalse(button.getAnswer().correct);
            }
        }
        assertEquals(2, removed);

        // The poll then spreads the whole 100 over the two enabled answers and gives each removed
        // one 0.
        click(R.id.btnAskAudience);
        int total = 0;
        for (TriviaButton button : answers()) {
            if (button.isTriviaButtonEnabled()) {
                total += button.getAnswer().pollPercent;
            } else {
                assertEquals(0, button.getAnswer().pollPercent);
            }
        }
        assertEquals(100, total);
        assertEquals("used", game.findViewById(R.id.btnAskAudience).getTag());
    }

    @Test
    public void stopTimerThenSkipToAHardQuestionOnceAGame() throws Exception {
        play();
        click(R.id.btnOptionStopTimer);
        // While the timer is stopped, 100 ms of real time and looper time leave the time left
        // unchanged.
        int timeLeft = game.gameModel.getTimeLeft();
        Thread.sleep(100);
        TestApp.idle(100);
        assertEquals(timeLeft, (int) game.gameModel.getTimeLeft());

        long first = game.gameModel.getCurrentQuestion().getId();
        // Skip swaps in a hard question, difficulty 5, without moving on to the next question
        // number. A second skip leaves the same question, since skip works once a game.
        click(R.id.btnOptionSkipQuestion);
        assertEquals(5, (int) game.gameModel.getCurrentQuestion().getDifficulty());
        assertNotEquals(first, (long) game.gameModel.getCurrentQuestion().getId());
        assertEquals(1, (int) game.gameModel.getQuestionNumber());

        long hard = game.gameModel.getCurrentQuestion().getId();
        click(R.id.btnOptionSkipQuestion);
        assertEquals(hard, (long) game.gameModel.getCurrentQuestion().getId());
    }

    @Test
    public void noLifelinesFromQuestionFourteen() {
        play();
        // Thirteen right answers reach question 14, where all four lifelines read "used" and
        // remove half no longer disables any answer.
        for (int i = 0; i < 13; i++) {
            answerRightAndContinue();
        }
        assertEquals(14, (int) game.gameModel.getQuestionNumber());
        for (int id : LIFELINES) {
            assertEquals("used", game.findViewById(id).getTag());
        }
        click(R.id.btnOptionRemoveHalf);
        for (TriviaButton button : answers()) {
            assertTrue(button.isTriviaButtonEnabled());
        }
    }

    @Test
    public void prizeLadderAroundThePrizeThenTakeTheMoney() {
        play();
        answerRightAndContinue();
        answer(true).performClick();
        // Trace: after the second right answer, progress shows a 9-row window of the ladder. The
        // prize 200 is in row 4, the middle, and row 0, which would come before the ladder's first
        // step, is invisible. The 100 ms idle lets the list lay out its rows before they are read.
        click(R.id.btnViewProgress);

        assertTrue(visible(R.id.llWorthList));
        RecyclerView ladder = game.findViewById(R.id.rvWorthList);
        assertEquals(9, ladder.getAdapter().getItemCount());
        TestApp.idle(100);
        TextView current = ladder.getChildAt(4).findViewById(R.id.tvPlayerName);
        assertEquals(money(200), current.getText().toString());
        assertEquals(View.INVISIBLE, ladder.getChildAt(0).getVisibility());

        // Taking the money shows the money-taken screen, whose menu button finishes the game.
        click(R.id.btnTakeMoney);
        assertTrue(visible(R.id.llGameMoneyTaken));
        click(R.id.llGameMoneyTaken_btnMenu);
        assertTrue(game.isFinishing());
    }

    @Test
    public void fifteenCorrectAnswersWinWithoutARepeat() {
        play();
        Set<Long> asked = new HashSet<>();
        // Each question's id goes into a set, so a size of 15 means no question came twice; the
        // win screen then shows the top prize.
        for (int i = 0; i < 15; i++) {
            asked.add(game.gameModel.getCurrentQuestion().getId());
            answerRightAndContinue();
        }
        assertEquals(15, asked.size());
        assertTrue(visible(R.id.llGameWon));
        assertEquals(money(1000000), text(R.id.tvCash));
    }

    @Test
    public void signedOutEndingWithMoneyAsksToLogIn() {
        play();
        loseAfterAnswering(5);
        click(R.id.llGameLost_btnMenu);

        // Signed out, leaving with 1000 shows a login prompt as a styled message over the
        // finishing game; after 3.5 s plus 300 ms that message is gone.
        assertEquals("Log in to save your money", TestApp.styledMessage(game));
        assertTrue(game.isFinishing());
        TestApp.idle(3500 + 300);
        assertNull(TestApp.styledMessage(game));
    }

    @Test
    public void signedInTakenMoneyGoesToEventsAchievementsAndLeaderboard() {
        GoogleSignIn.keepAccount(menu, "player");
        // The "money" event is preloaded with 999,900, and then 200 is taken, so the leaderboard
        // gets 1,000,100. Provider and winner are unlocked, while wealthy stays locked.
        Games.getEventsClient(menu, GoogleSignIn.getLastSignedInAccount(menu)).increment("money", 999_900);
        play();
        answerRightAndContinue();
        answer(true).performClick();
        click(R.id.btnViewProgress);
        click(R.id.btnTakeMoney);

        assertEquals("Saving your money, please wait", TestApp.styledMessage(game));
        assertTrue(unlocked().contains(game.getString(R.string.achievement_provider)));
        assertTrue(unlocked().contains(game.getString(R.string.achievement_winner)));
        assertFalse(unlocked().contains(game.getString(R.string.achievement_wealthy)));
        Intent leaderboard = Games.getLeaderboardsClient(game, GoogleSignIn.getLastSignedInAccount(game))
                .getLeaderboardIntent(game.getString(R.string.leaderboard_high_score)).getResult();
        assertEquals(1_000_100L, leaderboard.getLongExtra("score", 0));
    }

    @Test
    public void signedInLevelAchievements() {
        GoogleSignIn.keepAccount(menu, "player");
        play();
        for (int i = 0; i < 13; i++) {
            // The timer is cancelled before each answer so no timeout can cut in across 13
            // questions; the unlocked set must be these five level achievements exactly.
            game.timer.cancel();
            answerRightAndContinue();
        }

        Set<String> expected = new HashSet<>();
        for (int id : new int[]{R.string.achievement_three_is_the_magic_number, R.string.achievement_hot_stuff,
                R.string.achievement_almost_decent, R.string.achievement_fairly_smart, R.string.achievement_so_close}) {
            expected.add(game.getString(id));
        }
        assertEquals(expected, unlocked());
    }

    @Test
    public void levelFourAchievementOnlyWithinTheTime() {
        GoogleSignIn.keepAccount(menu, "player");
        play();
        for (int i = 0; i < 3; i++) {
            answerRightAndContinue();
        }
        // After three right answers, 31 ticks pass before the fourth answer, so the hot stuff
        // achievement must stay locked.
        for (int i = 0; i < 31; i++) {
            game.gameModel.tick();
        }
        game.timer.cancel();
        answer(true).performClick();
        assertFalse(unlocked().contains(game.getString(R.string.achievement_hot_stuff)));
    }

    @Test
    public void soundButtonTogglesSoundAndItsIcon() throws Exception {
        play();
        // soundPool is a static field read by reflection; it can be null before any sound has
        // loaded, so the checks while sound is off allow null.
        Field field = SoundPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);

        click(R.id.btnToggleSound);
        assertFalse(Preferences.isSoundOn(game));
        ImageView icon = game.findViewById(R.id.ivToggleSound);
        assertEquals(R.drawable.baseline_volume_off_white_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
        SoundPool pool = (SoundPool) field.get(null);
        if (pool != null) {
            shadowOf(pool).clearPlayed();
        }
        answer(true).performClick();
        // With sound off, the right answer must not play answer_combo. Once sound is back on, the
        // wrong answer's sound plays after the pool reports it loaded.
        assertTrue(pool == null || !shadowOf(pool).wasResourcePlayed(R.raw.answer_combo));

        click(R.id.btnToggleSound);
        assertTrue(Preferences.isSoundOn(game));
        assertEquals(R.drawable.baseline_volume_up_white_48, shadowOf(icon.getDrawable()).getCreatedFromResId());
        click(R.id.btnContinue);
        answer(false).performClick();
        pool = (SoundPool) field.get(null);
        shadowOf(pool).notifyResourceLoaded(R.raw.answer_incorrect, true);
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.answer_incorrect));
    }

    @Test
    public void rewardedAdOnTheLostScreen() {
        play();
        answerRightAndContinue();
        answer(false).performClick();
        // An ad that has finished loading sets the flag that offers it.
        game.rewardedVideoAd.loadAd("unit", null);
        click(R.id.btnContinue);
        // With an ad loaded, the lost screen offers to continue, and continuing resumes at
        // question 3 instead of ending the game.
        assertTrue(visible(R.id.llGameLost_btnContinue));
        assertEquals("Watch a commercial to continue", text(R.id.llGameLost_tvDescription));

        click(R.id.llGameLost_btnContinue);
        assertFalse(visible(R.id.llGameLost));
        assertEquals(3, (int) game.gameModel.getQuestionNumber());

        // An ad that was offered but is no longer loaded lets play go on straight away.
        answer(false).performClick();
        game.gameModel.setRewardedAdLoaded(true);
        click(R.id.btnContinue);
        click(R.id.llGameLost_btnContinue);
        assertFalse(visible(R.id.llGameLost));
        assertEquals(4, (int) game.gameModel.getQuestionNumber());
    }

    @Test
    public void rewardedAdClosedWithoutRewardEndsTheGame() {
        play();
        answer(false).performClick();
        click(R.id.btnContinue);

        // Closing the ad with no reward leaves the lost screen up, hides continue and keeps the
        // question number at 1.
        game.onRewardedVideoAdClosed();
        assertTrue(visible(R.id.llGameLost));
        assertFalse(visible(R.id.llGameLost_btnContinue));
        assertEquals(1, (int) game.gameModel.getQuestionNumber());
    }
}
