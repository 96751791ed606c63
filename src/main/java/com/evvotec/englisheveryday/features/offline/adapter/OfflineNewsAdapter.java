/*
 * RecyclerView adapter over a list it receives by reference, binding each entry to a deletable
 * news item view. removeById drops every entry with a matching id and reports each removed
 * position.
 */
package com.evvotec.englisheveryday.features.offline.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ItemNewsCanDeleteView;

import java.util.Iterator;
import java.util.List;

public class OfflineNewsAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private List<NewsV2> items;
    private LayoutInflater inflater;

    public OfflineNewsAdapter(List<NewsV2> items) {
        this.items = items;
    }

    public void removeById(String newId) {
        // A null or empty list, or a blank id, returns at once with no change.
        if (items == null || items.size() == 0 || TextUtils.isEmpty(newId)) return;
        Iterator<NewsV2> iterator = items.iterator();
        // index counts only the entries kept so far, so it is the item's position in the list
        // after earlier removals. For ids [A, B, A] and newId A: the first A is removed at 0, B
        // moves index to 1, and the second A is removed at 1.
        int index = 0;
        Object temp;
        while (iterator.hasNext()) {
            if ((temp = iterator.next()) instanceof NewsV2 && newId.equals(((NewsV2) temp).getNewId())) {
                iterator.remove();
                notifyItemRemoved(index);
                continue;
            }
            ++index;
        }
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ItemNewsCanDeleteView view = (ItemNewsCanDeleteView) holder.getView();
        view.bindNews(items.get(position));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ItemViewHolder(inflater.inflate(R.layout.item_fav_news_view, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
