/*
 * Flattens topic groups into one list of rows, each group's header followed by its topic rows, and
 * renders both kinds in a RecyclerView. The constructor shuffles the groups and drops empty ones.
 * It marks the topics the user already follows, reporting each match to the listener. It records
 * the last row of every group so that row can draw a larger divider and a rounded bottom. Follow
 * buttons flip a topic's favourite flag in place and tell the listener; labels switch between
 * Vietnamese and English strings based on the stored locale.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.Topic;
import com.evvotec.englisheveryday.entities.RowItem;
import com.evvotec.englisheveryday.entities.recommend.TopicListResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RowItem> items;
    private MainFragmentListener listener;
    // Positions of the last topic row of each group
    private List<Integer> groupPositions;
    private Context context;
    private String languageCode = "en";

    /**
     * Followed topics come from the saved user setting's topic names when present, otherwise from
     * the unique names of the stored favourite topics; if neither exists the list stays empty and
     * nothing is marked.
     */
    public TopicAdapter(Context context, List<TopicListResponse.TopicGroup> groupList, MainFragmentListener listener) {
        this.context = context;
        this.items = new ArrayList<>();
        this.groupPositions = new ArrayList<>();
        List<String> favTopics = new ArrayList<>();
        if (AppPreferences.getInstance().getUserSetting() != null && AppPreferences.getInstance().getUserSetting().getTopics() != null) {
            favTopics = AppPreferences.getInstance().getUserSetting().getTopics();
        } else if (AppPreferences.getInstance().getFavTopics() != null) {
            for (Topic topic : AppPreferences.getInstance().getFavTopics()) {
                favTopics.add(topic.getUniqueName());
            }
        }
        this.listener = listener;
        // Shuffles the caller's list in place, so group order changes with every new adapter and
        // the caller sees the new order too.
        Collections.shuffle(groupList);
        for (int pos = 0; pos < groupList.size(); pos++) {
            if (groupList.get(pos).getTopicList().size() > 0) {
                if (favTopics != null && favTopics.size() > 0) {
                    // Names match unique names case-insensitively. Each match is reported, so the
                    // listener hears about every already-followed topic before any tap. A name
                    // listed twice marks the topic once but calls onTopicFollowed twice.
                    for (String topic : favTopics) {
                        for (Topic topicRes : groupList.get(pos).getTopicList()) {
                            if (topic.equalsIgnoreCase(topicRes.getUniqueName())) {
                                topicRes.setFav(true);
                                if (listener != null) {
                                    listener.onTopicFollowed(topic);
                                }
                            }
                        }
                    }
                }
                // Computed before the header is added. Starting empty, a group of 3 topics puts
                // its header at 0 and its topics at 1 to 3, and stores 0+3=3. A next group of 2
                // then starts at 4 and stores 4+2=6.
                groupPositions.add(items.size() + groupList.get(pos).getTopicList().size());
                items.add(groupList.get(pos));
                items.addAll(groupList.get(pos).getTopicList());
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) return;
        int type = getItemViewType(position);
        // Type 0 is a group header row
        if (type == 0) {
            TopicListResponse.TopicGroup group = (TopicListResponse.TopicGroup) items.get(position);
            ((GroupViewHolder) holder).titleText.setText(AppPreferences.getInstance().isVietnameseLocale() ? group.getViName() : group.getDisplayName());
        } else {
            Topic topic = (Topic) items.get(position);
            // Recomputed on every bind, so a locale change shows up as rows are rebound, for
            // example after notifyDataSetChanged.
            languageCode = AppPreferences.getInstance().isVietnameseLocale() ? "vi" : "en";
            ((TopicViewHolder) holder).bind(context, topic, groupPositions.contains(position), listener, languageCode);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 gets the header layout and every other type is treated as a topic row,
        // matching the casts in onBindViewHolder.
        if (viewType == 0) {
            GroupViewHolder holder = new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_select_topic_view, parent, false));
            return holder;
        } else {
            TopicViewHolder holder = new TopicViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_topic_view, parent, false));
            return holder;
        }
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public TextView titleText;

        public GroupViewHolder(@NonNull View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.title);
        }
    }

    public static class TopicViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public View parentView;
        private Button followButton;
        public View largeDivider;
        public View infoView;
        public View smallDivider;
        public ImageView thumb;

        public TopicViewHolder(@NonNull View itemView) {
            super(itemView);
            followButton = itemView.findViewById(R.id.btn_follow);
            thumb = itemView.findViewById(R.id.topic_thumb);
            nameText = itemView.findViewById(R.id.topic_name);
            parentView = itemView.findViewById(R.id.parent);
            smallDivider = itemView.findViewById(R.id.small_divider);
            largeDivider = itemView.findViewById(R.id.large_divider);
            infoView = itemView.findViewById(R.id.info);
        }

        /**
         * Sets every piece of view state on each call because rows are recycled: the divider
         * branch sets both dividers and the background. The click listener is replaced so it acts
         * on this topic, not on one previously bound.
         */
        public void bind(Context context, Topic topic, boolean isDivider, MainFragmentListener listener, String languageCode) {
            nameText.setText(AppPreferences.getInstance().isVietnameseLocale() ? topic.getViName() : topic.getDisplayName());
            followButton.setSelected(topic.isFav());
            followButton.setText(followButton.isSelected() ? (languageCode.equals("vi") ? R.string.vi_unfollow : R.string.unfollow) : (languageCode.equals("vi") ? R.string.vi_follow : R.string.follow));
            if (isDivider) {
                smallDivider.setVisibility(View.GONE);
                largeDivider.setVisibility(View.VISIBLE);
                infoView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_bottom_select_topic_radius));
            } else {
                smallDivider.setVisibility(View.VISIBLE);
                largeDivider.setVisibility(View.GONE);
                infoView.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_bottom_select_topic));
            }
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener call is chosen from the topic's flag before it is flipped, so a
                    // followed topic is reported as unfollowed and vice versa; the follow
                    // analytics event is only logged when a listener exists.
                    if (topic.isFav()) {
                        if (listener != null) {
                            listener.onTopicUnfollowed(topic.getUniqueName());
                        }
                    } else {
                        if (listener != null) {
                            EventTracker.logTopicFollowed(topic.getDisplayName());
                            listener.onTopicFollowed(topic.getUniqueName());
                        }
                    }
                    // The button state and the topic flag are flipped together, so a later rebind
                    // from topic.isFav() shows the same state.
                    followButton.setSelected(!followButton.isSelected());
                    if (followButton.isSelected()) {
                        topic.setFav(true);
                        followButton.setText(languageCode.equals("vi") ? R.string.vi_unfollow : R.string.unfollow);
                    } else {
                        topic.setFav(false);
                        followButton.setText(languageCode.equals("vi") ? R.string.vi_follow : R.string.follow);
                    }
                }
            });

            // Glide loads the thumbnail with the application context, so the request is not tied
            // to this screen's lifecycle; the placeholder shows while loading and dontAnimate
            // skips the fade.
            com.bumptech.glide.DrawableTypeRequest<String> glideRequest = com.bumptech.glide.Glide.with(App.getAppContext()).load(topic.getThumb());
            glideRequest.dontAnimate();
            glideRequest.placeholder(R.drawable.ic_no_image_rec);
            glideRequest.into(thumb);
        }
    }

}
