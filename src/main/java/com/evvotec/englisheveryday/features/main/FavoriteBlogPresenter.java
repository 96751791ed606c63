/*
 * Presenter for the bookmarked-blog list, paging through HomeBlogLoader. Removing a bookmark goes
 * through loadBookmarks: it records the slug in keyword and starts a repository call. When that
 * call reports a data change, the callback removes the slug from the list and clears keyword.
 * Refresh is skipped when signed out, and clearAll empties the items and cancels any pending call.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.BaseResponse;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.features.bookmark.BookmarkCallback;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;
import com.evvotec.englisheveryday.analytics.AuthHelper;

public class FavoriteBlogPresenter extends ListPresenter<HomeBlogItem> {
	private String keyword;
	private SettingPresenter repository;
	private retrofit2.Call<BaseResponse> pendingCall;

	public FavoriteBlogPresenter(Context context, ListView view, BookmarkCallback callback) {
		super(context, view);
		repository = new SettingPresenter(RetrofitClient.getDefaultApi());
		repository.addDataChangeListener(new DataChangeListener() {
			@Override
			public void onDataChanged() {
				callback.removeBookmark(keyword);
				// Reset so a later release or change does not reuse the removed slug.
				keyword = "";
			}
		});
	}

	@Override
	protected PagedListDataSource<HomeBlogItem> createModel() {
		return new HomeBlogLoader(RetrofitClient.getDefaultApi());
	}

	@Override
	public void releaseModel() {
		super.releaseModel();
		keyword = "";
	}

	@Override
	public void refresh() {
		if (!AuthHelper.isSignedIn()) {
			return;
		}
		super.refresh();
	}

	public void clearAll() {
		if (model != null && model.getItems() != null) {
			model.getItems().clear();
			releaseModel();
		}

		if (pendingCall != null) {
			pendingCall.cancel();
		}
	}

	public void loadBookmarks(String slug) {
		// Only one removal call is kept in flight; starting a new one cancels the previous call
		// before keyword is overwritten.
		if (pendingCall != null) {
			pendingCall.cancel();
		}
		keyword = slug;
		pendingCall = repository.loadSettings(slug);
	}
}
