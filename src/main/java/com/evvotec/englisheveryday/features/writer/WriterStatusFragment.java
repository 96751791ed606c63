/*
 * Lists writer statuses through a WriterFeedAdapter and a WriterStatusPresenter, and acts as the
 * presenter's StatusChangeListener. Loading is not started on create; onResume starts the
 * presenter only when it has not loaded yet and a user is signed in. It registers with EventBus in
 * onCreate and unregisters in onDestroy. A logout event clears the presenter. A
 * FavoriteRemoveEvent asks for confirmation and then starts a lookup in the presenter. When that
 * lookup reports a change, onWriterChanged removes the status from the adapter.
 */
package com.evvotec.englisheveryday.features.writer;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.events.FavoriteRemoveEvent;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.features.writer.adapter.WriterFeedAdapter;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WriterStatusFragment extends ListFragment implements StatusChangeListener {
    private WriterFeedAdapter feedAdapter;
    private WriterStatusPresenter statusPresenter;

    @Override
    protected int getBlankLayoutId() {
        return R.layout.favorite_blank_layout;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_fav;
    }

    @Override
    protected boolean shouldDisableAnimations() {
        return false;
    }

    @Override
    protected boolean shouldLoadOnCreate() {
        // Loading is left to onResume, which checks sign-in first.
        return false;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model) {
        // The adapter is kept so onWriterChanged can remove rows from it directly.
        feedAdapter = new WriterFeedAdapter(getContext(), model, true);
        return feedAdapter;
    }

    @Override
    public ListPresenter createPresenter() {
        // The fragment passes itself twice, as the list view and as the StatusChangeListener that
        // receives lookup results.
        statusPresenter = new WriterStatusPresenter(getContext(), this, this);
        return statusPresenter;
    }

    @Override
    public void onWriterChanged(String statusId) {
        if (feedAdapter == null) {
            return;
        }
        feedAdapter.removeWriterStatus(statusId);
        // hideProgress is called once a removal leaves the list with no rows.
        if (feedAdapter.getItemCount() == 0) {
            hideProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        if (statusPresenter != null) {
            // clearAll empties the loaded items and cancels any pending lookup. hideProgress runs
            // afterwards even if there is no presenter.
            statusPresenter.clearAll();
        }
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume checks isLoaded, so a screen first shown while signed out loads on a later
        // resume after sign-in. While signed out, no request is sent and only hideProgress runs.
        if (presenter != null && !((ListPresenter) presenter).isLoaded()) {
            if (AuthHelper.isSignedIn()) {
                presenter.start();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe
    public void onUnFavEvent(final FavoriteRemoveEvent event) {
        final String statusId = event.id;
        // Nothing happens unless the user confirms in the dialog.
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_bookmark, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (feedAdapter != null && statusPresenter != null) {
                    // This call only starts the lookup. The row is removed later, when the
                    // presenter's data-change callback calls onWriterChanged.
                    statusPresenter.searchWriter(statusId);
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.writer_status);
        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
