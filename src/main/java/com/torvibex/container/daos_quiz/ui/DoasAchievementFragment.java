/*
 * Shows the stored achievements in a list and wires up four award panels from the layout.
 * onCreateView inflates the layout and loads the achievements from the DAO once, then builds the
 * adapter over them. It then looks up the panels and attaches click listeners to the two
 * not-active ones, passing the fragment so those listeners can reach its fields through the static
 * getters. onResume hands the root view to the session's banner controller when one exists.
 */
package com.torvibex.container.daos_quiz.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import android.app.Fragment;

import core.app.common.BannerController;
import core.app.common.DaoProvider;
import core.app.common.quiz.db.AchievementDao;
import core.app.common.quiz.ui.AchievementAdapter;
import core.app.common.quiz.ui.CompleteClickListener;
import core.app.common.quiz.ui.CorrectClickListener;
import core.engine.session.AppSession;

import com.duden.container.R;
import com.torvibex.container.daos_quiz.quiz_db.AchievementItem;

import java.util.ArrayList;
import java.util.List;

public class DoasAchievementFragment extends Fragment {

    /**
     * Starts as an empty list but is replaced by the DAO query result in onCreateView, and the
     * adapter is built on that returned list.
     */
    public List<AchievementItem> achievements = new ArrayList<>();
    public AchievementDao achievementStore;

    public AchievementAdapter achievementAdapter;

    public View rootView;

    public LinearLayout completeActiveLayout, completeNotActiveLayout, correctNotActiveLayout, correctActiveLayout;

    /**
     * These static getters expose the fragment's fields to outside classes such as the click
     * listeners; apart from the list, each returns null until onCreateView has run.
     */
    public static AchievementDao getAchievementStore(DoasAchievementFragment fragment) {
        return fragment.achievementStore;
    }

    public static AchievementAdapter getAchievementAdapter(DoasAchievementFragment fragment) {
        return fragment.achievementAdapter;
    }

    public static LinearLayout getCompleteActiveLayout(DoasAchievementFragment fragment) {
        return fragment.completeActiveLayout;
    }

    public static LinearLayout getCompleteNotActiveLayout(DoasAchievementFragment fragment) {
        return fragment.completeNotActiveLayout;
    }

    public static LinearLayout getCorrectNotActiveLayout(DoasAchievementFragment fragment) {
        return fragment.correctNotActiveLayout;
    }

    public static LinearLayout getCorrectActiveLayout(DoasAchievementFragment fragment) {
        return fragment.correctActiveLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so any layout parameters that depend on a container are not
        // applied to the root; the fragment manager attaches the returned view.
        rootView = inflater.inflate(R.layout.doas_achievement_fragment, null);
        getActivity().setTitle(R.string.quiz_achievement_awards);

        achievementStore = DaoProvider.from(getContext()).getAchievementDao();
        achievements = achievementStore.queryAchievements();
        achievementAdapter = new AchievementAdapter(getContext(), achievements);

        ListView achievementList = (ListView) rootView.findViewById(R.id.achievement_list);
        achievementList.setAdapter(achievementAdapter);

        completeActiveLayout = (LinearLayout) rootView.findViewById(R.id.complete_active);
        completeNotActiveLayout = (LinearLayout) rootView.findViewById(R.id.complete_not_active);
        correctNotActiveLayout = (LinearLayout) rootView.findViewById(R.id.correct_not_active);
        correctActiveLayout = (LinearLayout) rootView.findViewById(R.id.correct_active);

        // Only the two not-active panels get listeners here, and each listener receives the
        // fragment itself.
        completeNotActiveLayout.setOnClickListener(new CompleteClickListener(this));
        correctNotActiveLayout.setOnClickListener(new CorrectClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session may have no banner controller, so binding is skipped on null; it is repeated
        // on every resume, not done once.
        BannerController bannerController = AppSession.getInstance().getBannerController();
        if (bannerController != null) {
            bannerController.bind(true, rootView);
        }
    }
}
