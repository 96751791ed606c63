/*
 * Adapter for the editor's choice category list. Each row is inflated from a header layout and
 * bound to a WebsiteCategories item together with the click listener passed in.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.EditorChoiceContainerItemView;

public class EditorChoiceAdapter extends DataAdapter {
    private final WebsiteCategoryClickListener listener;

    public EditorChoiceAdapter(Context context,
                               PagedListDataSource<?> data, WebsiteCategoryClickListener listener) {
        super(context, data);
        this.listener = listener;
    }

    @Override
    protected boolean hasMoreItems() {
        return false;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        // The cast requires the root of editor_choice_item_header_view to be an
        // EditorChoiceContainerItemView.
        EditorChoiceContainerItemView rcvItem = (EditorChoiceContainerItemView) holder.getView();
        Object item = this.dataSource.getItem(position);
        // Items of any other type leave the row unbound, so it keeps whatever it showed before.
        if (item instanceof WebsiteCategories) {
            rcvItem.bind((WebsiteCategories) item, this.listener);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int type) {
        return inflater.inflate(R.layout.editor_choice_item_header_view, parent, false);
    }
}
