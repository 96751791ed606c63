/*
 * Flattens groups of topics into one RecyclerView list in which each group header row is followed
 * by that group's topic rows. The constructor marks topics found in the favorites list, builds the
 * flat list and records the position of each group's last topic, which onBindViewHolder uses to
 * choose a divider. Tapping a topic's follow button calls one of two loaders depending on its
 * current state, flips its fav flag and posts a TopicChangedEvent on the default EventBus.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.RowItem;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse.TopicGroup;
import com.evvotec.englisheveryday.events.TopicChangedEvent;
import com.evvotec.englisheveryday.home.news.RemoteFetcher;
import com.evvotec.englisheveryday.home.news.TopicNewsLoader;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TopicGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnTopicFollowListener {
        void onTopicClick(Topic topic);
    }

    private OnTopicFollowListener listener;
    private List<RowItem> items;
    /**
     * Flat positions of the last topic in each non-empty group.
     */
    private List<Integer> groupEnds;

    public TopicGroupAdapter(List<TopicGroup> topicGroups,
                             List<Topic> topicFavList,
                             OnTopicFollowListener listener) {
        this.listener = listener;
        this.items = new ArrayList<>();
        this.groupEnds = new ArrayList<>();
        // Groups with no topics are skipped entirely, header included, and add nothing to
        // groupEnds.
        for (int i = 0; i < topicGroups.size(); i++) {

            if (topicGroups.get(i).getTopicList().size() > 0) {
                if (topicFavList != null) {
                    // Every favorite is compared with every topic of the group by unique name,
                    // ignoring case; a match sets the Topic object's fav flag in place, and topics
                    // without a match keep the flag they already had.
                    for (Topic topic: topicFavList) {
                        for (Topic tp: topicGroups.get(i).getTopicList()) {
                            if (topic.getUniqueName().equalsIgnoreCase(tp.getUniqueName())) {
                                tp.setFav(true);
                            }
                        }
                    }
                }
                // position of the last topic in this group
                groupEnds.add(items.size() + topicGroups.get(i).getTopicList().size());
                // The end recorded above is computed before this header is added, so it counts the
                // header: a first group of 3 topics records 0 + 3 = 3 and fills positions 0 to 3,
                // then a second group of 2 records 4 + 2 = 6 and fills 4 to 6.
                items.add(topicGroups.get(i));
                items.addAll(topicGroups.get(i).getTopicList());
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each RowItem reports its own type; the casts in onBindViewHolder rely on TopicGroup rows
        // reporting 0 and Topic rows any other value.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) return;
        if (getItemViewType(position) == 0) {
            TopicGroup topicGroup = (TopicGroup) items.get(position);
            ((GroupHeaderViewHolder) holder).titleView.setText(topicGroup.getDisplayName());
        } else {
            Topic topic = (Topic) items.get(position);
            ((TopicViewHolder) holder).bind(topic, listener, groupEnds.contains(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than 0 gets a topic row; inflating against parent without attaching
        // applies the layout's own parameters while RecyclerView adds the view.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_group_topic_view, parent, false);
            return new GroupHeaderViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_see_all_topic_view , parent, false);
        return new TopicViewHolder(view);
    }

    public static class GroupHeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public GroupHeaderViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.facebook.R.id.title);
        }
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {

        private Button followButton;

        public ImageView thumbView;
        public TextView nameView;
        public View parentView;
        public View smallDivider;
        public View largeDivider;

        public TopicViewHolder(View itemView) {
            super(itemView);
            followButton = (Button) itemView.findViewById(R.id.btn_follow);
            thumbView = (ImageView) itemView.findViewById(R.id.topic_thumb);
            nameView = (TextView) itemView.findViewById(R.id.topic_name);
            parentView = itemView.findViewById(com.github.appintro.R.id.parent);
            smallDivider = itemView.findViewById(R.id.small_divider);
            largeDivider = itemView.findViewById(R.id.large_divider);
        }

        public void bind(Topic topic, OnTopicFollowListener listener, boolean isGroupEnd) {
            nameView.setText(topic.getDisplayName());
            parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onTopicClick(topic);
                }
            });
            // The button's selected state mirrors the topic's fav flag and picks the unfollow or
            // follow label.
            followButton.setSelected(topic.isFav());

            followButton.setText(followButton.isSelected() ? R.string.unfollow : R.string.follow);

            // Both dividers are set on every bind because holders are recycled between group ends
            // and other rows.
            if (isGroupEnd) {
                smallDivider.setVisibility(View.GONE);
                largeDivider.setVisibility(View.VISIBLE);
            } else {
                smallDivider.setVisibility(View.VISIBLE);
                largeDivider.setVisibility(View.GONE);
            }

            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The call is chosen from the fav state before the toggle: a favorite topic
                    // goes to RemoteFetcher.fetchAsync, any other is logged as followed and goes
                    // to TopicNewsLoader.loadTopicNews, both with its unique name.
                    if (topic.isFav()) {
                        new RemoteFetcher(RetrofitClient.getDefaultApi()).fetchAsync(topic.getUniqueName());
                    } else {
                        EventTracker.logTopicFollowed(topic.getDisplayName());
                        new TopicNewsLoader(RetrofitClient.getDefaultApi()).loadTopicNews(topic.getUniqueName());
                    }
                    // Flipping the button and then copying its state into the topic keeps both in
                    // step, since bind set the button from isFav.
                    followButton.setSelected(!followButton.isSelected());
                    followButton.setText(followButton.isSelected() ? R.string.unfollow : R.string.follow);
                    if (followButton.isSelected()) {
                        topic.setFav(true);
                    } else {
                        topic.setFav(false);
                    }

                    // Posted after the flag is updated, so subscribers receive the topic with its
                    // new fav state.
                    EventBus.getDefault().post(new TopicChangedEvent(topic));
                }
            });

            // load thumb
            com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide.with(App.getInstance())
                    .load(topic.getThumb());
            // Shows ic_no_image_rec while the thumbnail loads, with no fade-in.
            requestBuilder.dontAnimate();
            requestBuilder.placeholder(R.drawable.ic_no_image_rec);
            requestBuilder.into(thumbView);
        }
    }
}
