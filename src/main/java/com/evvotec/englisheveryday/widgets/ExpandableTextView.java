/*
 * A vertical text block that clips long text to a set number of lines and shows a toggle that
 * animates the block between clipped and full height. init inflates the children and reads the
 * styled attributes, onFinishInflate applies them to the text and toggle views, and setText or
 * setTextWithState mark the view for measuring. onMeasure then checks whether the text exceeds the
 * line limit and records the heights that onClick's ExpandAnimation moves between. The expanded
 * flag is true while the text is clipped, and setTextWithState lets a list keep that flag per
 * position in a shared SparseBooleanArray.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.StyleableIds;
import com.evvotec.englisheveryday.utils.common.CommonUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    private int maxLines;
    private int animationDuration;
    private OnExpandStateChangeListener expandStateListener;
    /**
     * Owned by the caller and keyed by list position; onClick writes the new flag back so a
     * recycled row can restore it.
     */
    private SparseBooleanArray checkedStates;
    private int position;

    /**
     * Set whenever the text changes. onMeasure runs its line check only when this is true, then
     * clears it.
     */
    private boolean needsMeasure;
    /**
     * True means the text is cut to maxLines and the toggle shows expandText; false means all
     * lines are shown.
     */
    private boolean expanded = true;
    /**
     * True while an animation runs. onInterceptTouchEvent returns it, so the children (including
     * the toggle) get no touches mid-animation.
     */
    private boolean animating;

    protected AppCompatTextView contentView;
    protected AppCompatTextView toggleView;

    private float textSize;
    private int textColor;
    private float lineSpacing;

    private int gravityMode = 0;
    private Drawable expandDrawable;
    private Drawable collapseDrawable;
    private String expandText;
    private String collapseText;
    private int toggleColor;

    /**
     * Block height measured while clipped; the animation that clips the text returns to this
     * height.
     */
    private int fullHeight;
    /**
     * Height of the whole text with no line limit, including compound padding.
     */
    private int textHeight;

    /**
     * Height of the block minus the text view, mainly the toggle. The animation subtracts it to
     * get the text view's maximum height.
     */
    private int contentOffset;
    /**
     * Posted from onMeasure so it runs after layout, when both heights are real; for example, a
     * 200 px block with a 150 px text view gives 50.
     */
    private Runnable updateOffsetRunnable = new Runnable() {

        @Override
        public void run() {
            contentOffset = getHeight() - contentView.getHeight();
        }
    };

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void initViews() {

        contentView = this.findViewById(R.id.expandable_text);
        contentView.setTextColor(textColor);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        contentView.setLineSpacing(0, lineSpacing);

        toggleView = this.findViewById(R.id.expand_collapse);
        // The toggle is fixed at 60 by 35 dp. gravityMode 0, 1 and 2 place it at start, center or
        // end; any other value leaves the default gravity.
        LayoutParams lParam = new LayoutParams((int) CommonUtils.dpToPx(getContext(), 60), (int) CommonUtils.dpToPx(getContext(), 35));
        if (gravityMode == 0) {
            lParam.gravity = Gravity.START;
        } else if (gravityMode == 1) {
            lParam.gravity = Gravity.CENTER_HORIZONTAL;
        } else if (gravityMode == 2) {
            lParam.gravity = Gravity.END;
        }

        toggleView.setLayoutParams(lParam);
        toggleView.setText(expanded ? expandText : collapseText);
        toggleView.setTextColor(toggleColor);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        toggleView.setCompoundDrawablePadding(10);
        toggleView.setOnClickListener(this);
    }

    /**
     * Uses the theme-aware getDrawable from Lollipop on, and the single-argument form on older
     * versions.
     */
    private static Drawable loadDrawable(Context context, int id) {
        Resources res = context.getResources();
        if (isLollipopOrLater()) {
            return res.getDrawable(id, context.getTheme());
        }
        return res.getDrawable(id);
    }

    /**
     * getLineTop at index lineCount is the bottom of the last line, so this returns the full text
     * height plus top and bottom padding. It needs a laid-out TextView, which is why it is only
     * called after a measure pass.
     */
    private static int measureTextHeight(TextView textView) {
        return (textView.getLayout().getLineTop(textView.getLineCount())
                + textView.getCompoundPaddingTop() + textView.getCompoundPaddingBottom());
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.expandabletextview, this, true);
        this.setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until setText or setHighlightText receives non-empty text.
        this.setVisibility(GONE);

        // Indices refer to attributes within StyleableIds.cardAttrs
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableIds.cardAttrs);
        // Defaults when attributes are absent are 5 lines, 200 ms, 16 sp, a spacing multiplier of
        // 1.0, black text and toggle, and gravity mode 2 (end).
        maxLines = typedArray.getInt(10, 5);
        animationDuration = typedArray.getInt(1, 200);
        textSize = typedArray.getInt(6, 16);
        lineSpacing = typedArray.getFloat(4, 1.0f);
        textColor = typedArray.getColor(5, Color.BLACK);
        expandDrawable = typedArray.getDrawable(8);
        collapseDrawable = typedArray.getDrawable(2);
        gravityMode = typedArray.getInt(0, 2);
        expandText = typedArray.getString(9);
        collapseText = typedArray.getString(3);
        toggleColor = typedArray.getColor(7, Color.BLACK);

        // Missing drawables fall back to the bundled arrow icons and missing labels to empty
        // strings, so the toggle code never passes null.
        if (expandDrawable == null) {
            expandDrawable = loadDrawable(getContext(), R.drawable.ic_expand_more_black_12dp);
        }

        if (collapseDrawable == null) {
            collapseDrawable = loadDrawable(getContext(), R.drawable.ic_expand_less_black_12dp);
        }

        if (expandText == null) {
            expandText = "";
        }

        if (collapseText == null) {
            collapseText = "";
        }

        typedArray.recycle();
    }

    private static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public CharSequence getText() {

        if (contentView == null) {
            return "";
        }
        return contentView.getText();
    }

    public void setTextWithState(final CharSequence text, SparseBooleanArray mConnectionsStates, int p) {
        checkedStates = mConnectionsStates;
        position = p;
        // A position with no stored entry starts clipped, because the default is true.
        final boolean collapsed = mConnectionsStates.get(position, true);

        clearAnimation();
        expanded = collapsed;
        toggleView.setText(expanded ? expandText : collapseText);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        setText(text);
        // The animation leaves an explicit height in the layout params; resetting it to
        // WRAP_CONTENT lets the new text size the block again.
        getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        requestLayout();
    }

    public void setHighlightText(final CharSequence text, String textToHighlight) {
        needsMeasure = true;

        SpannableString content = new SpannableString(text);

        // Pattern.quote makes the highlight a literal match, so characters like "." or "(" are not
        // read as regex. Every occurrence gets coloured.
        if (!TextUtils.isEmpty(text) && !textToHighlight.isEmpty()) {
            Pattern pattern = Pattern.compile(Pattern.quote(textToHighlight));
            Matcher matcher = pattern.matcher(text);

            while (matcher.find()) {
                content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.high_light)),
                        matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }


        contentView.setText(content);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored while the toggle is hidden, which is when the text fits within
        // maxLines.
        if (toggleView.getVisibility() != View.VISIBLE) {
            return;
        }

        expanded = !expanded;
        toggleView.setText(expanded ? expandText : collapseText);
        toggleView.setCompoundDrawablesWithIntrinsicBounds(null, null, expanded ? expandDrawable : collapseDrawable, null);
        if (checkedStates != null) {
            checkedStates.put(position, expanded);
        }

        animating = true;

        Animation animation;
        if (expanded) {
            // Clipping animates back to the height recorded while clipped.
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), fullHeight);
        } else {
            // Unclipping targets the current block height plus the hidden part of the text. With a
            // 200 px block, a 150 px text view and 400 px of text, the target is 200 + 400 - 150 =
            // 450.
            animation = new ExpandAnimation(ExpandableTextView.this, getHeight(), getHeight() + textHeight - contentView.getHeight());
        }
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                clearAnimation();
                animating = false;

                if (expandStateListener != null) {
                    // The listener receives true when the text is now fully shown, which is the
                    // inverse of the flag.
                    expandStateListener.onExpandStateChanged(contentView, !expanded);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        // Clearing first stops any running animation, so two animations never drive the height at
        // once.
        clearAnimation();
        startAnimation(animation);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return animating;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures normally unless the text changed since the last check, and always while the
        // view is hidden.
        if (!needsMeasure || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        needsMeasure = false;
        toggleView.setVisibility(GONE);
        contentView.setMaxLines(Integer.MAX_VALUE);

        // Measure the full text first to see whether the toggle is needed at all
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Text that fits keeps the toggle hidden and keeps this unlimited measure; for example,
        // with maxLines 5 a 4-line text stops here.
        if (contentView.getLineCount() <= maxLines) {
            return;
        }
        textHeight = measureTextHeight(contentView);
        // Only a clipped block gets the line limit. An expanded block keeps all its lines but
        // still shows the toggle.
        if (expanded) {
            contentView.setMaxLines(maxLines);
        }
        toggleView.setVisibility(VISIBLE);

        // A second pass, so the measured size reflects the line limit and the now-visible toggle.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (expanded) {
            contentView.post(updateOffsetRunnable);
            // Recorded only while clipped, so fullHeight always holds the clipped height.
            fullHeight = getMeasuredHeight();
        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        expandStateListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        if (LinearLayout.HORIZONTAL == orientation) {
            // Horizontal is rejected because the text and toggle must stack.
            throw new IllegalArgumentException("ExpandableTextView only supports Vertical Orientation.");
        }
        super.setOrientation(orientation);
    }

    public void setText(CharSequence text) {
        // Forces the next onMeasure to redo the line check for the new text.
        needsMeasure = true;
        contentView.setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    class ExpandAnimation extends Animation {
        private final int startHeight;
        private final int endHeight;
        private final View view;

        public ExpandAnimation(View view, int startHeight, int endHeight) {
            this.view = view;
            this.startHeight = startHeight;
            this.endHeight = endHeight;
            setDuration(animationDuration);
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear interpolation between the two heights. Going from 200 to 450, halfway gives
            // 325, and with a 50 px offset the text view may be 275 px high.
            final int newHeight = (int) ((endHeight - startHeight) * interpolatedTime + startHeight);
            contentView.setMaxHeight(newHeight - contentOffset);
            // Writing the height into the layout params and requesting layout resizes the block on
            // every frame.
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            // Reports that this animation changes the view's bounds, not just how it is drawn.
            return true;
        }
    }

    public interface OnExpandStateChangeListener {
        void onExpandStateChanged(TextView textView, boolean isExpanded);
    }
}
