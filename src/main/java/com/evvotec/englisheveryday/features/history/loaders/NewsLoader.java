/*
 * Loads the user's news history in a single request keyed by the push-notification token. Before
 * fetching, it compares the current OneSignal push token with the one saved in AppPreferences.
 * When they differ, it registers the new token through RegisterNotificationTask and requests the
 * history only from that task's change callback, after saving the token; otherwise it requests at
 * once. This loader is the Retrofit callback. extractItems takes the news list and, when feed ads
 * are enabled, passes it to EventTracker.fillList with the BriefAd type.
 */
package com.evvotec.englisheveryday.features.history.loaders;

import android.text.TextUtils;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.RemoteConfigManager;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.NewsV2;
import com.evvotec.englisheveryday.entities.briefmodel.BriefAd;
import com.evvotec.englisheveryday.entities.briefmodel.BriefNewsResponse;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterNotificationTask;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsLoader extends PagedRetrofitDataSource<NewsV2, BriefNewsResponse> {

  /**
   * Forwarded to getNewsHistories with every request.
   */
  private boolean withAds = false;

  public NewsLoader(ApiService apiService, boolean withAds) {
    super(apiService, false);
    this.withAds = withAds;
  }

  @Override
  protected void fetchPage(int page, int pageSize) {
    OSPermissionSubscriptionState penPushRegisterUtil = OneSignal.getPermissionSubscriptionState();
    final String currentToken = penPushRegisterUtil.getSubscriptionStatus().getPushToken();
    // Register the changed push token first, then load the history with it
    if (!TextUtils.isEmpty(currentToken) && !AppPreferences.getInstance().getPushTokenOneSignal().equals(currentToken)) {
      if (!TextUtils.isEmpty(penPushRegisterUtil.getSubscriptionStatus().getPushToken())) {
        RegisterNotificationTask registerNotificationTask =
            new RegisterNotificationTask(RetrofitClient.getDefaultApi());
        registerNotificationTask.registerNotification(
            CommonUtils.getAndroidId(App.getContext()),
            penPushRegisterUtil.getSubscriptionStatus().getPushToken(),
            penPushRegisterUtil.getSubscriptionStatus().getUserId()
        );
        // The history request is sent only from this callback, so it carries the newly saved
        // token. Nothing is fetched in this branch until the registration reports a change.
        registerNotificationTask.addDataChangeListener(
            new DataChangeListener() {
              @Override
              public void onDataChanged() {
                // Saving the token first means the next fetch takes the direct branch, because the
                // stored token then equals the current one.
                AppPreferences.getInstance().setPushTokenOneSignal(currentToken);
                AppPreferences.getInstance().markPushNotificationReg();
                Map<String, String> params = new HashMap<>();
                String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
                // The stored token is preferred; OneSignal's live token is sent only when the
                // stored one is empty.
                params.put(
                    "notificationToken",
                    TextUtils.isEmpty(notificationToken)
                        ? OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken()
                        : notificationToken
                );
                // NewsLoader.this is the callback; a plain this would refer to the anonymous
                // listener.
                apiService.getNewsHistories(params, withAds).enqueue(NewsLoader.this);
              }
            }
        );
      }
    } else {
      // The current token is empty or equals the stored one, so no registration is needed.
      Map<String, String> params = new HashMap<>();
      String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
      params.put(
          "notificationToken",
          TextUtils.isEmpty(notificationToken) ? OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken() : notificationToken
      );
      apiService.getNewsHistories(params, withAds).enqueue(this);
    }
  }

  @Override
  protected List<NewsV2> extractItems(Object response) {
    BriefNewsResponse.BriefNewsData data = ((BriefNewsResponse) response).getData();
    if (data != null) {
      // The list, the BriefAd type and the remote-config count per items go to
      // EventTracker.fillList. A failure there is printed, and the list is returned as it stands.
      // BriefHistoryAdapter renders any BriefAd entries as ad rows.
      if (RemoteConfigManager.getInstance().isFeedAdEnabled()) {
        try {
          EventTracker.fillList(
              data.getNewsV2List(),
              BriefAd.class,
              RemoteConfigManager.getInstance().getAndroidAdNumPerItemsBrief()
          );
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      return data.getNewsV2List();
    }
    // A response without data yields an empty list rather than null.
    return Collections.emptyList();
  }

  @Override
  protected boolean checkHasMore(List<NewsV2> items) {
    // Always false: the whole history comes in the first response.
    return false;
  }
}
