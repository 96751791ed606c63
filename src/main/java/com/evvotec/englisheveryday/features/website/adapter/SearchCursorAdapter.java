/*
 * Cursor-backed suggestion list for a search box. Each row shows a title and a "search for" line,
 * and tapping a row passes the title to an OnQuerySelectedListener. newView inflates the given
 * layout and stores a SearchViewHolder as the view's tag. bindView reads the current cursor row
 * into that holder, so it depends on newView having tagged the view first.
 */
package com.evvotec.englisheveryday.features.website.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.app4english.learnenglishwithnews.R;

public class SearchCursorAdapter extends SimpleCursorAdapter {
    private LayoutInflater inflater;
    private OnQuerySelectedListener listener;
    private int layout;

    public SearchCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags, OnQuerySelectedListener listener) {
        super(context, layout, c, from, to, flags);
        this.listener = listener;
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        // The cursor must contain columns named "title" and "link". getColumnIndex returns -1 for
        // a column that is missing.
        int titleIndex = cursor.getColumnIndex("title");
        int linkIndex = cursor.getColumnIndex("link");
        final String title = cursor.getString(titleIndex);
        String link = cursor.getString(linkIndex);
        SearchViewHolder holder = (SearchViewHolder) view.getTag();
        holder.titleView.setText(title);
        // The subtitle is built from the title: the search_for string, a space, then the title in
        // quotes. For example, the title news gives search_for followed by "news".
        holder.linkView.setText(context.getString(R.string.search_for) + " \"" + title + "\"");
        // A new click listener is set on every bind, so a recycled row reports the title of the
        // row it now shows rather than an earlier one.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchCursorAdapter.this.listener != null) {
                    SearchCursorAdapter.this.listener.onQuerySelected(title);
                }
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = inflater.inflate(layout, parent, false);
        // The holder is stored as the tag so bindView can reuse the looked-up child views instead
        // of searching for them on every bind.
        view.setTag(new SearchViewHolder(view));
        return view;
    }

    private class SearchViewHolder {
        View container;
        TextView titleView;
        TextView linkView;

        SearchViewHolder(View view) {
            container = view.findViewById(R.id.container);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            linkView = (TextView) view.findViewById(R.id.tv_link);
            ImageView typeView = (ImageView) view.findViewById(R.id.ic_type);
        }
    }

    public interface OnQuerySelectedListener {
        void onQuerySelected(String option);
    }
}
