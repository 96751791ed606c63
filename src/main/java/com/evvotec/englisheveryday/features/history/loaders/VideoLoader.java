/*
 * Loads the user's watched-video history in one request keyed by the push-notification token. It
 * uses the same token check as NewsLoader. A OneSignal token that is non-empty and differs from
 * the one in AppPreferences is first registered through RegisterNotificationTask, and the history
 * is requested from that task's change callback once the token is saved; otherwise the request
 * goes out at once. This loader is the Retrofit callback, and extractItems takes the video list
 * from the response.
 */
package com.evvotec.englisheveryday.features.history.loaders;

import android.text.TextUtils;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.Video;
import com.evvotec.englisheveryday.entities.VideoListResponse2;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterNotificationTask;
import com.evvotec.englisheveryday.network.api.ApiService;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoLoader extends PagedRetrofitDataSource<Video, VideoListResponse2> {

  public VideoLoader(ApiService apiService) {
    super(apiService, false);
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
        registerNotificationTask.addDataChangeListener(
            new DataChangeListener() {
              @Override
              public void onDataChanged() {
                // Storing the token and marking the registration here makes later fetches skip
                // registration, because the stored token then matches the current one.
                AppPreferences.getInstance().setPushTokenOneSignal(currentToken);
                AppPreferences.getInstance().markPushNotificationReg();
                Map<String, String> params = new HashMap<>();
                String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
                // The stored token is sent; OneSignal's live token is used only when the stored
                // one is empty.
                params.put(
                    "notificationToken",
                    TextUtils.isEmpty(notificationToken)
                        ? OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken()
                        : notificationToken
                );
                // VideoLoader.this is the callback; a plain this would be the listener.
                apiService.getVideoHistories(params).enqueue(VideoLoader.this);
              }
            }
        );
      }
    } else {
      // The current token is empty or equals the stored one here.
      Map<String, String> params = new HashMap<>();
      String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
      params.put(
          "notificationToken",
          TextUtils.isEmpty(notificationToken) ? OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken() : notificationToken
      );
      // This path runs when the current token is empty, in which case the stored token is sent
      // unchanged.
      apiService.getVideoHistories(params).enqueue(this);
    }
  }

  @Override
  protected List<Video> extractItems(Object response) {
    VideoListResponse2.VideoListData data = ((VideoListResponse2) response).getData();
    // Missing data gives an empty list, not null.
    return data != null ? data.getVideoList() : Collections.emptyList();
  }

  @Override
  protected boolean checkHasMore(List<Video> items) {
    // Always false: the whole history comes in the first response.
    return false;
  }
}
