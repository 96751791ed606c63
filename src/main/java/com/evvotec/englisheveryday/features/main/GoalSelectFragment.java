/*
 * Shows a vertical list of learning goals parsed from a JSON string in remote config and lets the
 * user pick one. The goals and adapter are built in onCreate, which relies on onAttach having
 * already found the listener that the adapter reports choices to. The list view and its layout
 * manager only exist after onViewCreated. The adapter asks for scrolling through a callback, and
 * the goal from the stored user setting is marked selected before any view is shown.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.UserGoal;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class GoalSelectFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private List<UserGoal> goals;
    private GoalAdapter adapter;
    private MainFragmentListener listener;
    private WrapContentLinearLayoutManager layoutManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment is checked before the activity, so when this screen is nested in a
        // fragment that implements the callbacks, choices go there; if neither implements them,
        // listener stays null and the adapter receives null.
        if (getParentFragment() instanceof MainFragmentListener) {
            listener = (MainFragmentListener) getParentFragment();
        } else if (context instanceof MainFragmentListener) {
            listener = (MainFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Gson turns the JSON array into a list of UserGoal; the TypeToken keeps the element type
        // that erasure would otherwise lose.
        goals = gson.fromJson(RemoteConfigManager.getInstance().getGoals(),
                new TypeToken<ArrayList<UserGoal>>() {
                }.getType());
        adapter = new GoalAdapter(goals, listener, new OnScrollRequestListener() {
            @Override
            public void onScrollRequested(int scrollToPosition) {
                // The layout manager is only created in onViewCreated, so a scroll request that
                // comes before the view exists is dropped.
                if (layoutManager != null) {
                    // An offset of 0 puts the requested row at the top edge of the list rather
                    // than merely scrolling it into view.
                    layoutManager.scrollToPositionWithOffset(scrollToPosition, 0);
                }
            }
        });
        UserSetting userSetting = AppPreferences.getInstance().getUserSetting();
        if (userSetting != null) {
            adapter.setSelectedId(userSetting.getGoal());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_goal, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView goalText = (TextView) view.findViewById(R.id.txt_goal);
        TextView goalMsgText = (TextView) view.findViewById(R.id.txt_goal_msg);

        recyclerView = (RecyclerView) view.findViewById(R.id.list_view);
        layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    public interface OnScrollRequestListener {
        void onScrollRequested(int position);
    }
}
