/*
 * Text view that shows long text collapsed to a prefix plus a clickable see-more label, and can
 * toggle to the full text with a see-less label, optionally making each word and each URL
 * clickable. bindText and bindTextWithLinks both read the starting expanded state from a
 * caller-owned SparseBooleanArray at the given position, build collapsed and expanded spannables,
 * and show one of them. toggleExpanded swaps between the two and writes the new state back into
 * that array. Word spans are cut at spaces and punctuation by findSegmentBoundaries and toRanges.
 * setTextMaxLength and setLabels take effect only for later binds.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.utils.common.LinkPatterns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SeeMoreTextView extends AppCompatTextView {
    /**
     * Texts with at least this many characters are collapsed. halfLength is how many leading
     * characters the collapsed form keeps, 250 by default.
     */
    private Integer maxLength = 500;
    private Integer halfLength = maxLength - 250;
    /**
     * A color resource id, resolved through getResources().getColor when the toggle label is
     * drawn, so setSeeMoreTextColor expects a resource id too.
     */
    private Integer seeMoreColor =  R.color.color_text_action;
    private Boolean expanded = false;
    private String fullText;
    private String collapsedText;
    private String expandedText;
    private SpannableString collapsedSpannable;
    private SpannableString expandedSpannable;
    private String seeMoreLabel ="SeeMore";
    private String seeLessLabel = "SeeLess";
    private WordClickListener wordClickListener;

    private SparseBooleanArray expandedStates;
    private int position;

    public interface WordClickListener {

        void onWordClick(String word);

        void onSeeMoreClick();

        void onUrlClick(String url);
    }

    public SeeMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLabels(context.getString(R.string.btn_see_more_tv), context.getString(R.string.btn_see_less_tv));
    }

    /**
     * Toggle span shared by both labels. When a WordClickListener is set, the tap goes to
     * onSeeMoreClick instead of toggling here, so the listener decides what happens.
     */
    ClickableSpan toggleSpan = new ClickableSpan() {
        @Override
        public void onClick(View view) {
            if(wordClickListener != null) {
                wordClickListener.onSeeMoreClick();
            } else {
                toggleExpanded();
            }
        }
        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
            paint.setColor(getResources().getColor(seeMoreColor));
        }
    };

    /**
     * Returns every index of c in input in ascending order, or an empty list when c is absent.
     */
    private List<Integer> indicesOf(String input, Character c) {
        List<Integer> results = new ArrayList<>();
        int index = input.indexOf(c);
        while (index != -1) {
            results.add(index);
            index = input.indexOf(c, index + 1);
        }
        return results;
    }

    private ClickableSpan getClickableSpan() {

        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                try {
                    // The span does not carry its own bounds; the word is whatever text is
                    // currently selected. A missing selection of -1 makes subSequence throw, and
                    // that exception is caught and printed.
                    int start = getSelectionStart();
                    int end = getSelectionEnd();
                    String word = ((TextView) widget).getText().subSequence(start, end)
                            .toString();
                    // Zero-width no-break spaces and line breaks are stripped before the word
                    // reaches the listener.
                    if (wordClickListener != null && word != null)
                        wordClickListener.onWordClick(word.replace("\ufeff", "").replace("\n", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getCurrentTextColor());
            }
        };

    }

    private ClickableSpan getURLClickableSpan() {

        return new ClickableSpan() {

            @Override
            public void onClick(View widget) {
                try {
                    int start = getSelectionStart();
                    int end = getSelectionEnd();
                    // As with word clicks, the reported URL is the current selection rather than
                    // the matched span range.
                    String word = ((TextView) widget).getText().subSequence(start, end)
                            .toString();
                    if (wordClickListener != null)
                        wordClickListener.onUrlClick(word);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

    }

    /**
     * Collects the indices of spaces and of the listed Latin and CJK punctuation, sorts them, then
     * appends s.length() as a final boundary unless the last character is already a boundary. For
     * "Hi, you" this gives [2, 3, 7].
     */
    private List<Integer> findSegmentBoundaries(String s){
        List<Integer> segments = indicesOf(s, ' ');
        Character[] chars = new Character[]{',', '.', ';', '!', '"', '，', '。', '！', '；','、','：', '“', '”','?','？','-','—'};
        for (Character c : chars ) {
            segments.addAll(indicesOf(s, c));
        }
        Collections.sort(segments);
        if(!segments.contains(s.length()-1)) {
            segments.add(s.length() );
        }
        return  segments;
    }

    /**
     * Turns sorted boundaries into the ranges between them, skipping boundary characters and empty
     * gaps. For example, [2, 3, 7] gives (0,2) for "Hi" and (4,7) for "you"; the boundary at 3
     * only moves start from 3 to 4.
     */
    private List<TextRange> toRanges(List<Integer> boundaries) {
        int start = 0;
        List<TextRange>  results = new ArrayList<>();
        for (int i = 0; i < boundaries.size(); i++) {
            int end = boundaries.get(i);
            if(start == end) {
                start++;
            } else {
                results.add(new TextRange(start, end));
                start = end + 1;
            }
        }

        return  results;

    }

    public void bindText(String text, SparseBooleanArray expandedStates, int position) {
        if(text == null) text="";
        this.expandedStates = expandedStates;
        this.position = position;
        this.expanded = expandedStates.get(position, false);
        this.fullText = text;
        setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence finalText = fullText;
        // Example with the defaults: a 600-character text collapses to its first 250 characters
        // plus "... " and the label, so the toggle span starts at 254, just after that
        // four-character ellipsis and space. In the expanded form the span starts after the single
        // space that follows the full text. Shorter texts are shown as they are, with no toggle.
        if (fullText.length() >= maxLength) {
            collapsedText = fullText.substring(0, halfLength) + "... " + seeMoreLabel;
            expandedText = fullText + " " + seeLessLabel;
            collapsedSpannable =  new SpannableString(collapsedText);
            expandedSpannable =  new SpannableString(expandedText);
            collapsedSpannable.setSpan(toggleSpan, halfLength + 4, collapsedText.length(), 0);
            expandedSpannable.setSpan(toggleSpan, fullText.length() + 1, expandedText.length(), 0);
            if(expanded) {
                finalText = expandedSpannable;
            } else {
                finalText = collapsedSpannable;
            }
        }
        setText(finalText);
    }

    public void bindTextWithLinks(String text, SparseBooleanArray expandedStates, int position) {
        if(text == null) text="";
        this.expandedStates = expandedStates;
        this.position = position;
        this.expanded = expandedStates.get(position, false);
        this.fullText = text;
        setMovementMethod(LinkMovementMethod.getInstance());
        setFocusable(false);
        Pattern urlPattern = LinkPatterns.URL_PATTERN;
        if (fullText.length() >= maxLength) {
            collapsedText = fullText.substring(0, halfLength) + "... " + seeMoreLabel;
            expandedText = fullText + " " + seeLessLabel;
            collapsedSpannable =  new SpannableString(collapsedText);
            expandedSpannable =  new SpannableString(expandedText);
            // URL spans cover group 1 of LinkPatterns.URL_PATTERN, so only that captured part
            // becomes clickable.
            Matcher matcher  = urlPattern.matcher(collapsedText);
            while (matcher.find()) {
                collapsedSpannable.setSpan(getURLClickableSpan(), matcher.start(1), matcher.end(1), 0);
            }
            // Only the collapsed form gets word spans; the expanded spannable carries just the
            // toggle span.
            List<TextRange> ranges = toRanges(findSegmentBoundaries(collapsedText));
            int index = 0;
            for (TextRange r : ranges) {
                // the last two ranges belong to the "see more" label
                if (index == ranges.size() - 1 || index == ranges.size() - 2) {
                    break;
                }
                index++;
                collapsedSpannable.setSpan(getClickableSpan(), r.getStart(), r.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            collapsedSpannable.setSpan(toggleSpan, halfLength + 4, collapsedText.length(), 0);
            expandedSpannable.setSpan(toggleSpan, fullText.length() + 1, expandedText.length(), 0);
            SpannableString finalText;
            if(expanded) {
                finalText = expandedSpannable;
            } else {
                finalText = collapsedSpannable;
            }
            setText(finalText);
        } else {
            // Short text gets URL and word spans over the whole string, and no toggle label.
            SpannableString spannableString =  new SpannableString(fullText);
            Matcher matcher = urlPattern.matcher(fullText);
            while (matcher.find()) {
                spannableString.setSpan(getURLClickableSpan(), matcher.start(1), matcher.end(1), 0);
            }
            List<TextRange> ranges = toRanges(findSegmentBoundaries(fullText));
            for (TextRange r : ranges) {
                spannableString.setSpan(getClickableSpan(), r.getStart(), r.getEnd(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spannableString);
        }
    }

    public void setOnWordClickListener(WordClickListener onWordClickListener) {
        this.wordClickListener = onWordClickListener;
    }

    public void setLabels(String seeMore,String seeLess){
        // Also turns on text selection, which the word and URL spans rely on to find the tapped
        // text; the constructor calls this method.
        setTextIsSelectable(true);
        this.seeMoreLabel = seeMore;
        this.seeLessLabel = seeLess;
    }

    /**
     * Uses the spannables from the last long-text bind. The new state is stored back at the bound
     * position so that a later rebind restores it.
     */
    public void toggleExpanded() {
        if (expanded) {
            expanded = false;
            setText(collapsedSpannable);
        } else {
            expanded = true;
            setText(expandedSpannable);
        }
        if(expandedStates != null) {
            expandedStates.put(position, expanded);
        }
    }

    public void setSeeMoreTextColor(Integer color){
        this.seeMoreColor = color;
    }

    public void setTextMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
        // The collapsed prefix becomes half the limit; for example, 300 keeps 150 characters.
        this.halfLength = maxLength/2;
    }
}
