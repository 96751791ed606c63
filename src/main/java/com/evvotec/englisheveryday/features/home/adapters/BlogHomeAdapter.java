/*
 * Feeds a RecyclerView with a paged list of blog posts mixed with native ad rows. getItemViewType
 * sorts each element into an ad, blog or fallback type, createContentView inflates a layout for
 * that type, and bindContent fills it. Blog rows go to BlogHomeItemView, and ad rows draw from a
 * rotating list of NativeAd objects. adIndex and adPositionMap persist across binds, so an ad row
 * keeps its ad when it is rebound after scrolling. removeBlogItem and setNativeAds change the data
 * or the ads and then notify the list.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BlogAd;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.home.BlogHomeItemView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BlogHomeAdapter extends DataAdapter {
    /**
     * Passed unchanged as the last argument to every BlogHomeItemView.bindItem call.
     */
    private boolean compact;
    private List<NativeAd> nativeAds;
    /**
     * Index in nativeAds of the next ad to give a row seen for the first time. bindContent wraps
     * it back to 0 once it reaches the list size.
     */
    private int adIndex = 0;
    /**
     * Maps an adapter position to the nativeAds index already shown there, so rebinding the same
     * row shows the same ad.
     */
    private HashMap<Integer, Integer> adPositionMap;

    public BlogHomeAdapter(Context context, PagedListDataSource<?> dataSource, boolean compact) {
        super(context, dataSource);
        this.compact = compact;
        adPositionMap = new HashMap<>();
        nativeAds = NativeAdManager.getInstance().getNativeAds();
    }

    @Override
    public Object getItem(int location) {
        return super.getItem(location);
    }

    @Override
    public int getItemViewType(int position) {
        // 3: native ad, 100: blog item, 11009: other content
        if (getItem(position) instanceof BlogAd) {
            return 3;
        } else if (getItem(position) instanceof HomeBlogItem) {
            return 100;
        }

        // Every other element gets 11009. createContentView still inflates the blog layout for it,
        // and bindContent leaves that view unbound.
        return 11009;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        if (holder.getItemViewType() == 100) {
            BlogHomeItemView itemView = (BlogHomeItemView) holder.getView();
            // The element is read again from dataSource and type-checked, so a type-100 row whose
            // element is not a HomeBlogItem keeps its previous content.
            Object item = dataSource.getItem(position);
            if (item instanceof HomeBlogItem) {
                HomeBlogItem homeBlogItem = (HomeBlogItem) item;
                itemView.bindItem(homeBlogItem, position, false, compact);
            }
        } else if (holder.getItemViewType() == 3) {
            NativeAdsView adView = (NativeAdsView) holder.getView();
            if (nativeAds != null && nativeAds.size() > 0) {
                // With 3 ads and ad rows first bound at positions 2, 9, 16 and 23, those rows get
                // ads 0, 1 and 2. adIndex is then 3, so it wraps to 0 for position 23.
                if (adIndex >= nativeAds.size())
                    adIndex = 0;
                // A stored index is reused unless it is missing or falls outside the current list,
                // for example after setNativeAds supplies fewer ads. In that case the row takes
                // adIndex and the map is updated.
                if (adPositionMap.get(position) == null || adPositionMap.get(position) >= nativeAds.size()) {
                    adView.populate(nativeAds.get(adIndex), false);
                    adPositionMap.put(position, adIndex);

                } else {
                    adView.populate(nativeAds.get(adPositionMap.get(position)), false);
                }
                // adIndex advances on every ad bind, including rebinds that reuse a stored ad, so
                // the ad a new row receives depends on how the list has been scrolled.
                adIndex++;
            } else {
                // With no ads loaded, the view is populated with null.
                adView.populate(null, false);
            }

        }
    }

    @Override
    protected View createContentView(ViewGroup view, int viewType) {
        View convertView;
        if (viewType == 3) {
            convertView = inflater.inflate(R.layout.native_ads_view, view,
                    false);
        } else if (viewType == 100) {
            convertView = inflater.inflate(R.layout.item_blog_home_view, view,
                    false);
        } else {
            convertView = inflater.inflate(R.layout.item_blog_home_view, view,
                    false);
        }
        return convertView;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }

    /**
     * Removes only the first HomeBlogItem whose blog id equals blogId and notifies that single
     * removal. It returns early for an empty id or a null or empty list.
     */
    public void removeBlogItem(String blogId) {
        List items = dataSource.getItems();
        if (items == null || items.size() == 0 || TextUtils.isEmpty(blogId)) return;

        int index = 0;
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object o = iterator.next();
            if (o instanceof HomeBlogItem) {
                HomeBlogItem item = (HomeBlogItem) o;
                if (blogId.equals(item.getBlogId())) {
                    // The removal goes through the iterator of the list that getItems returned, so
                    // the element leaves that list before the removal is announced.
                    iterator.remove();
                    notifyItemRemoved(index);
                    break;
                }
            }
            // index counts every element, including ads and non-blog items, so it stays the
            // element's position in that list when passed to notifyItemRemoved.
            index++;
        }
    }

    /**
     * Swaps the ad list and rebinds every row. adPositionMap is kept, so stored indices that are
     * still in range now point at whatever ad sits at that index in the new list.
     */
    public void setNativeAds(List<NativeAd> ads) {
        this.nativeAds = ads;
        notifyDataSetChanged();
    }
}
