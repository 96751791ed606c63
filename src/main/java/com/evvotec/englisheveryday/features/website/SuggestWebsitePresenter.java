/*
 * Presenter for the suggested-websites screen whose only own behaviour is building its model, a
 * LoadRecentWebsRequest backed by RetrofitClient's default API. Everything else is inherited from
 * ModelPresenter.
 */
package com.evvotec.englisheveryday.features.website;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.website.request.LoadRecentWebsRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class SuggestWebsitePresenter extends ModelPresenter<LoadRecentWebsRequest> {
	public SuggestWebsitePresenter(Context context, ModelView<LoadRecentWebsRequest> view) {
		super(context, view);
	}

	@Override
	protected LoadRecentWebsRequest createModel() {
		return new LoadRecentWebsRequest(RetrofitClient.getDefaultApi());
	}
}
