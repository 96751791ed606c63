/*
 * Adapts a list of vocabulary folders for picking one, binding each folder to a
 * FolderVocabSelectionView. The folder passed in at construction is the one shown as chosen. On
 * every bind, each folder's selected flag is recomputed by key comparison before the view draws
 * it, so the flag lives on the shared folder objects rather than in the adapter.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.FolderVocabSelectionView;

public class FolderSelectionAdapter extends DataAdapter {
    /**
     * Fixed at construction; null means no folder is marked.
     */
    private VocabFolder selectedFolder;

    public FolderSelectionAdapter(Context context, PagedListDataSource<?> dataSource, VocabFolder selectedFolder) {
        super(context, dataSource);
        this.selectedFolder = selectedFolder;
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        FolderVocabSelectionView itemView = (FolderVocabSelectionView) holder.getView();
        Object object = dataSource.getItem(position);
        if (object instanceof VocabFolder) {
            VocabFolder entity = (VocabFolder) object;
            // Non-matching folders get false, which clears marks left by earlier binds. A non-null
            // selectedFolder must have a non-null key.
            entity.setSelected(selectedFolder != null && selectedFolder.getKey().equals(entity.getKey()));
            itemView.bindFolder(entity);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_folder_vocab_selection_view, parent, false);
    }
}
