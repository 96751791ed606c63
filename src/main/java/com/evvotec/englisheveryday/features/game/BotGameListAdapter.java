/*
 * Shows a list of BaseBotGame entries in a RecyclerView, one item_bot_game row each, and reports a
 * tapped row's bot to an OnBotGameClickListener. onCreateViewHolder inflates a row and builds a
 * BotGameViewHolder whose click handler is set once. onBindViewHolder then hands that holder the
 * bot at the position, and the holder stores it so the shared click handler reports the bot
 * currently shown. The list is held by reference, so callers that change it must notify the
 * adapter themselves.
 */
package com.evvotec.englisheveryday.features.game;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.features.game.bot.BaseBotGame;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import java.util.List;

public class BotGameListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnBotGameClickListener botListener;
    private List<BaseBotGame> bots;

    public BotGameListAdapter(OnBotGameClickListener botListener, List<BaseBotGame> bots) {
        this.bots = bots;
        this.botListener = botListener;
    }

    @Override
    public int getItemCount() {
        return bots.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((BotGameViewHolder)holder).bind(bots.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView add the row itself; the parent is used
        // only for layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bot_game, parent, false);
        return new BotGameViewHolder(itemView);
    }

    public class BotGameViewHolder extends RecyclerView.ViewHolder {

        private TextView contentText;
        private TextView nameText;
        private ImageView avatarImage;
        private View enableView;
        private View disableView;
        /**
         * Bot last bound to this holder. The click handler reads it, so after recycling a tap
         * reports the newest bot, not the one shown when the holder was created.
         */
        private BaseBotGame bot;

        public BotGameViewHolder(@NonNull View itemView) {
            super(itemView);
            this.contentText = (TextView) itemView.findViewById(R.id.bot_content);
            this.nameText = (TextView) itemView.findViewById(R.id.bot_name);
            this.avatarImage = (ImageView) itemView.findViewById(R.id.bot_avatar);
            this.enableView = itemView.findViewById(R.id.bot_enable);
            this.disableView = itemView.findViewById(R.id.bot_disable);

            // Set once per holder rather than on each bind; it reads the bot field at click time.
            itemView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    botListener.onBotSelected(bot);
                }
            });
        }

        public void bind(BaseBotGame bot)
        {
            this.bot = bot;
            nameText.setText(bot.getName());
            contentText.setText(bot.getTagline());
            avatarImage.setImageResource(bot.getImageRes());
            // Both views are set on each bind, so every row shows the enabled state whatever the
            // layout's defaults or the row's earlier use.
            enableView.setVisibility(View.VISIBLE);
            disableView.setVisibility(View.GONE);
        }
    }

    public interface OnBotGameClickListener {
        void onBotSelected(BaseBotGame bot);
    }
}
