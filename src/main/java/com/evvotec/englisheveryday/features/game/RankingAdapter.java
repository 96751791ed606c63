/*
 * Shows a leaderboard as a RecyclerView list, one row per RankingItem. onCreateViewHolder inflates
 * item_ranking and wraps it in RankingViewHolder; onBindViewHolder looks up the entry by position
 * and passes it to that holder's bind. bind fills the name and word count, picks a background, cup
 * image and rank text from the numeric rank, and loads the avatar with Glide. The holder is an
 * inner class so it can read the adapter's cacheKey, which every row's avatar request shares.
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
import com.evvotec.englisheveryday.entities.RankingItem;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

public class RankingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference and never copied, so the caller must not pass null (getItemCount calls
     * size()) and must notify the adapter after changing the list.
     */
    private List<RankingItem> rankings;
    /**
     * Glide cache signature built once from the creation time: avatars reused within this
     * adapter's lifetime, but a newly created adapter gets a new key and fetches them again
     * instead of reusing cache entries from earlier adapters.
     */
    private String cacheKey;

    public RankingAdapter(List<RankingItem> rankings) {
        this.rankings = rankings;
        cacheKey = "" + System.currentTimeMillis();
    }

    @Override
    public int getItemCount() {
        return rankings.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RankingItem item = rankings.get(position);
        // Class.cast throws ClassCastException for any other holder type; this holds because
        // onCreateViewHolder only ever returns RankingViewHolder and viewType is ignored.
        RankingViewHolder rankingViewHolder = RankingViewHolder.class.cast(holder);
        rankingViewHolder.bind(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_ranking, parent, false);

        return new RankingViewHolder(itemView);
    }

    public class RankingViewHolder extends RecyclerView.ViewHolder {

        private View parentLayout;
        private TextView nameText;
        private TextView rankValue;
        private TextView wordNumber;
        private ImageView avatar;
        private ImageView rankImage;

        public RankingViewHolder(View itemView) {
            super(itemView);
            parentLayout = itemView.findViewById(com.github.appintro.R.id.parent);
            nameText = itemView.findViewById(R.id.name);
            rankValue = itemView.findViewById(R.id.rank_value);
            wordNumber = itemView.findViewById(R.id.number_word);
            avatar = (CircleImageView) itemView.findViewById(R.id.avatar);
            rankImage = itemView.findViewById(R.id.rank_img);
        }

        public void bind(RankingItem rankingItem) {
            // A null entry returns before any view is touched.
            if (rankingItem == null) {
                return;
            }
            nameText.setText(rankingItem.getDisplayName());
            // The int is turned into a String first because TextView.setText(int) would treat it
            // as a string resource id.
            wordNumber.setText("" + rankingItem.getWordNumber());
            // Every branch sets background, rank text and cup image, so a recycled row never keeps
            // the look of the rank it showed before. For example rank 2 gives bg_top2_rank, empty
            // text and cup_two, while rank 7 gives bg_mine_rank, the text "7" and ic_cup_other;
            // zero or negative ranks also take the last branch.
            if (rankingItem.getRanking() == 1) {
                parentLayout.setBackgroundResource(R.drawable.bg_top1_rank);
                rankValue.setText("");
                rankImage.setImageResource(R.drawable.cup_one);
            } else if (rankingItem.getRanking() == 2) {
                parentLayout.setBackgroundResource(R.drawable.bg_top2_rank);
                rankValue.setText("");
                rankImage.setImageResource(R.drawable.cup_two);
            } else if (rankingItem.getRanking() == 3) {
                parentLayout.setBackgroundResource(R.drawable.bg_top3_rank);
                rankValue.setText("");
                rankImage.setImageResource(R.drawable.cup_three);
            } else {
                parentLayout.setBackgroundResource(R.drawable.bg_mine_rank);
                rankValue.setText(rankingItem.getRanking() + "");
                rankImage.setImageResource(R.drawable.ic_cup_other);
            }

            // The request uses the application context rather than the row's view, and its URL
            // comes from the user id.
            DrawableTypeRequest<String> builder = Glide.with(App.getAppContext())
                    .load(EventTracker.getAvatarUrl(rankingItem.getUserId()));
            builder.dontAnimate();
            // Glide first shows a thumbnail at 70% of the target size, then the full image; the
            // placeholder covers the time before either arrives.
            builder.thumbnail(0.7f);
            builder.signature(new StringSignature(cacheKey));
            builder.placeholder(R.drawable.img_avatar);
            builder.into(avatar);
        }
    }
}
