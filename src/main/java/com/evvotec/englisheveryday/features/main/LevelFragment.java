/*
 * Builds the four level choices (beginner, elementary, intermediate, advanced) with their label,
 * colour and icon, and shows them in a vertical RecyclerView through LevelAdapter. The listener is
 * found in onAttach, which runs before onCreate, so it is ready when onCreate hands it to the
 * adapter. Picks then flow from the adapter straight to that listener. If a stored UserSetting
 * exists, onCreate preselects its level, which also reports that level to the listener before the
 * user taps anything.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.UserLevel;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class LevelFragment extends BaseFragment {
    private RecyclerView listView;
    private LevelAdapter adapter;
    private MainFragmentListener listener;

    private List<UserLevel> levels;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment is checked first, so a hosting fragment wins over the activity when
        // both implement the listener; if neither does, the field stays null and the adapter skips
        // its callbacks.
        if (getParentFragment() instanceof MainFragmentListener) {
            listener = (MainFragmentListener) getParentFragment();
        } else if (context instanceof MainFragmentListener) {
            listener = (MainFragmentListener) context;
        } else {
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of adds is the display order; each key is the value reported as the chosen
        // level and matched, ignoring case, against the stored selection.
        levels = new ArrayList<>();

        UserLevel item = new UserLevel("beginner", getString(R.string.level_beginer));
        item.setColor(R.color.color_beginner);
        item.setIcon(R.drawable.ic_begin_level_svg);
        levels.add(item);

        item = new UserLevel("elementary", getString(R.string.level_elemetary));
        item.setColor(R.color.color_elemetary);
        item.setIcon(R.drawable.ic_elemt_level_svg);
        levels.add(item);

        item = new UserLevel("intermediate", getString(R.string.level_intermediate));
        item.setColor(R.color.color_intermediate);
        item.setIcon(R.drawable.ic_inter_level_svg);
        levels.add(item);

        item = new UserLevel("advanced", getString(R.string.level_advanced));
        item.setColor(R.color.color_advanced);
        item.setIcon(R.drawable.ic_upper_level_svg);
        levels.add(item);


        // The adapter is built once per fragment instance rather than per view, so its selection
        // outlives a recreated view.
        adapter = new LevelAdapter(levels, listener);
        UserSetting settings = AppPreferences.getInstance().getUserSetting();
        if (settings != null) {
            // A null stored level is passed through as is; it matches no row but is still reported
            // to the listener.
            adapter.setSelectedKey(settings.getLevel());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_level, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (RecyclerView) view.findViewById(R.id.list_view);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        // Reusing the adapter from onCreate means a rebuilt list shows the selection the adapter
        // already holds.
        listView.setAdapter(adapter);
        TextView txtTitle = (TextView)view.findViewById(R.id.txt_choose_level);
        TextView txtMessage = (TextView)view.findViewById(R.id.txt_choose_level_msg);
    }
}
