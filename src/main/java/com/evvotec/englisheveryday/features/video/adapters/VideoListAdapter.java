/*
 * Shows a video feed from a paged data source, where VideoAd entries become native ad rows and
 * Video entries become video rows. Ads come from NativeAdManager when the adapter is built, or
 * from setNativeAds later. Each ad row is given an index into the ad list, and that index is
 * remembered per position so a row that is bound again shows the same ad.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoAd;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.VideoItemView;

import java.util.HashMap;
import java.util.List;

public class VideoListAdapter extends DataAdapter {
    private List<NativeAd> nativeAds;
    /**
     * View type used for VideoAd entries. createContentView switches to the ad layout on this
     * value.
     */
    private int ACTIVITY_TYPE_ADS = 3;
    /**
     * The next ad to hand out. It advances on every ad-row bind, including binds that reuse a
     * remembered ad.
     */
    private int adIndex = 0;
    /**
     * Maps an adapter position to the ad index that position was given.
     */
    private HashMap<Integer, Integer> adPositions = new HashMap<>();

    public VideoListAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
        nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    @Override
    public int getContentViewType(int position) {
        Object object = getItem(position);
        if (object instanceof VideoAd) return ACTIVITY_TYPE_ADS;
        return super.getContentViewType(position);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == ACTIVITY_TYPE_ADS) {
            NativeAdsView adsView = (NativeAdsView) holder.getView();
            if (nativeAds != null && nativeAds.size() > 0) {
                //rotate ads
                if (adIndex >= nativeAds.size()) {
                    adIndex = 0;
                }

                //if new item add new ads, else populate ads in index
                if (adPositions.get(position) == null || adPositions.get(position) >= nativeAds.size()) {
                    adsView.populate(nativeAds.get(adIndex), true);
                    adPositions.put(position, adIndex);
                } else {
                    adsView.populate(nativeAds.get(adPositions.get(position)), true);
                }
                adIndex++;
            } else {
                // With no ads available, the view is populated with null.
                adsView.populate(null, true);
            }
        } else {
            // Items that are neither VideoAd nor Video are left unbound.
            if (dataSource.getItem(position) instanceof Video) {
                VideoItemView view = (VideoItemView) holder.getView();
                Object object = dataSource.getItem(position);
                if (object instanceof Video) {
                    view.bind((Video) object);
                }
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        if (viewType == ACTIVITY_TYPE_ADS) {
            return inflater.inflate(R.layout.native_ads_view, parent, false);
        } else {
            return inflater.inflate(R.layout.video_item_view, parent, false);
        }
    }

    /**
     * Replaces the ad list and rebinds every row. adPositions is kept, so each row's stored index
     * is reused while it is still in range.
     */
    public void setNativeAds(List<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        notifyDataSetChanged();
    }
}
