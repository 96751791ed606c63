/*
 * Drives the reading tab list, in which a header row, native ad rows and news rows come from a
 * paged data source. getItemViewType marks HeaderReading elements as 133 and BriefAd elements as
 * 3, and leaves all other elements to the parent's type. createContentView inflates the header, ad
 * or brief-news layout to match. The header row is filled from the ListSuggestWriterItem given to
 * the constructor rather than from its own element. Ad rows rotate through nativeAds with adIndex,
 * and adPositionMap pins each position to its ad until setNativeAds clears it.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.HeaderReading;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.entities.writer.ListSuggestWriterItem;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.BriefNewsView;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.writer.SuggestWriterItemView;

import java.util.HashMap;
import java.util.List;

public class ReadingAdapter extends DataAdapter {
    private List<NativeAd> nativeAds;
    private int adIndex = 0;
    private HashMap<Integer, Integer> adPositionMap;
    /**
     * Shown by every type-133 row. The HeaderReading element at that position only marks where the
     * header goes.
     */
    private ListSuggestWriterItem headerItem;

    public ReadingAdapter(Context context, ListSuggestWriterItem headerItem, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
        this.headerItem = headerItem;
        adPositionMap = new HashMap<>();
        nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    @Override
    public Object getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public int getItemViewType(int position) {
        // 133: reading header, 3: native ad
        if (getItem(position) instanceof HeaderReading) {
            return 133;
        } else if (getItem(position) instanceof BriefAd) {
            return 3;
        }
        // Other elements keep the parent's view type, and createContentView gives every such type
        // the brief_news_view layout.
        return super.getItemViewType(position);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == 3) {
            NativeAdsView adView = (NativeAdsView) holder.getView();
            // Example with 3 ads: ad rows first bound at positions 1, 6, 11 and 16 get ads 0, 1, 2
            // and 0. Rebinding position 6 later shows ad 1 again, though adIndex still moves on.
            if (nativeAds != null && nativeAds.size() > 0) {
                if (adIndex >= nativeAds.size())
                    adIndex = 0;
                // A position that has an entry always reuses it. Clearing the map in setNativeAds
                // keeps stored indices tied to the current list.
                if (adPositionMap.get(position) == null) {
                    // The second argument is true here, while the home and blog adapters pass
                    // false.
                    adView.populate(nativeAds.get(adIndex), true);
                    adPositionMap.put(position, adIndex);

                } else {
                    adView.populate(nativeAds.get(adPositionMap.get(position)), true);
                }
                adIndex++;
            } else {
                // With no ads loaded, the row is populated with null.
                adView.populate(null, true);
            }

        } else if (holder.getItemViewType() == 133) {
            SuggestWriterItemView headerView = (SuggestWriterItemView) holder.getView();
            headerView.showSuggestions(headerItem);
        } else {
            // Non-news elements with the default type get the brief-news layout but are left
            // unbound.
            if (dataSource.getItem(position) instanceof NewsV2) {
                BriefNewsView itemView = (BriefNewsView) holder.getView();
                Object item = dataSource.getItem(position);
                if (item instanceof NewsV2) {
                    NewsV2 newsItem = (NewsV2) item;
                    // Bound with fixed flags of true and false.
                    itemView.bind(newsItem, true, false);
                }
            }
        }
    }

    @Override
    protected View createContentView(ViewGroup view, int viewType) {
        View convertView;

        if (viewType == 133) {
            convertView = inflater.inflate(R.layout.header_tab_reading, view,
                    false);
        } else if (viewType == 3) {
            convertView = inflater.inflate(R.layout.native_ads_view, view,
                    false);
        } else {
            convertView = inflater.inflate(R.layout.brief_news_view, view,
                    false);
        }
        return convertView;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Replaces the ads, forgets every position-to-ad assignment and rebinds all rows. Each ad row
     * then takes a fresh ad from adIndex, which is not reset.
     */
    public void setNativeAds(List<NativeAd> ads) {
        this.nativeAds = ads;
        adPositionMap.clear();
        notifyDataSetChanged();
    }
}
