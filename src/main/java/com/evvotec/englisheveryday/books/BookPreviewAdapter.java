/*
 * Shows a copy of a book list with an empty padding item added at each end. getItemViewType marks
 * the two ends as type 0 and the books as type 1. onCreateViewHolder picks a padding layout or a
 * book layout from that type, and onBindViewHolder fills only the book holders. Tapping a book
 * posts a BookOpenEvent on the default EventBus, and the free badge depends on the book, the
 * premium state and the static PromoPopupManager.promoVisible flag.
 */
package com.evvotec.englisheveryday.books;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.events.BookOpenEvent;
import com.evvotec.englisheveryday.config.PromoPopupManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class BookPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Stays an empty list when the constructor gets null, so the count is 0 and no padding items
     * are added.
     */
    private List<Book> books = new ArrayList<>();
    private Context context;

    public BookPreviewAdapter(List<Book> books, Context context) {
        this.context = context;
        if (books == null) {
            return;
        }
        // Works on a copy, so the padding items never end up in the caller's list.
        this.books = new ArrayList<>();
        this.books.addAll(books);
        if (this.books != null) {
            // Padding items at both ends of the list
            this.books.add(0, new Book());
            this.books.add(new Book());
        }
    }

    @Override
    public int getItemCount() {
        if (books == null) return 0;
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 items, positions 0 and 4 are padding (type 0) and 1 to 3 are books (type 1). The
        // last check sends any out-of-range position to padding as well.
        if (position == 0 || position == books.size() - 1 || position >= books.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (books == null) return;
        // Out-of-range positions are skipped instead of throwing from books.get.
        if (position >= books.size()) {
            return;
        }

        final Book book = books.get(position);
        // Padding holders get no binding, because their layout shows nothing.
        if (holder instanceof BookViewHolder) {

            BookViewHolder msgHolder = (BookViewHolder) holder;
            // The badge shows only when the book is free, the user is not premium and the promo
            // flag is on; otherwise it is GONE, so it takes up no space.
            msgHolder.freeBadgeView.setVisibility(book.isFree() && !App.isPremium() && PromoPopupManager.promoVisible
                    ? View.VISIBLE
                    : View.GONE);
            msgHolder.titleView.setText(book.getTitle());
            // The listener is set again on every bind, so a recycled holder opens the book now at
            // this position, not the one it showed before.
            msgHolder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new BookOpenEvent(book));
                }
            });
            com.bumptech.glide.DrawableTypeRequest<String> req = com.bumptech.glide.Glide.with(context).load(book.getThumb());
            // The no-image drawable shows until the thumbnail has loaded.
            req.placeholder(R.drawable.ic_no_image_book);
            req.into(msgHolder.thumbView);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View sectionView;
        switch (viewType) {
            case 1:
                sectionView = inflater.inflate(R.layout.book_preview_item_view, null);
                viewHolder = new BookViewHolder(sectionView);
                break;
            // Any type other than 1 gets a padding holder, which covers the type 0 used for both
            // ends.
            default:
                sectionView = inflater.inflate(R.layout.item_padding, null);
                viewHolder = new PaddingViewHolder(sectionView);
                break;
        }

        return viewHolder;
    }

    /**
     * Looks up the book item's views once per holder so that binding does no further findViewById
     * calls.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        private View freeBadgeView;
        private ImageView thumbView;
        private View contentView;

        public BookViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            thumbView = (ImageView) itemView.findViewById(R.id.thumb);
            freeBadgeView = itemView.findViewById(R.id.free);
            contentView = itemView.findViewById(R.id.content);
        }
    }

    public static class PaddingViewHolder extends RecyclerView.ViewHolder {
        public PaddingViewHolder(View paddingView) {
            super(paddingView);
        }
    }
}
