/*
 * Shows one dictionary source as a card with its name, a description in Vietnamese or English, a
 * thumbnail and an enable switch. bind fills the views from a DictionarySource. The two getters
 * hand the image container and the switch to the caller, because this view attaches no listeners
 * of its own.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.DictionarySource;

public class DictOrderItemView extends CardView {

    private TextView titleView;
    private TextView descriptionView;
    private View imageContainer;
    private ImageView thumbView;
    private SwitchCompat enableSwitch;

    public DictOrderItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(DictionarySource source) {

        titleView.setText(source.getDisplayName());

        // The language comes from the app-wide preference, not from the source, so every card uses
        // the same language.
        if (AppPreferences.getInstance().isVietnameseLocale()) {
            descriptionView.setText(source.getDesctVN());
        } else {
            descriptionView.setText(source.getDesctEN());
        }

        // bind only sets the switch state; it never writes the switch back to the source.
        enableSwitch.setChecked(source.isEnable());

        com.bumptech.glide.DrawableTypeRequest<String> builder = com.bumptech.glide.Glide.with(getContext()).load(source.getThumb());
        builder.placeholder(R.drawable.ic_no_image_rec);
        builder.into(thumbView);
    }

    /**
     * Returns the container around the thumbnail, not the ImageView itself.
     */
    public View getImageView() {
        return imageContainer;
    }

    public SwitchCompat getSwitchView() {
        return enableSwitch;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = findViewById(R.id.title);
        imageContainer = findViewById(R.id.image);
        thumbView = findViewById(R.id.thumb);
        descriptionView = findViewById(R.id.description);
        enableSwitch = findViewById(R.id.sw_enable);
    }
}
