/*
 * Presenter for the website home screen whose only own behaviour is building its model, a
 * LoadSavedWebsRequest backed by RetrofitClient's default API. Everything else is inherited from
 * ModelPresenter.
 */
package com.evvotec.englisheveryday.features.website;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.features.website.request.LoadSavedWebsRequest;
import com.evvotec.englisheveryday.fragments.ModelPresenter;
import com.evvotec.englisheveryday.fragments.ModelView;

public class WebsiteContainerPresenter extends ModelPresenter<LoadSavedWebsRequest> {
	public WebsiteContainerPresenter(Context context, ModelView<LoadSavedWebsRequest> view) {
		super(context, view);
	}

	@Override
	protected LoadSavedWebsRequest createModel() {
		return new LoadSavedWebsRequest(RetrofitClient.getDefaultApi());
	}
}
