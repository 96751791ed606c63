/*
 * A TextView that swaps [img src=name/] markers in its text for inline drawable images and can
 * turn each word into a tappable span. Every setText call goes through createSpannable, which runs
 * applyImageSpans with the line height as the image width. setTextWithHiddenWords also adds a
 * ClickableSpan per word range from findWordBoundaries and toRanges, and underlines hidden words
 * in a highlight or skip color. A tapped word is read from the selection and handed to the
 * OnWordClickListener, while the Drawable.Callback methods let image drawables request redraws and
 * schedule frames on this view.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.entities.SubtitleHiddenWord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextViewWithImages extends AppCompatTextView implements Drawable.Callback {
    /**
     * Receives tapped words; it may stay null, in which case taps are ignored.
     */
    private OnWordClickListener listener;

    public TextViewWithImages(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean  applyImageSpans(Context context,
                                    Spannable spannable,
                                    int maxWidth, int maxHeight) throws NullPointerException {

        // Matches a literal "[img src=", then one or more letters, digits or underscores captured
        // as group 1, then a literal "/]"; for "[img src=ic_star/]" group 1 is "ic_star". Spaces
        // inside the marker prevent a match.
        final Pattern IMG_PATTERN = Pattern.compile(
                "\\Q" + "[img src=" + "\\E" +
                        "([a-zA-Z0-9_]+?)" +
                        "\\Q" + "/]" + "\\E");
        Matcher matcher = IMG_PATTERN.matcher(spannable);
        boolean applied = false;
        while (matcher.find()) {
            // getSpans returns the ImageSpans that overlap the marker, including any left by an
            // earlier pass over the same Spannable.
            ImageSpan[] spans = spannable.getSpans(matcher.start(),
                    matcher.end(), ImageSpan.class);

            // Stays true unless an overlapping span reaches outside the marker. Spans lying
            // entirely inside the marker are removed so the new span replaces them. The loop stops
            // at the first span that reaches outside, and no new span is added for that marker.
            boolean shouldSkip = true;
            for (ImageSpan span : spans) {
                final int start = spannable.getSpanStart(span);
                final int end = spannable.getSpanEnd(span);
                if (start < matcher.start() || end > matcher.end()) {
                    shouldSkip = false;
                    break;
                }
                spannable.removeSpan(span);
            }

            CharSequence src = spannable.subSequence(matcher.start(1),
                    matcher.end(1));
            String name = src.toString().trim();

            int resId = 0;
            // getIdentifier returns 0 when the package has no drawable by that name, and the
            // marker then stays as plain text.
            resId = context.getResources().getIdentifier(name, "drawable", context.getPackageName());


            if (shouldSkip && resId != 0) {
                ImageSpan imageSpan = null;
                imageSpan = createImageSpan(context, resId, maxWidth, maxHeight);
                // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the marker out of the
                // image span.
                spannable.setSpan(imageSpan, matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                applied = true;
            }

        }
        // createSpannable ignores this value; it only reports whether at least one marker was
        // replaced.
        return applied;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Drawable.Callback: a drawable whose appearance changed asks for this view to be redrawn.
        invalidate();
    }

    // Indexes of every occurrence of ch in str
    private List<Integer> indexesOf(String str, Character ch){
        // Each search resumes one past the previous hit, so every occurrence, adjacent ones
        // included, is listed in ascending order.
        List<Integer> indices = new ArrayList();
        for(int index = str.indexOf(ch); index != -1; index = str.indexOf(ch, index + 1)){
            indices.add(index);
        }
        return indices;
    }

    /**
     * Returns the sorted positions of every space and listed ASCII or full-width punctuation
     * character, plus str.length() when the last character is not a separator, so the last word
     * still ends at a boundary. "Hi, you" gives [2, 3, 7], and "" gives [0].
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
        // Each index holds one character, so the merged lists have no duplicates, but they arrive
        // grouped by character and must be sorted before toRanges walks them in order.
        Collections.sort(boundaries);
        if(!boundaries.contains(str.length() - 1))
            boundaries.add(str.length());
        return boundaries;
    }

    private ClickableSpan getClickableSpan() {
        // Each word gets its own span instance; the listener is read at tap time, so setting it
        // after the text still works.
        return new ClickableSpan() {
            @Override
            public void onClick(View view) {
                try {
                    // LinkMovementMethod selects the touched span's range before onClick runs, so
                    // the selection bounds exactly the tapped word. Without a selection the
                    // indices are -1, subSequence throws, and the catch below swallows it.
                    String word = ((TextView) view).getText().subSequence(TextViewWithImages.this.getSelectionStart(),
                                    TextViewWithImages.this.getSelectionEnd()).toString();
                    if (listener != null) {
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
                // Uses the view's own text color so clickable words look like the surrounding text
                // instead of link-colored.
                ds.setColor(TextViewWithImages.super.getCurrentTextColor());

            }
        };
    }

    /**
     * Underlines text in a fixed color; updateDrawState does not call super, so only the color and
     * the underline flag are changed.
     */
    private class ColorTextSpan extends UnderlineSpan {
        int color;
        public ColorTextSpan( int color ) {
            super();
            this.color = color;

        }

        @Override
        public void updateDrawState( TextPaint tp ) {
            tp.setColor( color );
            tp.setUnderlineText(true);
        }
    }

    private static ImageSpan createImageSpan(Context context,
                                             int resId,
                                             int maxWidth, int maxHeight) throws NullPointerException {
        // mutate gives this drawable its own state, so changes are not shared with other drawables
        // loaded from the same resource.
        Drawable d = context.getResources().getDrawable(resId);
        d.mutate();
        // Bounds are a square with side maxWidth; callers pass the line height there, so a 48 px
        // line gives a 48 × 48 image.
        d.setBounds(0, 0, maxWidth, maxWidth);
        // ALIGN_BOTTOM aligns the image with the bottom of the line rather than the text baseline.
        ImageSpan imageSpan = new ImageSpan(d, ImageSpan.ALIGN_BOTTOM);
        return imageSpan;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        // when is an absolute SystemClock.uptimeMillis time, so it is turned into a delay from
        // now: when = now + 100 posts the frame 100 ms later.
        postDelayed(what, when - SystemClock.uptimeMillis());
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        // Drops a pending frame posted by scheduleDrawable.
        removeCallbacks(what);
    }

    public void setOnWordClickListener(OnWordClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            Spannable spannable = createSpannable(getContext(), text,
                    getLineHeight(), ContextCompat.getColor(getContext(), R.color.high_light));
            // After a successful build the buffer type is always SPANNABLE, whatever type was
            // requested, so the spans are kept.
            super.setText(spannable, BufferType.SPANNABLE);
        } catch (NullPointerException e) {
            // On NullPointerException the original text and type are used, without image spans.
            super.setText(text, type);
            Log.e("setText", e.getMessage());
        }
    }

    /**
     * Build order: image spans first, then one ClickableSpan per word range, then a ColorTextSpan
     * per hidden word, then a single super.setText. Word positions count the raw characters of
     * text, including any image marker characters.
     */
    public void setTextWithHiddenWords(String text, List<SubtitleHiddenWord> hiddenWords) {
        try {
            Spannable spannable = createSpannable(getContext(), text,
                    getLineHeight(), ContextCompat.getColor(getContext(), R.color.high_light));
            // ClickableSpans receive taps only with this movement method; it is set even when a
            // later step fails and the plain-text fallback is used.
            setMovementMethod(LinkMovementMethod.getInstance());

            List<TextRange> ranges = toRanges(findWordBoundaries(text));
            for (TextRange range : ranges) {
                ClickableSpan clickGain = getClickableSpan();
                spannable.setSpan(clickGain, range.getStart(),range.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (hiddenWords.size() > 0) {
                for(SubtitleHiddenWord hiddenWord : hiddenWords) {
                    // A negative position skips that word; otherwise the span covers position up
                    // to position + word length, so position 4 with "you" spans [4, 7).
                    if (hiddenWord.getPosition() >= 0) {
                        ColorTextSpan ts;

                        // Skipped words get the word_sub_skip color and all others the high_light
                        // color.
                        if (hiddenWord.isSkipped()) {
                            ts = new ColorTextSpan(ContextCompat.getColor(getContext(), R.color.word_sub_skip));
                        } else {
                            ts = new ColorTextSpan(ContextCompat.getColor(getContext(), R.color.high_light));
                        }

                        spannable.setSpan(ts, hiddenWord.getPosition(), hiddenWord.getPosition() + hiddenWord.getWord().length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

            }

            super.setText(spannable, BufferType.SPANNABLE);
        } catch (IndexOutOfBoundsException e) {
            super.setText(text);
            Log.e("setSpan", e.getMessage());
        } catch (NullPointerException e) {
            super.setText(text);
            Log.e("setSpan null", e.getMessage());
        }
    }

    private Spannable createSpannable(Context context,
                                      CharSequence sequence,
                                      int maxImgWidth, int maxImgHeight) throws NullPointerException {
        // newSpannable copies the text into a new Spannable, so the caller's CharSequence is not
        // changed by the image spans.
        Spannable spannable_text = Spannable.Factory.getInstance().newSpannable(sequence);
        applyImageSpans(context, spannable_text, maxImgWidth, maxImgHeight);
        return spannable_text;
    }

    /**
     * Walks the sorted boundaries and emits the characters between consecutive separators as
     * [start, split) ranges; [2, 3, 7] yields (0,2) and (4,7).
     */
    private List<TextRange> toRanges(List<Integer> indices) {
        List<TextRange> ranges = new ArrayList<>();
        int start = 0;
        for (int i = 0; i < indices.size(); i++) {
            int split = indices.get(i);
            // A separator at index 0 or right after another would give an empty range, so start
            // only moves past it.
            if (start == split) {
                start ++;
            } else {
                ranges.add(new TextRange(start, split));
                start = split + 1;
            }
        }
        return ranges;
    }

    public interface OnWordClickListener {
        void onWordClick(String word);
    }
}
