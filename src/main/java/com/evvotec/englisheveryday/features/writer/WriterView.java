/*
 * Callbacks that WriterPresenter2 drives: translated text, a changed note result, translation
 * errors through showError3 and note errors through showNoteError.
 */
package com.evvotec.englisheveryday.features.writer;

import com.evvotec.englisheveryday.features.writer.request.HighlightRequest;
import com.evvotec.englisheveryday.fragments.ModelView;

public interface WriterView extends ModelView<HighlightRequest> {
    void showTranslation(String translation);
    void onWriterInfoChanged();
    void showError3(String error);
    void showNoteError(String error);
}
