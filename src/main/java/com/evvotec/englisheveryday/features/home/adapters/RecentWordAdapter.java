/*
 * Lists recently saved words in a RecyclerView with a blank padding row at each end. The
 * constructor adds the padding entries, getItemViewType marks the first and last positions as type
 * 0 and the rest as type 1, and onCreateViewHolder inflates the padding or word layout to match.
 * Each word row loads its image through Glide as a BitmapPalette and paints a top-to-bottom
 * gradient from a fixed color to the image's dominant color; taps on the row go to the
 * OnRecentWordClickListener.
 */
package com.evvotec.englisheveryday.features.home.adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.Word;
import com.evvotec.englisheveryday.view.BitmapPalette;
import com.evvotec.englisheveryday.view.BitmapPaletteTranscoder;

import androidx.palette.graphics.Palette;

import java.util.ArrayList;
import java.util.List;

public class RecentWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRecentWordClickListener {
        void onRecentWordClick(Word word);
    }

    private List<Word> words;
    private OnRecentWordClickListener listener;

    /**
     * The input is copied, so the caller's list never receives the padding entries. An empty list
     * is stored as given and a null list as an empty one, without padding. For example, 3 words
     * become 5 items.
     */
    public RecentWordAdapter(List<Word> words, OnRecentWordClickListener listener) {
        if (words != null && words.size() > 0) {
            this.words = new ArrayList<>();
            this.words.addAll(words);

            // empty items at both ends serve as padding
            this.words.add(0, new Word());
            this.words.add(new Word());
        } else {
            this.words = words != null ? words : new ArrayList<Word>();
        }
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The first and last positions are the padding entries added by the constructor: with 3
        // words there are 5 items, so positions 0 and 4 give type 0 and positions 1 to 3 give type
        // 1.
        if (position == 0 || position == words.size() - 1) {
            return 0;
        }

        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Word word = words.get(position);
        // Padding holders show nothing, so the blank Word fetched for either end is never used.
        if (holder instanceof RecentWordAdapter.RecentWordViewHolder) {
            ((RecentWordAdapter.RecentWordViewHolder) holder).bind(word);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        switch (viewType) {

            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new PaddingViewHolder(view);
            case 1:
                LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(R.layout.item_saved_word_in_home, null);
                return new RecentWordAdapter.RecentWordViewHolder(view);
            // getItemViewType yields only 0 or 1; any other type also gets a padding row.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_padding, null);
                return new RecentWordAdapter.PaddingViewHolder(view);
        }
    }

    public static class PaddingViewHolder extends RecyclerView.ViewHolder {

        public PaddingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Not static, so bind can reach the adapter's listener field.
     */
    public class RecentWordViewHolder extends RecyclerView.ViewHolder {

        private TextView wordView;
        private ImageView thumbView;
        private View contentView;
        private View paletteView;
        /**
         * Overwritten with the palette's dominant color each time this holder's image arrives.
         */
        private int dominantColor = -123;

        public RecentWordViewHolder(View itemView) {
            super(itemView);
            wordView = (TextView) itemView.findViewById(R.id.word);
            contentView = itemView.findViewById(com.facebook.R.id.content);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            paletteView = itemView.findViewById(R.id.palette_view);
        }

        public void bind(final Word word) {
            wordView.setText(word.getWord());
            // A new click listener is set on every bind, so a recycled holder reports the word it
            // currently shows.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRecentWordClick(word);
                }
            });

            // Without an image the gradient uses the gradient_recent_word color at once; with one,
            // the background changes only when setResource runs and keeps its previous value until
            // then.
            if (TextUtils.isEmpty(word.getImage())) {
                int[] colors = {Color.parseColor("#1E5D84BF"),
                        ContextCompat.getColor(App.getInstance(), R.color.gradient_recent_word)};
                GradientDrawable gd = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM, colors);
                gd.setCornerRadius(0f);
                paletteView.setBackground(gd);

            }
            // The transcoder turns the loaded bitmap into a BitmapPalette, whose bitmap and
            // palette fields setResource reads.
            com.bumptech.glide.BitmapRequestBuilder<String, BitmapPalette> requestBuilder = com.bumptech.glide.Glide.with(App.getInstance())
                    .load(word.getImage())
                    .asBitmap()
                    .transcode(new BitmapPaletteTranscoder(App.getInstance()), BitmapPalette.class);

            requestBuilder.dontAnimate();
            // Placeholder and error drawable are the same, so the thumb shows bg_recent both while
            // loading and when loading fails.
            requestBuilder.placeholder(R.drawable.bg_recent);
            requestBuilder.error(R.drawable.bg_recent);
            // ALL keeps both the source data and the decoded result in the disk cache.
            requestBuilder.diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL);
            // Glide ties the request to thumbView, so binding a recycled holder replaces any load
            // still running for it.
            requestBuilder.into(new com.bumptech.glide.request.target.ImageViewTarget<BitmapPalette>(thumbView) {
                @Override
                protected void setResource(BitmapPalette bitmapPalette) {
                    view.setImageBitmap(bitmapPalette.bitmap);
                    Palette palette = bitmapPalette.palette;
                    // getDominantColor returns the gradient_recent_word color when the palette has
                    // no dominant swatch, so the gradient then matches the no-image case.
                    dominantColor = palette.getDominantColor(ContextCompat.getColor(App.getInstance(), R.color.gradient_recent_word));
                    int[] colors = {Color.parseColor("#1E5D84BF"),
                            dominantColor};
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM, colors);
                    gd.setCornerRadius(0f);
                    paletteView.setBackground(gd);
                }
            });
        }
    }
}
