/*
 * Loads the device's exercise history in a single request, keyed by its OneSignal push token.
 * Before each fetch it compares the live push token with the one stored in AppPreferences. When a
 * new non-empty token appears, it first registers that token with the server and fetches only
 * after the registration listener fires and the token is stored. Otherwise it fetches at once with
 * the stored token, falling back to the live one. checkHasMore always returns false, so the first
 * page ends the list.
 */
package com.evvotec.englisheveryday.features.exercise.listener;

import android.text.TextUtils;

import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.RetrofitClient;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.data.DataChangeListener;
import com.evvotec.englisheveryday.data.PagedRetrofitDataSource;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.entities.exercise.ExerciseListResponse;
import com.evvotec.englisheveryday.features.main.account.requests.RegisterNotificationTask;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenExerciseListLoader extends PagedRetrofitDataSource<Exercise, ExerciseListResponse> {

    public TokenExerciseListLoader() {
        super(RetrofitClient.getDefaultApi(), false);
    }

    @Override
    protected void fetchPage(final int page, final int size) {
        final OSPermissionSubscriptionState deviceState = OneSignal.getPermissionSubscriptionState();
        final String token = deviceState.getSubscriptionStatus().getPushToken();
        // Example: stored "a" and live "b" takes the registration path. A live token equal to the
        // stored one, or an empty live token, takes the direct fetch in the else branch.
        if (!TextUtils.isEmpty(token) && !AppPreferences.getInstance().getPushTokenOneSignal().equals(token)) {
            // The push token changed: register it first, then load the page
            if (!TextUtils.isEmpty(deviceState.getSubscriptionStatus().getPushToken())) {
                RegisterNotificationTask registerNotificationTask = new RegisterNotificationTask(RetrofitClient.getDefaultApi());
                // The registration sends the device's Android id, the push token and the OneSignal
                // user id. The page request waits for the listener added right after it.
                registerNotificationTask.registerNotification(CommonUtils.getAndroidId(App.getInstance()),
                        deviceState.getSubscriptionStatus().getPushToken(), deviceState.getSubscriptionStatus().getUserId());
                registerNotificationTask.addDataChangeListener(new DataChangeListener() {
                    @Override
                    public void onDataChanged() {
                        // Storing the token here means later fetches take the direct branch for as
                        // long as the live token stays the same.
                        AppPreferences.getInstance().setPushTokenOneSignal(token);
                        AppPreferences.getInstance().markPushNotificationReg();

                        Map<String, String> params = new HashMap<>();
                        params.put("page", String.valueOf(page));
                        params.put("size", String.valueOf(size));

                        // Reads back the token just stored. It falls back to the live token only
                        // if the stored value is empty.
                        String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
                        if (TextUtils.isEmpty(notificationToken)) {
                            notificationToken = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken();
                        }

                        params.put("notificationToken", notificationToken);
                        apiService.getExerciseHistories(params)
                                .enqueue(TokenExerciseListLoader.this);
                    }
                });

            }
        } else {
            Map<String, String> params = new HashMap<>();

            // The stored token is preferred. An empty stored token falls back to whatever
            // OneSignal reports now, and that value is sent as is.
            String notificationToken = AppPreferences.getInstance().getPushTokenOneSignal();
            params.put("page", String.valueOf(page));
            params.put("size", String.valueOf(size));
            if (TextUtils.isEmpty(notificationToken)) {
                notificationToken = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getPushToken();
            }


            params.put("notificationToken", notificationToken);
            apiService.getExerciseHistories(params)
                    .enqueue(this);
        }
    }

    @Override
    protected List<Exercise> extractItems(Object response) {
        final ExerciseListResponse.ExerciseListData data = ((ExerciseListResponse) response).getExerciseData();
        if (data != null) {
            return data.getExercises();
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    protected boolean checkHasMore(List<Exercise> items) {
        // Returns false whatever the items are, so the base source never asks for a second page.
        return false;
    }
}
