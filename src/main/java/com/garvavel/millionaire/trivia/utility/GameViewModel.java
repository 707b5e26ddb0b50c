/*
 * Keeps the state of one game session in a ViewModel so it survives configuration changes:
 * question number, current question, countdown, prize and checkpoint, lifeline flags and several
 * status flags. Callers change it through setters, tick and nextQuestion and read it back through
 * getters; reset returns every field to its starting value for a new game.
 */
package com.garvavel.millionaire.trivia.utility;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

    public class GameViewModel extends ViewModel
    {
        public enum GameState
        {
            /**
             * Each state carries a numeric value, spaced by 100 from 0 to 400.
             */
            PlayingQuestion(0),
            OnQuestionCorrect(100),
            OnQuestionIncorrect(200),
            Ended(300),
            Paused(400);

            public int value;

            GameState(int value)
            {
                this.value = value;
            }
        }

        /**
         * Returned directly by getAnswerOptions, so callers fill and clear this same list.
         */
        List<AnswerOption> answerOptions = new ArrayList<>();
        List<TriviaStatus> lifelines = new ArrayList<TriviaStatus>();
        Integer questionNumber = 0;
        Trivia currentQuestion;
        /**
         * Counts down by one per tick; timeLimit captures the same starting 3000 when the object
         * is built.
         */
        Integer timeLeft = 3000;
        Integer timeLimit = timeLeft;
        Integer elapsedTime = 0;
        Integer checkpointAmount = 0;
        Integer currentPrize = 0;

        GameState state = GameState.PlayingQuestion;

        boolean answered = false;
        boolean rewardedAdLoaded = false;
        boolean moneySaved = false;
        boolean timerRunning = true;

        /**
         * Four lifeline flags, all available at start; getLifelinesAvailable hands out this array
         * itself, so writes through it change the model.
         */
        boolean[] lifelinesAvailable = new boolean[] { true, true, true, true };

        public void updatePrize(int currentPrize, int questionNumber)
        {
            this.currentPrize = currentPrize;

            // Only question numbers 5, 10 and 15 lock in a checkpoint; for example
            // updatePrize(1000, 5) sets both prize and checkpoint to 1000, while updatePrize(2000,
            // 6) changes only the prize.
            if(questionNumber == 5 || questionNumber == 10 || questionNumber == 15 )
                checkpointAmount = this.currentPrize;
        }

        public void setState(GameState state)
        {
            this.state = state;
        }

        public void setCurrentQuestion(Trivia question)
        {
            this.currentQuestion = question;
        }

        public void setTimeLimit(Integer limit)
        {
            this.timeLimit = limit;
        }

        public void setAnswered(boolean answered)
        {
            this.answered = answered;
        }

        /**
         * Must mirror the field initialisers above; a field added there and not reset here would
         * carry over into the next game.
         */
        public void reset()
        {
            answerOptions.clear();
            lifelines.clear();

            questionNumber = 0;
            currentQuestion = null;
            // Both timer values go back to 3000, discarding any limit set through setTimeLimit.
            timeLimit = timeLeft = 3000;
            elapsedTime = 0;
            checkpointAmount = 0;
            currentPrize = 0;

            state = GameState.PlayingQuestion;

            answered = false;
            rewardedAdLoaded = false;
            moneySaved = false;
            timerRunning = true;

            lifelinesAvailable[0] = true;
            lifelinesAvailable[1] = true;
            lifelinesAvailable[2] = true;
            lifelinesAvailable[3] = true;
        }

        public void setRewardedAdLoaded(boolean loaded)
        {
            rewardedAdLoaded = loaded;
        }
        /**
         * Decrements and increments together, so timeLeft plus elapsedTime keeps the value it had
         * after the last resetTimer or reset, e.g. 2990 + 10 after ten ticks from 3000.
         */
        public void tick()
        {
            timeLeft--;
            elapsedTime++;
        }

        public void setMoneySaved(boolean saved)
        {
            moneySaved = saved;
        }

        public void setTimerRunning(boolean running)
        {
            timerRunning = running;
        }

        public void resetTimer()
        {
            // Call after setTimeLimit for a new limit to take effect; setTimeLimit alone leaves
            // timeLeft untouched.
            timeLeft = timeLimit;
            elapsedTime = 0;
        }

        public void nextQuestion()
        {
            questionNumber++;
        }

        public List<AnswerOption> getAnswerOptions()
        {
            return answerOptions;
        }

        public Integer getQuestionNumber()
        {
            return questionNumber;
        }

        public Trivia getCurrentQuestion()
        {
            return currentQuestion;
        }

        public Integer getTimeLeft()
        {
            return timeLeft;
        }

        public Integer getTimeLimit()
        {
            return timeLimit;
        }

        public Integer getElapsedTime()
        {
            return elapsedTime;
        }

        public Integer getCheckpointAmount()
        {
            return checkpointAmount;
        }

        public Integer getCurrentPrize()
        {
            return currentPrize;
        }

        public GameState getState()
        {
            return state;
        }

        public boolean isAnswered()
        {
            return answered;
        }

        public boolean isRewardedAdLoaded()
        {
            return rewardedAdLoaded;
        }

        public boolean isMoneySaved()
        {
            return moneySaved;
        }

        public boolean isTimerRunning()
        {
            return timerRunning;
        }

        public boolean[] getLifelinesAvailable()
        {
            return lifelinesAvailable;
        }
    }
