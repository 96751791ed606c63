/*
 * Binds bookmarked news rows from the shared paged data source to item_fav_news_view layouts, and
 * removes a single row by news id. An item that is not a NewsV2 is left unbound.
 */
package com.evvotec.englisheveryday.features.bookmark.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ItemNewsCanDeleteView;

import java.util.Iterator;
import java.util.List;

public class BookmarkListAdapter extends DataAdapter {
    public BookmarkListAdapter(Context context, PagedListDataSource<?> model2) {
        super(context, model2);
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_fav_news_view, parent, false);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int relatedPos) {
        // The cast requires the item_fav_news_view root to be an ItemNewsCanDeleteView.
        ItemNewsCanDeleteView favItemView = (ItemNewsCanDeleteView) holder.getView();
        Object object = dataSource.getItem(relatedPos);
        if (object instanceof NewsV2) {
            favItemView.bindNews((NewsV2) object);
        }
    }

    /**
     * Removes the first item whose id matches, directly from the data source's own list, and
     * notifies only that position. An empty list, an empty id or no match changes nothing.
     */
    public void removeNews(String newsId) {
        List data = dataSource.getItems();
        if (data == null || data.size() == 0) {
            return;
        }

        if (TextUtils.isEmpty(newsId)) {
            return;
        }

        Iterator iterator = data.iterator();
        // index counts every item, including non-NewsV2 entries, so it matches the item's position
        // in the list.
        int index = 0;
        while (iterator.hasNext()) {
            Object object = iterator.next();
            if (object instanceof NewsV2) {
                if (newsId.equals(((NewsV2) object).getNewId())) {
                    // Removing through the iterator keeps the loop valid during iteration, and
                    // break stops after the first match.
                    iterator.remove();
                    notifyItemRemoved(index);
                    break;
                }
            }
            ++index;
        }
    }

}
