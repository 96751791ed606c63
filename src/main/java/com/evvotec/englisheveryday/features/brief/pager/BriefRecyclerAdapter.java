/*
 * Shows brief news and native ad slots in a RecyclerView from a paged data source. Items that are
 * BriefAd get view type 3 and the native ad layout; other items keep the base type and are bound
 * as brief news with the highlight and compact flags. Ads from NativeAdManager or setNativeAds are
 * handed out in turn, and each ad position remembers the ad it got.
 */
package com.evvotec.englisheveryday.features.brief.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.BriefNewsView;
import com.evvotec.englisheveryday.widgets.NativeAdsView;

import java.util.HashMap;
import java.util.List;

public class BriefRecyclerAdapter extends DataAdapter {
    private boolean compact = false;
    private boolean highlight;
    /**
     * May be null or empty; ad slots then populate with no ad.
     */
    private List<NativeAd> nativeAds;
    /**
     * Next ad to hand out; it advances on every ad bind, repeated ones too, and wraps to 0 once it
     * reaches the list size.
     */
    private int adIndex = 0;
    private HashMap<Integer, Integer> adIndexByPosition = new HashMap<>();

    public BriefRecyclerAdapter(Context context, PagedListDataSource<?> dataSource, boolean highlight) {
        super(context, dataSource);
        this.highlight = highlight;
        nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        // view type 3 marks a native ad slot
        if (item instanceof BriefAd) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            NativeAdsView adView = (NativeAdsView) holder.getView();
            if (nativeAds == null || nativeAds.size() <= 0) {
                adView.populate(null, true);
            } else {
                if (adIndex >= nativeAds.size()) {
                    adIndex = 0;
                }
                // a position keeps the ad it was first given
                if(adIndexByPosition.get(position) == null) {
                    // Example with two ads and slots at 5, 12 and 19: 5 gets ad 0, 12 gets ad 1,
                    // and at 19 adIndex is 2, so it wraps and 19 gets ad 0.
                    adView.populate(nativeAds.get(adIndex), true);
                    adIndexByPosition.put(position, adIndex);
                } else {
                    adView.populate(nativeAds.get(adIndexByPosition.get(position)), true);
                }
                adIndex++;
            }

        } else {
            // Non-ad items are bound only when they are NewsV2; any other item leaves the view as
            // it was.
            if (dataSource.getItem(position) instanceof NewsV2) {
                BriefNewsView briefNewsView = (BriefNewsView) holder.getView();
                Object data = dataSource.getItem(position);
                if (data instanceof NewsV2) {
                    briefNewsView.bind((NewsV2) data, highlight, compact);
                }
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        if (viewType == 3) {
            return inflater.inflate(R.layout.native_ads_view, parent, false);
        }
        return inflater.inflate(R.layout.brief_news_view, parent, false);
    }

    /**
     * Does not refresh the list; the new value shows on the next bind.
     */
    public void setCompact(boolean compact) {
        this.compact = compact;
    }

    /**
     * Replacing the ads forgets every position's ad, restarts from the first ad, and then rebinds
     * all rows.
     */
    public void setNativeAds(List<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        adIndexByPosition.clear();
        adIndex = 0;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
