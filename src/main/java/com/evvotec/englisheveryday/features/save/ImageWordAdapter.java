/*
 * Shows the image choices for a word, with a leading "add" tile, and tracks at most one selected
 * image. The constructor puts a blank entry at the front of the caller's list, so position 0 is
 * the add tile. getItemViewType returns the position, so onCreateViewHolder inflates the add
 * layout only for type 0 and the image layout for every other position. Clicking an image tile
 * toggles the selection, reports the image data or a clear to the listener, and asks RecyclerView
 * to rebind the affected positions so the marker moves. Glide loads each image either from a URL
 * or from decoded base64 bytes, chosen by isUrl.
 */
package com.evvotec.englisheveryday.features.save;

import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.ImageSearchResponse;
import com.evvotec.englisheveryday.utils.common.FileUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class ImageWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is used directly, not copied; after construction, index 0 holds the blank
     * add entry and real images start at index 1.
     */
    private List<ImageSearchResponse.ImageInfo> items;
    OnImageSelectListener listener;

    /**
     * -1 means nothing is selected; onBindViewHolder compares it with each position to show or
     * hide the marker.
     */
    private int selectedPosition = -1;
    /**
     * Position waiting to be rebound after a click; -1 when none is waiting. Whenever
     * selectedPosition is not -1, it equals selectedPosition.
     */
    private int pendingPosition = -1;

    public ImageWordAdapter(List<ImageSearchResponse.ImageInfo> items, OnImageSelectListener listener) {
        this.items = items;
        // Inserts a blank ImageInfo at the front of the caller's own list, so that list grows by
        // one and getItemCount includes the extra item.
        items.add(0, new ImageSearchResponse.ImageInfo());
        this.listener = listener;
    }

    /**
     * Drops the selection and rebinds the waiting position so its marker hides. pendingPosition
     * itself is left as is, so the next click rebinds that position once more.
     */
    public void clearSelection() {
        selectedPosition = -1;
        if (pendingPosition != -1) {
            notifyItemChanged(pendingPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }


    // Each position gets its own view type; position 0 is the "add" tile
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The blank entry at position 0 never loads an image; its click sends the literal "add" to
        // onImageSelected instead of image data, so listeners must tell that string apart from
        // real data.
        if (position == 0) {
            AddImageViewHolder addHolder = (AddImageViewHolder) holder;
            addHolder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onImageSelected("add");
                    }
                }
            });
            return;
        }

        ImageSearchResponse.ImageInfo imageInfo = items.get(position);
        String imageUrl = imageInfo.getImageData();
        final ImageWordViewHolder wordHolder = (ImageWordViewHolder) holder;

        // Rebinding resets the marker on every holder, so only the holder at selectedPosition
        // shows it.
        wordHolder.setSelected(selectedPosition == position);
        wordHolder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first step rebinds the previous selection so its marker disappears. Example:
                // with 2 selected, a tap on 5 rebinds 2, sets both fields to 5, sends item 5's
                // data to the listener and rebinds 5 to show its marker.
                if (pendingPosition != -1) {
                    notifyItemChanged(pendingPosition);
                    pendingPosition = -1;
                }
                // A tap on the tile that is already selected deselects it. Its marker was already
                // hidden by the rebind above, because pendingPosition equalled this position, so
                // only the state and the listener remain to update.
                if (selectedPosition == position) {
                    selectedPosition = -1;
                    if (listener != null) {
                        listener.onImageCleared();
                    }
                    if (pendingPosition != -1) {
                        notifyItemChanged(pendingPosition);
                        pendingPosition = -1;
                    }
                    return;
                }
                // pendingPosition records the new selection so the next click, or clearSelection,
                // can rebind it to hide its marker.
                selectedPosition = position;
                pendingPosition = position;
                if (listener != null) {
                    listener.onImageSelected(items.get(position).getImageData());
                }
                if (selectedPosition != -1) {
                    notifyItemChanged(selectedPosition);
                }

            }
        });

        // A non-URL entry holds a data string. It goes through FileUtils.getBase64Data, and the
        // result is decoded with Base64.DEFAULT into bytes that Glide loads as a bitmap.
        if (!items.get(position).isUrl()) {
            String base64 = FileUtils.getBase64Data(imageUrl);
            byte[] code = Base64.decode(base64, Base64.DEFAULT);
            Glide.with(App.getContext())
                    .load(code)
                    .asBitmap()
                    .into(wordHolder.image);
        } else {
            // A URL entry is handed to Glide as is.
            Glide.with(App.getContext()).load(imageUrl).into(wordHolder.image);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType equals the position, so only position 0 gets the add layout. A holder is also
        // reused only for the same position.
        if (viewType == 0) {
            v = inflater.inflate(R.layout.image_add_item_view, null);
            return new AddImageViewHolder(v);
        }
        v = inflater.inflate(R.layout.image_word_item_view, null);
        return new ImageWordViewHolder(v);
    }

    /**
     * onImageSelected receives either the "add" marker or the tapped item's image data;
     * onImageCleared fires when the selected tile is tapped again.
     */
    public interface OnImageSelectListener {
        void onImageSelected(String data);

        void onImageCleared();
    }

    public static class ImageWordViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public View content;
        public View selectedView;

        public ImageWordViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(com.facebook.R.id.image);
            content = itemView.findViewById(com.facebook.R.id.content);
            selectedView = itemView.findViewById(R.id.selected_view);
        }

        /**
         * An unselected tile hides the marker with GONE, so it takes no layout space.
         */
        public void setSelected(boolean isSelected) {
            selectedView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Bound only at position 0; it needs just the clickable content view.
     */
    public static class AddImageViewHolder extends RecyclerView.ViewHolder {
        public View content;

        public AddImageViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(com.facebook.R.id.content);
        }
    }
}
