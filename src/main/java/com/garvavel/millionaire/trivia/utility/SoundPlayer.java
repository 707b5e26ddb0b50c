/*
 * Plays short game sound effects through one shared SoundPool, created lazily on API 21 and later
 * and doing nothing on older versions. play checks the sound setting and loads the effect's raw
 * resource, and the shared load listener starts playback once loading completes, using the volume
 * read at the last play call.
 */
package com.garvavel.millionaire.trivia.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.os.Build;

import com.garvavel.millionaire.trivia.R;

public class SoundPlayer
{
    private static SoundPool         soundPool;
    private static PlayOnLoadListener loadListener;
    private static float             volume = 1.0f;

    public enum SoundEffect
    {
        Correct(R.raw.answer_combo),
        Incorrect(R.raw.answer_incorrect),
        Selected(R.raw.button_selected),
        MatchEndedMoneyWon(R.raw.match_money_won);

        public int resId;

        SoundEffect(int resId)
        {
            this.resId = resId;
        }
    }

    private static void initSoundPool(Context context)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // Built once per process; later calls reuse the pool and its listener.
            if (soundPool != null)
                return;

            AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

            soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(attributes)
                .build();

            if (loadListener == null)
                loadListener = new PlayOnLoadListener();

            soundPool.setOnLoadCompleteListener(loadListener);
        }
    }

    public static void play(Context context, SoundEffect effect)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            if (!Preferences.isSoundOn(context))
                return;

            initSoundPool(context);

            volume = Preferences.getSoundVolume(context);

            // Each call loads the resource again and gets a new sample id; playback happens
            // asynchronously in onLoadComplete, not here.
            soundPool.load(context, effect.resId, 1);
        }
    }

    private static class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener
    {
        public PlayOnLoadListener()
        {

        }

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
        {
            // Plays once (loop 0) at normal rate 1, with the shared volume on both channels.
            soundPool.play(sampleId, volume, volume, 1, 0, 1f);
        }
    }
}
