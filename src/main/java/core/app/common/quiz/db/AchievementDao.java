/*
 * Reads and writes the achievement table of a given SQLite database. Each row becomes an
 * AchievementItem, and only the earned flag is ever written back.
 */
package core.app.common.quiz.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AchievementDao {

    private final SQLiteDatabase db;

    public AchievementDao(SQLiteDatabase db) {
        this.db = db;
    }

    /** All achievements in the order of the shipped list. */
    public List<AchievementItem> queryAchievements() {
        return query(null, null);
    }

    /** The achievements of one kind (AchievementItem.KIND_COMPLETE or KIND_CORRECT). */
    public List<AchievementItem> queryByKind(String kind) {
        return query("kind = ?", new String[]{kind});
    }

    public void update(AchievementItem item) throws SQLException {
        ContentValues values = new ContentValues();
        // Only earned is written, and the item's other fields are left as stored.
        values.put("earned", item.earned);
        // update returns the number of rows changed, so 0 means no row has this id, which is
        // reported as a checked SQLException.
        if (db.update("achievement", values, "id = ?", new String[]{String.valueOf(item.id)}) == 0) {
            throw new SQLException("No achievement " + item.id);
        }
    }

    private List<AchievementItem> query(String selection, String[] args) {
        List<AchievementItem> items = new ArrayList<>();
        // Rows come ordered by id, which the autoincrement key assigns in insertion order, so the
        // shipped list's order is kept.
        try (Cursor c = db.query("achievement", new String[]{"id", "kind", "title", "description", "goal", "first_try", "earned"},
                selection, args, null, null, "id")) {
            while (c.moveToNext()) {
                AchievementItem item = new AchievementItem();
                // Column indexes follow the projection above. first_try and earned are stored as
                // integers, and any non-zero value reads as true.
                item.id = c.getLong(0);
                item.kind = c.getString(1);
                item.title = c.getString(2);
                item.description = c.getString(3);
                item.goal = c.getInt(4);
                item.firstTry = c.getInt(5) != 0;
                item.earned = c.getInt(6) != 0;
                items.add(item);
            }
        }
        return items;
    }
}
