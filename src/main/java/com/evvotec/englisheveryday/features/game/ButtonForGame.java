/*
 * Compound view that inflates a custom button layout into itself, styles it from XML attributes
 * and forwards taps on its inner child view to its own click handling. The constructor reads text,
 * size, color and type from the theme, then applyStyle sets the label and chooses red or blue
 * backgrounds; setText later changes only the label.
 */
package com.evvotec.englisheveryday.features.game;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.StyleableIds;

public class ButtonForGame extends RelativeLayout {

    private String buttonText;
    private float textSize;
    private int buttonType;
    private int textColor;

    public ButtonForGame(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_custom_button, this, true);

        // Attributes are read by position in StyleableIds.ringAttrs: 0 type, 1 text, 2 color, 3
        // size, with defaults 0, null, white and 16 px.
        final TypedArray typedArray = context.getTheme().
                obtainStyledAttributes(attrs, StyleableIds.ringAttrs, 0, 0);

        try {
            buttonText = typedArray.getString(1);
            textSize =
                    typedArray.getDimension(3, 16);
            buttonType = typedArray.getInt(0, 0);
            textColor = typedArray.getColor(2, Color.WHITE);
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            typedArray.recycle();
        }

        applyStyle(buttonText, textSize, buttonType, textColor);

    }

    private void applyStyle(String buttonText, float textSize, int buttonType, int textColor) {
        TextView btnText = findViewById(R.id.btn_text);
        View parent = findViewById(R.id.parent);
        View child = findViewById(R.id.child);

        btnText.setText(buttonText);
        // getDimension already yields pixels, so the size is set in px to avoid scaling it a
        // second time.
        btnText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        btnText.setTextColor(textColor);
        // Type 0 gives the red style; any other value gives blue.
        if (buttonType == 0) {
            parent.setBackgroundResource(R.drawable.bg_btn_red_bottom_game);
            child.setBackgroundResource(R.drawable.selector_btn_red_game);
        } else {
            parent.setBackgroundResource(R.drawable.bg_btn_blue_bottom_game);
            child.setBackgroundResource(R.drawable.selector_btn_blue_game);
        }

        // The child receives the touch, so its click is passed on with callOnClick to whatever
        // listener was set on this view.
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callOnClick();
            }
        });
    }

    public void setText(String text) {
        TextView btnText = findViewById(R.id.btn_text);
        btnText.setText(text);
    }
}
