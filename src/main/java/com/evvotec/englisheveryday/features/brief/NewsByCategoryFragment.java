/*
 * Lists news for one SelectedSource. onCreate reads the source from saved state or from the
 * arguments before the ListFragment base runs, and the source then goes to both a
 * BriefRecyclerAdapter and a SelectedSourceNewsLoader presenter. From onCreate until onDestroy the
 * fragment is a listener on the NativeAdManager singleton, and it forwards loaded native ads to
 * the adapter once the adapter exists. After the view is built, a header is attached to the list,
 * a cover image appears only for a website's all-items page, and the source's fair-use message is
 * bound into a SeeMoreTextView.
 */
package com.evvotec.englisheveryday.features.brief;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.base.NativeAdListener;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.SelectedSource;
import com.evvotec.englisheveryday.entities.SelectedTopic;
import com.evvotec.englisheveryday.entities.SelectedWebsite;
import com.evvotec.englisheveryday.features.brief.pager.BriefRecyclerAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.widgets.RecyclerViewHeader;
import com.evvotec.englisheveryday.widgets.SeeMoreTextView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.List;

public class NewsByCategoryFragment extends ListFragment implements NativeAdListener {

    /**
     * One bundle key serves newInstanceForSource, onCreate and onSaveInstanceState, so the source
     * round-trips through both the arguments and the saved state.
     */
    private static final String EXTRA_DATA = "extra_data";

    private BriefRecyclerAdapter adapter2;
    private SeeMoreTextView fairUseDisclaimer;
    private SelectedSource selectedSource;
    private AppCompatImageView coverImage;

    public static NewsByCategoryFragment newInstanceForSource(SelectedSource source) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_DATA, source);
        NewsByCategoryFragment fragment = new NewsByCategoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onNativeAdsLoaded(List<NativeAd> nativeAds) {
        // Ads that arrive before createAdapter has run find adapter2 null and are dropped.
        if (adapter2 != null) {
            adapter2.setNativeAds(nativeAds);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_news_paper_by_category;
    }

    @Override
    public int getDividerHeight() {
        return getResources().getDimensionPixelSize(R.dimen.list_divider_height_none);
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> dataSource) {
        // The flag is true only for a SelectedTopic source; a website source or a null source
        // gives false.
        adapter2 = new BriefRecyclerAdapter(getContext(), dataSource, selectedSource instanceof SelectedTopic);
        return adapter2;
    }

    @Override
    public ListPresenter createPresenter() {
        return new SelectedSourceNewsLoader(getContext(), this, selectedSource);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NativeAdManager.getInstance().addListener(this);
        Bundle data;
        // Saved state takes priority over the arguments, so after recreation the value written in
        // onSaveInstanceState wins; with neither bundle present, selectedSource stays null.
        if (savedInstanceState != null) {
            data = savedInstanceState;
        } else {
            data = getArguments();
        }
        if (data != null) {
            selectedSource = data.getParcelable(EXTRA_DATA);
        }
        // selectedSource is assigned before super.onCreate, so it is already set should the base
        // class call createPresenter or createAdapter during its own creation.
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
        outState.putParcelable(EXTRA_DATA, selectedSource);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerViewHeader header = view.findViewById(R.id.header);
        // recyclerView and refreshLayout come from ListFragment, and the header is attached only
        // after super.onViewCreated has run.
        header.attachTo(recyclerView, refreshLayout);
        fairUseDisclaimer = view.findViewById(R.id.fair_use_disclaimer);
        coverImage = view.findViewById(R.id.img_cover);

        if (selectedSource instanceof SelectedWebsite) {
            SelectedWebsite website = (SelectedWebsite) selectedSource;
            // The cover shows only when a website source is flagged as all items and has a
            // non-empty cover URL; topic sources and every other case hide it. In
            // NewsPaperDetailFragment only the first page sets both values.
            if (!TextUtils.isEmpty(website.getImgCover()) && website.isAllItem()) {
                // load the cover image with a placeholder
                DrawableTypeRequest<String> request = Glide.with(getContext()).load(((SelectedWebsite) selectedSource).getImgCover());
                request.placeholder(R.drawable.ic_no_image_rec);
                request.into(coverImage);
                coverImage.setVisibility(View.VISIBLE);
            } else {
                coverImage.setVisibility(View.GONE);
            }
        } else {
            coverImage.setVisibility(View.GONE);
        }

        // The disclaimer is capped at 200 before binding, and each view creation passes a new,
        // empty SparseBooleanArray with index 0.
        fairUseDisclaimer.setTextMaxLength(200);
        SparseBooleanArray booleanArray = new SparseBooleanArray();
        fairUseDisclaimer.bindText(selectedSource.getMsgFairUse(), booleanArray, 0);
    }
}
