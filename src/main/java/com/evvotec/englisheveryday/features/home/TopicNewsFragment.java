/*
 * Shows the news list for one selected source, which arrives as a parcelable argument and is saved
 * again on state save. The source chooses the presenter through SelectedSourceNewsLoader and
 * decides whether BriefRecyclerAdapter gets the topic flag. For a SelectedTopic, the source also
 * drives the follow button: a click calls RemoteFetcher or TopicNewsLoader according to the
 * current state, flips the topic's favourite flag and posts a TopicChangedEvent on EventBus.
 * Native ads reach the adapter through a NativeAdManager listener held from onCreate to onDestroy.
 */
package com.evvotec.englisheveryday.features.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.base.FlashSaleHost;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.features.brief.SelectedSourceNewsLoader;
import com.evvotec.englisheveryday.features.brief.pager.BriefRecyclerAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.home.news.RemoteFetcher;
import com.evvotec.englisheveryday.home.news.TopicNewsLoader;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class TopicNewsFragment extends ListFragment implements FlashSaleHost, NativeAdListener {

  private FrameLayout flashSaleView;
  /**
   * Null when neither the saved state nor the arguments carried one; the view then keeps its
   * default title and follow label.
   */
  private SelectedSource source;
  private Button followButton;
  private TextView titleView;
  /**
   * Set in createAdapter and null until then, so ad callbacks check it first.
   */
  private BriefRecyclerAdapter adapter;

  public static TopicNewsFragment newInstance(SelectedSource source) {
    Bundle args = new Bundle();

    args.putParcelable("extra_data", source);
    TopicNewsFragment fragment = new TopicNewsFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
    if (adapter != null) {
      adapter.setNativeAds(nativeAds);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_news_by_topic;
  }

  @Override
  public void addFlashSaleView() {
  }

  @Override
  protected DataAdapter createAdapter(PagedListDataSource<?> ds) {
    // The third argument is true only for topics, not for other kinds of source.
    adapter = new BriefRecyclerAdapter(getContext(), ds, source instanceof SelectedTopic);
    return adapter;
  }

  @Override
  public ListPresenter createPresenter() {
    return new SelectedSourceNewsLoader(getContext(), this, source);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Added before super.onCreate and removed in onDestroy, so the listener covers the whole
    // fragment lifetime.
    NativeAdManager.getInstance().addListener(this);
    // Saved state takes priority over arguments; both use the same key.
    Bundle bundle = savedInstanceState != null ? savedInstanceState : getArguments();
    if (bundle != null) {
      source = bundle.getParcelable("extra_data");
    }
    // createPresenter and createAdapter read source, so it is restored before the base onCreate
    // runs.
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    NativeAdManager.getInstance().removeListener(this);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putParcelable("extra_data", this.source);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    flashSaleView = view.findViewById(R.id.flash_sale_view);
    titleView = view.findViewById(R.id.toolbar_title);
    followButton = view.findViewById(R.id.btn_follow);
    view
        .findViewById(R.id.back)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                getActivity().onBackPressed();
              }
            }
        );

    if (source != null) {
      if (source instanceof SelectedTopic) {
        // The button's selected state starts equal to the topic's favourite flag, and each click
        // keeps the two in step.
        followButton.setSelected(((SelectedTopic) source).getTopic().isFav());
        followButton.setText(followButton.isSelected() ? R.string.unfollow : R.string.follow);
      }
      titleView.setText(source.getTitle());
      EventTracker.logOpenTopic(source.getTitle());
    }
    // The click handler does nothing unless source is a SelectedTopic.
    followButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!(source instanceof SelectedTopic)) {
              return;
            }
            final Topic topic = ((SelectedTopic) source).getTopic();
            // The branch depends on the state before the click: a followed topic goes to
            // RemoteFetcher, and an unfollowed one goes to TopicNewsLoader.
            if (topic.isFav()) {
              RemoteFetcher remoteFetcher = new RemoteFetcher(RetrofitClient.getDefaultApi());
              remoteFetcher.fetchAsync(topic.getUniqueName());
            } else {
              TopicNewsLoader topicNewsLoader = new TopicNewsLoader(RetrofitClient.getDefaultApi());
              topicNewsLoader.loadTopicNews(topic.getUniqueName());
            }
            // Selection flips after the request starts; the label and favourite flag then follow
            // the new selection.
            followButton.setSelected(!followButton.isSelected());
            if (followButton.isSelected()) {
              // Only following is logged; unfollowing sends no analytics event.
              EventTracker.logTopicFollowed(topic.getDisplayName());
              ((SelectedTopic) source).getTopic().setFav(true);
              followButton.setText(R.string.unfollow);
            } else {
              ((SelectedTopic) source).getTopic().setFav(false);
              followButton.setText(R.string.follow);
            }
            // The event carries the topic object with its updated favourite flag.
            EventBus.getDefault().post(new TopicChangedEvent(((SelectedTopic) source).getTopic()));
          }
        }
    );
    addFlashSaleView();
  }
}
