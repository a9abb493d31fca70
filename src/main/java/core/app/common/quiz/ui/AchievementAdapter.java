/*
 * Binds each AchievementItem of the list to an achievement_item row, setting its title, its
 * description and an earned or not-earned label.
 */
package core.app.common.quiz.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import java.util.List;

/**
 * One row per achievement: its title, what earns it and whether it is earned.
 */
public class AchievementAdapter extends ArrayAdapter<AchievementItem> {

    public AchievementAdapter(Context context, List<AchievementItem> achievements) {
        // The base adapter gets the layout too, though getView below inflates its own rows and
        // never calls the base version.
        super(context, R.layout.achievement_item, achievements);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because every text in it is set again below. A new
        // row is inflated with attachToRoot false because the list attaches it itself.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.achievement_item, parent, false);
        AchievementItem achievement = getItem(position);
        ((TextView) row.findViewById(R.id.achievement_title)).setText(achievement.title);
        ((TextView) row.findViewById(R.id.achievement_description)).setText(achievement.description);
        ((TextView) row.findViewById(R.id.achievement_earned)).setText(achievement.earned ? R.string.quiz_earned : R.string.quiz_not_earned);
        return row;
    }
}
