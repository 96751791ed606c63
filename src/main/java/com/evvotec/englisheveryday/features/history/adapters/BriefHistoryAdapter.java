/*
 * Shows the read-news history as a list that mixes news rows and native ad rows. Items that are
 * BriefAd get view type 3, which createContentView inflates as an ad view and bindContent fills
 * from the native ad list. Every other item is inflated as a news view and bound only when it is a
 * NewsV2. The ad list starts from NativeAdManager and is replaced by setNativeAds, while adIndex
 * and adPositions keep the ad choice steady when rows are rebound.
 */
package com.evvotec.englisheveryday.features.history.adapters;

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

public class BriefHistoryAdapter extends DataAdapter {
  /**
   * Next ad to hand out; it advances on every ad bind and wraps to 0 once it reaches the end of
   * the list.
   */
  private int adIndex = 0;

  private List<NativeAd> nativeAds = NativeAdManager.getInstance().getNativeAds();
  /**
   * Maps an adapter position to the ad index it showed, so a rebound row keeps its ad while that
   * index is still inside the current list.
   */
  private HashMap<Integer, Integer> adPositions = new HashMap<>();

  @Override
  protected boolean hasMoreItems() {
    // Always false: the history is never reported as having further pages.
    return false;
  }

  public BriefHistoryAdapter(Context context, PagedListDataSource<?> dataSource) {
    super(context, dataSource);
  }

  @Override
  public Object getItem(int position) {
    return super.getItem(position);
  }

  @Override
  public int getItemViewType(int position) {
    Object object = this.getItem(position);
    // Ads use view type 3, the same number that createContentView and bindContent test.
    if (object instanceof BriefAd) return 3;
    return super.getItemViewType(position);
  }

  @Override
  protected void bindContent(ItemViewHolder viewHolder, int position) {
    if (viewHolder.getItemViewType() == 3) {
      NativeAdsView nativeAdsView = (NativeAdsView) viewHolder.getView();
      if (nativeAds != null && nativeAds.size() > 0) {
        // Rotate through the loaded ads, remembering which ad each position showed
        if (adIndex >= nativeAds.size()) adIndex = 0;
        // Example with 2 ads: the first two new ad positions get indexes 0 and 1, and the third
        // gets 0 after the wrap. A remembered index of 2, left from a longer list, is out of
        // range, so that row gets a fresh ad.
        if (adPositions.get(position) == null || adPositions.get(position) >= nativeAds.size()) {
          nativeAdsView.populate(nativeAds.get(adIndex), true);
          adPositions.put(position, adIndex);
        } else {
          nativeAdsView.populate(nativeAds.get(adPositions.get(position)), true);
        }
        adIndex += 1;
      } else {
        // With no ads loaded, the view is still populated, with null.
        nativeAdsView.populate(null, true);
      }
    } else {
      Object object = dataSource.getItem(position);
      if (object instanceof NewsV2) {
        BriefNewsView view = (BriefNewsView) viewHolder.getView();
        Object item = dataSource.getItem(position);
        if (item instanceof NewsV2) {
          view.bind((NewsV2) item, true, false);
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

  public void setNativeAds(List<NativeAd> nativeAds) {
    this.nativeAds = nativeAds;
    // Rebinds every row so the ad slots pick up the new list.
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return super.getItemCount();
  }
}
