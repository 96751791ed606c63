/*
 * Card row for one exercise: bind fills in the title, an audio marker, the source, a thumbnail and
 * a relative time, and a tap on the card hands the bound exercise to the listener given to bind.
 * The child views are looked up in onFinishInflate, so bind works only after the layout has been
 * inflated. Each optional part is set visible or gone on every bind, so a reused card keeps
 * nothing from the exercise it showed before.
 */
package com.evvotec.englisheveryday.widgets.exercise;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.config.PromoPopupManager;
import com.evvotec.englisheveryday.entities.exercise.Exercise;
import com.evvotec.englisheveryday.features.exercise.listener.ExerciseClickListener;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

public class ExerciseItemView extends CardView {

    private TextView dotView;
    private TextView titleView;
    private TextView sourceView;
    private ImageView thumbView;
    private ImageView audioIcon;
    private TextView timeView;
    /**
     * Last bound exercise; it stays null until the first bind, and the click handler does nothing
     * while it is null.
     */
    private Exercise exercise;

    private View smallDivider;
    private View bigDivider;

    private ExerciseClickListener listener;
    public ExerciseItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Exercise exercise, ExerciseClickListener listener) {
        this.exercise=exercise;
        titleView.setText(exercise.getRawTitle().trim());
        this.listener=listener;
        if(exercise.getHasAudio()){
            audioIcon.setVisibility(VISIBLE);
        }else {
            audioIcon.setVisibility(GONE);
        }

        // The static promo flag is read only here, so cards already on screen keep their source
        // line until they are bound again.
        if(PromoPopupManager.promoVisible){
            sourceView.setText(exercise.getSource());
            sourceView.setVisibility(VISIBLE);
            dotView.setVisibility(VISIBLE);
        }else {
            sourceView.setVisibility(GONE);
            dotView.setVisibility(GONE);
        }

        /**
         * show thumb
         * */
        if(TextUtils.isEmpty(exercise.getThumb())){
            thumbView.setVisibility(GONE);
            Glide.clear(thumbView);
        }else{
            DrawableTypeRequest<String> task= Glide.with(getContext()).load(exercise.getThumb());
            task.override((int)getResources().getDimension(R.dimen.thumb_news_size),(int)getResources().getDimension(R.dimen.thumb_news_size));
            task.placeholder(R.drawable.ic_no_image_rec);
            task.into(thumbView);
            thumbView.setVisibility(View.VISIBLE);
        }

        // A timestamp of 0 or less counts as none, and the dot is hidden then even when the source
        // is shown, so no separator stands alone. Otherwise a time two hours before now reads like
        // "2 hours ago".
        if(exercise.getTimeStamp()>0){
            String time=DateUtils.getRelativeTimeSpanString(exercise.getTimeStamp()).toString();
            timeView.setText(time);
            timeView.setVisibility(VISIBLE);
        }else{
            timeView.setVisibility(GONE);
            dotView.setVisibility(GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dotView=findViewById(R.id.dot);
        titleView=findViewById(R.id.title);
        sourceView=findViewById(R.id.source_name);
        thumbView=findViewById(R.id.thumb);
        timeView=findViewById(R.id.time);
        audioIcon=findViewById(R.id.ic_audio);

        ImageView animView = findViewById(R.id.web_thumb);

        smallDivider = findViewById(R.id.small_divider);

        bigDivider = findViewById(R.id.big_divider);

        setOnClickListener( new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(exercise==null){
                    return;
                }
                if(listener!=null){
                    listener.onExerciseClick(exercise);
                }
            }
        });
    }

}
