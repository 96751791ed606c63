package com.evvotec.englisheveryday;

import android.app.Application;
import android.content.Context;

/**
 * The application: holds the context that the rest of the app reads through static accessors.
 */
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
