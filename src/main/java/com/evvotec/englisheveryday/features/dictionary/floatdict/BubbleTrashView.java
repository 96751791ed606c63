/*
 * A drop-target view that inflates its layout into itself and animates its first child.
 * showMagnetism and hideMagnetism toggle one pair of animators, and the shown flag stops either
 * one from replaying while already in that state. setVisibility plays a second pair when the
 * visibility really changes while the view is attached to a window.
 */
package com.evvotec.englisheveryday.features.dictionary.floatdict;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.app4english.learnenglishwithnews.R;

public class BubbleTrashView extends FrameLayout {

    private boolean shown =false;
    /**
     * Set and cleared by the window attach callbacks; setVisibility plays no animation while it is
     * false.
     */
    private boolean attached = false;

    public BubbleTrashView(Context context) {
        super(context);
        initView();
    }

    /**
     * Skipped in edit mode so layout previews never load animators; each call inflates a fresh
     * AnimatorSet aimed at the first child.
     */
    private void playAnimator(int animatorId) {
        if(!isInEditMode()){
            AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), animatorId);
            set.setTarget(getChildAt(0));
            set.start();
        }
    }
    public void showMagnetism(){
        if(!shown){
            shown =true;
            playAnimator(R.animator.bubble_trash_shown_magnetism_animator);
        }

    }

    public  void initView(){
        inflate(getContext(), R.layout.remove,this);
    }

    public void hideMagnetism(){
        if(shown){
            shown =false;
            playAnimator(R.animator.bubble_trash_hide_magnetism_animator);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before super.setVisibility changes the value, so setting the current visibility
        // again plays nothing.
        if(attached && visibility!= getVisibility()){
            int animatorId = visibility ==View.VISIBLE?R.animator.bubble_trash_shown_animator: R.animator.bubble_trash_hide_animator;
            playAnimator(animatorId);
        }
        super.setVisibility(visibility);
    }

}
