/*
 * Flattens website groups and recently used news papers into a single RowItem list. Each header
 * row is followed by its papers. Each row's getType picks its view: 0 gives a group header, and
 * any other value gives a paper row with a Glide-loaded logo and name. When recent papers exist, a
 * header built from the recent string comes first, followed by those papers. A tap on a paper row
 * passes that NewsPaper to the OnNewsPaperClickListener.
 */
package com.evvotec.englisheveryday.home.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.NewsPaper;
import com.evvotec.englisheveryday.entities.RowItem;
import com.evvotec.englisheveryday.entities.recommend.WebsiteListResponse.WebsiteGroup;

import java.util.ArrayList;
import java.util.List;

public class NewsPaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * recents holds the optional recent header and its papers, groups holds each non-empty group
     * header and its papers, and items is the two joined in that order, which is what the list
     * shows.
     */
    private List<RowItem> recents;
    private List<RowItem> groups;
    private List<RowItem> items;
    private OnNewsPaperClickListener listener;

    public NewsPaperAdapter(List<WebsiteGroup> all, List<NewsPaper> recents, OnNewsPaperClickListener listener) {
        this.listener = listener;
        this.recents = new ArrayList<>();
        this.groups = new ArrayList<>();
        items = new ArrayList<>();
        // A group with no papers is skipped, header included. For example, groups A with 2 papers,
        // B with 0 and C with 1 give the rows A, a1, a2, C, c1.
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getNewsPapers().size() > 0) {
                this.groups.add(all.get(i));
                this.groups.addAll(all.get(i).getNewsPapers());
            }
        }
        setNewsPapers(recents);
    }

    /**
     * Rebuilds items from the recents and the fixed groups. A null argument keeps the previous
     * recents, while an empty list removes the recent section.
     */
    public void setNewsPapers(List<NewsPaper> recentList) {
        if (recentList != null) {
            if (this.recents == null) {
                this.recents = new ArrayList<>();
            }

            this.recents.clear();
            if (recentList.size() > 0) {
                // The header title for recents comes from the string resource R.string.recent,
                // read through the App instance.
                WebsiteGroup recentGroup = new WebsiteGroup(App.getInstance().getString(R.string.recent));
                this.recents.add(0, recentGroup);
                this.recents.addAll(1, recentList);
            }
        }
        if (this.items == null) {
            items = new ArrayList<>();
        }
        // Recents are placed first, then the groups. With 2 recent papers and the groups from the
        // example above, the result is 8 rows: Recent, r1, r2, A, a1, a2, C, c1.
        this.items.clear();
        if (this.recents != null && this.recents.size() > 0) {
            this.items.addAll(this.recents);
        }
        this.items.addAll(this.groups);
    }


    public static class NewsPaperViewHolder extends RecyclerView.ViewHolder {
        public ImageView logo;
        public TextView name;
        public View parent;

        public NewsPaperViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.web_img);
            name = view.findViewById(R.id.web_name);
            parent = view.findViewById(R.id.parent);
        }
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The casts in onBindViewHolder depend on this: a row of type 0 must be a WebsiteGroup and
        // any other row must be a NewsPaper.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            return;
        }

        // View type 0 is a group header row
        if (getItemViewType(position) == 0) {
            WebsiteGroup websiteGroup = (WebsiteGroup) items.get(position);
            ((GroupHeaderViewHolder) holder).title.setText(websiteGroup.getDisplayName());
        } else {
            NewsPaper paper = (NewsPaper) items.get(position);
            NewsPaperViewHolder viewHolder = (NewsPaperViewHolder) holder;
            // The logo is loaded with the application context, with no fade-in, and a placeholder
            // is shown until it arrives.
            com.bumptech.glide.DrawableTypeRequest<String> logoRequest = com.bumptech.glide.Glide.with(App.getInstance()).load(paper.getThumb());
            logoRequest.dontAnimate();
            logoRequest.placeholder(R.drawable.ic_web_thumb_none);
            logoRequest.into(viewHolder.logo);
            viewHolder.name.setText(paper.getDisplayName());
            // The click listener is set again on each bind and captures this paper, so a recycled
            // row reports the paper it currently shows.
            viewHolder.parent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewsPaperClick(paper);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type other than 0 gets the paper row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_news_paper_view, parent, false);
            return new GroupHeaderViewHolder(view);
        } else {
            View paperView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_paper_view, parent, false);
            return new NewsPaperViewHolder(paperView);
        }
    }

    public interface OnNewsPaperClickListener {
        void onNewsPaperClick(NewsPaper newsPaper);
    }
}
