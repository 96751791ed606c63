/*
 * Shows the user's YouTube subscriptions, each with an on/off switch, plus a loading footer when a
 * full page may be followed by more. The ids of switched-off channels live in a comma-terminated
 * string, which is read from AppPreferences once in the constructor. Toggling a switch edits that
 * string in memory and tells the listener. Nothing is stored until saveChannelIds is called.
 * appendSubscriptions and clearSubscriptions change the list the caller passed in.
 */
package com.evvotec.englisheveryday.features.video.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.google.api.services.youtube.model.Subscription;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.features.video.youryoutube.OnSubscriptionToggledListener;
import com.evvotec.englisheveryday.analytics.AppPreferences;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChannelSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Subscription> subscriptions;
    private boolean loadMore = true;
    /**
     * Page-size threshold: a list shorter than this is treated as complete, so no footer row is
     * added.
     */
    private int pageSize = 20;
    // comma-separated ids of the channels that are switched off
    private String channelIds = "";
    /**
     * Switch changes update channelIds only while this is non-null, because the edit happens
     * inside the listener check.
     */
    private OnSubscriptionToggledListener listener;

    public ChannelSettingAdapter(List<Subscription> list, boolean loadMore, OnSubscriptionToggledListener listener, int pageSize) {
        this.loadMore = loadMore;
        this.subscriptions = list;
        this.pageSize = pageSize;
        this.listener = listener;
        // Read only here, so ids saved by other screens after construction are not seen by this
        // adapter.
        channelIds = AppPreferences.getInstance().getListUnCheckYoutube();
    }

    /**
     * Strips the "id," entry from the string, for example "a,b," with id b becomes "a,". Every
     * matching substring is replaced.
     */
    private void removeChannelId(String id){
        if(!TextUtils.isEmpty(channelIds)) {
            channelIds = channelIds.replace(id + ",", "");
        }
    }

    /**
     * Each entry ends with a comma, which removeChannelId matches on. For example "a," plus id b
     * gives "a,b,", and an empty string plus b gives "b,".
     */
    private void addChannelId(String id){
        channelIds = (TextUtils.isEmpty(channelIds)? "" : channelIds ) + id +",";
    }

    /**
     * loadMore is updated even when the list is null and nothing is appended.
     */
    public void appendSubscriptions(List<Subscription> data, boolean loadMore) {
        this.loadMore = loadMore;
        if (subscriptions != null) {
            // A short page is taken as the last one, and its items are added only if equals finds
            // no existing match. A full page is appended as it is.
            if(data.size() < pageSize) {
                for (Subscription subscription : data) {
                    if (!subscriptions.contains(subscription)) {
                        subscriptions.add(subscription);
                    }
                }
            }else{
                subscriptions.addAll(data);
            }
            notifyDataSetChanged();
        }
    }

    public void clearSubscriptions() {
        if (subscriptions != null) {
            subscriptions.clear();
            notifyDataSetChanged();
        }
    }

    public void saveChannelIds(){
        AppPreferences.getInstance().setListUnCheckYoutube(channelIds);
    }

    @Override
    public int getItemCount() {
        // Example with pageSize 20: 20 items and loadMore true give 21 rows, the last one being
        // the footer. 15 items give 15 rows whatever loadMore is.
        if (subscriptions == null) return 0;
        else if (subscriptions.size() < pageSize) {
            return subscriptions.size();
        } else {
            if (loadMore) {
                return subscriptions.size() + 1;
            } else {
                return subscriptions.size();
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the footer and type 1 is a subscription. A position at or past the list size
        // only exists when getItemCount added the extra row.
        return loadMore && position >= subscriptions.size() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChannelItemHolder) {
            final Subscription subscription = subscriptions.get(position);
            ChannelItemHolder subscriptionHolder = (ChannelItemHolder) holder;

            // The old listener is cleared first. Otherwise setChecked on a recycled holder would
            // fire the previous subscription's listener and toggle that channel's id.
            subscriptionHolder.switchView.setOnCheckedChangeListener(null);
            // Checked means the channel id is not found as a substring of the switched-off string.
            subscriptionHolder.switchView.setChecked(!channelIds.contains(subscription.getSnippet().getResourceId().getChannelId()));
            subscriptionHolder.titleView.setText(subscription.getSnippet().getTitle());

            subscriptionHolder.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null) {
                        String id = subscription.getSnippet().getResourceId().getChannelId();
                        // Turning a switch on removes the id from the switched-off list, and
                        // turning it off adds it.
                        if(isChecked ){
                            removeChannelId(id);
                        }else{
                            addChannelId(id);
                        }
                        listener.onSubscriptionToggled(subscription.getSnippet().getResourceId().getChannelId(), isChecked);
                    }
                }
            });

            // Loads the medium thumbnail through the application context, with a placeholder and
            // no crossfade animation.
            DrawableTypeRequest<String> request = Glide.with(App.getContext()).load(subscription.getSnippet().getThumbnails().getMedium().getUrl());
            request.dontAnimate();
            request.placeholder(R.drawable.ic_no_image_rec);
            request.into(subscriptionHolder.thumbView);
        } else if (holder instanceof ChannelLoadingHolder) {
            ChannelLoadingHolder channelLoadingHolder = (ChannelLoadingHolder) holder;
            channelLoadingHolder.progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Type 1 inflates a subscription row, and any other type inflates the loading footer.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.youtube_setting_item_view, parent, false);
            viewHolder = new ChannelItemHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_footer_layout, parent, false);
            viewHolder = new ChannelLoadingHolder(view);
        }
        return viewHolder;
    }

    public static class ChannelItemHolder extends RecyclerView.ViewHolder {
        private ImageView thumbView;
        private TextView titleView;
        private SwitchCompat switchView;

        public ChannelItemHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.chanel_name);
            switchView = itemView.findViewById(R.id.sw_enable);
            // The view found under chanel_img is cast to CircleImageView and stored as a plain
            // ImageView.
            thumbView = (CircleImageView) itemView.findViewById(R.id.chanel_img);
        }
    }

    public static class ChannelLoadingHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ChannelLoadingHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.progressBar1);
        }
    }
}
