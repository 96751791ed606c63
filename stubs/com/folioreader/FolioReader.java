// Stands in for com.folioreader.FolioReader (FolioReader, not served): opens a book file in FolioActivity,
// a plain screen here that shows which book is open (it renders no EPUB), and tells the closed listener when
// that screen ends. The app's copy of the reader is a modified one: it also takes a provider of the vocabulary
// scripts, a night mode toggle listener and a highlight change listener, which are only stored here.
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
    VocabScriptProvider vocabScriptProvider;
    OnNightModeToggleListener onNightModeToggleListener;
    OnHighlightChangeListener onHighlightChangeListener;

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

    public FolioReader setVocabScriptProvider(VocabScriptProvider provider) {
        vocabScriptProvider = provider;
        return this;
    }

    public FolioReader setOnNightModeToggleListener(OnNightModeToggleListener listener) {
        onNightModeToggleListener = listener;
        return this;
    }

    public FolioReader setOnHighlightChangeListener(OnHighlightChangeListener listener) {
        onHighlightChangeListener = listener;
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

    /** Empty by default: the app's book list screen leaves it out. */
    public interface OnClosedListener {
        default void onFolioReaderClosed() {
        }
    }

    /** The bodies of the vocabulary scripts (vocabin0, vocabin1, vocabin3) for the reader's pages. */
    public interface VocabScriptProvider {
        String getVocabin0Script();

        String getVocabin1Script();

        String getVocabin3Script();
    }

    /** The reader's night mode switch, applied by the app. */
    public interface OnNightModeToggleListener {
        void onNightModeToggle();
    }

    /** Empty by default: the app's book list screen leaves it out. */
    public interface OnHighlightChangeListener {
        default void onHighlightChange(String highlightId, String type) {
        }
    }
}
