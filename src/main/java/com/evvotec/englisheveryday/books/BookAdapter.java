/*
 * Feeds a RecyclerView from a list of Book objects held by reference, one small book item view per
 * entry, so the owner can fill the list and then notify. removeBook deletes matching entries in
 * place and reports each removal by position. The inflater is taken from the first parent seen and
 * then reused.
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
import com.evvotec.englisheveryday.widgets.BookItemView;

import java.util.Iterator;
import java.util.List;

public class BookAdapter extends RecyclerView.Adapter<ItemViewHolder> {

    private List<Book> books;

    private LayoutInflater inflater;

    public BookAdapter(List<Book> uploadList) {
        this.books = uploadList;
    }

    /**
     * Removes every book whose id equals id, not only the first. For [A, B, A], removing A
     * notifies 0, then passes B so position becomes 1, then notifies 1, because each removal
     * shifts the later rows up. An empty id or an empty list returns at once.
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
            position++;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        ((BookItemView) holder.getView()).bind(books.get(position), true);
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new ItemViewHolder(inflater.inflate(R.layout.book_item_view_small, parent, false));
    }

    @Override
    public int getItemCount() {
        return books.size();
    }
}
