// Stands in for com.athkalia.emphasis.HighlightMode (Emphasis, not served): whether a highlight colours the
// text or its background.
package com.athkalia.emphasis;

public enum HighlightMode {
    BACKGROUND, TEXT
}
