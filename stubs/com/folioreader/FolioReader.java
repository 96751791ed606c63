// Stands in for com.folioreader.FolioReader (FolioReader, not served): opens a book file in FolioActivity,
// a plain screen here that shows which book is open (it renders no EPUB), and tells the closed listener when
// that screen ends.
package com.folioreader;

import android.app.AppGlobals;
import android.content.Context;
import android.content.Intent;

import com.folioreader.model.locators.ReadLocator;
import com.folioreader.ui.activity.FolioActivity;
import com.folioreader.util.AppUtil;
import com.folioreader.util.OnHighlightListener;
import com.folioreader.util.ReadLocatorListener;

public class FolioReader {
    private static FolioReader singleton;

    private final Context context = AppGlobals.getInitialApplication();
    private Config config;
    private boolean overrideConfig;
    private ReadLocator readLocator;
    OnHighlightListener onHighlightListener;
    ReadLocatorListener readLocatorListener;
    OnClosedListener onClosedListener;

    private FolioReader() {
    }

    public static synchronized FolioReader get() {
        if (singleton == null) {
            singleton = new FolioReader();
        }
        return singleton;
    }

    public FolioReader setOnHighlightListener(OnHighlightListener listener) {
        onHighlightListener = listener;
        return this;
    }

    public FolioReader setReadLocatorListener(ReadLocatorListener listener) {
        readLocatorListener = listener;
        return this;
    }

    public FolioReader setOnClosedListener(OnClosedListener listener) {
        onClosedListener = listener;
        return this;
    }

    public FolioReader setReadLocator(ReadLocator readLocator) {
        this.readLocator = readLocator;
        return this;
    }

    public FolioReader setConfig(Config config, boolean overrideConfig) {
        this.config = config;
        this.overrideConfig = overrideConfig;
        return this;
    }

    public FolioReader openBook(String assetOrSdcardPath) {
        if (overrideConfig || AppUtil.getSavedConfig(context) == null) {
            AppUtil.saveConfig(context, config == null ? new Config() : config);
        }
        Intent intent = new Intent(context, FolioActivity.class)
                .putExtra(FolioActivity.EXTRA_BOOK_PATH, assetOrSdcardPath)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return this;
    }

    /** Called by FolioActivity when it ends. */
    public void onClosed() {
        if (onClosedListener != null) onClosedListener.onFolioReaderClosed();
    }

    public interface OnClosedListener {
        void onFolioReaderClosed();
    }
}
