/*
 * Shows the user's own books from a list it shares with its owner and gives every item view a
 * BookActionListener, so open and delete taps go back to the owner instead of being handled here.
 * removeBook drops matching entries in place and notifies by position. Any other change to the
 * list must be notified by whoever makes it.
 */
package com.evvotec.englisheveryday.books;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.Book;
import com.evvotec.englisheveryday.recycler.ItemViewHolder;
import com.evvotec.englisheveryday.widgets.MyBookItemView;

import java.util.Iterator;
import java.util.List;

public class MyBookAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private List<Book> books;

    private LayoutInflater inflater;
    private BookActionListener listener;

    public MyBookAdapter(List<Book> uploadList, BookActionListener listener) {
        this.books = uploadList;
        this.listener = listener;
    }

    /**
     * Every entry with a matching id is removed, and position only advances past the entries kept,
     * so each notified index matches the list as it stands after the earlier removals.
     */
    public void removeBook(String id) {
        if (books == null || books.size() == 0 || TextUtils.isEmpty(id)) return;
        int position = 0;
        Iterator<Book> iterator = books.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            if (item instanceof Book) {
                if (id.equals(((Book) item).getBookId())) {
                    iterator.remove();
                    notifyItemRemoved(position);
                    continue;
                }
            }
            position ++;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ((MyBookItemView) holder.getView()).bind(books.get(position), listener);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ItemViewHolder(inflater.inflate(R.layout.my_book_item_view, parent, false));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Implemented by the owning fragment; each item view receives it through bind.
     */
    public interface BookActionListener{
        void onBookOpen(Book book);
        void onBookDelete(Book book);
    }
}
