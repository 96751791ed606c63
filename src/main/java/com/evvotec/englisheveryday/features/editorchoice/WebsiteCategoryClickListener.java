/*
 * Callback through which a category row reports the WebsiteCategories item that was tapped.
 */
package com.evvotec.englisheveryday.features.editorchoice;

import com.evvotec.englisheveryday.entities.WebsiteCategories;

public interface WebsiteCategoryClickListener {
    void onCategoryClick(WebsiteCategories category);
}
