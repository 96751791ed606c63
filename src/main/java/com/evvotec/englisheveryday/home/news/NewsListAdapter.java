/*
 * Shows news items in a RecyclerView with one blank padding row at each end of the list. Rows at
 * the two ends get view type 0 and an item_padding view. Every other row gets type 1 and a large
 * news card, which NewsItemViewHolder fills with the title, a relative time, an audio badge and
 * Glide-loaded thumbnails. A tap on a card is passed to the OnNewsClickListener together with that
 * card's item.
 */
package com.evvotec.englisheveryday.home.news;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.config.PromoPopupManager;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<NewsV2> news;
    private Context context;
    private OnNewsClickListener listener;

    public NewsListAdapter(Context context, List<NewsV2> news, OnNewsClickListener lis) {
        this.context = context;
        // A non-empty input is copied into a new list before the blank items are added, so the
        // caller's list is left unchanged. For example, 3 news items become 5 rows, with positions
        // 0 and 4 blank.
        if (news != null && news.size() > 0) {
            // Empty items at both ends act as padding rows
            this.news = new ArrayList<>();
            this.news.addAll(news);
            this.news.add(0, new NewsV2());
            this.news.add(new NewsV2());
        } else {
            // A null or empty list is kept as it is, so there are no padding rows and getItemCount
            // returns 0.
            this.news = news;
        }
        this.listener = lis;
    }


    @Override
    public int getItemCount() {
        if (news == null) return 0;
        return news.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = 1;
        // Only the first and last positions are padding. With 5 rows, positions 0 and 4 get type 0
        // and positions 1 to 3 get type 1.
        if (position == 0 || position == news.size()-1) {
            type = 0;
        }
        return type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Guards against a position that is past the end of the current list.
        if (position >= news.size()) {
            return;
        }

        // Padding holders have nothing to bind, so only news cards are filled.
        if (holder instanceof NewsItemViewHolder) {
            NewsV2 newsItem = news.get(position);
            ((NewsItemViewHolder) holder).bind(newsItem, context, listener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        View padding;
        if (viewType == 0) {
            padding = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, parent, false);
            return new PaddingViewHolder(padding);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // Any view type other than 0 or 1 also falls back to a padding view.
            switch (viewType) {
                case 1:
                    v = inflater.inflate(R.layout.large_news_item_view, parent, false);
                    return new NewsItemViewHolder(v);
                default:
                    padding = inflater.inflate(R.layout.item_padding, parent, false);
                    return new PaddingViewHolder(padding);
            }
        }
    }

    public static class NewsItemViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView duration;
        private ImageView thumb;
        private ImageView webThumb;
        private View content;
        private View audio;

        public NewsItemViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            thumb = view.findViewById(R.id.thumb);
            duration = view.findViewById(R.id.duration);
            content = view.findViewById(R.id.content);
            audio = view.findViewById(R.id.audio);
            webThumb = view.findViewById(R.id.web_thumb);
        }

        /**
         * Every view is set to a visible or gone state on each bind, because a recycled holder
         * still carries the state of the item it showed before.
         */
        public void bind(NewsV2 newsItem, Context context, OnNewsClickListener listener) {
            if (newsItem.isAudioNews()) {
                audio.setVisibility(View.VISIBLE);
            } else {
                audio.setVisibility(View.GONE);
            }

            title.setText(newsItem.getRawTitle());

            // A positive timestamp is shown relative to now by DateUtils, for example "5 minutes
            // ago". A value of zero or less hides the time view.
            if (newsItem.getTimeStamp() > 0) {
                duration.setText(DateUtils.getRelativeTimeSpanString(newsItem.getTimeStamp()).toString());
                duration.setVisibility(View.VISIBLE);
            } else {
                duration.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures this item, so a recycled card
            // always reports the news it is showing now.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onNewsClick(newsItem);
                }
            });

            // The site logo is shown only when the item has a website thumb, is not audio news and
            // PromoPopupManager.promoVisible is true. In any other case the logo view is hidden.
            if (!TextUtils.isEmpty(newsItem.getWebsiteThumb()) && !newsItem.isAudioNews() && PromoPopupManager.promoVisible) {
                webThumb.setVisibility(View.VISIBLE);
                com.bumptech.glide.DrawableTypeRequest<String> webThumbRequest = com.bumptech.glide.Glide.with(context).load(newsItem.getWebsiteThumb());
                webThumbRequest.dontAnimate();
                webThumbRequest.placeholder(R.drawable.ic_web_thumb_none);
                webThumbRequest.into(webThumb);

            } else {
                webThumb.setVisibility(View.GONE);
            }

            // The main thumbnail is requested on every bind, and the placeholder is shown until
            // the image arrives.
            com.bumptech.glide.DrawableTypeRequest<String> thumbRequest = com.bumptech.glide.Glide.with(context).load(newsItem.getThumb());
            thumbRequest.placeholder(R.drawable.ic_no_image_rec);
            thumbRequest.into(thumb);

        }
    }

    /**
     * Wraps the item_padding view used for the blank rows at each end. It keeps no fields and
     * binds nothing.
     */
    public static class PaddingViewHolder extends RecyclerView.ViewHolder {

        public PaddingViewHolder(View view) {
            super(view);
        }
    }

    public interface OnNewsClickListener {
        void onNewsClick(NewsV2 newsItem);
    }
}
