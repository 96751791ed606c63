/*
 * Shows topic groups and favorite topics in a vertical list built from a TopicLoader result, and
 * opens a topic's news, or the editor-choice screen, when one is clicked. It also keeps the user's
 * favorite topic names in AppPreferences in step with TopicChangedEvent posts from EventBus.
 * onViewCreated reads the stored UserSetting and its name list, which addFavoriteTopic and
 * removeFavoriteTopic then change and save back. EventBus registration lasts from onCreate to
 * onDestroy, so events can arrive while no view exists.
 */
package com.evvotec.englisheveryday.features.home;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.UserSetting;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceActivity;
import com.evvotec.englisheveryday.features.editorchoice.EditorChoiceContainerFragment;
import com.evvotec.englisheveryday.features.home.adapters.TopicGroupAdapter;
import com.evvotec.englisheveryday.features.home.loaders.TopicLoader;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllTopicFragment extends RefreshBaseFragment<TopicLoader> {

    private RecyclerView topicList;
    /**
     * Stays null until the first result with a non-null payload arrives, which is why
     * onChangeTopic checks it before notifying.
     */
    private TopicGroupAdapter topicAdapter;
    /**
     * Both this and topicNames are set only in onViewCreated, so favorite changes that arrive
     * before then are dropped by the null checks.
     */
    private UserSetting userSetting;
    private List<String> topicNames;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_all_topic;
    }

    @Override
    public void onDataLoaded(TopicLoader data) {
        super.onDataLoaded(data);
        // The adapter is rebuilt for every result, so refreshed groups and favorites are shown.
        // topicList is assigned in onViewCreated, so this relies on running
        // after it.
        if (data != null && data.getResult2() != null) {
            // getResult2 holds the TopicListResponse; the groups and the favorites both come from
            // that one response.
            List<TopicListResponse.TopicGroup> itemTopics = ((TopicListResponse) data.getResult2()).getGroupsTopic();
            List<Topic> favTopics = ((TopicListResponse) data.getResult2()).getFavoriteTopics();
            topicAdapter = new TopicGroupAdapter(itemTopics, favTopics, topicClickListener);
            topicList.setAdapter(topicAdapter);
        }

    }

    @Override
    public ModelPresenter<TopicLoader> createPresenter() {
        return new AllTopicPresenter(getContext(), this);
    }

    /**
     * The same listener is handed to every adapter that onDataLoaded builds.
     */
    private TopicGroupAdapter.OnTopicFollowListener topicClickListener = new TopicGroupAdapter.OnTopicFollowListener() {
        @Override
        public void onTopicClick(Topic topic) {
            // Editor-choice topics start their own activity; every other topic is pushed as a
            // TopicNewsFragment.
            if (topic.isEditorChoice()) {
                EditorChoiceActivity.start(getContext());
            } else {
                SelectedTopic selectedTopic = new SelectedTopic();
                selectedTopic.setTopic(topic);
                selectedTopic.setWebsites("");
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right);
                // The new fragment goes into the container this fragment reports, under the tag
                // NewsByTopicFragment.
                int containerId = getContainerId();
                BaseFragment fragment;
                if (topic.isEditorChoice()) {
                    int editorChoiceContainerId = getContainerId();
                    fragment = new EditorChoiceContainerFragment();
                    BaseFragment.withContainerId(editorChoiceContainerId, fragment);
                } else {
                    fragment = TopicNewsFragment.newInstance(selectedTopic);
                }
                // add keeps this fragment underneath, and the back-stack entry lets Back pop the
                // news view and return here.
                transaction.add(containerId, fragment, "NewsByTopicFragment");
                transaction.addToBackStack(null);
                transaction.commit();
            }
        }
    };

    public void addFavoriteTopic(Topic topic) {
        if (userSetting == null) {
            return;
        }
        if (topicNames == null) {
            return;
        }

        // The contains check keeps each unique name at most once, and the setting is saved only
        // when the list actually changed.
        if (!topicNames.contains(topic.getUniqueName())) {
            topicNames.add(topic.getUniqueName());
            // topicNames is the list read from userSetting in onViewCreated; it is set back before
            // the whole setting is persisted.
            userSetting.setTopics(topicNames);
            AppPreferences.getInstance().setUserSetting(userSetting);
        }
    }

    public void removeFavoriteTopic(Topic topic) {
        if (userSetting == null) {
            return;
        }
        if (topicNames == null) {
            return;
        }

        if (topicNames.contains(topic.getUniqueName())) {
            // remove(Object) drops the first equal name, and the check above guarantees there is
            // one.
            topicNames.remove(topic.getUniqueName());
            userSetting.setTopics(topicNames);
            AppPreferences.getInstance().setUserSetting(userSetting);
        }
    }

    @Subscribe
    public void onChangeTopic(TopicChangedEvent event) {
        Topic topic = event.getTopic();
        if (topic != null) {
            // The event's isFav flag decides the direction: true adds the name and false removes
            // it.
            if (topic.isFav()) {
                addFavoriteTopic(topic);
            } else {
                removeFavoriteTopic(topic);
            }
        }
        // Runs even when the event carries no topic, so the list is redrawn with the current
        // favorite flags.
        if (topicAdapter != null) {
            topicAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A missing setting or topic list falls back to empty ones, so later adds start from an
        // empty list instead of failing.
        userSetting = AppPreferences.getInstance().getUserSetting();
        if (userSetting == null) {
            userSetting = new UserSetting();
        }
        topicNames = userSetting.getTopics();
        if (topicNames == null) {
            topicNames = new ArrayList<>();
        }

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        topicList = view.findViewById(R.id.content_layout);
        topicList.setLayoutManager(new LinearLayoutManager(getContext()));
    }
}
