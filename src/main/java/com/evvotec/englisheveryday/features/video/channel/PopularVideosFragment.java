/*
 * Shows a channel's or category's videos sorted by popularity as one tab page, and passes native
 * ads into its list adapter. It matches the All tab except that createPresenter passes
 * sortByPopular as true to ChannelVideoLoader. The channel comes from the arguments on first
 * creation and from saved state after recreation. The NativeAdManager listener is added in
 * onCreate and removed in onDestroy.
 */
package com.evvotec.englisheveryday.features.video.channel;

import android.os.Bundle;

import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.features.video.adapters.VideoListAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;

import java.util.List;

public class PopularVideosFragment extends ListFragment implements NativeAdListener {

    private Chanel chanel;
    private VideoListAdapter videoAdapter;

    public static PopularVideosFragment newInstance(Chanel chanel) {

        Bundle args = new Bundle();
        args.putParcelable("extra_chanel", chanel);
        PopularVideosFragment fragment = new PopularVideosFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> ads) {
        // Ads delivered before createAdapter has built videoAdapter are dropped rather than
        // stored.
        if (videoAdapter != null)
            videoAdapter.setNativeAds(ads);
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        videoAdapter = new VideoListAdapter(getContext(), model);
        return videoAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // With a null channel the query uses an empty unique name and is not treated as a
        // category.
        return new ChannelVideoLoader(getContext(), this,
                chanel == null? "": chanel.getUniqueName(), chanel != null && chanel.isCategory(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so chanel is ready if the base class builds the presenter
        // there.
        chanel = savedInstanceState != null? savedInstanceState.getParcelable("extra_chanel"): getArguments().getParcelable("extra_chanel");
        NativeAdManager.getInstance().addListener(this);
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
        outState.putParcelable("extra_chanel", chanel);
    }

}
