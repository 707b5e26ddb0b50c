/*
 * Tests how the trivia database imports versioned question lists and how it picks a question for a
 * level. Before each test the shared helper is dropped, so every test starts with an empty
 * database. Two builders make the questions and lists: the English set holds the given questions
 * and the Swedish set stays empty. The tests check the level and difficulty brackets, check that
 * an import of the stored version is skipped while play counts survive a newer one, and check that
 * the least played questions come out first.
 */
package com.garvavel.millionaire.trivia.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.garvavel.millionaire.trivia.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TriviaDatabaseHelperTest {

    private Context context;
    private TriviaDatabaseHelper database;

    @Before
    public void setUp() throws Exception {
        TestApp.freshDatabase();
        context = RuntimeEnvironment.getApplication();
        database = TriviaDatabaseHelper.getInstance(context);
    }

    private static Trivia trivia(long id, int difficulty, String question) {
        Trivia trivia = new Trivia();
        trivia.setId(id);
        trivia.setDifficulty(difficulty);
        trivia.setQuestion(question);
        trivia.setAnswer("answer");
        return trivia;
    }

    /**
     * Both "en" and "sv" keys are always put, because an import without the "sv" list throws, as
     * the second test shows.
     */
    private static TriviaList list(long version, Trivia... english) {
        TriviaList list = new TriviaList();
        list.version = version;
        list.questionsByLanguage.put("en", new ArrayList<Trivia>());
        list.questionsByLanguage.put("sv", new ArrayList<Trivia>());
        for (Trivia trivia : english) {
            list.questionsByLanguage.get("en").add(trivia);
        }
        return list;
    }

    @Test
    public void importedDifficultiesAndLevelsMeetInTheSameBrackets() {
        // Each imported difficulty lands in the same bracket as the equal level, so levels 3, 4
        // and 15 each find only their own question. The difficulty read back is the bracket: level
        // -1 gets a question reported as 0, and level 16 and the hard fetch both get one reported
        // as 5.
        database.updateTriviaList(list(1, trivia(1, 3, "q1"), trivia(2, 4, "q2"), trivia(3, 15, "q3"),
                trivia(4, 16, "q4"), trivia(5, 0, "q5")));

        assertEquals(0, (int) database.fetchRandomTrivia(context, -1).getDifficulty());
        assertEquals(1L, (long) database.fetchRandomTrivia(context, 3).getId());
        assertEquals(2L, (long) database.fetchRandomTrivia(context, 4).getId());
        assertEquals(3L, (long) database.fetchRandomTrivia(context, 15).getId());
        assertEquals(5, (int) database.fetchRandomTrivia(context, 16).getDifficulty());
        assertEquals(5, (int) database.fetchHardTrivia(context).getDifficulty());
    }

    @Test
    public void importSkippedForTheSameVersionAndPlayCountsKept() {
        final TriviaList noSwedish = list(1, trivia(1, 1, "old"));
        noSwedish.questionsByLanguage.remove("sv");
        // The import throws before any version is stored, so the version stays at -1.
        assertThrows(NullPointerException.class, () -> database.updateTriviaList(noSwedish));
        assertEquals(-1L, (long) database.getVersion());

        database.updateTriviaList(list(1, trivia(1, 1, "old")));
        // Trace of play counts: this fetch reads 0 plays. The same-version import keeps "old", and
        // fetching it adds a second play. After version 2 replaces the text, the count read is 2,
        // so each fetch counts a play and a re-import keeps the counts by id.
        assertEquals(0, (int) database.fetchRandomTrivia(context, 0).timesPlayed);

        database.updateTriviaList(list(1, trivia(1, 1, "same version")));
        assertEquals("old", database.fetchRandomTrivia(context, 0).question);

        database.updateTriviaList(list(2, trivia(1, 1, "new version")));
        Trivia updated = database.fetchRandomTrivia(context, 0);
        assertEquals("new version", updated.question);
        assertEquals(2, (int) updated.timesPlayed);
        assertEquals(2L, (long) database.getVersion());
    }

    @Test
    public void leastPlayedQuestionsComeFirst() {
        database.updateTriviaList(list(1, trivia(1, 1, "a"), trivia(2, 1, "b"), trivia(3, 1, "c")));

        // With three questions at one level and each fetch adding a play, each fetch takes an
        // unplayed one, so the ids 1, 2 and 3 come out once each and sum to 6.
        long first = database.fetchRandomTrivia(context, 0).getId();
        long second = database.fetchRandomTrivia(context, 0).getId();
        long third = database.fetchRandomTrivia(context, 0).getId();
        assertNotEquals(first, second);
        assertEquals(6L, first + second + third);
    }
}
