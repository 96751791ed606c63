/*
 * Shows favourite videos from a paged data source in FavVideoView rows. removeVideo deletes one
 * video by id straight from the data source's list and animates only that row away.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.FavVideoView;

import java.util.Iterator;
import java.util.List;

public class FavoriteVideoAdapter extends DataAdapter {
    public FavoriteVideoAdapter(Context context, PagedListDataSource<?> dataSource) {
        super(context, dataSource);
    }

    @Override
    protected void bindContent(ItemViewHolder holder, int position) {
        // Positions at or past the data source's count are left unbound.
        if (position >= dataSource.getItemCount()) return;
        FavVideoView view = (FavVideoView) holder.getView();
        Object object = dataSource.getItem(position);
        if (object instanceof Video) {
            view.bindVideo((Video) object);
        }
    }

    @Override
    protected View createContentView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.video_fav_item_view, parent, false);
    }

    /**
     * Only the first Video whose id matches is removed. A null or empty list, or an empty id, does
     * nothing.
     */
    public void removeVideo(String videoId){
        List<?> data = dataSource.getItems();
        if(data!=null && data.size()!=0 && !TextUtils.isEmpty(videoId)){
            Iterator<?> iterator = data.iterator();
            int ind = 0;
            while(iterator.hasNext()){
                Object obj = iterator.next();
                if(obj instanceof Video){
                    if(videoId.equals(((Video)obj).getVideoId())){
                        iterator.remove();
                        // ind counts every element, including ones that are not Video, so it
                        // equals the removed element's index in the list.
                        notifyItemRemoved(ind);
                        break;
                    }
                }
                ind++;
            }
        }
    }
}
