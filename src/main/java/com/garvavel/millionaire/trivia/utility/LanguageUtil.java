/*
 * Maps the numeric language ids 10 and 11 to localized code and name strings from resources.
 */
package com.garvavel.millionaire.trivia.utility;

import android.content.Context;

import com.garvavel.millionaire.trivia.R;

public class LanguageUtil
{
    /**
     * Index 0 holds English (10) and index 1 Swedish (11), matching the cases below.
     */
    public static final int[] LANGUAGE_CODES = new int[] { 10, 11 };

    public static String getLanguageCodeString(Context context, int languageId)
    {
        switch(languageId)
        {
            case 11:
                return context.getString(R.string.swedish_code);
            case 10:
                return context.getString(R.string.english_code);
        }

        // Any id other than 10 or 11 falls back to English, as it does in getLanguageName.
        return context.getString(R.string.english_code);
    }

    public static String getLanguageName(Context context, int languageId)
    {
        switch(languageId)
        {
            case 11:
                return context.getString(R.string.swedish);
            case 10:
                return context.getString(R.string.english);
        }

        return context.getString(R.string.english);
    }
}
