/*
 * Shows YouTube search results as rows with a thumbnail and a title, plus a loading footer when a
 * full page may be followed by more. The list the caller passes in is changed in place by
 * appendResults and clearResults. Tapping a row builds a Video from the result and hands it to the
 * listener along with the row's position on screen.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.api.services.youtube.model.SearchResult;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.features.video.youryoutube.OnVideoClickListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * The caller's own list, so appends and clears here are visible to the caller, and the other
     * way round.
     */
    private List<SearchResult> results;
    private boolean loadMore = true;
    /**
     * A result list shorter than this is treated as complete, so no footer row is shown.
     */
    private int pageSize = 20;
    private Context context;
    private OnVideoClickListener listener;

    public SearchResultAdapter(boolean loadMore, List<SearchResult> list, OnVideoClickListener listener, Context context, int pageSize) {
        this.loadMore = loadMore;
        this.results = list;
        this.context = context;
        this.pageSize = pageSize;
        this.listener = listener;
    }

    /**
     * Appends every result without checking for duplicates. loadMore is updated even when results
     * is null.
     */
    public void appendResults(List<SearchResult> data, boolean loadMore){
        this.loadMore = loadMore;
        if(results!=null){
            results.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clearResults(){
        if(results!=null) {
            results.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // Example with pageSize 20: 40 results with loadMore true give 41 rows, the last being the
        // footer. 12 results give 12 rows.
        if(results==null) return 0;
        else if(results.size() < pageSize){
            return results.size();
        }else{
            if (loadMore) {
                return results.size() + 1;
            } else {
                return results.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 is a result. A position at or past the list size only
        // exists when getItemCount added the extra row.
        return loadMore && position >= results.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SearchItemHolder) {
            final SearchResult result = results.get(position);
            SearchItemHolder searchItemHolder = (SearchItemHolder) holder;
            searchItemHolder.titleView.setText(result.getSnippet().getTitle());
            // A new click listener is set on every bind, replacing the one from the holder's
            // previous result.
            searchItemHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null) {
                        // For a view at screen point (100, 300) that is 200 wide and 80 high, the
                        // listener receives x 200 (the horizontal centre), y 300 (the top edge)
                        // and height 80.
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        int x = location[0];
                        int y= location[1];
                        // A fresh Video with only the id, title and medium thumbnail URL taken
                        // from the result.
                        Video video = new Video();
                        video.setVideoId(result.getId().getVideoId());
                        video.setTitle(result.getSnippet().getTitle());
                        video.setThumb(result.getSnippet().getThumbnails().getMedium().getUrl());
                        listener.onVideoClick(video, x + v.getWidth()/2,y,v.getHeight());
                    }
                }
            });
            // Uses the context given at construction, and shows the placeholder while the image
            // loads.
            DrawableTypeRequest<String> request = Glide.with(context).load(result.getSnippet().getThumbnails().getMedium().getUrl());
            request.placeholder(R.drawable.ic_no_image_rec);
            request.into(searchItemHolder.thumbView);
        } else if (holder instanceof SearchLoadingHolder) {
            SearchLoadingHolder searchLoadingHolder = (SearchLoadingHolder) holder;
            searchLoadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates a result row, and any other type inflates the loading footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_youtube_item_view, parent, false);
            viewHolder = new SearchItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_footer_layout, parent, false);
            viewHolder = new SearchLoadingHolder(view);
        }
        return viewHolder;
    }

    public static class SearchItemHolder extends RecyclerView.ViewHolder{
        private ImageView thumbView;
        public TextView titleView;
        private View contentView;

        public SearchItemHolder(View itemView){
            super(itemView);
            titleView =  itemView.findViewById(R.id.title);
            thumbView = itemView.findViewById(R.id.thumb);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    public static class SearchLoadingHolder extends RecyclerView.ViewHolder{
        public ProgressBar progressBar;
        public SearchLoadingHolder(View itemView){
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
