/*
 * A SQLite store for trivia, with one table per language (en, sv) and a one-row version table.
 * updateTriviaList imports a downloaded TriviaList only when its version differs from the stored
 * one. It maps each question's difficulty into a bracket from 0 to 5 and upserts rows without
 * touching play counts. The fetch methods pick the least-played question of a bracket at random
 * and then record the play through markTriviaPlayed. A per-instance read/write lock keeps reads
 * from overlapping writes, and raising DATABASE_VERSION wipes everything through onUpgrade.
 */
package com.garvavel.millionaire.trivia.utility;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class TriviaDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "trivia_db";
    /**
     * Shared instance created lazily inside the synchronized getInstance; the lock fields below
     * only coordinate callers that use this same instance.
     */
    private static TriviaDatabaseHelper mInstance;
    /**
     * Changing this makes SQLiteOpenHelper run onUpgrade, which drops the version table too, so
     * the next updateTriviaList sees version -1 and reimports.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Fetches and getVersion share the read lock and writers take the exclusive write lock; a read
     * lock cannot be upgraded to a write lock, so no method holds r while calling a writer.
     */
    private final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();
    private final Lock r = rwl.readLock();
    private final Lock w = rwl.writeLock();

    public static synchronized TriviaDatabaseHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new TriviaDatabaseHelper(context.getApplicationContext());
        }
        return mInstance;
    }

    public TriviaDatabaseHelper(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Groups game levels in threes: 1–3 → 0, 4–6 → 1 and so on up to 13–15 → 4. Any level of 3 or
     * less gives 0 and anything above 15 gives 5; for example, level 8 gives bracket 2.
     */
    private int bracketForLevel(int level) {

        if (level <= 3) return 0;
        if (level <= 6) return 1;
        if (level <= 9) return 2;
        if (level <= 12) return 3;
        if (level <= 15) return 4;

        return 5;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // Holds a single row whose key is fixed by updateVersion.
        String versionTable = "CREATE TABLE IF NOT EXISTS table_version(" +
                "'TriviaVersionID'INTEGER UNIQUE PRIMARY KEY," +
                "'Version'INTEGER)";

        // Difficulty stores the bracket from bracketForDifficulty, not the raw value, and
        // TimesPlayed starts at 0 because imports never set it.
        String createEnglishTable = "CREATE TABLE IF NOT EXISTS table_en(" +
                "'TriviaID'INTEGER UNIQUE PRIMARY KEY," +
                "'Question'TEXT NOT NULL," +
                "'Answer'TEXT NOT NULL," +
                "'Incorrect_1'TEXT," +
                "'Incorrect_2'TEXT," +
                "'Incorrect_3'TEXT," +
                "'Difficulty'INTEGER," +
                "'TimesPlayed'INTEGER DEFAULT 0)";

        String createSwedishTable = "CREATE TABLE IF NOT EXISTS table_sv(" +
                "'TriviaID'INTEGER UNIQUE PRIMARY KEY," +
                "'Question'TEXT NOT NULL," +
                "'Answer'TEXT NOT NULL," +
                "'Incorrect_1'TEXT," +
                "'Incorrect_2'TEXT," +
                "'Incorrect_3'TEXT," +
                "'Difficulty'INTEGER," +
                "'TimesPlayed'INTEGER DEFAULT 0)";

        sqLiteDatabase.execSQL(versionTable);
        sqLiteDatabase.execSQL(createEnglishTable);
        sqLiteDatabase.execSQL(createSwedishTable);

        Logger.log("Database created");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        String deleteVersionTable = "DROP TABLE IF EXISTS table_version";
        String deleteEnglishTable = "DROP TABLE IF EXISTS table_en";
        String deleteSwedishTable = "DROP TABLE IF EXISTS table_sv";

        sqLiteDatabase.execSQL(deleteVersionTable);
        sqLiteDatabase.execSQL(deleteEnglishTable);
        sqLiteDatabase.execSQL(deleteSwedishTable);
        Logger.log("Database upgrade required");

        onCreate(sqLiteDatabase);
    }

    /**
     * Builds the table name from the selected language code, for example "en" giving table_en. It
     * queries the bracket for gameLevel, sorted by TimesPlayed and then Random(), so the
     * least-played questions come first and ties are broken randomly.
     */
    public Trivia fetchRandomTrivia(Context context, int gameLevel) {

        Integer languageSelected = Preferences.getSelectedLanguage(context);
        String language = LanguageUtil.getLanguageCodeString(context, languageSelected);
        String tableName = "table_" + language;

        Trivia trivia = new Trivia();

        r.lock();

        Cursor cursor = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT " +
                    "TriviaID, Question, Answer, Incorrect_1, Incorrect_2, Incorrect_3, Difficulty, TimesPlayed " +
                    "FROM " + tableName + " " +
                    "WHERE Difficulty = " + bracketForLevel(gameLevel) + " " +
                    "ORDER BY TimesPlayed, " +
                    "Random() " +
                    "LIMIT 1", null);


            // LIMIT 1 lets the loop run at most once, so rowNumber becomes 1 when a row is found;
            // with no match the Trivia keeps its null id and texts.
            int rowNumber = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                trivia.setId(id);
                trivia.setQuestion(cursor.getString(1));
                trivia.setAnswer(cursor.getString(2));
                trivia.setIncorrect1(cursor.getString(3));
                trivia.setIncorrect2(cursor.getString(4));
                trivia.setIncorrect3(cursor.getString(5));
                trivia.setDifficulty(cursor.getInt(6));
                trivia.setTimesPlayed(cursor.getInt(7));
                trivia.setRowNumber(++rowNumber);
                Logger.log("fetching trivia with difficulty: " + cursor.getInt(6));
                Logger.log("fetching trivia with times played: " + cursor.getInt(7));
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                // The inner finally releases the read lock even if closing the cursor throws.
                r.unlock();
            }
        }

        // This runs after the read lock is released, because markTriviaPlayed takes the write lock
        // and calling it while holding r would block forever.
        markTriviaPlayed(tableName, trivia.getId(), trivia.timesPlayed);

        return trivia;
    }

    /**
     * Works like fetchRandomTrivia but always uses bracket 5, the bracket for difficulties outside
     * 1–15 and levels above 15.
     */
    public Trivia fetchHardTrivia(Context context) {

        Integer languageSelected = Preferences.getSelectedLanguage(context);
        String language = LanguageUtil.getLanguageCodeString(context, languageSelected);
        String tableName = "table_" + language;

        Trivia trivia = new Trivia();

        r.lock();

        Cursor cursor = null;
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT " +
                    "TriviaID, Question, Answer, Incorrect_1, Incorrect_2, Incorrect_3, Difficulty, TimesPlayed " +
                    "FROM " + tableName + " " +
                    "WHERE Difficulty = 5 " +
                    "ORDER BY TimesPlayed, Random() " +
                    "LIMIT 1", null);


            int rowNumber = 0;
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                trivia.setId(id);
                trivia.setQuestion(cursor.getString(1));
                trivia.setAnswer(cursor.getString(2));
                trivia.setIncorrect1(cursor.getString(3));
                trivia.setIncorrect2(cursor.getString(4));
                trivia.setIncorrect3(cursor.getString(5));
                trivia.setDifficulty(cursor.getInt(6));
                trivia.setTimesPlayed(cursor.getInt(7));
                trivia.setRowNumber(++rowNumber);
                Logger.log("fetching trivia with difficulty: " + cursor.getInt(6));
                Logger.log("fetching trivia with times played: " + cursor.getInt(7));
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                r.unlock();
            }
        }

        markTriviaPlayed(tableName, trivia.getId(), trivia.timesPlayed);

        return trivia;
    }

    public void updateTriviaList(TriviaList triviaList) {

        // getVersion returns -1 when no version row exists and a fresh TriviaList also starts at
        // -1, so an empty database paired with an unversioned list is skipped.
        if (getVersion().longValue() == triviaList.version.longValue()) {
            Logger.log("Not updating trivia list. Version is the same: " + getVersion() + " == " + triviaList.version);
            return;
        }

        Logger.log("Updating trivia list");

        SQLiteDatabase db = this.getWritableDatabase();
        w.lock();

        try {
            // Both languages go into one transaction; if anything throws before
            // setTransactionSuccessful, endTransaction rolls back the whole import.
            db.beginTransaction();

            // Expects both "en" and "sv" keys in questionsByLanguage.
            for (Trivia trivia : triviaList.questionsByLanguage.get("en")) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("TriviaID", trivia.getId());
                // Copies the raw encrypted fields, not the decrypting getters, so rows keep
                // encrypted text.
                contentValues.put("Question", trivia.question);
                contentValues.put("Answer", trivia.answer);
                contentValues.put("Incorrect_1", trivia.incorrect1);
                contentValues.put("Incorrect_2", trivia.incorrect2);
                contentValues.put("Incorrect_3", trivia.incorrect3);
                contentValues.put("Difficulty", bracketForDifficulty(trivia.getDifficulty()));

                // CONFLICT_IGNORE returns -1 when the TriviaID already exists, and the update then
                // overwrites text and bracket; because TimesPlayed is not in the values, existing
                // play counts survive the upsert.
                int id = (int) db.insertWithOnConflict("table_en", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (id == -1) {
                    db.update("table_en", contentValues, "TriviaID=?", new String[]{
                            trivia.getId().toString()
                    });
                }
            }

            for (Trivia trivia : triviaList.questionsByLanguage.get("sv")) {

                ContentValues contentValues = new ContentValues();
                contentValues.put("TriviaID", trivia.getId());
                contentValues.put("Question", trivia.question);
                contentValues.put("Answer", trivia.answer);
                contentValues.put("Incorrect_1", trivia.incorrect1);
                contentValues.put("Incorrect_2", trivia.incorrect2);
                contentValues.put("Incorrect_3", trivia.incorrect3);
                contentValues.put("Difficulty", bracketForDifficulty(trivia.getDifficulty()));

                int id = (int) db.insertWithOnConflict("table_sv", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
                if (id == -1) {
                    db.update("table_sv", contentValues, "TriviaID=?", new String[]{
                            trivia.getId().toString()
                    });
                }
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            w.unlock();
        }

        // Stored only once the import went through, so a failed import is tried again next time.
        updateVersion(triviaList.version);
    }

    /**
     * Writes the given count plus one instead of incrementing in SQL, so the stored value is based
     * on the count read at fetch time; for example, a question fetched with 2 plays is stored as
     * 3.
     */
    public void markTriviaPlayed(String tableName, final Long triviaId, int timesPlayed) {

        Logger.log("setTriviaPlayed: " + triviaId + " (" + timesPlayed + ")");

        w.lock();
        SQLiteDatabase db = this.getWritableDatabase();
        try {

            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("TimesPlayed", timesPlayed + 1);

            db.update(tableName, values, "TriviaID = ?", new String[]{
                    triviaId.toString()
            });

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            w.unlock();
        }
    }

    public Long getVersion() {

        // Stays -1 when table_version is empty; with several rows the last one read would win.
        Long version = -1L;

        Cursor cursor = null;
        r.lock();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("SELECT Version FROM table_version", null);

            while (cursor.moveToNext()) {
                version = cursor.getLong(0);
            }
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } finally {
                r.unlock();
            }
        }
        return version;
    }

    /**
     * A fixed TriviaVersionID with CONFLICT_REPLACE means each call replaces the same row, keeping
     * the table at one row.
     */
    public void updateVersion(Long version) {

        Logger.log("Updating trivia version");

        SQLiteDatabase db = this.getWritableDatabase();
        w.lock();
        try {
            db.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("TriviaVersionID", 123456789);
            values.put("Version", version);

            db.insertWithOnConflict("table_version", null, values, SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            w.unlock();
        }
    }

    /**
     * Maps difficulties 1–15 to brackets 0–4 in groups of three, for example 11 → 3; any other
     * value, such as 0 or 16, falls through to 5.
     */
    private int bracketForDifficulty(int difficulty) {

        switch (difficulty) {

            case 1:
            case 2:
            case 3:
                return 0;

            case 4:
            case 5:
            case 6:
                return 1;

            case 7:
            case 8:
            case 9:
                return 2;

            case 10:
            case 11:
            case 12:
                return 3;

            case 13:
            case 14:
            case 15:
                return 4;
        }

        return 5;
    }
}
