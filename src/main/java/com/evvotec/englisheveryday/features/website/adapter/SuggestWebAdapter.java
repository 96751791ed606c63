/*
 * RecyclerView adapter that shows Web suggestions as SuggestWebItemView rows. Each row is given
 * its Web entry and the shared OnWebClickListener, so clicks are handled by the caller.
 */
package com.evvotec.englisheveryday.features.website.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.features.website.OnWebClickListener;
import com.evvotec.englisheveryday.widgets.SuggestWebItemView;

import java.util.List;

public class SuggestWebAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<Web> webs;
    private OnWebClickListener listener;
    private LayoutInflater inflater;

    public SuggestWebAdapter(List<Web> webs, OnWebClickListener listener) {
        this.webs = webs;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        Web web = webs.get(position);
        ((SuggestWebItemView) holder.getView()).bind(web, listener);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and then reused for every later
        // row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        // With parent given and attachToRoot false, the root gets RecyclerView layout params but
        // is not added to the parent here. The RecyclerView attaches the view itself.
        return new ItemViewHolder(inflater.inflate(R.layout.suggest_web_item, parent, false));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return webs == null ? 0 : webs.size();
    }
}
