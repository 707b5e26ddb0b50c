/*
 * Writes every message to logcat at error level under the tag Millionaire.
 */
package com.garvavel.millionaire.trivia.utility;

import android.util.Log;

public class Logger
{
    public static void log(String message)
    {
        Log.e("Millionaire", message);
    }
}
