/*
 * Maps rows of the quiz_item table to QuizItem objects and writes back a card's progress. Both
 * reads go through query, which picks six columns in a fixed order and sorts them by id. update
 * changes only learned, attempts and answer_time, keyed by the item's id.
 */
package core.app.common.quiz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvibex.container.daos_quiz.quiz_db.QuizItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class QuizItemDao {

    private final SQLiteDatabase db;

    public QuizItemDao(SQLiteDatabase db) {
        this.db = db;
    }

    public List<QuizItem> queryAll() {
        return query(null, null);
    }

    public List<QuizItem> queryLearned() {
        return query("learned = ?", new String[]{"1"});
    }

    public void update(QuizItem item) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("learned", item.learned);
        values.put("attempts", item.attempts);
        values.put("answer_time", item.answerTime);
        // update returns the count of rows changed, so zero means no row carries this id.
        if (db.update("quiz_item", values, "id = ?", new String[]{String.valueOf(item.id)}) == 0) {
            throw new SQLException("No quiz item " + item.id);
        }
    }

    private List<QuizItem> query(String selection, String[] args) {
        List<QuizItem> items = new ArrayList<>();
        // The getters below read these columns by index 0 to 5, so this order must match them.
        // Try-with-resources closes the cursor even if a read throws.
        try (Cursor c = db.query("quiz_item", new String[]{"id", "list_index", "word_index", "learned", "attempts", "answer_time"},
                selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                QuizItem item = new QuizItem();
                item.id = c.getLong(0);
                item.listIndex = c.getInt(1);
                item.wordIndex = c.getInt(2);
                item.learned = c.getInt(3) != 0;
                item.attempts = c.getInt(4);
                item.answerTime = c.getLong(5);
                items.add(item);
            }
        }
        return items;
    }
}
