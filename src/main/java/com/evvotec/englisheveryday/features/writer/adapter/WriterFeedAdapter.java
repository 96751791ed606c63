/*
 * Binds a writer's feed, where WriterStatusItem rows and WriterAd slots share one data source.
 * getContentViewType maps WriterAd items to 3, WriterStatusItem items to 101 and anything else to
 * 11009. createContentView inflates an ad, status or padding layout to match. Ad slots are filled
 * from the native ads held by NativeAdManager, rotating with adIndex. adIndexByPosition remembers
 * which ad each position showed, so rebinding a slot shows the same ad while that index is still
 * in range. removeWriterStatus drops the first status whose short writing id matches and animates
 * its removal.
 */
package com.evvotec.englisheveryday.features.writer.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evvotec.englisheveryday.ads.NativeAdManager;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.home.WriterStatusItem;
import com.evvotec.englisheveryday.entities.writer.WriterAd;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.NativeAdsView;
import com.evvotec.englisheveryday.widgets.home.WriterStatusItemView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WriterFeedAdapter extends DataAdapter {
    /**
     * Starts as the ads NativeAdManager already holds and is replaced through setNativeAds.
     */
    private List<NativeAd> nativeAds;
    /**
     * Index of the next ad to hand out. It wraps to 0 once it reaches the list size.
     */
    private int adIndex = 0;
    /**
     * Maps a data position to the ad index it was first given.
     */
    private HashMap<Integer, Integer> adIndexByPosition = new HashMap<>();
    /**
     * Forwarded to every WriterStatusItemView bind.
     */
    private boolean showActions;

    public WriterFeedAdapter(Context context, PagedListDataSource<?> DataSource, boolean showActions) {
        super(context, DataSource);
        nativeAds = NativeAdManager.getInstance().getNativeAds();
        this.showActions = showActions;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        // Ignores positions past the data source's item count.
        if (position >= dataSource.getItemCount())
            return;
        if (holder.getItemViewType() == 3) {
            NativeAdsView nativeAd = (NativeAdsView) holder.getView();


            if (nativeAds != null && nativeAds.size() > 0) {
                // Rotate through the loaded ads, keeping the one already shown at a position.
                if (adIndex >= nativeAds.size())
                    adIndex = 0;
                // With two ads and ad slots at positions 4, 9 and 14, first binds give 0, 1, then
                // 0 after the wrap. Rebinding position 9 later reuses ad 1. If the list shrinks to
                // one ad, the stored 1 is out of range and the position takes the current adIndex
                // instead.
                Integer storedIndex = adIndexByPosition.get(position);
                if (storedIndex == null || storedIndex >= nativeAds.size()) {
                    nativeAd.populate(nativeAds.get(adIndex), false);
                    adIndexByPosition.put(position, adIndex);
                } else
                    nativeAd.populate(nativeAds.get(adIndexByPosition.get(position)), false);
                // adIndex advances in both branches, so rebinding a stored position still moves
                // the rotation on.
                adIndex++;
            } else
                nativeAd.populate(null, false);
        } else if (dataSource.getItem(position) instanceof WriterStatusItem) {
            WriterStatusItem item = (WriterStatusItem) dataSource.getItem(position);
            // A status item that is null is skipped and the row keeps its previous binding.
            if (item == null)
                return;
            ((WriterStatusItemView) holder.getView()).bind(item, position, false, false, showActions);
        }
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        // The view types match getContentViewType; type 11009 and any other value get the padding
        // layout.
        if (viewType == 3)
            return inflater.inflate(R.layout.native_ads_view, parent, false);
        else if(viewType == 101)
            return inflater.inflate(R.layout.item_writer_status_view,parent,false);
        return inflater.inflate(R.layout.item_padding, parent, false);
    }

    public void removeWriterStatus(String writerId) {
        // Items are removed in place from the data source's own list, and i counts every item, so
        // notifyItemRemoved receives the index in that list.
        List items = dataSource.getItems();
        if (items == null || items.size() == 0)
            return;
        // An empty id matches nothing, so the method returns before iterating.
        if (TextUtils.isEmpty(writerId))
            return;
        Iterator iterator = items.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof WriterStatusItem)
                if (writerId.equals(((WriterStatusItem) item).getShortWritingId())) {
                    iterator.remove();
                    notifyItemRemoved(i);
                    break;
                }
            i++;
        }
    }

    public void setNativeAds(List<NativeAd> nativeAds) {
        this.nativeAds = nativeAds;
        // Full refresh. adIndexByPosition is kept, so positions already shown reuse their stored
        // index in the new list while it is still in range.
        notifyDataSetChanged();
    }

    @Override
    public int getContentViewType(int position) {
        // WriterAd is checked first, so an item that is both types is treated as an ad slot.
        if (getItem(position) instanceof WriterAd)
            return 3;
        if (getItem(position) instanceof WriterStatusItem)
            return 101;
        return 11009;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount();
    }
}
