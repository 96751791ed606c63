/*
 * Presenter for the home list. createModel builds a HomeItemPager on the default API client,
 * passes this presenter to it, and keeps the pager in dataSource.
 */
package com.evvotec.englisheveryday.features.home;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.home.HomeItemResponse;
import com.evvotec.englisheveryday.features.home.loaders.HomeItemPager;
import com.evvotec.englisheveryday.fragments.ListPresenter;

public class HomePresenter extends ListPresenter<HomeItemResponse> {

  private HomeItemPager dataSource;

  public HomePresenter(Context context, HomeView view) {
    super(context, view);
  }

  @Override
  protected PagedListDataSource<HomeItemResponse> createModel() {
    dataSource = new HomeItemPager(RetrofitClient.getDefaultApi(), this);
    return dataSource;
  }

  @Override
  public void releaseModel() {
    // Only delegates to the base release; dataSource still refers to the last pager.
    super.releaseModel();
  }
}
