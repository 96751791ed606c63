/*
 * Shows the news-paper screen: websites grouped in a vertical list, and a horizontal strip of
 * topics above it. The presenter supplies a NewsPapersLoader. On the first onDataLoaded that has a
 * result, the fragment builds the NewsPaperAdapter and fills the topic strip. Taps on a paper, a
 * topic or "see all" add a new fragment into this fragment's container, with slide animations and
 * a back-stack entry. The fragment stays registered on EventBus from onCreate to onDestroy so that
 * TopicChangedEvent can update the favourite flags of matching topics.
 */
package com.evvotec.englisheveryday.home.news;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.base.BaseFragment;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.recommend.WebsiteListResponse.WebsiteGroup;
import com.evvotec.englisheveryday.events.PurchaseRefreshEvent;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.features.brief.NewsPaperDetailFragment;
import com.evvotec.englisheveryday.features.history.HistoryActivity;
import com.evvotec.englisheveryday.features.home.AllTopicFragment;
import com.evvotec.englisheveryday.features.home.TopicNewsFragment;
import com.evvotec.englisheveryday.features.home.adapters.TopicAdapter;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.RefreshBaseFragment;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NewsPaperListFragment extends RefreshBaseFragment<NewsPapersLoader> implements FlashSaleHost {
    private NewsPaperAdapter newsPaperAdapter;
    private RecyclerView recyclerView;

    /**
     * The detail fragment is added on top of this one rather than replacing it, and the back-stack
     * entry lets Back remove it again.
     */
    private void openNewsPaper(NewsPaper paper) {
        FragmentManager manager = getFragmentManager();
        final FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // The four animations are, in order: enter, exit, and the pop enter and pop exit used when
        // Back is pressed.
        fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        fragmentTransaction.add(getContainerId(), NewsPaperDetailFragment.newInstance(paper), "ListNewsFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_news_paper;
    }

    @Override
    public void onDataLoaded(NewsPapersLoader model) {
        super.onDataLoaded(model);
        // The adapter and topics are set up only on the first load that has a result. Later calls,
        // once the adapter exists, change neither of them. This step uses recyclerView, topics and
        // topicAdapter, which onViewCreated creates.
        if (model != null && model.getResult2() != null && newsPaperAdapter == null) {
            List<WebsiteGroup> groups = model.getResult2().getGroupsWebsite();
            List<NewsPaper> recents = model.getResult2().getRecents();
            newsPaperAdapter = new NewsPaperAdapter(groups, recents, new NewsPaperAdapter.OnNewsPaperClickListener() {
                @Override
                public void onNewsPaperClick(NewsPaper newsPaper) {
                    openNewsPaper(newsPaper);
                }
            });
            recyclerView.setAdapter(newsPaperAdapter);
            List<Topic> topics2 = model.getResult2().getTopics();
            if (topics2 != null) {
                this.topics.addAll(topics2);
                // Blank Topic entries go at the first and last positions, so 4 loaded topics
                // become 6 entries in the strip.
                this.topics.add(0, new Topic());
                this.topics.add(new Topic());
                topicAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public ModelPresenter<NewsPapersLoader> createPresenter() {
        return new NewsPaperListPresenter(getContext(), this);
    }

    /**
     * This list is shared by reference with topicAdapter, so the adapter is notified after the
     * list is changed.
     */
    private List<Topic> topics;
    private TopicAdapter topicAdapter;

    @Subscribe
    public void onChangeTopic(TopicChangedEvent event) {
        Topic topic = event.getTopic();
        if (topic != null && topics != null) {
            for (Topic top : topics) {
                if (topic.getUniqueName().equalsIgnoreCase(top.getUniqueName())) {
                    top.setFav(topic.isFav());
                    break;
                }
            }
        }
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy keeps the subscriptions active for the
        // whole life of the fragment, including the times when its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is destroyed together with the fragment, after the base class has run its
        // own onDestroy.
        if (presenter != null) {
            ((ModelPresenter) presenter).destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPurchaseRefreshEvent(PurchaseRefreshEvent event) {
        boolean fromPurchase = event.purchased;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The status bar style is applied again on every resume.
        EventTracker.setNoStatusBarStyle(getActivity());
    }

    @Override
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(final View rootView, final Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        flashSaleView = rootView.findViewById(R.id.flash_sale_view);
        TextView title = rootView.findViewById(R.id.title);

        recyclerView = rootView.findViewById(R.id.content_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        RecyclerViewHeader recyclerViewHeader = rootView.findViewById(R.id.header);
        // The header view is tied to both the list and the refresh layout provided by the base
        // class.
        recyclerViewHeader.attachTo(recyclerView, refreshLayout);

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        // Stays empty until onDataLoaded adds the topics from the response.
        topics = new ArrayList<>();
        RecyclerView topicList = rootView.findViewById(R.id.topic_list);
        // Turns off change animations for the topic strip.
        topicList.setItemAnimator(null);
        WrapContentLinearLayoutManager topicLayoutManager = new WrapContentLinearLayoutManager(getContext());
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topicList.setLayoutManager(topicLayoutManager);
        topicAdapter = new TopicAdapter(topics, new TopicAdapter.OnTopicClickListener() {
            @Override
            public void onTopicClick(Topic topic) {
                // Taps are ignored unless the fragment is resumed, so no fragment transaction
                // starts after the fragment has paused.
                if (isResumed()) {
                    SelectedTopic selectedTopic = new SelectedTopic();
                    selectedTopic.setTopic(topic);
                    selectedTopic.setWebsites("");
                    FragmentManager manager = getFragmentManager();
                    final FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.add(getContainerId(), TopicNewsFragment.newInstance(selectedTopic), "NewsByTopicFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });
        topicList.setAdapter(topicAdapter);

        rootView.findViewById(R.id.btn_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HistoryActivity.startNewsHistory(getActivity());
            }
        });
        rootView.findViewById(R.id.see_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isResumed()) {
                    FragmentManager manager = getFragmentManager();
                    final FragmentTransaction fragmentTransaction = manager.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    AllTopicFragment allTopicFragment = new AllTopicFragment();
                    // Gives the all-topics fragment this fragment's container id before it is
                    // added.
                    BaseFragment.withContainerId(getContainerId(), allTopicFragment);
                    fragmentTransaction.add(getContainerId(), allTopicFragment, "SeeAllTopicFragment");
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                }
            }
        });

        // Runs the FlashSaleHost hook once the views have been set up.
        addFlashSaleView();
    }
    private FrameLayout flashSaleView;

    @Override
    public void addFlashSaleView() {
    }
}
