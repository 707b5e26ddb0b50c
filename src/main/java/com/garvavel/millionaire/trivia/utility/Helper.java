/*
 * Gathers game-wide helpers: loading the bundled trivia JSON into per-language lists, the prize
 * ladder and its checkpoint levels, random audience-poll numbers, a styled on-screen message, and
 * a locale-to-language-code mapping. Loading the class also loads the native library native-lib,
 * which backs stringFromJNI33; a lazily created singleton caches that native string after its
 * first call.
 */
package com.garvavel.millionaire.trivia.utility;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.garvavel.millionaire.trivia.R;
import com.ui.dialog.styled.core.BackgroundConfig;
import com.ui.dialog.styled.core.StyledMessage;

import org.apache.commons.io.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper
{
    static
    {
        // Runs on first use of Helper; a missing library makes class initialisation fail, taking
        // the static helpers down with it.
        System.loadLibrary("native-lib");
    }

    private static Helper instance;

    public static Boolean enabled = false;

    /**
     * Indexed by zero-based level 0 to 14; the trailing -1 is never returned through getPrize,
     * which rejects indexes above 14 itself.
     */
    public static Integer[] prizeLadder = { 100, 200, 300, 500, 1000, 2000, 4000, 8000, 16000, 32000, 64000, 125000, 250000, 500000, 1000000, -1 };
    /**
     * One label per level 0 to 14; the starred entries sit at indexes 4, 9 and 14, the same levels
     * isCheckpoint reports.
     */
    public static String[] prizeLabels = { "100", "200", "300", "500", "☆ 1000", "2000", "4000", "8000", "16000", "☆ 32000", "64000", "125000", "250000", "500000", "☆ 1000000"};

    public static int languageCodeOf(Locale locale)
    {
        // Only Swedish maps to code 11; English, Norwegian Bokmål and every other language fall
        // back to code 10.
        switch (locale.getLanguage())
        {
            case "sv":
                return LanguageUtil.LANGUAGE_CODES[1];
            case "en":
                return LanguageUtil.LANGUAGE_CODES[0];
            case "nb":
                return LanguageUtil.LANGUAGE_CODES[0];
            default:
                return LanguageUtil.LANGUAGE_CODES[0];
        }
    }

    private String cachedNativeString;

    /**
     * Package-private lazy singleton; synchronized so concurrent first calls still create one
     * instance.
     */
    static synchronized Helper getInstance()
    {
        if ( instance == null )
            instance = new Helper();

        return instance;
    }

    public static TriviaList loadTriviaDatabase(Context context) throws IOException, JSONException
    {
        TriviaList triviaList = new TriviaList();

        // Both lists exist before parsing, so the get calls below never return null.
        triviaList.questionsByLanguage.put("en", new ArrayList<Trivia>());
        triviaList.questionsByLanguage.put("sv", new ArrayList<Trivia>());

        String simpleJsonString = Helper.readRawResource(context, R.raw.trivia_server_json);

        JSONObject triviaObj = new JSONObject(simpleJsonString);
        // Missing keys make the JSONObject getters throw JSONException, which propagates to the
        // caller instead of yielding a partial list.
        triviaList.version = triviaObj.getLong("version");

        JSONArray currentTriviaArraySv = triviaObj.getJSONArray("trivia_sv");
        JSONArray currentTriviaArray = triviaObj.getJSONArray("trivia_en");

        Logger.log("Current trivia database version: " + triviaList.version);
        Logger.log("Current trivia count (EN) " + currentTriviaArray.length());
        Logger.log("Current trivia count (SV) " + currentTriviaArraySv.length());

        // Each element needs difficulty, answer, incorrectA to incorrectC, question and triviaId;
        // the same mapping repeats for English below.
        for(int i=0; i < currentTriviaArraySv.length(); ++i)
        {
            Trivia trivia = new Trivia();
            trivia.setDifficulty(currentTriviaArraySv.getJSONObject(i).getInt("difficulty"));
            trivia.setAnswer(currentTriviaArraySv.getJSONObject(i).getString("answer"));
            trivia.setIncorrect1(currentTriviaArraySv.getJSONObject(i).getString("incorrectA"));
            trivia.setIncorrect2(currentTriviaArraySv.getJSONObject(i).getString("incorrectB"));
            trivia.setIncorrect3(currentTriviaArraySv.getJSONObject(i).getString("incorrectC"));
            trivia.setQuestion(currentTriviaArraySv.getJSONObject(i).getString("question"));
            trivia.setId(currentTriviaArraySv.getJSONObject(i).getLong("triviaId"));

            triviaList.questionsByLanguage.get("sv").add(trivia);
        }

        for(int i=0; i < currentTriviaArray.length(); ++i)
        {
            Trivia trivia = new Trivia();
            trivia.setDifficulty(currentTriviaArray.getJSONObject(i).getInt("difficulty"));
            trivia.setAnswer(currentTriviaArray.getJSONObject(i).getString("answer"));
            trivia.setIncorrect1(currentTriviaArray.getJSONObject(i).getString("incorrectA"));
            trivia.setIncorrect2(currentTriviaArray.getJSONObject(i).getString("incorrectB"));
            trivia.setIncorrect3(currentTriviaArray.getJSONObject(i).getString("incorrectC"));
            trivia.setQuestion(currentTriviaArray.getJSONObject(i).getString("question"));
            trivia.setId(currentTriviaArray.getJSONObject(i).getLong("triviaId"));

            triviaList.questionsByLanguage.get("en").add(trivia);
        }

        return triviaList;
    }

    private static String readRawResource(Context context, int resourceId) throws IOException
    {
        Resources resources = context.getResources();
        InputStream rawResource = resources.openRawResource(resourceId);
        String content = IOUtils.toString(rawResource, "UTF-8");

        // closeQuietly swallows any close error, so only a read failure surfaces as IOException.
        IOUtils.closeQuietly(rawResource);

        return content;
    }

    public static void showMessage(Activity activity, int string)
    {
        StyledMessage.create(activity, new BackgroundConfig(), 1)
            .setText(activity.getString(string))
            .setDuration(3500)
            .setBackgroundType(3)
            .setBackgroundColor(activity.getResources().getColor(R.color.colorPrimaryLightest))
            .setAnimationType(4)
            .show();
    }

    public static Integer[] generatePollResults(int level)
    {
        Random random = new Random();
        // Worked example, level 3: bias 6 and div 20 give a, b and c each in 0 to 25, so their sum
        // is at most 75 and d, returned first, is at least 25. From level 6 the base range widens
        // to 30.
        int bias = level * 2;
        int div = level < 6 ? 20 : 30;

        int a = random.nextInt(div+bias);
        int b = random.nextInt(div+bias);
        int c = random.nextInt(div+bias);

        int d = 100-(a+b+c);

        return new Integer[] { d, a, b, c };
    }

    public static int getPrize(int level)
    {
        // Levels below 0 or above 14 give -1 instead of an index error.
        if (level < 0 || level > 14)
            return -1;

        return prizeLadder[level];
    }

    public static boolean isCheckpoint(int level)
    {
        return level == 4 || level == 9 || level == 14;
    }

    public native String stringFromJNI33();

    String getNativeString()
    {
        // Only the first call crosses into native code; later calls return the cached value.
        if ( cachedNativeString == null )
        {
            cachedNativeString = stringFromJNI33();
        }
        return cachedNativeString;
    }
}
