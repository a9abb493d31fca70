/*
 * Handles a click on either achievements tab. It toggles the active and inactive layouts of both
 * tabs, then refills the shared adapter with achievements of the listener's kind from the
 * fragment's store.
 */
package core.app.common.quiz.ui;

import android.view.View;

import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;
import com.torvibex.container.daos_quiz.ui.DoasAchievementFragment;

/**
 * A tab of the achievements screen: makes itself active, the other tab inactive, and lists the
 * achievements of its kind.
 */
abstract class TabClickListener implements View.OnClickListener {

    private final DoasAchievementFragment fragment;
    private final String kind;

    TabClickListener(DoasAchievementFragment fragment, String kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any kind other than KIND_COMPLETE counts as the correct tab, so exactly one tab ends up
        // active.
        boolean complete = AchievementItem.KIND_COMPLETE.equals(kind);
        show(complete, DoasAchievementFragment.getCompleteActiveLayout(fragment), DoasAchievementFragment.getCompleteNotActiveLayout(fragment));
        show(!complete, DoasAchievementFragment.getCorrectActiveLayout(fragment), DoasAchievementFragment.getCorrectNotActiveLayout(fragment));
        AchievementAdapter adapter = DoasAchievementFragment.getAchievementAdapter(fragment);
        // Clearing first keeps the other tab's achievements from staying in the list.
        adapter.clear();
        adapter.addAll(DoasAchievementFragment.getAchievementStore(fragment).queryByKind(kind));
    }

    /**
     * Of each pair, one layout is visible and the other is gone.
     */
    private static void show(boolean active, View activeLayout, View notActiveLayout) {
        activeLayout.setVisibility(active ? View.VISIBLE : View.GONE);
        notActiveLayout.setVisibility(active ? View.GONE : View.VISIBLE);
    }
}
