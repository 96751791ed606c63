package com.evvotec.englisheveryday.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvotec.englisheveryday.App;

/**
 * Whether a screen may show ads: never to users whose purchase removes them, and only while a
 * network is connected to load them.
 */
public class AdsHelper {

    public static boolean canShowAds(Context context) {
        return !App.isAdFree() && isNetworkAvailable(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
