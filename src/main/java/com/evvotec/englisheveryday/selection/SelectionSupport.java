/*
 * Connects a WebView's page scripts to a Java listener: create enables JavaScript and registers a
 * JsBridge under the name TextSelection whose callback is this object, so script calls land in the
 * SelectionCallbacks methods here. Most of them pass their arguments on to the Listener set by
 * setListener and drop them while it is null. JavaScript errors and log messages go to Log
 * instead. Start and end of selection mode, content width and get-word checks are received but
 * ignored. Selection changes reach the listener only once script reports them as completed.
 */
package com.evvotec.englisheveryday.selection;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Given a WebView, receives its JavaScript text selection callbacks and forwards them
 * to a listener.
 */
public class SelectionSupport implements SelectionCallbacks, View.OnTouchListener, View.OnLongClickListener {
    // WebView with which this selection support is associated
    private WebView webView;

    /**
     * Null until setListener is called; events arriving before then are dropped, not queued.
     */
    private Listener listener;

    /**
     * Creates SelectionSupport for a given WebView.
     */
    private SelectionSupport(Activity context, WebView webView) {
        // Private so that callers go through create, which also configures the WebView; an
        // instance made here alone would never receive JavaScript calls.
        this.webView = webView;
    }

    /**
     * Configures the WebView for JavaScript - Java communication
     */
    private void configureWebView() {
        // Register interface to receive messages from JS
        WebSettings settings = webView.getSettings();
        // Without JavaScript enabled the page script never runs, so none of the bridge calls could
        // happen.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        JsBridge jsBridge = new JsBridge(this);
        // Script reaches the bridge as the global object TextSelection, for example
        // TextSelection.jsLog(message), so this name must match the page script; the object
        // becomes visible to pages loaded after this call.
        webView.addJavascriptInterface(jsBridge, "TextSelection");
    }

    /**
     * Creates a new SelectionSupport object for a given WebView and configures the
     * WebView for it.
     *
     * @param activity An activity.
     * @param webView  A WebView.
     */
    public static SelectionSupport create(Activity activity, WebView webView) {
        SelectionSupport ss = new SelectionSupport(activity, webView);
        // Configuration happens here so the bridge is registered before the caller loads the page
        // that uses it.
        ss.configureWebView();
        return ss;
    }

    // Handlers for the JavaScript callbacks

    @Override
    public void onAllHtml(String allHtml) {
        if (listener != null) {
            listener.onAllHtml(allHtml);
        }
    }

    @Override
    public void onAllTextInSections(String sections) {
        if (listener != null) {
            listener.onAllTextInSections(sections);
        }
    }

    @Override
    public void onCheckButtonClicked(String src) {
        if (listener != null) {
            listener.onCheckButtonClicked(src);
        }
    }

    /**
     * Width reports from script are accepted and ignored.
     */
    @Override
    public void onContentWidthChanged(float width) {

    }

    @Override
    public void onEndSelectionMode() {

    }

    @Override
    public void onFinishButtonClicked(String src) {
        if (listener != null) {
            listener.onFinishButtonClicked(src);
        }
    }

    @Override
    public void onJsError(String error) {
        // Errors are only logged under the tag SelectionSupport; the listener is not told.
        Log.e("SelectionSupport", "JSError: " + error);
    }

    @Override
    public void onJsLog(String message) {
        Log.d("SelectionSupport", "JSLog: " + message);
    }

    @Override
    public boolean onLongClick(View view) {
        // Returning true marks the long click as consumed, so no other long-click handling runs
        // when this object is the view's long-click listener.
        return true;
    }

    @Override
    public void onPhrasesSelected(String src) {
        if (listener != null) {
            listener.onPhrasesSelected(src);
        }
    }

    @Override
    public void onPlayingSectionInPodcast(String src) {
        if (listener != null) {
            listener.onPlayingSectionInPodcast(src);
        }
    }

    public void onPositionChanged(float x, float y) {
    }

    @Override
    public void onSectionClicked(String src, String sectionText) {
        if (listener != null) {
            listener.onSectionClicked(src, sectionText);
        }
    }

    /**
     * Handler for text selection events. Calls the selection callback once the selection is completed.
     */
    @Override
    public void onSelectionChanged(String maxSelection, String src, String previousRect, String currentRect, boolean isCompleted) {
        // Updates with isCompleted false are dropped; for a completed selection only src and the
        // third argument, which JsBridge fills from previousRect, go on, while the selected text
        // and currentRect are discarded.
        if (listener != null && isCompleted) {
            listener.onSelectionChanged(src, previousRect);
        }
    }

    @Override
    public void onShouldPerformGetWord(boolean determination, String src) {

    }

    @Override
    public void onSpeakerClicked(String src, String tag) {
        if (listener != null) {
            listener.onSpeakerClicked(src, tag);
        }
    }

    @Override
    public void onSpeakerPodcastClicked(String src) {
        if (listener != null) {
            listener.onSpeakerPodcastClicked(src);
        }
    }

    @Override
    public void onSpeakerRepeatClicked(String src) {
        if (listener != null) {
            listener.onSpeakerRepeatClicked(src);
        }
    }

    @Override
    public void onStartSelectionMode() {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the view's normal touch handling still
        // runs.
        return false;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The part of SelectionCallbacks that users of this class implement; it has no methods for
     * selection mode, width, get-word checks, errors or logs.
     */
    public interface Listener {
        void onAllHtml(String allHtml);

        void onAllTextInSections(String sections);

        void onCheckButtonClicked(String src);

        void onFinishButtonClicked(String src);

        void onPhrasesSelected(String src);

        void onPlayingSectionInPodcast(String src);

        void onSectionClicked(String src, String sectionText);

        void onSelectionChanged(String src, String previousRect);

        void onSpeakerClicked(String src, String tag);

        void onSpeakerPodcastClicked(String src);

        void onSpeakerRepeatClicked(String src);
    }
}
