/*
 * Runs one quiz game on screen. After a short loading delay, each question is fetched from
 * TriviaDatabaseHelper, its four answers are shuffled onto buttons A to D, and a countdown reports
 * back through the GameListener callbacks to redraw the timer bar. An answer tap or the time
 * running out goes to onCorrectAnswer or onWrongAnswer; both cancel the timer, mark the buttons
 * and arm the continue button. GameViewModel holds the state every step reads and writes: question
 * number, current question, the shuffled option list, lifeline flags and prize. A correct answer
 * leads to the next question or the prize ladder panel, where the money can be taken. A wrong one
 * leads to the lost panel, which can resume play after a rewarded ad.
 */
package com.garvavel.millionaire.trivia.visible;

import android.animation.Animator;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.garvavel.millionaire.trivia.R;
import com.garvavel.millionaire.trivia.utility.FadeAnimator;
import com.garvavel.millionaire.trivia.utility.Helper;
import com.garvavel.millionaire.trivia.utility.AnswerOption;
import com.garvavel.millionaire.trivia.utility.Preferences;
import com.garvavel.millionaire.trivia.utility.Logger;
import com.garvavel.millionaire.trivia.utility.GameViewModel;
import com.garvavel.millionaire.trivia.utility.TriviaDatabaseHelper;
import com.garvavel.millionaire.trivia.utility.TriviaStatus;
import com.garvavel.millionaire.trivia.utility.SoundPlayer;
import com.garvavel.millionaire.trivia.visible.adapters.MoneyListAdapter;
import com.garvavel.millionaire.trivia.visible.utils.BaseGameActivity;
import com.garvavel.millionaire.trivia.visible.utils.GameListener;
import com.garvavel.millionaire.trivia.visible.utils.TimerView;
import com.garvavel.millionaire.trivia.visible.utils.TriviaButton;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Implements GameListener so the base class can report timer ticks, time-up and the result of a
 * rewarded ad back to this screen.
 */
public class GameActivity extends BaseGameActivity implements GameListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        // ViewModelProviders keys the model to this activity, so question progress and prize live
        // in the model rather than in the views.
        gameModel = ViewModelProviders.of(this).get(GameViewModel.class);
        // Registered before any question starts, so the first tick and time-up callbacks already
        // have a receiver.
        setGameListener(this);
        //game loads
        findViewById(R.id.llLoadingGame).setVisibility(View.VISIBLE);

        // The limit is 3000 on a television and 750 elsewhere, in whatever unit getElapsedTime()
        // counts; updateTimerView divides the elapsed time by this value.
        gameModel.setTimeLimit(isTelevision(this) ? 3000 : 750);
        gameModel.resetTimer();
        // Requested at start so an ad may already be loaded if the player loses; the lost panel
        // reads isRewardedAdLoaded() to decide whether it offers to continue.
        loadRewardedAd();

        findViewById(R.id.btnToggleSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the stored sound preference, then redraws the icon from the stored value
                // so the two cannot disagree.
                Preferences.setSoundOn(GameActivity.this, !Preferences.isSoundOn(GameActivity.this));
                updateSoundIcon();
            }
        });

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        updateSoundIcon();
        // Only schedules the first question; nothing is playable until the delayed runnable has
        // run.
        startGame();
    }

    @Override
    public View getCurrentFocus() {
        // Returns null instead of calling into a missing window; onKeyUp treats null as "nothing
        // focused".
        if (getWindow() == null) return null;
        return getWindow().getCurrentFocus();
    }

    @Override
    public void onDestroy() {
        // Null-checked because the activity can be destroyed before the delayed first question has
        // started a timer.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
        Logger.log("onDestroy");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.log("onKeyUp: " + getCurrentFocus());
        // With a keypad or remote and no focused view, any key release puts focus on answer A,
        // giving navigation a starting point.
        if (getCurrentFocus() == null) {
            findViewById(R.id.btnAnswerA).requestFocus();
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Called at the start of every question: the progress button is greyed and given an empty
     * listener, so taps on it do nothing while a question is live.
     */
    private void disableWorthButton() {
        findViewById(R.id.btnViewProgress).setBackgroundResource(R.drawable.navigation_bar_item_disabled);
        findViewById(R.id.btnViewProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Armed only after a correct answer. Each tap on the progress button shows the ladder panel
     * and rebinds its two buttons, so their listeners always reflect the current game.
     */
    private void openWorthList() {
        findViewById(R.id.btnViewProgress).setBackgroundResource(R.drawable.navigation_bar_item);
        findViewById(R.id.btnViewProgress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.llWorthList).setVisibility(View.VISIBLE);
                YoYo.with(Techniques.FadeIn).playOn(findViewById(R.id.llWorthList));

                // This button only hides the panel; moving on to the next question still goes
                // through btnContinue.
                findViewById(R.id.btnNextQuestion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        YoYo.with(Techniques.SlideOutDown).playOn(findViewById(R.id.llWorthList));
                    }
                });
                findViewById(R.id.btnTakeMoney).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taking the money slides the panel away and ends the game through the
                        // MONEY_GRAB path, which saves the current prize.
                        YoYo.with(Techniques.SlideOutDown).playOn(findViewById(R.id.llWorthList));
                        onGameEnded(GameEndState.MONEY_GRAB);
                    }
                });
                populateWorthList();
            }

        });

    }

    /**
     * Wired once, after the loading delay. Each answer listener first checks
     * isTriviaButtonEnabled(), so taps on answers that are disabled or removed by a lifeline are
     * dropped before handleAnswerClick.
     */
    private void setupAnswerListeners() {
        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);

        final LinearLayout skipQuestion = findViewById(R.id.btnOptionSkipQuestion);
        final LinearLayout stopTimer = findViewById(R.id.btnOptionStopTimer);
        final LinearLayout removeWrong = findViewById(R.id.btnOptionRemoveHalf);
        final LinearLayout askAudience = findViewById(R.id.btnAskAudience);


        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnA.isTriviaButtonEnabled()) return;
                handleAnswerClick(btnA);
            }
        });
        btnB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnB.isTriviaButtonEnabled()) return;
                handleAnswerClick(btnB);
            }
        });
        btnC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnC.isTriviaButtonEnabled()) return;
                handleAnswerClick(btnC);
            }
        });
        btnD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!btnD.isTriviaButtonEnabled()) return;
                handleAnswerClick(btnD);
            }
        });
        // Every lifeline follows the same pattern: it is ignored while no question is running, and
        // the "used" tag makes it one-shot. The tag is never cleared in this class, so each
        // lifeline works once per game.
        askAudience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModel.isTimerRunning()) return;
                // The tag is compared as a string, ignoring case, so any tag whose text reads
                // "used" blocks the lifeline.
                if (v.getTag() != null && "used".equalsIgnoreCase(v.getTag() + "")) {
                    return;
                }
                v.setTag("used");
                v.setBackground(ContextCompat.getDrawable(GameActivity.this, R.drawable.match_button_activated));
                askAudience();
            }
        });
        removeWrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModel.isTimerRunning()) return;
                if (v.getTag() != null && "used".equalsIgnoreCase(v.getTag() + "")) {
                    return;
                }
                v.setTag("used");
                v.setBackground(ContextCompat.getDrawable(GameActivity.this, R.drawable.match_button_activated));

                removeTwoWrongAnswers();
            }
        });
        stopTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModel.isTimerRunning()) return;
                if (v.getTag() != null && "used".equalsIgnoreCase(v.getTag() + "")) {
                    return;
                }
                v.setTag("used");
                v.setBackground(ContextCompat.getDrawable(GameActivity.this, R.drawable.match_button_activated));
                stopTimer();
            }
        });
        skipQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!gameModel.isTimerRunning()) return;
                if (v.getTag() != null && "used".equalsIgnoreCase(v.getTag() + "")) {
                    return;
                }
                v.setTag("used");
                v.setBackground(ContextCompat.getDrawable(GameActivity.this, R.drawable.match_button_activated));
                skipQuestion();
            }
        });
        // Applied after the listeners are attached so each button draws its current state.
        btnA.refreshState();
        btnB.refreshState();
        btnC.refreshState();
        btnD.refreshState();
    }

    private void startGame() {

        // Delegates to the delayed loader; the game proper begins in its runnable.
        finishLoadingDelayed();
    }

    private void finishLoadingDelayed() {
        // After 700 ms the overlay fades, the listeners are attached, and the first question is
        // shown, in that order, so the buttons already have listeners by the time showNextQuestion
        // enables them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                FadeAnimator.fadeOut(findViewById(R.id.llLoadingGame));
                setupAnswerListeners();
                showNextQuestion();
            }
        }, 700);
    }

    private void updateSoundIcon() {
        ((ImageView) findViewById(R.id.ivToggleSound)).setImageResource(
                Preferences.isSoundOn(GameActivity.this) ?
                        R.drawable.baseline_volume_up_white_48 :
                        R.drawable.baseline_volume_off_white_48);
    }

    /**
     * Disabling only clears the enabled flag on the four buttons. Enabling also refreshes their
     * drawn state and moves focus to A, so the keypad starts from the first answer.
     */
    private void setAnswersEnabled(boolean enabled) {

        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);
        btnA.setTriviaButtonEnabled(enabled);
        btnB.setTriviaButtonEnabled(enabled);
        btnC.setTriviaButtonEnabled(enabled);
        btnD.setTriviaButtonEnabled(enabled);
        if (enabled) {
            btnA.refreshState();
            btnB.refreshState();
            btnC.refreshState();
            btnD.refreshState();
        }
        if (enabled) btnA.requestFocus();


    }

    private void showNextQuestion() {

        // Each question starts with the prize ladder closed off; it opens again only after a
        // correct answer.
        disableWorthButton();
        focusAnswerA();

        // When the counter already reads 15 on entry, no question is fetched: the won panel is
        // shown and the method returns before the timer starts.
        if (gameModel.getQuestionNumber() == 15) {
            findViewById(R.id.llGameWon).setVisibility(View.VISIBLE);
            unlockAchievement(gameModel.getQuestionNumber());
            showGameWon();
            return;
        }
        // Marks a question as live; lifeline clicks and their handlers all check this flag.
        gameModel.setTimerRunning(true);


        final TextView tvQuestion = findViewById(R.id.tvQuestion);
        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);

        startTimer();
        final TriviaDatabaseHelper triviaDatabaseHelper = TriviaDatabaseHelper.getInstance(this);
        // The fetch uses the question number read before nextQuestion() is called; the worth label
        // and keep-money checks below read it after.
        gameModel.setCurrentQuestion(triviaDatabaseHelper.fetchRandomTrivia(this, gameModel.getQuestionNumber()));
        gameModel.nextQuestion();
        tvQuestion.setText(gameModel.getCurrentQuestion().getQuestion());

        //current question set correct answer to first one, then shuffle later
        gameModel.getAnswerOptions().clear();
        // Each option keeps the question's row number, and only the first one added is flagged
        // correct, so after the shuffle exactly one option in the list has correct set.
        gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getAnswer(), true, gameModel.getCurrentQuestion().getRowNumber()));
        gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect1(), false, gameModel.getCurrentQuestion().getRowNumber()));
        gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect2(), false, gameModel.getCurrentQuestion().getRowNumber()));
        gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect3(), false, gameModel.getCurrentQuestion().getRowNumber()));
        Collections.shuffle(gameModel.getAnswerOptions());

        // List index and button letter match (0 to A through 3 to D); askAudience and
        // removeTwoWrongAnswers depend on that pairing when they index the list and the buttons
        // side by side.
        btnA.setAnswer(gameModel.getAnswerOptions().get(0));
        btnB.setAnswer(gameModel.getAnswerOptions().get(1));
        btnC.setAnswer(gameModel.getAnswerOptions().get(2));
        btnD.setAnswer(gameModel.getAnswerOptions().get(3));

        // These ids select which question flag is set in the switch blocks of onCorrectAnswer and
        // onWrongAnswer.
        btnA.setButtonId(0);
        btnB.setButtonId(1);
        btnC.setButtonId(2);
        btnD.setButtonId(3);

        setAnswersEnabled(true);

        // For question numbers 14 and 15 every lifeline is shown as spent and the model is marked
        // answered before play starts.
        if (gameModel.getQuestionNumber() > 13) {
            //above 13 no lifelines
            markLifelinesUsed();
            gameModel.setAnswered(true);
        }


        final View btnContinue = findViewById(R.id.btnContinue);
        // Animations run on every question so the continue button, lifelines and answers re-enter
        // together.
        playFlipInXAnimation(btnContinue);

        playRollInAnimation(findViewById(R.id.btnOptionStopTimer));
        playRollInAnimation(findViewById(R.id.btnOptionSkipQuestion));
        playRollInAnimation(findViewById(R.id.btnOptionRemoveHalf));
        playRollInAnimation(findViewById(R.id.btnAskAudience));
        playFadeInAnimation(btnA);
        playFadeInAnimation(btnB);
        playFadeInAnimation(btnC);
        playFadeInAnimation(btnD);
        btnA.requestFocus();


        TextView tvQuestionWorth = findViewById(R.id.tvQuestionWorth);
        // Currency symbol and grouping follow the device's default locale.
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
        // The ladder is indexed from zero, so question number 5 reads prizeLadder[4].
        tvQuestionWorth.setText(getString(R.string.question_is_worth, format.format(Helper.prizeLadder[gameModel.getQuestionNumber() - 1])));
        // The keep-money label appears only on question numbers 5, 10 and 15.
        findViewById(R.id.tvQuestionKeepMoney).setVisibility(
                (gameModel.getQuestionNumber() == 15 || gameModel.getQuestionNumber() == 10 || gameModel.getQuestionNumber() == 5) ?
                        View.VISIBLE :
                        View.GONE);
        // A negative ladder value overrides the text set above and leaves the worth label empty.
        if (Helper.prizeLadder[gameModel.getQuestionNumber() - 1] < 0) {
            tvQuestionWorth.setText("");
        }
    }

    /**
     * The continue listener removes itself before advancing, so a second tap cannot run
     * showNextQuestion twice. The ladder panel is armed here too, letting the player look at
     * prizes or take the money between questions.
     */
    private void showCorrectContinue() {
        findViewById(R.id.tvContinue).setVisibility(View.VISIBLE);
        playFlipInXAnimation(findViewById(R.id.tvContinue));
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                findViewById(R.id.tvContinue).setVisibility(View.GONE);
                findViewById(R.id.btnContinue).setOnClickListener(null);
                showNextQuestion();
            }
        });
        findViewById(R.id.btnContinue).requestFocus();
        openWorthList();
    }

    /**
     * Here continue leads to the LOST end state instead of the next question. The correct answer
     * is highlighted again, matching what onWrongAnswer already marked.
     */
    private void showWrongContinue() {
        findViewById(R.id.tvContinue).setVisibility(View.VISIBLE);
        playFlipInXAnimation(findViewById(R.id.tvContinue));
        findViewById(R.id.btnContinue).requestFocus();
        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.tvContinue).setVisibility(View.GONE);
                findViewById(R.id.btnContinue).setOnClickListener(null);
                onGameEnded(GameEndState.LOST);
            }
        });
        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);

        if (btnA.getAnswer().correct) {
            btnA.setHasBeenClicked(true);
            btnA.setWasTheCorrectAnswer(true);
        }
        if (btnB.getAnswer().correct) {
            btnB.setHasBeenClicked(true);
            btnB.setWasTheCorrectAnswer(true);
        }
        if (btnC.getAnswer().correct) {
            btnC.setHasBeenClicked(true);
            btnC.setWasTheCorrectAnswer(true);
        }
        if (btnD.getAnswer().correct) {
            btnD.setHasBeenClicked(true);
            btnD.setWasTheCorrectAnswer(true);
        }

        findViewById(R.id.btnContinue).requestFocus();
    }

    /**
     * Lifeline slot 0. Answers are disabled while the question fades out; the replacement is built
     * only in the fade's end callback, so a tap during the animation cannot hit the old options.
     */
    private void skipQuestion() {
        if (!gameModel.isTimerRunning()) return;

        SoundPlayer.play(this, SoundPlayer.SoundEffect.Selected);
        gameModel.getLifelinesAvailable()[0] = false;

        final TextView tvQuestion = findViewById(R.id.tvQuestion);
        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);

        btnA.setTriviaButtonEnabled(false);
        btnB.setTriviaButtonEnabled(false);
        btnC.setTriviaButtonEnabled(false);
        btnD.setTriviaButtonEnabled(false);


        // The question counter is not advanced here, and button ids keep the values from
        // showNextQuestion, so the replacement question stands in for the current one.
        YoYo.with(Techniques.FadeOut).onEnd(new YoYo.AnimatorCallback() {
            @Override
            public void call(Animator animator) {
                // The bounce-in starts as soon as the fade ends, while the new text and answers
                // are filled in below.
                playBounceInAnimation(tvQuestion);
                final TriviaDatabaseHelper triviaDatabaseHelper = TriviaDatabaseHelper.getInstance(GameActivity.this);
                // The replacement always comes from fetchHardTrivia, not from the number-based
                // fetch used in showNextQuestion.
                gameModel.setCurrentQuestion(triviaDatabaseHelper.fetchHardTrivia(GameActivity.this));
                //current question set correct answer to first one, then shuffle later
                gameModel.getAnswerOptions().clear();
                gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getAnswer(), true, gameModel.getCurrentQuestion().getRowNumber()));
                gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect1(), false, gameModel.getCurrentQuestion().getRowNumber()));
                gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect2(), false, gameModel.getCurrentQuestion().getRowNumber()));
                gameModel.getAnswerOptions().add(new AnswerOption(gameModel.getCurrentQuestion().getIncorrect3(), false, gameModel.getCurrentQuestion().getRowNumber()));
                Collections.shuffle(gameModel.getAnswerOptions());
                tvQuestion.setText(gameModel.getCurrentQuestion().getQuestion());

                btnA.setAnswer(gameModel.getAnswerOptions().get(0));
                btnB.setAnswer(gameModel.getAnswerOptions().get(1));
                btnC.setAnswer(gameModel.getAnswerOptions().get(2));
                btnD.setAnswer(gameModel.getAnswerOptions().get(3));
                // Re-enabling refreshes all four buttons and puts focus back on A.
                setAnswersEnabled(true);

            }
        }).playOn(tvQuestion);
        // The reset runs at once, while the fade is still playing, not when the new question
        // appears.
        gameModel.resetTimer();

    }

    /**
     * Lifeline slot 1. The countdown is cancelled for the rest of this question, but the running
     * flag stays true, so the other lifelines remain usable and answers still count.
     */
    private void stopTimer() {
        if (!gameModel.isTimerRunning()) return;

        SoundPlayer.play(this, SoundPlayer.SoundEffect.Selected);
        gameModel.getLifelinesAvailable()[1] = false;
        timer.cancel();
    }

    /**
     * Lifeline slot 3. The four options are split into the single correct one and the three
     * others, keeping list order for the others.
     */
    private void askAudience() {
        if (!gameModel.isTimerRunning()) return;

        SoundPlayer.play(this, SoundPlayer.SoundEffect.Selected);
        gameModel.getLifelinesAvailable()[3] = false;

        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);
        //find the correct answer
        AnswerOption correct = null;
        ArrayList<AnswerOption> others = new ArrayList<>();

        if (gameModel.getAnswerOptions().get(0).correct) {
            correct = gameModel.getAnswerOptions().get(0);
        } else {
            others.add(gameModel.getAnswerOptions().get(0));
        }
        if (gameModel.getAnswerOptions().get(1).correct) {
            correct = gameModel.getAnswerOptions().get(1);
        } else {
            others.add(gameModel.getAnswerOptions().get(1));
        }
        if (gameModel.getAnswerOptions().get(2).correct) {
            correct = gameModel.getAnswerOptions().get(2);
        } else {
            others.add(gameModel.getAnswerOptions().get(2));
        }
        if (gameModel.getAnswerOptions().get(3).correct) {
            correct = gameModel.getAnswerOptions().get(3);
        } else {
            others.add(gameModel.getAnswerOptions().get(3));
        }

        // Proceeds only when a correct option was found and three others were collected, that is,
        // when the list holds the usual four options.
        if (correct != null && others.size() >= 3) {
            //poll results
            //depending on difficulty
            Integer[] results = Helper.generatePollResults(gameModel.getCurrentQuestion().getDifficulty());
            correct.pollPercent = results[0];
            others.get(0).pollPercent = results[1];
            others.get(1).pollPercent = results[2];
            others.get(2).pollPercent = results[3];

            // Each wrong answer's share of the poll goes to a button whose isTriviaButtonEnabled()
            // is false, and that share is added to the correct answer, so the total is unchanged.
            // For example, results {50,20,20,10} with B wrong and disabled give the correct answer
            // 70 and B 0.
            if (!btnA.isTriviaButtonEnabled()) {
                correct.pollPercent += gameModel.getAnswerOptions().get(0).pollPercent;
                gameModel.getAnswerOptions().get(0).pollPercent = 0;
            }
            if (!btnB.isTriviaButtonEnabled()) {
                correct.pollPercent += gameModel.getAnswerOptions().get(1).pollPercent;
                gameModel.getAnswerOptions().get(1).pollPercent = 0;
            }
            if (!btnC.isTriviaButtonEnabled()) {
                correct.pollPercent += gameModel.getAnswerOptions().get(2).pollPercent;
                gameModel.getAnswerOptions().get(2).pollPercent = 0;
            }
            if (!btnD.isTriviaButtonEnabled()) {
                correct.pollPercent += gameModel.getAnswerOptions().get(3).pollPercent;
                gameModel.getAnswerOptions().get(3).pollPercent = 0;
            }

            // The options are handed back to their buttons after their pollPercent values have
            // changed.
            btnA.setAnswer(gameModel.getAnswerOptions().get(0));
            btnB.setAnswer(gameModel.getAnswerOptions().get(1));
            btnC.setAnswer(gameModel.getAnswerOptions().get(2));
            btnD.setAnswer(gameModel.getAnswerOptions().get(3));
        }


    }

    /**
     * Lifeline slot 2. The positions 0 to 3 are visited in random order and wrong answers are
     * disabled until two are gone; the correct one is never touched. For example, with C correct
     * and order 2, 0, 3, 1: C is skipped, A and D are removed, and B stays because the count has
     * reached 2.
     */
    private void removeTwoWrongAnswers() {
        if (!gameModel.isTimerRunning()) return;

        SoundPlayer.play(this, SoundPlayer.SoundEffect.Selected);
        gameModel.getLifelinesAvailable()[2] = false;


        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);

        List<Integer> options = new ArrayList<>();
        options.add(0);
        options.add(1);
        options.add(2);
        options.add(3);
        Collections.shuffle(options);
        int wrongRemoved = 0;
        for (int i = 0; i < options.size(); i++) {
            Integer option = options.get(i);
            switch (option) {
                case 0: {
                    if (!btnA.getAnswer().correct && wrongRemoved < 2) {
                        btnA.setTriviaButtonEnabled(false);
                        // Each position sets a different flag on the current question when its
                        // answer is removed: A setActive, B setValid, C setFresh, D setUnlocked,
                        // all to false.
                        gameModel.getCurrentQuestion().setActive(false);
                        wrongRemoved++;
                    }
                    break;
                }
                case 1: {
                    if (!btnB.getAnswer().correct && wrongRemoved < 2) {
                        btnB.setTriviaButtonEnabled(false);
                        gameModel.getCurrentQuestion().setValid(false);
                        wrongRemoved++;
                    }
                    break;
                }
                case 2: {
                    if (!btnC.getAnswer().correct && wrongRemoved < 2) {
                        btnC.setTriviaButtonEnabled(false);
                        gameModel.getCurrentQuestion().setFresh(false);
                        wrongRemoved++;
                    }
                    break;
                }
                case 3: {
                    if (!btnD.getAnswer().correct && wrongRemoved < 2) {
                        btnD.setTriviaButtonEnabled(false);
                        gameModel.getCurrentQuestion().setUnlocked(false);
                        wrongRemoved++;
                    }
                    break;
                }
            }

        }

    }

    /**
     * Used from question 14 on. All four lifeline views get the "used" tag and the spent
     * background, so their click handlers return early; slots 0 to 2 of the model's array are set
     * to true and slot 3 is left as it was.
     */
    private void markLifelinesUsed() {

        gameModel.getLifelinesAvailable()[0] = true;
        gameModel.getLifelinesAvailable()[1] = true;
        gameModel.getLifelinesAvailable()[2] = true;

        final LinearLayout removeWrong = findViewById(R.id.btnOptionRemoveHalf);
        final LinearLayout skipQuestion = findViewById(R.id.btnOptionSkipQuestion);
        final LinearLayout stopTimer = findViewById(R.id.btnOptionStopTimer);
        final LinearLayout askAudience = findViewById(R.id.btnAskAudience);

        skipQuestion.setTag("used");
        skipQuestion.setBackground(ContextCompat.getDrawable(this, R.drawable.match_button_activated));
        removeWrong.setTag("used");
        removeWrong.setBackground(ContextCompat.getDrawable(this, R.drawable.match_button_activated));
        stopTimer.setTag("used");
        stopTimer.setBackground(ContextCompat.getDrawable(this, R.drawable.match_button_activated));
        askAudience.setTag("used");
        askAudience.setBackground(ContextCompat.getDrawable(this, R.drawable.match_button_activated));
    }

    @Override
    public void onTick() {
        // Every tick redraws the bar from the model's elapsed time.
        updateTimerView();
    }

    private void updateTimerView() {
        TimerView tvTimeLeft = findViewById(R.id.tvTimeLeft);
        // The bar shows the fraction of time used: with a limit of 750 and 375 elapsed, the view
        // gets 0.5.
        tvTimeLeft.setPercentDone(
                gameModel.getElapsedTime().floatValue() / gameModel.getTimeLimit().floatValue()
        );
    }

    @Override
    public void onTimeUp() {
        // Running out of time is a wrong answer with no button, so no question flag is set and
        // only the correct answer is highlighted.
        onWrongAnswer(null);
    }


    /**
     * Rebuilt each time it is shown: listeners are rebound, and the text and visibility depend on
     * the checkpoint amount and on whether a rewarded ad is loaded.
     */
    private void showLostScreen() {
        findViewById(R.id.llGameLost).setVisibility(View.VISIBLE);
        findViewById(R.id.llGameLost_btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whenever the first check is false or the call throws, play continues straight to
                // the next question, with the panel hidden as the ad's close would hide it.
                if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
                    try {
                        rewardedVideoAd.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        findViewById(R.id.llGameLost).setVisibility(View.GONE);
                        showNextQuestion();
                    }
                } else {
                    findViewById(R.id.llGameLost).setVisibility(View.GONE);
                    showNextQuestion();
                }
            }
        });
        findViewById(R.id.llGameLost_btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both exits pass the checkpoint amount; the menu button passes true and new
                    // game passes false as the first argument. Exceptions are logged and
                    // swallowed, leaving the panel on screen.
                    saveMoneyThenFinish(true, gameModel.getCheckpointAmount(), false);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        });
        findViewById(R.id.llGameLost_btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    saveMoneyThenFinish(false, gameModel.getCheckpointAmount(), false);
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        });

        TextView descLost = findViewById(R.id.llGameLost_tvDescription);
        TextView moneyGuarantee = findViewById(R.id.llGameLost_tvMoneyGuarantee);
        // A checkpoint of zero hides the guarantee line. Any other amount plays the money-won
        // sound and shows the amount in the default locale's currency.
        if (gameModel.getCheckpointAmount() == 0) {
            moneyGuarantee.setVisibility(View.GONE);
        } else {

            SoundPlayer.play(this, SoundPlayer.SoundEffect.MatchEndedMoneyWon);
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
            // Locale.ENGLISH only governs how the pattern is filled in; the amount itself was
            // already formatted for the default locale.
            moneyGuarantee.setText(String.format(Locale.ENGLISH, moneyGuarantee.getContext().getString(R.string.you_made_amount_money), format.format(gameModel.getCheckpointAmount())));
        }


        final int descId;
        // The continue button stays visible only when isRewardedAdLoaded() is true. Otherwise it is
        // hidden.
        if (gameModel.isRewardedAdLoaded()) {
            descId = R.string.continue_if_commercial;
            if (isTelevision(this)) {
                findViewById(R.id.llGameLost_tvDescription_tv).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.llGameLost_tvDescription_tv).setVisibility(View.GONE);
            }

        } else {
            descId = R.string.cannot_continue_tv;
            findViewById(R.id.llGameLost_tvDescription_tv).setVisibility(View.GONE);
            findViewById(R.id.llGameLost_btnContinue).setVisibility(View.GONE);
        }
        descLost.setText(descId);
        // New game takes focus so a keypad user lands on a button that always shows.
        findViewById(R.id.llGameLost_btnNewGame).requestFocus();

    }

    /**
     * States are compared by their numeric code; WON goes to the won panel, LOST to the lost panel
     * and MONEY_GRAB to the money-taken panel.
     */
    private void onGameEnded(GameEndState state) {
        if (state.code == GameEndState.WON.code) {
            Logger.log("showEndMoneyWin");
            showGameWon();
        } else if (state.code == GameEndState.LOST.code) {
            showLostScreen();
        } else if (state.code == GameEndState.MONEY_GRAB.code) {
            Logger.log("showEndMoneyGrab");
            showMoneyTaken();
        }
    }

    /**
     * The running flag is cleared first so lifelines stop responding once an answer is chosen. The
     * button status is set after onCorrectAnswer for a right answer but before onWrongAnswer for a
     * wrong one.
     */
    private void handleAnswerClick(final TriviaButton triviaButton) {
        gameModel.setTimerRunning(false);
        if (triviaButton.getAnswer().correct) {
            onCorrectAnswer(triviaButton);
            triviaButton.setTriviaButtonStatus(1);
        } else {
            triviaButton.setTriviaButtonStatus(2);
            onWrongAnswer(triviaButton);
        }
    }

    /**
     * Stops the countdown, plays the sound and locks all answers before the prize is raised, so no
     * second answer can be taken for this question.
     */
    private void onCorrectAnswer(final TriviaButton triviaButton) {
        onRewardedVideoAdLeftApplication();
        timer.cancel();
        SoundPlayer.play(triviaButton.getContext(), SoundPlayer.SoundEffect.Correct);
        setAnswersEnabled(false);

        // The prize is updated for the question number current in the model.
        updateCashDisplay(gameModel.getQuestionNumber());
        // The chosen position sets one flag on the current question: D setAudienceUsed, C
        // setFriendUsed, B setEliminated, A setSkipped.
        switch (triviaButton.getButtonId()) {
            case 3:
                gameModel.getCurrentQuestion().setAudienceUsed(true);
                break;
            case 2:
                gameModel.getCurrentQuestion().setFriendUsed(true);
                break;
            case 1:
                gameModel.getCurrentQuestion().setEliminated(true);
                break;
            case 0:
                gameModel.getCurrentQuestion().setSkipped(true);
                break;
        }

        triviaButton.setHasBeenClicked(true);
        triviaButton.setWasTheCorrectAnswer(true);


        // The achievement is tied to the question number just answered, then the continue button
        // is armed for the next question.
        unlockAchievement(gameModel.getQuestionNumber());
        showCorrectContinue();
    }

    /**
     * triviaButton is null when the call comes from onTimeUp; the flag switch and the clicked
     * marking are then skipped.
     */
    private void onWrongAnswer(final TriviaButton triviaButton) {
        onRewardedVideoAdLeftApplication();
        timer.cancel();

        // The question is marked answered whether it was a wrong tap or a timeout.
        gameModel.getCurrentQuestion().setAnswered(true);
        final TextView tvQuestion = findViewById(R.id.tvQuestion);
        final TriviaButton btnA = findViewById(R.id.btnAnswerA);
        final TriviaButton btnB = findViewById(R.id.btnAnswerB);
        final TriviaButton btnC = findViewById(R.id.btnAnswerC);
        final TriviaButton btnD = findViewById(R.id.btnAnswerD);


        SoundPlayer.play(tvQuestion.getContext(), SoundPlayer.SoundEffect.Incorrect);
        if (triviaButton != null) {
            triviaButton.setHasBeenClicked(true);
            triviaButton.setWasTheCorrectAnswer(false);
            switch (triviaButton.getButtonId()) {
                case 3:
                    gameModel.getCurrentQuestion().setAudienceUsed(true);
                    break;
                case 2:
                    gameModel.getCurrentQuestion().setFriendUsed(true);
                    break;
                case 1:
                    gameModel.getCurrentQuestion().setEliminated(true);
                    break;
                case 0:
                    gameModel.getCurrentQuestion().setSkipped(true);
                    break;
            }
        }

        // Answers are locked before the correct one is revealed, so the highlight cannot be tapped
        // as a new answer.
        setAnswersEnabled(false);

        // Whichever button holds the correct option is marked clicked and correct, so the player
        // sees the right answer next to their wrong pick.
        if (btnA.getAnswer().correct) {
            btnA.setHasBeenClicked(true);
            btnA.setWasTheCorrectAnswer(true);
        }
        if (btnB.getAnswer().correct) {
            btnB.setHasBeenClicked(true);
            btnB.setWasTheCorrectAnswer(true);
        }
        if (btnC.getAnswer().correct) {
            btnC.setHasBeenClicked(true);
            btnC.setWasTheCorrectAnswer(true);
        }
        if (btnD.getAnswer().correct) {
            btnD.setHasBeenClicked(true);
            btnD.setWasTheCorrectAnswer(true);
        }


        // The continue button now leads to the lost panel rather than the next question.
        showWrongContinue();

    }

    /**
     * The ladder is indexed from zero: question 3 reads prizeLadder[2]. The model stores that
     * prize with the question number, and the cash label is drawn from the model's current prize.
     */
    private void updateCashDisplay(int currentTriviaNumber) {
        final TextView tvCash = findViewById(R.id.tvCash);
        gameModel.updatePrize(Helper.prizeLadder[currentTriviaNumber - 1], currentTriviaNumber);
        tvCash.setText(currencyFormat.format(gameModel.getCurrentPrize()));
    }

    /**
     * Both buttons pass the checkpoint amount, differing only in the first argument: true for
     * menu, false for new game.
     */
    private void showGameWon() {
        setAnswersEnabled(false);
        findViewById(R.id.llGameWon).setVisibility(View.VISIBLE);
        findViewById(R.id.llGameWon_btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMoneyThenFinish(true, gameModel.getCheckpointAmount(), false);
            }
        });
        findViewById(R.id.llGameWon_btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveMoneyThenFinish(false, gameModel.getCheckpointAmount(), false);
            }
        });
        findViewById(R.id.llGameWon_btnNewGame).requestFocus();
    }

    /**
     * The current prize, not the checkpoint, is saved as soon as the panel opens; its two buttons
     * then only finish or restart without saving again.
     */
    private void showMoneyTaken() {
        setAnswersEnabled(false);
        saveMoneyScore(gameModel.getCurrentPrize());
        findViewById(R.id.llGameMoneyTaken).setVisibility(View.VISIBLE);
        findViewById(R.id.llGameMoneyTaken_btnMenu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrRestart(true, false);
            }
        });
        findViewById(R.id.llGameMoneyTaken_btnNewGame).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishOrRestart(false, false);
            }
        });
        findViewById(R.id.llGameMoneyTaken_btnNewGame).requestFocus();
    }


    /**
     * Rebuilt on every opening of the ladder panel, with a new adapter each time, so it always
     * centres on the current question.
     */
    private void populateWorthList() {
        RecyclerView rv = findViewById(R.id.rvWorthList);

        // The ladder is filled on every opening, so the divider is made and added only the first
        // time.
        if (rv.getItemDecorationCount() == 0) {
            DividerItemDecoration itemDecorator = new DividerItemDecoration(this,
                    DividerItemDecoration.VERTICAL);
            itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.match_divider));
            rv.addItemDecoration(itemDecorator);
        }

        // Nested scrolling is off so the list scrolls with its parent layout rather than on its
        // own.
        rv.setNestedScrollingEnabled(false);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // prize levels from four below to four above the current question
        List<TriviaStatus> statuses = new ArrayList<>();
        // Nine rows, from four levels below to four above: for question number 6 the indices run 1
        // to 9 and the distance column reads 4, 3, 2, 1, 0, 1, 2, 3, 4.
        for (int i = -4; i < 5; i++) {
            statuses.add(new TriviaStatus(Helper.getPrize(gameModel.getQuestionNumber() - 1 + i), Math.abs(i), Helper.isCheckpoint(gameModel.getQuestionNumber() - 1 + i)));
        }

        rv.setAdapter(new MoneyListAdapter(statuses));
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Focus goes to the button that closes the panel, so a keypad user can return to the game
        // at once.
        findViewById(R.id.btnNextQuestion).requestFocus();
    }

    @Override
    public void onContinueAfterAd() {
        showNextQuestion();
    }

    @Override
    public void onGameOverAfterAd() {
        redirectToLost();
    }

    private void redirectToLost() {
        showLostScreen();
    }

    /**
     * Each state carries a distinct code (0, 1, 2), and onGameEnded compares states through these
     * codes.
     */
    public enum GameEndState {
        WON(0),
        LOST(1),
        MONEY_GRAB(2);

        private int code;

        GameEndState(int code) {
            this.code = code;
        }
    }
}
