/*
 * Applies the free-search limit before translating a selected phrase.
 */
package com.evvotec.englisheveryday.features.newsdetail;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.features.main.MainActivity;

class SearchPhraseRunnable implements Runnable {
  final WebBridgeCallback listener;
  final String phrase;

  SearchPhraseRunnable(WebBridgeCallback base, String input) {
    listener = base;
    phrase = input;
  }

  @Override public void run() {

    // The ad dialog opens only when the static counter has reached the free limit, the user is not
    // premium and a rewarded ad is loaded. With a limit of 3 and a count of 3, the dialog opens.
    // If no ad is loaded, the search still goes through and the count becomes 4.
    if (MainActivity.resumeAdCounter >= RemoteConfigManager.getInstance().getFreeSearchPhraseNum()
        && !App.isPremium() && listener.activity.rewardedAd != null) {

       listener.activity.showWatchAdDialog(RemoteConfigManager.getInstance().getFreeSearchPhraseNum(), NewsDetailWebviewActivity.PendingAction.SEARCH_PHASE, false);
    } else {
      if (!App.isPremium()) {
        MainActivity.resumeAdCounter++;
      }

      listener.activity.showHeaderTranslation(phrase, "GLOSBE_KEY_user_1122");
    }
  }
}
