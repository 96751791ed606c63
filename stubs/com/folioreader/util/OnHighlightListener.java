// Stands in for com.folioreader.util.OnHighlightListener (FolioReader, not served).
package com.folioreader.util;

import com.folioreader.model.HighLight;

public interface OnHighlightListener {
    void onHighlight(HighLight highlight, HighLight.HighLightAction type);
}
