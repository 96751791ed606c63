/*
 * Lists the user's subscribed channels as rows with an avatar and a title. Any channel whose id
 * appears in the switched-off string from AppPreferences is hidden. The constructor filters the
 * caller's list in place, and addSubscriptions applies the same filter and also skips duplicates.
 * Tapping a row passes the channel id, thumbnail URL and title to the listener. There is no footer
 * row, so the item count is simply the list size.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.api.services.youtube.model.Subscription;
import com.evvotec.englisheveryday.features.video.youryoutube.OnVideoSelectedListener;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Iterator;
import java.util.List;

public class SubscriptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private List<Subscription> subscriptions;
    private Context context;
    private OnVideoSelectedListener listener;
    /**
     * A copy read once in the constructor. Channels switched off later stay visible until a new
     * adapter is built.
     */
    private String channelIds = "";

    public SubscriptionAdapter(List<Subscription> list, OnVideoSelectedListener listener, Context context) {
        channelIds = AppPreferences.getInstance().getListUnCheckYoutube();
        // leave out channels whose ids are in the stored list
        if(!TextUtils.isEmpty(channelIds) && list != null){
            // Removing through the iterator lets entries be deleted while walking the list.
            // Elements that are not Subscription are kept.
            Iterator iterator = list.iterator();
            while(iterator.hasNext()){
                Object o = iterator.next();
                // The id is matched as a substring of the comma-terminated string.
                if(o instanceof Subscription && channelIds.contains(((Subscription)o).getSnippet().getResourceId().getChannelId())){
                    iterator.remove();
                }
            }
        }
        // A null list makes getItemCount return 0, and addSubscriptions and clearSubscriptions do
        // nothing.
        this.subscriptions = list;
        this.context = context;
        this.listener = listener;
    }

    public void addSubscriptions(List<Subscription> data){
        if(subscriptions!=null){
            for (Subscription subscription : data){
                // Example: with channelIds "a," and incoming subscriptions for channels a and b,
                // where b is already in the list, nothing is added.
                if(!subscriptions.contains(subscription) && !channelIds.contains(subscription.getSnippet().getResourceId().getChannelId())) {
                    subscriptions.add(subscription);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void clearSubscriptions(){
        if(subscriptions!=null) {
            subscriptions.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return subscriptions==null?0:subscriptions.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SubscriptionHolder) {
            final Subscription subscription = subscriptions.get(position);
            SubscriptionHolder subscriptionHolder = (SubscriptionHolder) holder;
            subscriptionHolder.titleView.setText(subscription.getSnippet().getTitle());
            subscriptionHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Passes the channel id, the medium thumbnail URL and the title, in that
                        // order.
                        listener.onVideoSelected(subscription.getSnippet().getResourceId().getChannelId(),subscription.getSnippet().getThumbnails().getMedium().getUrl(),subscription.getSnippet().getTitle());
                    }
                }
            });
            DrawableTypeRequest<String> request = Glide.with(context).load(subscription.getSnippet().getThumbnails().getMedium().getUrl());
            request.placeholder(R.drawable.ic_no_image_rec);
            // Disables Glide's crossfade, so recycled rows switch avatars without an animation.
            request.dontAnimate();
            request.into(subscriptionHolder.thumbView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row layout exists, so viewType is ignored.
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_preview_channel_youtube_item_view, parent, false);
        return new SubscriptionHolder(item);
    }

    public static class SubscriptionHolder extends RecyclerView.ViewHolder{

        private CircleImageView thumbView;
        public TextView titleView;
        private View contentView;

        public SubscriptionHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.title);
            thumbView = itemView.findViewById(R.id.thumb);
            contentView = itemView.findViewById(R.id.content);
        }
    }
}
