/*
 * Shows one writer's profile header above a paged feed of that writer's status items, with native
 * ads mixed into the list. The writer id comes from the fragment arguments or from saved state,
 * and WriterInfoPresenter uses it to build the feed request. Whenever the feed data is set or
 * loading ends, the header is rebound from the writer info that the presenter holds. The fragment
 * registers with NativeAdManager and EventBus in onCreate and unregisters from both in onDestroy.
 */
package com.evvotec.englisheveryday.features.writer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.features.writer.adapter.WriterFeedAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.writer.WriterInfoItemView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class WriterDetailFragment extends ListFragment implements NativeAdListener {
    private WriterInfoItemView writerInfoView;
    private String writerId;
    private WriterInfoPresenter presenter;
    private WriterFeedAdapter adapter;

    /**
     * Stores the id under "extra_writer_id". onCreate reads the same key and onSaveInstanceState
     * writes it.
     */
    public static WriterDetailFragment newInstance(String writerId) {
        Bundle args = new Bundle();
        args.putString("extra_writer_id", writerId);
        WriterDetailFragment fragment = new WriterDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> ads) {
        // Ads can arrive before createAdapter has run; in that case they are ignored here. The
        // adapter's constructor fetches the ads NativeAdManager already holds.
        if (adapter != null)
            adapter.setNativeAds(ads);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_writer_detail;
    }

    @Override
    public int getDividerHeight() {
        // Uses the zero-height divider dimension, so list rows sit directly against each other.
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected boolean shouldHideOnError() {
        return false;
    }

    @Override
    public void hideProgress() {
        // Writer info stays null until the feed request has delivered it; until then the header is
        // left unbound.
        if (presenter.getWriterInfo() != null)
            writerInfoView.bind(presenter.getWriterInfo());
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> DataSource) {
        // Passing false turns off the action controls on every WriterStatusItemView in this feed.
        adapter = new WriterFeedAdapter(getContext(), DataSource,false);
        return adapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // The presenter is kept in a field because hideProgress and setData read the writer info
        // from it.
        presenter = new WriterInfoPresenter(getContext(), writerId, this);
        return presenter;
    }

    @Override
    public void setData(PagedListDataSource<?> dataSource) {
        super.setData(dataSource);
        // Runs after super.setData so the header reflects the same response as the new list data.
        if (presenter.getWriterInfo() != null)
            writerInfoView.bind(presenter.getWriterInfo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK shows the sign-in success toast; other results are
        // left to the base class.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK)
            es.dmoral.toasty.Toasty.success(getActivity(), R.string.sign_in_done, Toast.LENGTH_SHORT, true).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle args;
        // Saved state takes precedence over the arguments, and both use the same key, so the id
        // survives recreation.
        if (savedInstanceState != null)
            args = savedInstanceState;
        else
            args = getArguments();
        if (args != null) {
            writerId = args.getString("extra_writer_id");
        }
        // writerId is assigned before super.onCreate, so it is already set when any inherited
        // setup runs.
        super.onCreate(savedInstanceState);
        // Each registration here is undone in onDestroy, which keeps the ad manager and the event
        // bus from holding this fragment after it is gone.
        NativeAdManager.getInstance().addListener(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NativeAdManager.getInstance().removeListener(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the status bar style is restored after returning from
        // another screen.
        EventTracker.setNoStatusBarStyle(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("extra_writer_id", writerId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
        // recyclerView and refreshLayout are inherited from ListFragment and must already exist,
        // so this runs after super.onViewCreated.
        header.attachTo(recyclerView, refreshLayout);
        writerInfoView = (WriterInfoItemView) view.findViewById(R.id.writer_info);
        view.findViewById(R.id.ab_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-left bar button acts like the system back button.
                getActivity().onBackPressed();
            }
        });
    }
}
