/*
 * Declares the JavaScript events that JsBridge forwards, one method per bridge method, each taking
 * the same arguments in the same order; SelectionSupport implements it and passes a subset on to
 * its own Listener.
 */
package com.evvotec.englisheveryday.selection;

/**
 * Interface for receiving callbacks from JavaScript.
 */
public interface SelectionCallbacks {
    void onAllHtml(String allHtml);

    void onAllTextInSections(String sections);

    void onCheckButtonClicked(String src);

    void onEndSelectionMode();

    void onFinishButtonClicked(String src);

    void onJsError(String error);

    void onJsLog(String logMessage);

    void onPhrasesSelected(String src);

    void onPlayingSectionInPodcast(String src);

    void onSectionClicked(String src, String sectionText);

    /**
     * JsBridge fills these positions with selectedText, src, previousRect, currentRect and
     * isCompleted, in that order.
     */
    void onSelectionChanged(String maxSelection, String src,
                            String firstSelectedWord, String lastSelectedWord, boolean hasSelection);

    void onShouldPerformGetWord(boolean determination, String src);

    void onSpeakerClicked(String src, String tag);

    void onSpeakerPodcastClicked(String src);

    void onSpeakerRepeatClicked(String src);

    void onStartSelectionMode();

    void onContentWidthChanged(float width);
}
