/*
 * Keeps one set of quiz DAOs per application context, and all three share one writable SQLite
 * database opened through QuizDatabase. The first time the database file is created, QuizDatabase
 * builds the quiz_item, quiz_param and achievement tables. It then inserts the single quiz_param
 * row, adds a quiz_item row for each unlocked entry of list 0 of the current dictionary, and loads
 * the achievements from the quiz_achievements.json asset. Callers reach the DAOs through
 * from(context).
 */
package core.app.common;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import core.app.common.quiz.db.AchievementDao;
import core.app.common.quiz.db.QuizItemDao;
import core.app.common.quiz.db.QuizParamDao;

import com.slovoed.wrappers.engine.JNIEngine;
import com.torvibex.container.util.LayoutHelper;
import com.torvibex.dictionary.LaunchApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * The quiz database, opened once per app and seeded on first use from the shipped base (the words
 * of its main list) and the shipped achievement list.
 */
public class DaoProvider {

    /** The list of the base whose words the quiz asks. */
    private static final int QUIZ_LIST = 0;

    /**
     * Shared across calls of from, which reads and replaces it under the class lock.
     */
    private static DaoProvider provider;

    private final Context context;
    private final QuizItemDao quizItemDao;
    private final QuizParamDao quizParamDao;
    private final AchievementDao achievementDao;

    private DaoProvider(Context context) {
        this.context = context;
        // getWritableDatabase runs QuizDatabase.onCreate when the file is new, so the seeding
        // happens inside this constructor, on the caller's thread.
        SQLiteDatabase db = new QuizDatabase(context).getWritableDatabase();
        quizItemDao = new QuizItemDao(db);
        quizParamDao = new QuizParamDao(db);
        achievementDao = new AchievementDao(db);
    }

    public static synchronized DaoProvider from(Context context) {
        Context app = context.getApplicationContext();
        // Compared by identity with the application context. Activity contexts of the same app
        // therefore map to one provider, and only a different application context replaces it.
        if (provider == null || provider.context != app) {
            provider = new DaoProvider(app);
        }
        return provider;
    }

    public QuizItemDao getQuizItemDao() {
        return quizItemDao;
    }

    public QuizParamDao getQuizParamDao() {
        return quizParamDao;
    }

    public AchievementDao getAchievementDao() {
        return achievementDao;
    }

    public static void applySpacerWeight(Activity activity, int dimenRes) {
        LayoutHelper.applySpacerWeight(activity, dimenRes);
    }

    private static class QuizDatabase extends SQLiteOpenHelper {

        private final Context context;

        QuizDatabase(Context context) {
            // Version 1 with an empty onUpgrade: the tables built in onCreate are the only schema.
            super(context, "quiz.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE quiz_item (id INTEGER PRIMARY KEY AUTOINCREMENT, list_index INTEGER, word_index INTEGER,"
                    + " learned INTEGER DEFAULT 0, attempts INTEGER DEFAULT 0, answer_time INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE quiz_param (id INTEGER PRIMARY KEY, quiz_count INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE achievement (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, title TEXT, description TEXT,"
                    + " goal INTEGER, first_try INTEGER, earned INTEGER DEFAULT 0)");
            // The one quiz_param row, id 1, whose quiz_count starts at 0 by the column default.
            db.execSQL("INSERT INTO quiz_param (id) VALUES (1)");

            // Locked (demo) words stay out: their articles are shown only after purchase.
            JNIEngine.WordList list = LaunchApplication.getInstance().getDictionaryManager().getDictionary().getEngine().getList(QUIZ_LIST);
            // word_index is the entry's index in the list, so locked entries leave gaps: if
            // entries 0 and 2 are unlocked and entry 1 is locked, the rows hold word_index 0 and
            // 2.
            for (int i = 0; i < list.entries.size(); i++) {
                if (!list.entries.get(i).locked) {
                    ContentValues values = new ContentValues();
                    values.put("list_index", QUIZ_LIST);
                    values.put("word_index", i);
                    db.insert("quiz_item", null, values);
                }
            }

            try (InputStream in = context.getAssets().open("quiz_achievements.json")) {
                // The \A delimiter makes next() return the whole stream as a single token.
                JSONArray achievements = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                for (int i = 0; i < achievements.length(); i++) {
                    JSONObject json = achievements.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("kind", json.getString("kind"));
                    values.put("title", json.getString("title"));
                    values.put("description", json.getString("description"));
                    values.put("goal", json.getInt("goal"));
                    // optBoolean gives false when firstTry is absent. kind, title, description and
                    // goal are required, and a missing one throws JSONException.
                    values.put("first_try", json.optBoolean("firstTry"));
                    db.insert("achievement", null, values);
                }
            } catch (IOException | JSONException e) {
                // Thrown out of onCreate, it rolls back SQLiteOpenHelper's creation transaction,
                // so the next open runs onCreate again.
                throw new IllegalStateException("Cannot read the achievement list", e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
