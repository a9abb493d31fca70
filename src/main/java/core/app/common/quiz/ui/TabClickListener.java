package core.app.common.quiz.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * A tab of the achievements screen: makes itself active, the other tab inactive, and lists the
 * achievements of its kind.
 */
abstract class TabClickListener implements View.OnClickListener {

    final DoasAchievementFragment fragment;

    TabClickListener(DoasAchievementFragment fragment) {
        this.fragment = fragment;
    }

    void select(LinearLayout active, LinearLayout notActive, LinearLayout otherActive, LinearLayout otherNotActive, String kind) {
        notActive.setVisibility(View.GONE);
        active.setVisibility(View.VISIBLE);
        otherActive.setVisibility(View.GONE);
        otherNotActive.setVisibility(View.VISIBLE);
        AchievementAdapter adapter = DoasAchievementFragment.getAchievementAdapter(fragment);
        adapter.clear();
        adapter.addAll(DoasAchievementFragment.getAchievementStore(fragment).queryByKind(kind));
    }
}
