/*
 * Lists the signed-in user's bookmarked blog posts on top of ListFragment, using
 * FavoriteBlogPresenter and BlogHomeAdapter. Loading is not started on create. onResume starts it
 * only when signed in and not yet loaded. EventBus events drive the rest. A logout clears the
 * list. An UnBookmarkEvent asks for confirmation and then starts removal in the presenter. The
 * presenter calls removeBookmark back, which drops the row from the adapter.
 */
package com.evvotec.englisheveryday.features.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.recycler.DataAdapter;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.events.LogoutEvent;
import com.evvotec.englisheveryday.events.UnBookmarkEvent;
import com.evvotec.englisheveryday.features.bookmark.BookmarkCallback;
import com.evvotec.englisheveryday.features.home.adapters.BlogHomeAdapter;
import com.evvotec.englisheveryday.fragments.ListFragment;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.DialogHelper;
import com.evvotec.englisheveryday.widgets.DebouncedClickListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteBlogFragment extends ListFragment implements BookmarkCallback {
	private FavoriteBlogPresenter favoritePresenter;
	private BlogHomeAdapter bookmarkAdapter;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_list_fav;
	}


	@Override
	protected int getBlankLayoutId() {
		return R.layout.favorite_blank_layout;
	}

	@Override
	protected boolean shouldLoadOnCreate() {
		// Loading is left to onResume, which first checks sign-in.
		return false;
	}

	@Override
	protected boolean shouldDisableAnimations() {
		return false;
	}

	@Override
	public void hideProgress() {
		super.hideProgress();
	}

	@Override
	protected DataAdapter createAdapter(PagedListDataSource<?> items) {
		// Kept so removeBookmark can drop rows directly from the adapter.
		bookmarkAdapter = new BlogHomeAdapter(getContext(), items, true);
		return bookmarkAdapter;
	}

	@Override
	public ListPresenter createPresenter() {
		// The fragment is passed as both the list view and the BookmarkCallback that the presenter
		// calls after a removal succeeds.
		favoritePresenter = new FavoriteBlogPresenter(getContext(), this, this);
		return favoritePresenter;
	}


	@Override
	public void removeBookmark(String slug) {
		if (bookmarkAdapter == null) {
			return;
		}
		bookmarkAdapter.removeBlogItem(slug);
		// After the last bookmark is removed the progress indicator is hidden, since nothing more
		// will load.
		if (bookmarkAdapter.getItemCount() == 0) {
			hideProgress();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so events still arrive while the
		// fragment is stopped or off screen.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onLogoutEvent(LogoutEvent event) {
		if (favoritePresenter != null) {
			favoritePresenter.clearAll();
		}
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The isLoaded guard stops a reload on every resume. When signed out, the progress is
		// hidden and no request is made.
		if (presenter != null && !((ListPresenter<?>) presenter).isLoaded()) {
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
	public void onUnFavBlogEvent(UnBookmarkEvent event) {
		final String id = event.slug;
		DialogHelper.showDeleteConfirmDialog(getContext(), R.string.sure_to_delete_bookmark,
				new DebouncedClickListener() {
					@Override
					public void onDebouncedClick(View View) {
						// The confirm dialog can fire after the adapter or presenter is gone, so
						// removal is skipped then.
						if (bookmarkAdapter == null || favoritePresenter == null) {
							return;
						}
						favoritePresenter.loadBookmarks(id);
					}
				});
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView textView = view.findViewById(R.id.toolbar_title);
		textView.setText("Blog");
		view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
	}
}
