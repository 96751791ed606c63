/*
 * Presenter for the editor's choice category list. Its model is a WebsiteCategoriesDataSource,
 * which loads every category in one request.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import android.content.Context;

import com.evvotec.englisheveryday.data.PagedListDataSource;
import com.evvotec.englisheveryday.entities.WebsiteCategories;
import com.evvotec.englisheveryday.fragments.ListPresenter;
import com.evvotec.englisheveryday.fragments.ListView;

public class EditorChoiceCategoryProvider extends ListPresenter<WebsiteCategories> {

    public EditorChoiceCategoryProvider(Context context, ListView view) {
        super(context, view);
    }

    @Override
    protected PagedListDataSource<WebsiteCategories> createModel() {
        return new WebsiteCategoriesDataSource();
    }
}
