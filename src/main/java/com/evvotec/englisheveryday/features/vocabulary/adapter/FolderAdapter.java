/*
 * Adapts a paged list of vocabulary folders into rows, binding each VocabFolder item to a
 * FolderVocabView inflated from the folder layout. Changes are written straight into the data
 * source's item list, and each one is followed by the matching adapter notification so that the
 * rows stay in step with the list. Folders are matched by key. Items that are not VocabFolder
 * objects are skipped but still counted when positions are worked out. canAddFolder limits folder
 * creation to a maximum read from AppConfig unless App reports a premium user.
 */
package com.evvotec.englisheveryday.features.vocabulary.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.AppConfig;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.VocabFolder;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.FolderVocabView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FolderAdapter extends DataAdapter {
    public FolderAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        FolderVocabView itemView = (FolderVocabView) holder.getView();
        Object object = dataSource.getItem(position);
        // Items of another type are not bound, so a recycled view keeps whatever it showed before.
        if (object instanceof VocabFolder) {
            itemView.bindFolder((VocabFolder) object);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_folder_vocab_view, parent, false);
    }

    public boolean canAddFolder() {
        if (App.isPremiumUser()) return true;
        // The count may reach the configured maximum and still pass: with a maximum of 3, three
        // folders return true and four return false. A null data source also allows adding.
        return dataSource == null || dataSource.getItemCount() <= AppConfig.getInstance().getMaxFreeFolders();
    }

    public void removeFolder(String key) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0 || key == null) return;

        // pos counts every item, folder or not, so it equals the matched item's index in the
        // source list, and that index is the position reported as removed.
        int pos = 0;
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object object = iterator.next();
            if (object instanceof VocabFolder && key.equals(((VocabFolder) object).getKey())) {
                // Removing through the iterator keeps the loop valid. Only the first folder with
                // the key is removed.
                iterator.remove();
                notifyItemRemoved(pos);
                break;
            }
            pos++;
        }
    }

    public void updateFolder(VocabFolder folder) {
        List<Object> items = (List<Object>) dataSource.getItems();
        if (items == null || items.size() == 0 || folder == null) return;

        int index = 0;
        for (Iterator<Object> iterator = items.iterator(); iterator.hasNext(); ) {
            Object o = iterator.next();
            // Only the name is copied onto the existing object. The incoming folder's key must be
            // non-null because equals is called on it.
            if (o instanceof VocabFolder && folder.getKey().equals(((VocabFolder) o).getKey())) {
                VocabFolder other = (VocabFolder) o;
                other.setName(folder.getName());

                notifyItemChanged(index);
                return;
            }
            index++;
        }
    }

    public void updateWordCounts(HashMap<String, String> map) {
        if (map != null && map.size() > 0) {
            // Each map entry scans the whole list, so the work is entries times items. Keys that
            // match no folder are ignored, and the value is stored as the string given.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                List<Object> items = (List<Object>) dataSource.getItems();
                if (items != null && items.size() > 0) {
                    for (Object object : items) {
                        if (object instanceof VocabFolder) {
                            VocabFolder entity = (VocabFolder) object;
                            if (entry.getKey().equals(entity.getKey())) {
                                entity.setWordCounter(entry.getValue());
                            }
                        }
                    }
                }
            }
            // One full refresh is sent after all counts are set, instead of one notification per
            // folder.
            notifyDataSetChanged();
        }
    }
}
