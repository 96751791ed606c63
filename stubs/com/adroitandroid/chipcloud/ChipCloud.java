// Stands in for com.adroitandroid.chipcloud.ChipCloud (ChipCloud, not served): chips (labels) in a flow
// layout that are selected and deselected by a tap, as the mode allows, and told to a ChipListener.
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class ChipCloud extends FlowLayout {
    private int selectedColor;
    private int selectedFontColor;
    private int deselectedColor;
    private int deselectedFontColor;
    private int textSize;
    private boolean allCaps;
    private Mode mode = Mode.SINGLE;
    private ChipListener chipListener;

    public ChipCloud(Context context) {
        super(context);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addChip(String label) {
        TextView chip = new TextView(getContext());
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        chip.setPadding(padding, padding / 2, padding, padding / 2);
        chip.setGravity(android.view.Gravity.CENTER);
        chip.setAllCaps(allCaps);
        if (textSize > 0) chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        chip.setText(label);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(padding * 2);
        chip.setBackground(background);
        chip.setOnClickListener(v -> {
            int index = indexOfChild(v);
            if (!v.isSelected()) {
                setSelectedChip(index);
            } else if (mode != Mode.REQUIRED) {
                show(v, false);
                if (chipListener != null) chipListener.chipDeselected(index);
            }
        });
        show(chip, false);
        addView(chip);
    }

    public void setSelectedChip(int index) {
        if (mode == Mode.NONE || index < 0 || index >= getChildCount()) return;
        if (mode != Mode.MULTI) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index && getChildAt(i).isSelected()) {
                    show((TextView) getChildAt(i), false);
                    if (chipListener != null) chipListener.chipDeselected(i);
                }
            }
        }
        show((TextView) getChildAt(index), true);
        if (chipListener != null) chipListener.chipSelected(index);
    }

    private void show(android.view.View chip, boolean selected) {
        chip.setSelected(selected);
        ((GradientDrawable) chip.getBackground()).setColor(selected ? selectedColor : deselectedColor);
        ((TextView) chip).setTextColor(selected ? selectedFontColor : deselectedFontColor);
    }

    public enum Mode {
        SINGLE, MULTI, REQUIRED, NONE
    }

    public static class Configure {
        private ChipCloud chipCloud;
        private int selectedColor = -1;
        private int selectedFontColor = -1;
        private int deselectedColor = -1;
        private int deselectedFontColor = -1;
        private String[] labels;
        private Mode mode;
        private boolean allCaps;
        private int textSize = -1;
        private int verticalSpacing = -1;
        private int minHorizontalSpacing = -1;
        private ChipListener chipListener;

        public Configure chipCloud(ChipCloud chipCloud) {
            this.chipCloud = chipCloud;
            return this;
        }

        public Configure selectedColor(int color) {
            selectedColor = color;
            return this;
        }

        public Configure selectedFontColor(int color) {
            selectedFontColor = color;
            return this;
        }

        public Configure deselectedColor(int color) {
            deselectedColor = color;
            return this;
        }

        public Configure deselectedFontColor(int color) {
            deselectedFontColor = color;
            return this;
        }

        /** Transitions are not animated here. */
        public Configure selectTransitionMS(int millis) {
            return this;
        }

        /**
         * This stub ignores the duration, so a deselected chip takes its new colours at once,
         * unlike ChipCloud, which fades between the colours over that many milliseconds.
         */
        public Configure deselectTransitionMS(int millis) {
            return this;
        }

        public Configure labels(String[] labels) {
            this.labels = labels;
            return this;
        }

        public Configure mode(Mode mode) {
            this.mode = mode;
            return this;
        }

        public Configure allCaps(boolean allCaps) {
            this.allCaps = allCaps;
            return this;
        }

        /** Rows always start at the left here. */
        public Configure gravity(FlowLayout.Gravity gravity) {
            return this;
        }

        public Configure textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Configure verticalSpacing(int spacing) {
            verticalSpacing = spacing;
            return this;
        }

        public Configure minHorizontalSpacing(int spacing) {
            minHorizontalSpacing = spacing;
            return this;
        }

        public Configure chipListener(ChipListener chipListener) {
            this.chipListener = chipListener;
            return this;
        }

        public void build() {
            if (selectedColor != -1) chipCloud.selectedColor = selectedColor;
            if (selectedFontColor != -1) chipCloud.selectedFontColor = selectedFontColor;
            if (deselectedColor != -1) chipCloud.deselectedColor = deselectedColor;
            if (deselectedFontColor != -1) chipCloud.deselectedFontColor = deselectedFontColor;
            if (mode != null) chipCloud.mode = mode;
            if (textSize != -1) chipCloud.textSize = textSize;
            if (verticalSpacing != -1) chipCloud.verticalSpacing = verticalSpacing;
            if (minHorizontalSpacing != -1) chipCloud.minHorizontalSpacing = minHorizontalSpacing;
            chipCloud.allCaps = allCaps;
            chipCloud.chipListener = chipListener;
            if (labels != null) {
                for (String label : labels) chipCloud.addChip(label);
            }
        }
    }
}
