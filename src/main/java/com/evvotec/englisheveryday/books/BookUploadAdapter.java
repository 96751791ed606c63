/*
 * Shows a list of books and upload buttons in the caller's own list, without adding padding items.
 * The first and last entries of that list are drawn as padding, whatever they hold. Inner entries
 * flagged isBtnUpload get type 2 and an upload layout, and the others get type 1 and the book
 * layout. Tapping either kind posts a BookOpenEvent with that entry on the default EventBus, and
 * the free badge depends on the static PromoPopupManager.promoVisible flag.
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

public class BookUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, not a copy, so changes the caller makes show up here once
     * the adapter is notified.
     */
    private List<Book> books;
    private Context context;

    public BookUploadAdapter(List<Book> books, Context context) {
        this.context = context;
        if (books == null) {
            // A null list becomes an empty one, so getItemCount returns 0.
            this.books = new ArrayList<>();
            return;
        }
        this.books = books;
    }

    @Override
    public int getItemCount() {
        if (books == null) return 0;
        return books.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For a list of 4 entries, positions 0 and 3 are padding whatever they contain, and only 1
        // and 2 are checked for books or upload buttons.
        if (position == 0 || position == books.size() - 1 || position >= books.size()) {
            return 0;
        }

        // The upload flag is read only for inner positions, so an upload entry at either end is
        // still drawn as padding.
        if (books.get(position).isBtnUpload()) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (books == null) return;
        if (position >= books.size()) {
            return;
        }

        final Book book = books.get(position);
        // Padding holders are left unbound, because their layout has no content.
        if (holder instanceof BookViewHolder) {

            BookViewHolder msgHolder = (BookViewHolder) holder;
            // The badge shows only for a free book when the user is not premium and the promo flag
            // is on.
            msgHolder.freeBadgeView.setVisibility(book.isFree() && !App.isPremium() && PromoPopupManager.promoVisible
                    ? View.VISIBLE
                    : View.GONE);
            msgHolder.titleView.setText(book.getTitle());
            // The listener is set again on every bind, so a recycled holder opens the entry now at
            // this position.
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

        } else if (holder instanceof UploadViewHolder) {
            UploadViewHolder uploadHolder = (UploadViewHolder) holder;
            uploadHolder.uploadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An upload tap posts the same event type as a book tap, carrying the upload
                    // entry itself.
                    EventBus.getDefault().post(new BookOpenEvent(book));
                }
            });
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
            case 0:
                sectionView = inflater.inflate(R.layout.item_padding, null);
                viewHolder = new PaddingViewHolder(sectionView);
                break;
            // Type 2 from getItemViewType reaches this default branch and gets the upload layout.
            default:
                sectionView = inflater.inflate(R.layout.item_book_upload, null);
                viewHolder = new UploadViewHolder(sectionView);
                break;
        }

        return viewHolder;
    }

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

    /**
     * The upload button's click target is the view with id content in item_book_upload.
     */
    public static class UploadViewHolder extends RecyclerView.ViewHolder {

        private View uploadView;

        public UploadViewHolder(View itemView) {
            super(itemView);
            uploadView = itemView.findViewById(R.id.content);
        }
    }

    public static class PaddingViewHolder extends RecyclerView.ViewHolder {
        public PaddingViewHolder(View paddingView) {
            super(paddingView);
        }
    }
}
