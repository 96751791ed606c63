/*
 * RecyclerView adapter that shows a list of Web entries as FavWebView rows and can drop one entry
 * by URL. Every row is bound with the same editable flag given to the constructor. The list is
 * kept by reference, not copied, so removeByUrl changes the caller's list as well. Removal also
 * notifies the adapter of the row's position so the RecyclerView can animate it out.
 */
package com.evvotec.englisheveryday.features.website.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.entities.Web;
import com.evvotec.englisheveryday.widgets.FavWebView;

import java.util.Iterator;
import java.util.List;

public class FavWebAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private List<Web> webs;
    private boolean editable;

    public FavWebAdapter(List<Web> webs, boolean editable) {
        this.webs = webs;
        this.editable = editable;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        FavWebView v = (FavWebView) holder.getView();
        Web web = webs.get(position);
        v.bindWeb(web, editable);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The item is inflated with no parent, so the root's layout_* attributes in the XML are
        // not turned into layout params at this point.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_fav_web, null);
        return new ItemViewHolder(v);
    }

    public void removeByUrl(String url) {
        if (webs == null || webs.size() == 0 || url == null) {
            return;
        }

        // pos follows the iterator's index so notifyItemRemoved gets the removed row's position.
        // For example, a match on the third element removes position 2.
        int pos = 0;
        for (Iterator<Web> iterator = webs.iterator(); iterator.hasNext(); ) {
            Object item = iterator.next();
            if (item instanceof Web && url.equals(((Web) item).getUrl())) {
                // The entry is removed through the iterator, so the loop's own traversal stays
                // valid. The break stops at the first match, so each call removes only one of
                // several entries that share a URL.
                iterator.remove();
                notifyItemRemoved(pos);
                break;
            }
            pos++;
        }
    }

    @Override
    public int getItemCount() {
        return webs.size();
    }
}
