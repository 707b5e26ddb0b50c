/*
 * Base activity shared by the game screens: it drives a 20 ms countdown through a GameViewModel,
 * relays rewarded video ad events, plays optional view animations, and reports winnings and level
 * milestones to Play Games events, achievements and the leaderboard. gameModel is never assigned
 * in this class, so a subclass must set it before starting the timer, loading an ad or saving
 * money. Ticks, time-up and the outcome after an ad are reported through a GameListener set with
 * setGameListener, and are dropped while it is null. onStart records the running screen in a
 * static weak reference that the asynchronous Play Games callbacks use as their context. The
 * money-saved flag in the model allows one save per game.
 */
package com.garvavel.millionaire.trivia.visible.utils;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvavel.millionaire.trivia.MainActivity;
import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.GameViewModel;
import com.garvavel.millionaire.trivia.utility.Helper;
import com.garvavel.millionaire.trivia.utility.Logger;
import com.garvavel.millionaire.trivia.utility.Preferences;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.event.Event;
import com.google.android.gms.games.event.EventBuffer;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Base activity for the game screens: animations, rewarded video ads, the game timer
 * and the Play Games events, achievements and leaderboard.
 */
public class BaseGameActivity extends AppCompatActivity implements RewardedVideoAdListener {
    /**
     * Shared game state; the ad callbacks, timer and save methods all dereference it without a
     * null check.
     */
    public GameViewModel gameModel;
    /**
     * Cancelled when time runs out and replaced on each startTimer call.
     */
    public Timer timer;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the
     * activity; the timer task uses it to move each tick off the timer thread.
     */
    public Handler handler;
    /**
     * Rebuilt in onStart from the default locale, so it is null before the first onStart.
     */
    public NumberFormat currencyFormat;
    /**
     * Set by loadRewardedAd and destroyed in onDestroy when present.
     */
    public RewardedVideoAd rewardedVideoAd;
    /**
     * Held weakly so the static field does not keep a stopped activity alive; get() returns null
     * once the activity has been collected.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Receives tick, time-up and after-ad callbacks; every call site checks it for null first.
     */
    private GameListener listener;

    public BaseGameActivity() {
        handler = new Handler();
        timer = new Timer();
    }

    /**
     * Returns the reference set by the most recent onStart of any BaseGameActivity, or null if
     * none has started yet.
     */
    public static synchronized WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    private static void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<Activity>(activity);
    }

    public void focusAnswerA() {
        // Expects the current layout to contain btnAnswerA; otherwise findViewById returns null
        // and requestFocus throws.
        View btnAnswerA = findViewById(R.id.btnAnswerA);
        btnAnswerA.requestFocus();
    }

    public void onReady() {
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Opening uses up the loaded ad, so the flag stays false until another load completes.
        gameModel.setRewardedAdLoaded(false);
    }

    public void setGameListener(GameListener listener) {
        this.listener = listener;
    }

    /**
     * The user earned the reward, so the game continues once the ad is closed
     *
     * @param rewardItem
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        // onRewardedVideoAdClosed reads this answered flag to decide whether the game continues
        // after the ad is closed.
        gameModel.setAnswered(true);
        // The ad is spent once it has paid out, so it must be loaded again before it can be shown.
        gameModel.setRewardedAdLoaded(false);
    }

    /**
     * Saves the money won to the game services, unlocks the money achievements and
     * submits the total to the leaderboard, then finishes or restarts the game
     *
     * @param finish
     */
    public void saveMoneyThenFinish(boolean finish, int moneyWon, boolean postMessage) {
        Logger.log("updateGameServices");
        // The money-saved flag is a once-per-game guard, so money is saved at most once
        // until the model is reset. Zero winnings skip saving entirely.
        if (moneyWon != 0 && !gameModel.isMoneySaved()) {
            // Set before any service call, so a failed save still counts as this game's one save.
            gameModel.setMoneySaved(true);
            if (MainActivity.isSignedIn(this)) {
                // Shows the saving panel while the asynchronous event load runs.
                findViewById(R.id.llSavingMoney).setVisibility(View.VISIBLE);

                // Add the money to the money event, then check the event's total
                try {
                    // getLastSignedInAccount can return null; requireNonNull then throws
                    // NullPointerException, and the catch below finishes or restarts right away.
                    Games.getEventsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).increment(getString(R.string.event_money), moneyWon);
                    // load(true) forces a fresh fetch from the service instead of a cached copy
                    // before the total is read.
                    Games.getEventsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).load(true)
                            .addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                                @Override
                                public void onComplete(Task<AnnotatedData<EventBuffer>> task) {
                                    // A failed or empty load skips the unlocks but still reaches
                                    // finishOrRestart, so the game ends or restarts either way.
                                    if (task.isSuccessful() && task.getResult() != null && task.getResult().get() != null) {
                                        for (Event score : task.getResult().get()) {
                                            // The event is matched by its name, ignoring case, not
                                            // by the event_money id used in the increment.
                                            if (score.getName().equalsIgnoreCase("money")) {

                                                // The value is the event's running total, and each
                                                // threshold is tested separately with a strict
                                                // greater-than; a total of 1,200,000 unlocks
                                                // provider and winner but not wealthy, and exactly
                                                // 500,000 unlocks none.
                                                if (score.getValue() > 5000000l) {
                                                    // The context comes from the static reference set in
                                                    // onStart, so it is the most recently started game
                                                    // screen, not necessarily this one.
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_wealthy));
                                                }

                                                if (score.getValue() > 500000l) {
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_provider));
                                                }

                                                if (score.getValue() > 1000000l) {
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_winner));
                                                }

                                                // The cumulative money total, not this game's
                                                // winnings, is submitted as the high score.
                                                Games.getLeaderboardsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).submitScore(getString(R.string.leaderboard_high_score), score.getValue());
                                            }
                                        }
                                    }

                                    // Runs once per completed load, after the loop, whether or not
                                    // a money event was found.
                                    finishOrRestart(finish, postMessage);
                                }
                            });
                } catch (Exception ex) {
                    // A synchronous failure still finishes or restarts the game before the trace
                    // is printed.
                    finishOrRestart(finish, postMessage);
                    ex.printStackTrace();
                }
            } else {
                // The money-saved flag is already set at this point, so a later call will not try
                // to save this money again.
                Helper.showMessage(this, R.string.login_to_save_money);
                finishOrRestart(finish, postMessage);
            }
        } else {
            // Zero winnings and repeat calls both take this path and go straight to finishing or
            // restarting.
            finishOrRestart(finish, postMessage);
            Logger.log("Money was zero!");
        }
    }

    public void finishOrRestart(boolean finish, boolean postMessage) {
        // With postMessage true this is a no-op: the activity neither finishes nor restarts.
        if (postMessage) {
            return;
        }

        if (finish) {
            finish();
        } else {
            // Resets the shared model, then rebuilds this activity in place with recreate to play
            // again.
            gameModel.reset();
            recreate();
        }
    }


    public boolean isTelevision(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(UI_MODE_SERVICE);
        // A missing UiModeManager counts as not a television.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // A failed load leaves nothing to show, so the flag stays false and the error code is only
        // logged.
        gameModel.setRewardedAdLoaded(false);
        Logger.log("onRewardedVideoAdFailedToLoad: " + errorCode);
    }

    /**
     * Saves the money won to the game services without leaving the game, unlocks the
     * money achievements and submits the total to the leaderboard
     */
    public void saveMoneyScore(int moneyWon) {
        Logger.log("updateGameServices2");
        // This uses the same money-saved flag as saveMoneyThenFinish, so only one of the two saves
        // runs per game.
        if (moneyWon != 0 && !gameModel.isMoneySaved()) {
            gameModel.setMoneySaved(true);

            if (MainActivity.isSignedIn(this)) {
                // Only a message is shown here, not the saving panel, and nothing finishes or
                // restarts when the load completes.
                Helper.showMessage(this, R.string.saving_money_wait);

                try {
                    // A null last signed-in account throws here and is caught below, leaving the
                    // money-saved flag set with nothing sent.
                    Games.getEventsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).increment(getString(R.string.event_money), moneyWon);
                    Games.getEventsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).load(true)
                            .addOnCompleteListener(new OnCompleteListener<AnnotatedData<EventBuffer>>() {
                                @Override
                                public void onComplete(Task<AnnotatedData<EventBuffer>> task) {
                                    // Same unlock thresholds and leaderboard submission as
                                    // saveMoneyThenFinish, with no follow-up after the loop.
                                    if (task.isSuccessful() && task.getResult() != null && task.getResult().get() != null) {
                                        for (Event score : task.getResult().get()) {
                                            if (score.getName().equalsIgnoreCase("money")) {

                                                if (score.getValue() > 5000000l) {
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_wealthy));
                                                }

                                                if (score.getValue() > 500000l) {
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_provider));
                                                }

                                                if (score.getValue() > 1000000l) {
                                                    Games.getAchievementsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).unlock(getString(R.string.achievement_winner));
                                                }

                                                Games.getLeaderboardsClient(getCurrentActivity().get(), Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(getCurrentActivity().get()))).submitScore(getString(R.string.leaderboard_high_score), score.getValue());
                                            }
                                        }
                                    }
                                }
                            });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // The flag is already set, so signing in later in the same game does not retry
                // this save.
                Helper.showMessage(this, R.string.login_to_save_money);
            }
        }
    }

    /**
     * Unlocks the achievement tied to the given level, if there is one
     *
     * @param level
     */
    public void unlockAchievement(int level) {
        // Signed-out players get nothing, and levels other than 3, 4, 6, 10 and 13 unlock nothing.
        if (MainActivity.isSignedIn(this)) {
            if (level == 3) {
                Games.getAchievementsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).unlock(getString(R.string.achievement_three_is_the_magic_number));
            } else if (level == 4 && gameModel.getElapsedTime() <= 30) {
                Games.getAchievementsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).unlock(getString(R.string.achievement_hot_stuff));
            } else if (level == 6) {
                Games.getAchievementsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).unlock(getString(R.string.achievement_almost_decent));
            } else if (level == 10) {
                Games.getAchievementsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).unlock(getString(R.string.achievement_fairly_smart));
            } else if (level == 13) {
                Games.getAchievementsClient(this, Objects.requireNonNull(GoogleSignIn.getLastSignedInAccount(this))).unlock(getString(R.string.achievement_so_close));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRewardedVideoStarted() {
        // Keeps the flag false while the ad plays.
        gameModel.setRewardedAdLoaded(false);
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        gameModel.setRewardedAdLoaded(false);
    }

    /**
     * The rewarded video ad was closed: hides the game-lost panel and continues the game
     * if the user was rewarded, otherwise ends it
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Logger.log("onRewardedVideoAdClosed");
        // The game-lost panel is hidden on both outcomes before the listener hears which one
        // applies.
        findViewById(R.id.llGameLost).setVisibility(View.GONE);

        // onRewarded sets this flag; closing without earning the reward leaves it as it was before
        // the ad.
        if (gameModel.isAnswered()) {
            gameModel.setRewardedAdLoaded(false);

            if (listener != null) {
                listener.onContinueAfterAd();
            }
        } else {
            if (listener != null) {
                listener.onGameOverAfterAd();
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {
    }

    /**
     * Standard record for when the activity starts up
     */
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, making it the context for later Play Games
        // callbacks.
        setCurrentActivity(this);
        // Paired with the unregister in onStop, so the tracker holds the class names of started
        // screens.
        ActivityTracker.registerActivity(this);
        // Refreshed on every start, so a locale change made while stopped is picked up on return.
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.getDefault());
        Logger.log("ACTIVITY STARTED: " + this.getLocalClassName());
    }

    /**
     * Standard record for when the activity stops
     */
    @Override
    public void onStop() {
        super.onStop();
        ActivityTracker.unregisterActivity(this);
        Logger.log("ACTIVITY STOPPED: " + this.getLocalClassName());
    }

    @Override
    public void onDestroy() {
        if (rewardedVideoAd != null) {
            // Released before super.onDestroy, while the activity is still a valid context.
            rewardedVideoAd.destroy(this);
        }

        super.onDestroy();
        Logger.log("ACTIVITY DESTROYED: " + this.getLocalClassName());
    }

    /**
     * Plays a bounce animation on the view when animations are turned on
     *
     * @param view
     */
    public void playBounceAnimation(View view) {
        // Bounce only draws attention, so with animations off the view is left exactly as it is.
        if (!Preferences.isAnimationsOn(this)) return;
        YoYo.with(Techniques.Bounce)
                .playOn(view);
    }

    public void playBounceInAnimation(View view) {
        // With animations off the view is shown at once, the state the animation would end in.
        if (!Preferences.isAnimationsOn(this)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        YoYo.with(Techniques.BounceIn)
                .playOn(view);
    }

    public void playFadeInAnimation(View view) {
        if (!Preferences.isAnimationsOn(this)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        YoYo.with(Techniques.FadeIn)
                .playOn(view);
    }

    public void playFadeOutAnimation(View view) {
        if (!Preferences.isAnimationsOn(this)) {
            // INVISIBLE rather than GONE, so the hidden view keeps its place in the layout.
            view.setVisibility(View.INVISIBLE);
            return;
        }
        YoYo.with(Techniques.FadeOut)
                .playOn(view);
    }

    public void playFlipInXAnimation(View view) {
        if (!Preferences.isAnimationsOn(this)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        YoYo.with(Techniques.FlipInX)
                .playOn(view);
    }

    public void playRollInAnimation(View view) {
        if (!Preferences.isAnimationsOn(this)) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        YoYo.with(Techniques.RollIn)
                .playOn(view);
    }

    public void playRollOutAnimation(View view) {
        if (!Preferences.isAnimationsOn(this)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        YoYo.with(Techniques.RollOut)
                .playOn(view);
    }

    /**
     * Loads the rewarded video ad, with this activity listening for its events
     */
    public void loadRewardedAd() {
        // A fresh instance is fetched and this activity is registered as its listener before
        // loading, so the loaded and failed callbacks here set the flag.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        rewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build());
    }

    /**
     * Starts the game timer, which ticks every 20 ms
     */
    public void startTimer() {
        // Resets the model's time before the first tick, which runs at once because the start
        // delay is 0.
        gameModel.resetTimer();
        TimerTask action = new TimerTask() {
            @Override
            public void run() {
                // The Timer runs on its own background thread; posting to the handler moves the
                // model update and the listener calls onto the handler's thread.
                handler.post(new Runnable() {
                    public void run() {
                        // While paused the tick is skipped, so no time is deducted until the state
                        // changes.
                        if (gameModel.getState().value == GameViewModel.GameState.Paused.value) return;

                        // When time reaches zero, onTimeUp fires first, then the timer is
                        // cancelled and the game is marked Ended.
                        if (gameModel.getTimeLeft() <= 0) {
                            if (listener != null) {
                                listener.onTimeUp();
                            }

                            timer.cancel();
                            gameModel.setState(GameViewModel.GameState.Ended);
                        } else {
                            gameModel.tick();
                            if (listener != null) {
                                listener.onTick();
                            }
                        }
                    }
                });
            }
        };

        // A new Timer is needed because a cancelled java.util.Timer throws IllegalStateException
        // on schedule.
        timer = new Timer();
        // Fixed-delay scheduling: each run starts 20 ms after the previous one began, giving about
        // 50 ticks per second, fewer when runs are late.
        timer.schedule(action, 0, 20); // every 20 ms
    }

    // The rewarded video ad has loaded
    @Override
    public void onRewardedVideoAdLoaded() {
        Logger.log("onRewardedVideoAdLoaded");
        // Only this callback sets the flag to true; the other ad callbacks here either clear it or
        // leave it unchanged.
        gameModel.setRewardedAdLoaded(true);
    }
}
