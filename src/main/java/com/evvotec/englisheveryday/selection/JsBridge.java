/*
 * Receives calls made from page JavaScript in a WebView and hands each one, with its arguments
 * unchanged, to the SelectionCallbacks object given at construction. Each method carries
 * @JavascriptInterface, which is what lets the WebView expose it to script once an instance is
 * registered with addJavascriptInterface. SelectionSupport registers one under the name
 * TextSelection and passes itself as the callback. Every method checks the callback for null
 * first, so a bridge built with null silently drops every call.
 */
package com.evvotec.englisheveryday.selection;

import android.webkit.JavascriptInterface;

/**
 * Class to handle JavaScript -> Java communication. Just forwards the calls to the given
 * callback object.
 */
public class JsBridge {
    /**
     * Set only by the constructor and never reassigned; if it is null, each method below does
     * nothing.
     */
    private SelectionCallbacks callback;

    public JsBridge(SelectionCallbacks callback) {
        this.callback = callback;
    }

    /**
     * WebView invokes interface methods on a thread of its own rather than the main thread, so a
     * callback reached from here must not touch views directly.
     */
    @JavascriptInterface
    public void allHtmlCallback(String allHtml) {
        if (callback != null) {
            callback.onAllHtml(allHtml);
        }
    }

    @JavascriptInterface
    public void allTextInSectionsCallback(String sections) {
        if (callback != null) {
            callback.onAllTextInSections(sections);
        }
    }

    @JavascriptInterface
    public void checkButtonClicked(String src) {
        if (callback != null) {
            callback.onCheckButtonClicked(src);
        }
    }

    @JavascriptInterface
    public void endSelectionMode() {
        if (callback != null) {
            callback.onEndSelectionMode();
        }
    }

    @JavascriptInterface
    public void finishButtonClicked(String src) {
        if (callback != null) {
            callback.onFinishButtonClicked(src);
        }
    }

    @JavascriptInterface
    public void jsError(String error) {
        if (callback != null) {
            callback.onJsError(error);
        }
    }

    @JavascriptInterface
    public void jsLog(String message) {
        if (callback != null) {
            callback.onJsLog(message);
        }
    }

    @JavascriptInterface
    public void phrasesSelected(String src) {
        if (callback != null) {
            callback.onPhrasesSelected(src);
        }
    }

    @JavascriptInterface
    public void playingSectionInPodcastCallback(String src) {
        if (callback != null) {
            callback.onPlayingSectionInPodcast(src);
        }
    }

    @JavascriptInterface
    public void sectionClicked(String src, String sectionText) {
        if (callback != null) {
            callback.onSectionClicked(src, sectionText);
        }
    }

    /**
     * Javascript callback when selection changes.
     */
    @JavascriptInterface
    public void selectionChanged(String selectedText, String src,
                                 String previousRect, String currentRect, boolean isCompleted) {
        // Arguments go to onSelectionChanged in the same order, but its parameters are named
        // differently: previousRect arrives as firstSelectedWord, currentRect as lastSelectedWord,
        // and isCompleted as hasSelection.
        if (callback != null) {
            callback.onSelectionChanged(selectedText, src, previousRect, currentRect, isCompleted);
        }
    }

    @JavascriptInterface
    public void setContentWidth(float width) {
        if (callback != null) {
            callback.onContentWidthChanged(width);
        }
    }

    /**
     * The flag comes before src here, unlike the other src-carrying calls; SelectionSupport's
     * handler for it is empty.
     */
    @JavascriptInterface
    public void shouldPerformGetWordCallback(boolean isPermitted, String src) {
        if (callback != null) {
            callback.onShouldPerformGetWord(isPermitted, src);
        }
    }

    @JavascriptInterface
    public void speakerClicked(String src, String tag) {
        if (callback != null) {
            callback.onSpeakerClicked(src, tag);
        }
    }

    @JavascriptInterface
    public void speakerPodcastClicked(String src) {
        if (callback != null) {
            callback.onSpeakerPodcastClicked(src);
        }
    }

    @JavascriptInterface
    public void speakerRepeatClicked(String src) {
        if (callback != null) {
            callback.onSpeakerRepeatClicked(src);
        }
    }

    @JavascriptInterface
    public void startSelectionMode() {
        if (callback != null) {
            callback.onStartSelectionMode();
        }
    }
}
