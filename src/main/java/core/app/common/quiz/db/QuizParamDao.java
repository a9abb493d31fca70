/*
 * Reads and writes quiz_count in the quiz_param row with id 1, the only row either method touches.
 */
package core.app.common.quiz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvibex.container.daos_quiz.quiz_db.QuizParam;

import java.sql.SQLException;

public class QuizParamDao {

    private final SQLiteDatabase db;

    public QuizParamDao(SQLiteDatabase db) {
        this.db = db;
    }

    /** The single settings row, written when the database was made. */
    public QuizParam getParam() {
        QuizParam param = new QuizParam();
        // The query yields one column, so quiz_count is read at index 0.
        try (Cursor c = db.rawQuery("SELECT quiz_count FROM quiz_param WHERE id = ?", new String[]{"1"})) {
            c.moveToFirst();
            param.quizCount = c.getInt(0);
        }
        return param;
    }

    public void update(QuizParam param) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("quiz_count", param.quizCount);
        // Zero rows changed means the row with id 1 is absent.
        if (db.update("quiz_param", values, "id = ?", new String[]{"1"}) == 0) {
            throw new SQLException("No quiz settings row");
        }
    }
}
