// Stands in for com.athkalia.emphasis.EmphasisTextView (Emphasis, not served): a TextView that colours every
// occurrence of a given text (ignoring case) when highlight() is called.
package com.athkalia.emphasis;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

public class EmphasisTextView extends TextView {
    private String textToHighlight;
    private int highlightColor;
    private HighlightMode highlightMode = HighlightMode.BACKGROUND;

    public EmphasisTextView(Context context) {
        super(context);
    }

    public EmphasisTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextToHighlight(String textToHighlight) {
        this.textToHighlight = textToHighlight;
    }

    /** The colour as a colour resource. */
    public void setTextHighlightColor(int colorResource) {
        highlightColor = getContext().getColor(colorResource);
    }

    public void setHighlightMode(HighlightMode highlightMode) {
        this.highlightMode = highlightMode;
    }

    public void highlight() {
        String text = getText().toString();
        SpannableString spannable = new SpannableString(text);
        if (textToHighlight != null && !textToHighlight.isEmpty()) {
            // Case is always ignored here, by lowering both texts with Locale.ROOT, whereas the
            // Emphasis library leaves that choice to setCaseInsensitive.
            String haystack = text.toLowerCase(Locale.ROOT);
            String needle = textToHighlight.toLowerCase(Locale.ROOT);
            for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + needle.length())) {
                Object span = highlightMode == HighlightMode.TEXT ? new ForegroundColorSpan(highlightColor)
                        : new BackgroundColorSpan(highlightColor);
                spannable.setSpan(span, at, at + needle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
    }
}
