/*
 * Plain holder for one answer choice: its text, a correctness flag, an id and a poll share.
 */
package com.garvavel.millionaire.trivia.utility;

public class AnswerOption
{
    public String        text;
    public boolean       correct;
    public int           id;
    /**
     * Stays -1 until a poll percentage is assigned.
     */
    public int           pollPercent = -1;

    public AnswerOption(String text, boolean correct, int id)
    {
        this.text = text;
        this.correct = correct;
        this.id = id;
    }
}
