/*
 * Binds exercises from a paged data source into ExerciseItemView rows and gives each row the click
 * listener passed to the constructor, so taps reach whoever built the adapter.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.exercise.ExerciseItemView;

public class ExerciseListAdapter extends DataAdapter {

    private ExerciseClickListener listener;

    public ExerciseListAdapter(Context context, PagedListDataSource<?> dataSource, ExerciseClickListener listener) {
        super(context, dataSource);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected void bindContent(ItemViewHolder vh, int position) {
        // Only Exercise items are bound; any other item type in the source is left untouched here.
        // The cast to ExerciseItemView depends on the root of exercises_item_view being that view
        // class.
        if (dataSource.getItem(position) instanceof Exercise) {
            ((ExerciseItemView) vh.getView()).bind((Exercise) dataSource.getItem(position), listener);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.exercises_item_view, parent, false);
    }
}
