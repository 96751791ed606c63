/*
 * A TextView that makes each word of its text tappable and can color chosen parts of it. The
 * public setters first store plain text with setText and then rebuild a SpannableString from
 * getText(). makeClickable adds a ClickableSpan per word, highlightLocations also colors given
 * index ranges, and highlightText colors every occurrence of a word, with or without clickable
 * spans. Word ranges come from findWordBoundaries and toRanges, and a tapped word is read from the
 * selection and passed to the OnWordClickListener with U+FEFF characters removed.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.SubtitleHighlightLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordClickableTextView extends AppCompatTextView {
    /**
     * May remain null, in which case taps are ignored.
     */
    private OnWordClickListener listener;

    public WordClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs once on the text from the layout attributes, so text set in XML is clickable
        // without any setter call.
        makeClickable();
    }

    // Indexes of every occurrence of ch in str
    private List<Integer> indexesOf(String str, Character ch){
        // Each search resumes one past the previous hit, so every occurrence is listed in
        // ascending order.
        List<Integer> indices = new ArrayList();
        for(int index = str.indexOf(ch); index != -1; index = str.indexOf(ch, index + 1)){
            indices.add(index);
        }
        return indices;
    }

    /**
     * Returns the sorted positions of every space and listed ASCII or full-width punctuation
     * character, plus str.length() when the text does not end on a separator; "a-b" gives [1, 3].
     */
    private List<Integer> findWordBoundaries(String str){
        List<Integer> boundaries = indexesOf(str, ' ');
        boundaries.addAll(indexesOf(str, ','));
        boundaries.addAll(indexesOf(str, '.'));
        boundaries.addAll(indexesOf(str, ';'));
        boundaries.addAll(indexesOf(str, '!'));
        boundaries.addAll(indexesOf(str, '"'));
        boundaries.addAll(indexesOf(str, '，'));
        boundaries.addAll(indexesOf(str, '。'));
        boundaries.addAll(indexesOf(str, '！'));
        boundaries.addAll(indexesOf(str, '；'));
        boundaries.addAll(indexesOf(str, '、'));
        boundaries.addAll(indexesOf(str, '：'));
        boundaries.addAll(indexesOf(str, '“'));
        boundaries.addAll(indexesOf(str, '”'));
        boundaries.addAll(indexesOf(str, '?'));
        boundaries.addAll(indexesOf(str, '？'));
        boundaries.addAll(indexesOf(str, '-'));
        boundaries.addAll(indexesOf(str, '—'));
        Collections.sort(boundaries);
        // When the last character is a separator, its index already closes the final word and no
        // end is added, so "Hi." stays [2].
        if(!boundaries.contains(str.length() - 1))
            boundaries.add(str.length());
        return boundaries;
    }

    private ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {

                try {
                    // LinkMovementMethod sets the selection to the touched span before onClick, so
                    // start and end bound the tapped word; with no selection the indices are -1
                    // and the exception is caught below.
                    String word = ((TextView) view).getText()
                            .subSequence(WordClickableTextView.this.getSelectionStart(),
                                    WordClickableTextView.this.getSelectionEnd()).toString();
                    if (listener != null && word != null) {
                        // Removes every U+FEFF zero-width no-break space so the listener gets only
                        // visible characters.
                        word = word.replace("\uFEFF", "");
                        listener.onWordClick(word);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {// override updateDrawState
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                // The view's text color replaces the link color, so words do not stand out unless
                // a highlight span recolors them.
                ds.setColor(WordClickableTextView.super.getCurrentTextColor());

            }
        };
    }

    /**
     * Reads the current text, so it must run after setText; the result carries only clickable
     * spans and replaces any spans the text had.
     */
    private void makeClickable() {
        setMovementMethod(LinkMovementMethod.getInstance());
        String text = (String) getText().toString();
        SpannableString spannableString = new SpannableString(text);
        List<TextRange> ranges = toRanges(findWordBoundaries(text));
        for (TextRange range : ranges) {
            ClickableSpan clickGain = getClickableSpan();
            spannableString.setSpan(clickGain, range.getStart(),range.getEnd(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // setText is not overridden here, so the spanned text is stored as built.
        setText(spannableString);
    }

    private void highlightLocations(List<SubtitleHighlightLocation> locations) {
        setMovementMethod(LinkMovementMethod.getInstance());
        String text = (String) getText().toString();
        SpannableString spannableString = new SpannableString(text);
        List<TextRange> ranges = toRanges(findWordBoundaries(text));
        for (TextRange range : ranges) {
            ClickableSpan clickGain = getClickableSpan();
            spannableString.setSpan(clickGain, range.getStart(),range.getEnd(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Each location colors [index, index + length); a location past the end of the text makes
        // setSpan throw IndexOutOfBoundsException to the caller.
        if (locations != null && locations.size() > 0) {
            for(int i=0; i<locations.size(); i++) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.high_light)),locations.get(i).getIndex(),locations.get(i).getIndex()+locations.get(i).getLength(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(spannableString);
    }

    private void highlightText(String word, boolean clickable) {
        // A null movement method leaves taps unhandled when the text is not clickable.
        setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
        String fullText = (String) getText().toString();

        SpannableString spannableString = new SpannableString(fullText);
        if (clickable) {
            List<TextRange> ranges = toRanges(findWordBoundaries(fullText));
            for (TextRange range : ranges) {
                ClickableSpan clickGain = getClickableSpan();
                spannableString.setSpan(clickGain, range.getStart(), range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // An empty word or empty text skips highlighting, while a null word throws
        // NullPointerException here.
        if (!TextUtils.isEmpty(getText()) && !word.isEmpty()) {
            String textInTextView = getText().toString();
            // Pattern.quote makes the word match literally and case-sensitively, so "a.b" matches
            // only those three characters; each non-overlapping occurrence gets its own color
            // span.
            Matcher m = Pattern.compile(Pattern.quote(word)).matcher(textInTextView);
            while (m.find()) {
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.high_light)),
                        m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        setText(spannableString);
    }

    public void setTextAndHighlightClickable(String text, String word) {
        // Plain text is stored first because highlightText reads it back through getText.
        setText(text);
        highlightText(word, true);
    }

    public void setTextWithLocations(String text, List<SubtitleHighlightLocation> highlightLocations) {
        // With no locations only clickable words are built; otherwise highlightLocations adds both
        // the clickable spans and the colors.
        if (highlightLocations == null || highlightLocations.size() <= 0) {
            setClickableText(text);
        } else {
            setText(text);
            highlightLocations(highlightLocations);
        }

    }

    public void setTextAndHighlight(String text, String word) {
        setText(text);
        // false builds no clickable spans and clears the movement method, so the text only shows
        // the highlights.
        highlightText(word, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * @param boundaries index positions where the text should be split
     * @return A list of ranges corresponding to the boundaries
     * e.g. given an input (1, 5) would produce 2 output ranges
     * (0,1), (2,5). Inputs and outputs are measured in character positions.
     */
    private List<TextRange> toRanges(List<Integer> boundaries) {
        List<TextRange> ranges = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < boundaries.size(); i++) {
            int separator = boundaries.get(i);
            // A separator at index 0 or right after another moves start past it instead of adding
            // an empty range.
            if (start == separator) {
                start ++;
            } else {
                ranges.add(new TextRange(start, separator));
                start = separator + 1;
            }
        }
        return ranges;
    }
    public void setClickableText(String str) {
        // Stores plain text, then rebuilds it with a clickable span per word.
        setText(str);
        makeClickable();
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    public interface OnWordClickListener {
        void onWordClick(String word);
    }
}
