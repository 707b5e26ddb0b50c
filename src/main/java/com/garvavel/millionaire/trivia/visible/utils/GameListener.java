package com.garvavel.millionaire.trivia.visible.utils;

/**
 * Callbacks from BaseGameActivity. The timer callbacks run on the activity handler's thread.
 */
public interface GameListener {
    void onTimeUp();
    void onTick();
    void onContinueAfterAd();
    void onGameOverAfterAd();
}
