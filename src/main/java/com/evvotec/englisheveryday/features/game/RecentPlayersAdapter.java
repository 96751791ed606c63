/*
 * Lists recent opponents in a RecyclerView with their name, win and loss counts and avatar, plus a
 * challenge button per row. Rows are inflated from item_recent_game_player and filled by
 * PlayerViewHolder.bind. The challenge click handler is installed once per holder and reads the
 * holder's player field, which bind overwrites, so a click always reports the player last bound to
 * that row. Avatars load through Glide with one cache signature shared by the whole adapter.
 */
package com.evvotec.englisheveryday.features.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.UserInfo;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class RecentPlayersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<UserInfo> players;
    /**
     * May be null; the click handler checks it on each click, so a null listener just makes
     * challenge taps do nothing.
     */
    private OnChallengeListener listener;
    /**
     * Created once from the creation time and passed as the Glide signature for every avatar, so
     * cached images are reused within this adapter but a new adapter instance loads them again.
     */
    private String cacheKey;

    /**
     * Callback for the challenge button, receiving the UserInfo currently bound to the tapped row.
     */
    public interface OnChallengeListener {
        void onChallenge(UserInfo player);
    }

    public RecentPlayersAdapter(OnChallengeListener listener, List<UserInfo> players) {
        this.players = players;
        this.listener = listener;
        cacheKey = "" + System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        UserInfo player = players.get(position);
        // Class.cast succeeds because onCreateViewHolder only creates PlayerViewHolder.
        PlayerViewHolder playerViewHolder = PlayerViewHolder.class.cast(holder);
        playerViewHolder.bind(player);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recent_game_player, parent, false);

        return new PlayerViewHolder(itemView);
    }

    public class PlayerViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView winsText;
        private TextView losesText;
        private ImageView avatar;
        /**
         * Row's current player, replaced on every bind so the single click handler follows
         * recycling.
         */
        private UserInfo player;

        public PlayerViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.friend_name);
            winsText = itemView.findViewById(R.id.friend_won);
            losesText = itemView.findViewById(R.id.friend_lose);
            avatar = itemView.findViewById(R.id.friend_avatar);
            View challenge = itemView.findViewById(R.id.btn_challenge);
            // The DebouncedClickListener wrapper routes taps to onDebouncedClick rather than plain
            // onClick.
            challenge.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (listener != null) {
                        listener.onChallenge(player);
                    }
                }
            });
        }

        /**
         * player must be non-null: its getters are called with no check.
         */
        public void bind(UserInfo player) {
            this.player = player;
            nameText.setText(player.getDisplayName());
            // Counts are turned into Strings first, because setText(int) would look them up as
            // resource ids.
            winsText.setText("" + player.getWin());
            losesText.setText("" + player.getLose());

            DrawableTypeRequest<String> builder = Glide.with(App.getAppContext())
                    .load(EventTracker.getAvatarUrl(player.getUserId()));
            builder.dontAnimate();
            // Loads a 70% size thumbnail before the full image, with the placeholder shown until
            // then.
            builder.thumbnail(0.7f);
            builder.signature(new StringSignature(cacheKey));
            builder.placeholder(R.drawable.img_avatar);
            builder.into(avatar);
        }
    }
}
