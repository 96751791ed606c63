/*
 * Shows a list of NewsV2 search results as ResultNewsView rows of a single view type, passing the
 * current query and whether the row is the last one to each bind.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.ResultNewsView;

import java.util.List;

public class ResultNewsAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<NewsV2> newsList;
    /**
     * Read at bind time. setQuery does not notify the list, so a new query reaches only rows bound
     * after it is set.
     */
    private String query = "";

    public ResultNewsAdapter(List<NewsV2> newsList) {
        this.newsList = newsList;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ResultNewsView resultNewsView = (ResultNewsView) holder.getView();
        // The last argument is true only for the final row, for example position 4 in a list of 5
        // items.
        resultNewsView.bind(newsList.get(position), true, position, query, (position == (getItemCount() - 1)));
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null root, so the layout's own layout params are not resolved against
        // parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_result_news_view, null);
        return new ItemViewHolder(view);
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
