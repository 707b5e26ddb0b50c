package com.garvavel.millionaire.trivia;

import static org.junit.Assert.assertEquals;

import android.widget.Button;
import android.widget.TextView;

import com.garvavel.millionaire.trivia.utility.TriviaDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startImportsQuestionsAndShowsMenu() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(1L, (long) TriviaDatabaseHelper.getInstance(activity).getVersion());
        assertEquals("Questions in English", ((TextView) activity.findViewById(R.id.tvLanguage)).getText().toString());
        assertEquals("Sign in", ((Button) activity.findViewById(R.id.sign_in_button)).getText().toString());
    }
}
