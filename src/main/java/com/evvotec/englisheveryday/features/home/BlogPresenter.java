/*
 * Supplies the list presenter with a HomeBlogLoader on the default API client and keeps it in
 * blogSource. Each createModel call builds a new loader.
 */
package com.evvotec.englisheveryday.features.home;

import android.content.Context;

import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.home.HomeBlogItem;
import com.evvotec.englisheveryday.features.home.loaders.HomeBlogLoader;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class BlogPresenter extends ListPresenter<HomeBlogItem> {

  /**
   * The last loader handed out by createModel.
   */
  private HomeBlogLoader blogSource;

  public BlogPresenter(Context context, ListView view) {
    super(context, view);
  }

  @Override
  protected PagedListDataSource<HomeBlogItem> createModel() {
    blogSource = new HomeBlogLoader(RetrofitClient.getDefaultApi());
    return blogSource;
  }
}
