package com.evvotec.englisheveryday.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.data.DataChangeListener;

/**
 * List adapter with one footer row whose kind follows the load state: a spinner while more items
 * load, or the failure message with a retry when loading failed. Subclasses supply the rows and
 * say whether more items can come.
 */
public abstract class BaseAdapter extends RecyclerView.Adapter<ItemViewHolder> implements DataChangeListener {

    public enum LoadState {
        /** Everything is shown; no footer. */
        NONE,
        /** More items are on their way; the footer is a spinner. */
        LOADING,
        /** The last load failed; the footer shows why and retries on a tap. */
        FAILED
    }

    protected final Context context;
    protected final LayoutInflater inflater;
    private LoadState loadState;

    /**
     * hasResult tells that the source already holds a failure, canLoadMore that more items can
     * come; they set the first load state.
     */
    public BaseAdapter(Context context, boolean hasResult, boolean canLoadMore) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        loadState = hasResult ? LoadState.FAILED : canLoadMore ? LoadState.LOADING : LoadState.NONE;
    }

    /** The text of the failure footer. */
    protected abstract String getEmptyMessage();

    protected abstract boolean hasMoreItems();

    /** Asks for the items again after a failure. */
    protected abstract void loadMore();

    public LoadState getLoadState() {
        return loadState;
    }

    @Override
    public void onDataChanged() {
        loadState = hasMoreItems() ? LoadState.LOADING : LoadState.NONE;
        notifyDataSetChanged();
    }

    protected void onLoadFailed() {
        loadState = LoadState.FAILED;
        notifyDataSetChanged();
    }

    protected HeaderViewHolder createHeaderViewHolder(ViewGroup parent) {
        return new HeaderViewHolder(inflater.inflate(R.layout.error_footer_layout, parent, false));
    }

    protected ItemViewHolder createLoadingViewHolder(ViewGroup parent) {
        return new ItemViewHolder(inflater.inflate(R.layout.loading_footer_layout, parent, false));
    }

    protected void bindHeaderViewHolder(HeaderViewHolder holder) {
        holder.messageView.setText(getEmptyMessage());
        holder.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer turns back into the spinner while the items are asked for again.
                loadState = LoadState.LOADING;
                notifyDataSetChanged();
                loadMore();
            }
        });
    }

    /** The failure footer: its message, and the whole row as the retry button. */
    public static class HeaderViewHolder extends ItemViewHolder {
        final TextView messageView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.error_msg);
        }
    }
}
