/*
 * Callback through which FavoritesPresenter reports a deleted favorite by its video id.
 */
package com.evvotec.englisheveryday.features.video.favorite;

public interface FavoriteRemovalListener {
    void onFavoriteRemoved(String videoId);
}
