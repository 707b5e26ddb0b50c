/*
 * Reads and writes user settings in one private SharedPreferences file: an account flag, sound
 * on/off and volume, animations on/off and the selected match language. Every getter returns a
 * fixed default on any exception, and every setter drops failures after printing them. A null
 * context makes getPrefs return null, so the following call throws inside the try and the default
 * is returned or nothing is saved.
 */
package com.garvavel.millionaire.trivia.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class Preferences
{
    public static Boolean getUserAccount(Context context)
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            return prefs.getBoolean("SHARED_PREFS_USER_ACCOUNT", false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }

    public static void setUserAccount( Context context, Boolean value )
    {
        try
        {
            SharedPreferences prefs = getPrefs(context);

            prefs.edit().putBoolean("SHARED_PREFS_USER_ACCOUNT", value).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setSoundVolume(Context context, Float volume)
    {
        try
        {
            // Accepts 0 to 1 inclusive; for example 1.2 or -0.1 is ignored and the stored volume
            // stays unchanged. A null volume throws on unboxing and is caught.
            if (volume > 1 || volume < 0)
                return;

            putFloat(context, "SHARED_PREFS_SOUND_VOLUME", volume);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setSelectedLanguage(Context context, Integer languageId)
    {
        try
        {
            putInt(context, "SHARED_PREFS_SELECTED_MATCH_LANGUAGE", languageId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static Integer getSelectedLanguage(Context context)
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            // The first read seeds the key from the device locale: the first entry of getLocales
            // on API 24 and later, the deprecated locale field before that.
            if (!prefs.contains("SHARED_PREFS_SELECTED_MATCH_LANGUAGE"))
                setSelectedLanguage(context, Helper.languageCodeOf(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                        context.getResources().getConfiguration().getLocales().get(0) :
                        context.getResources().getConfiguration().locale));

            // apply updates the in-memory copy at once, so this read sees the seeded value; the
            // default 10 applies only if seeding failed.
            return prefs.getInt("SHARED_PREFS_SELECTED_MATCH_LANGUAGE", 10);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached only when an exception was caught, e.g. a null context; the value here is the
        // English code 10.
        return LanguageUtil.LANGUAGE_CODES[0];
    }

    private static void putBoolean(Context context, final String key, final Boolean value)
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            // apply writes to disk asynchronously, but later reads see the value at once.
            prefs.edit().putBoolean( key, value).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void putFloat(Context context, final String key, final Float value)
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            prefs.edit().putFloat( key, value).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static void putInt(Context context, final String key, final Integer value)
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            prefs.edit().putInt( key, value).apply();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setSoundOn(Context context, boolean value)
    {
        try
        {
            putBoolean(context, "SHARED_PREFS_SOUND_ON", value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void setAnimationsOn(Context context, boolean value)
    {
        try
        {
            putBoolean(context, "SHARED_PREFS_ANIMATIONS_ON", value);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static float getSoundVolume( Context context )
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            // 0.6 is used both when the key is absent and after an exception.
            return prefs.getFloat("SHARED_PREFS_SOUND_VOLUME", 0.6f);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return 0.6f;
    }

    public static boolean isSoundOn( Context context )
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            // Sound and animations count as on until a value is stored.
            return prefs.getBoolean( "SHARED_PREFS_SOUND_ON", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public static boolean isAnimationsOn( Context context )
    {
        try
        {
            SharedPreferences prefs = getPrefs( context );

            return prefs.getBoolean( "SHARED_PREFS_ANIMATIONS_ON", true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    private static SharedPreferences getPrefs(Context context)
    {
        if (context == null)
            return null;

        return context.getSharedPreferences("QMT_PREFS_91299", Context.MODE_PRIVATE);
    }
}
