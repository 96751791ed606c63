/*
 * Binds the data source's channel entries into header item views, and writes the adapter's
 * category flag onto each Chanel just before its view is bound. The flag comes from setCategory,
 * and the adapter reports that there are no more items to load.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Chanel;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ChanelItemView;

public class ChannelHeaderAdapter extends DataAdapter {
    private boolean category = false;

    public ChannelHeaderAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected boolean hasMoreItems() {
        // Always false: this list is never treated as having another page to fetch.
        return false;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        ChanelItemView view = (ChanelItemView) holder.getView();
        Object data = dataSource.getItem(position);
        if(data instanceof Chanel){
            Chanel chanel = (Chanel)data;
            // The flag is written onto the Chanel object itself, so it stays on that item after
            // binding. Entries that are not Chanel are skipped, and their views keep whatever they
            // showed before.
            chanel.setCategory(category);
            view.bind(chanel);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.chanel_item_header_view, parent, false);
    }

    /**
     * Does not notify the adapter, so rows that are already bound keep the old flag until they are
     * bound again.
     */
    public void setCategory(boolean category) {
        this.category = category;
    }
}
