/*
 * Shows the topic picker. Each time the view is created, it parses topic groups from remote config
 * JSON and hands them, with the callbacks found in onAttach, to a TopicAdapter. It stays
 * registered with the default EventBus from onCreate to onDestroy and redraws the list whenever a
 * TopicChangedEvent arrives.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.events.TopicChangedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class TopicSelectFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private MainFragmentListener listener;
    private TopicAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getParentFragment() instanceof MainFragmentListener) {
            listener = (MainFragmentListener) getParentFragment();
        } else if (context instanceof MainFragmentListener) {
            listener = (MainFragmentListener) context;
        }
    }

    @Subscribe
    public void onChangeTopic(TopicChangedEvent event) {
        // The adapter only exists after onViewCreated, so an event that arrives earlier is
        // ignored.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscription for the whole
        // fragment lifetime, including while the view is destroyed and rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_topic, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView topicText = (TextView) view.findViewById(R.id.topic_choose_instruction);
        recyclerView = view.findViewById(R.id.list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        Gson gson = new Gson();
        List<TopicListResponse.TopicGroup> topics = gson.fromJson(RemoteConfigManager.getInstance().getTopics(),
                new TypeToken<ArrayList<TopicListResponse.TopicGroup>>() {
                }.getType());
        // A new adapter is built each time the view is created, which reshuffles the groups and
        // reports every followed topic to the listener again.
        adapter = new TopicAdapter(getContext(),topics, listener);
        recyclerView.setAdapter(adapter);
    }
}
