/*
 * Binds suggestion rows from a cursor. newView inflates the given layout and stores a
 * WordViewHolder in the view's tag, and bindView reuses that holder. It fills the title, an
 * optional meaning and an icon, then wires a click on the row's container to the WordClickListener
 * with that row's title. The cursor needs title and mean columns; the type column is optional.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cursoradapter.widget.SimpleCursorAdapter;

import com.app4english.learnenglishwithnews.R;

public class WordSuggestionAdapter extends SimpleCursorAdapter {
    private WordClickListener listener;
    private LayoutInflater inflater;
    private int layoutResId;

    public WordSuggestionAdapter(Context context, int layout, Cursor c,
                                 String[] from,
                                 int[] to, int flags,
                                 WordClickListener listener) {
        super(context, layout, c, from, to, flags);
        this.listener = listener;
        this.layoutResId = layout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Column indexes are looked up on every bind; getColumnIndex gives -1 for a missing
        // column, which is how the optional type column is detected.
        int titleColor = cursor.getColumnIndex("title");
        int typeColumn = cursor.getColumnIndex("type");
        int meanColumn = cursor.getColumnIndex("mean");

        final String word = cursor.getString(titleColor);

        final WordViewHolder viewHolder = (WordViewHolder) view.getTag();
        // Default icon, used when there is no type column or when the type is anything other than
        // 100.
        int iconRes = R.drawable.ic_go_svg;
        if (typeColumn >= 0) {
            int type = cursor.getInt(typeColumn);
            // Type 100 rows get the history icon instead of the default.
            if (type == 100) {
                //ds lich su
                iconRes = R.drawable.ic_history_svg;
                viewHolder.iconView.setImageResource(iconRes);
            } else {
                viewHolder.iconView.setImageResource(iconRes);
            }
        } else {
            viewHolder.iconView.setImageResource(iconRes);
        }

        viewHolder.titleView.setText(word);

        String mean = cursor.getString(meanColumn);
        // A null or empty meaning hides the meaning line, and a non-empty one must show it again
        // explicitly, because a recycled row keeps the visibility it had before.
        if (TextUtils.isEmpty(mean)) {
            viewHolder.meaningView.setVisibility(View.GONE);
        } else {
            viewHolder.meaningView.setVisibility(View.VISIBLE);
            viewHolder.meaningView.setText(mean);
        }

        // A new listener is set on each bind so a recycled row reports its current word, held in
        // the final local.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWordClick(word);
                }
            }
        });
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The parent is used only for layout parameters; the adapter view adds the row itself, so
        // attachToRoot is false.
        final View view = inflater.inflate(layoutResId, parent, false);

        final WordViewHolder viewHolder = new WordViewHolder(view);
        view.setTag(viewHolder);
        return view;
    }

    private class WordViewHolder {
        View container;
        TextView titleView;
        TextView meaningView;
        AppCompatImageView iconView;

        WordViewHolder(View view) {
            container = view.findViewById(R.id.container);
            titleView = view.findViewById(R.id.tv_title);
            meaningView = view.findViewById(R.id.tv_mean);
            iconView = view.findViewById(R.id.ic_type);
        }
    }

    public interface WordClickListener {
        void onWordClick(String word);
    }
}
