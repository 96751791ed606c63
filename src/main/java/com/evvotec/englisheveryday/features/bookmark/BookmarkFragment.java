/*
 * Shows the signed-in user's bookmarked news or podcasts as a paged list; the audio flag picks
 * which set to load and which toolbar title to show. A DeleteBookmarkEvent opens a confirmation
 * dialog, and a confirm sends the loader's delete request. When that request succeeds,
 * removeBookmark is called back and drops the row from the adapter. A LogoutEvent clears the
 * loaded items, and loading starts from onResume only while a user is signed in.
 */
package com.evvotec.englisheveryday.features.bookmark;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.events.DeleteBookmarkEvent;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.features.bookmark.list.BookmarkListAdapter;
import com.evvotec.englisheveryday.presenter.Presenter;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BookmarkFragment extends ListFragment implements BookmarkCallback {
    /**
     * Kept from createAdapter so removeBookmark and the delete dialog can reach it. It stays null
     * until the base class builds the adapter.
     */
    private BookmarkListAdapter listAdapter;
    /**
     * Kept from createPresenter so this fragment can start deletes and clear the list on logout.
     * It is null until the base class builds the presenter.
     */
    private BookmarkLoader presenter2;
    /**
     * True for podcast bookmarks and false for news. It is passed to BookmarkLoader as its audio
     * mode.
     */
    private boolean isAudio;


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

    /**
     * The first load is left to onResume, which starts it only for a signed-in user and otherwise
     * hides the progress.
     */
    @Override
    protected boolean shouldLoadOnCreate() {
        return false;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * Putting the flag in the arguments lets onCreate read it on first creation, and
     * onSaveInstanceState carries it across recreation.
     */
    public static BookmarkFragment newInstance(boolean isAudio) {
        Bundle b = new Bundle();
        b.putBoolean("extra_is_audio", isAudio);
        BookmarkFragment fragment = new BookmarkFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected DataAdapter createAdapter(PagedListDataSource<?> model2) {
        return listAdapter = new BookmarkListAdapter(getContext(), model2);
    }

    @Override
    public ListPresenter createPresenter() {
        return presenter2 = new BookmarkLoader(getContext(), this, isAudio, this);
    }

    @Override
    public void removeBookmark(String newsId) {
        // A callback that arrives before the adapter exists is ignored.
        if (listAdapter == null) {
            return;
        }

        listAdapter.removeNews(newsId);

        // Once the last row is gone, hideProgress runs, the same call used when nothing is loaded.
        if (listAdapter.getItemCount() == 0) {
            hideProgress();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments. If neither bundle exists, isAudio stays
        // false.
        Bundle b = savedInstanceState != null ? savedInstanceState : getArguments();
        if (b != null) {
            isAudio = b.getBoolean("extra_is_audio");
        }
        // isAudio is set before super.onCreate, so anything the base class builds during that call
        // sees the right mode.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onDeleteBookmarkEvent(DeleteBookmarkEvent event) {
        NewsV2 news = event.news;
        // Ask for confirmation before deleting the bookmark
        DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_bookmark, new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The dialog click can come after the adapter or presenter is gone, or before they
                // were ever made, so both are checked first.
                if (listAdapter == null || presenter2 == null) {
                    return;
                }

                // This only sends the delete request for the bookmark's id. The row is removed
                // later, when the request's data-change listener calls removeBookmark.
                presenter2.search(news.getNewId());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        if (presenter2 != null) {
            // Empties the loaded items and cancels any pending delete. hideProgress is then called
            // because nothing will load while signed out.
            presenter2.clearBookmarks();
        }
        hideProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        Presenter p = presenter;
        // This check runs on every resume until the presenter reports a completed load. A user who
        // signs in later gets the list on the next resume.
        if (p != null && !((ListPresenter) p).isLoaded()) {
            if (AuthHelper.isSignedIn()) {
                presenter.start();
            } else {
                hideProgress();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the arguments, so onCreate can read either bundle in the same way.
        outState.putBoolean("extra_is_audio", isAudio);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isAudio) {
            ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.podcast);
        } else {
            ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.news);
        }

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }
}
