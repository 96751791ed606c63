// Stands in for com.folioreader.util.AppUtil (FolioReader, not served): the reader's saved settings, those
// that FolioReader.setConfig last saved (none at first).
package com.folioreader.util;

import android.content.Context;

import com.folioreader.Config;

public class AppUtil {
    private static Config savedConfig;

    private AppUtil() {
    }

    public static synchronized Config getSavedConfig(Context context) {
        return savedConfig;
    }

    public static synchronized void saveConfig(Context context, Config config) {
        savedConfig = config;
    }
}
