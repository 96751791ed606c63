/*
 * Lets a view be dragged by touch within its parent's area. On ACTION_DOWN it measures the view
 * and parent once, records the gap between the view's position and the raw touch point, and tells
 * an optional listener that dragging started. While a drag is active, each MOVE repositions the
 * view, clamped to the parent, and UP or CANCEL end the drag and notify the listener. setViews
 * swaps the target and parent and forces a fresh measurement on the next drag.
 */
package com.evvotec.englisheveryday.view;

import android.view.MotionEvent;
import android.view.View;

public class DragTouchListener implements View.OnTouchListener  {

    private View targetView;
    private int targetWidth;
    private int targetHeight;

    private float minX;
    private float minY;
    private float maxX;
    private float maxY;
    private float offsetX;
    private float offsetY;

    private View parentView;

    private boolean prepared = false;
    private boolean dragging;

    private DragListener listener;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(dragging){
            // Adding the offset recorded at ACTION_DOWN keeps the grab point under the finger. For
            // example, a view at x=100 touched at raw x=150 gives offset -50, so a move to raw
            // x=200 places the view at x=150.
            float x = event.getRawX() + offsetX;
            float y = event.getRawY() + offsetY;
            // left, top, right, bottom kept inside the parent bounds
            float[] bounds = new float[]{x, y, 0, 0};
            if(bounds[0] < minX){
                bounds[0] = minX;
            }
            bounds[2] = bounds[0] + targetWidth;
            // When the right edge overshoots, the left edge is pulled back so the whole width
            // still fits. If the view is wider than the parent, the left edge ends up below minX.
            if(bounds[2] > maxX){
                bounds[2] = maxX;
                bounds[0] = bounds[2] - targetWidth;
            }
            if(bounds[1] < minY){
                bounds[1] = minY;
            }
            bounds[3] = bounds[1] + targetHeight;
            if(bounds[3] > maxY){
                bounds[3] = maxY;
                bounds[1] = bounds[3] - targetHeight;
            }
            switch (event.getAction()){
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    reset();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // A zero duration applies the position at once, so the view tracks the finger
                    // with no lag.
                    targetView.animate().x(bounds[0])
                            .y(bounds[1])
                            .setDuration(0)
                            .start();
                    break;
            }
            return true;
        }else if(event.getAction() == MotionEvent.ACTION_DOWN){
            dragging = true;
            if(!prepared)
                prepare();
            offsetX = view.getX() - event.getRawX();
            offsetY = view.getY() - event.getRawY();
            if(listener != null){
                listener.onDragStart(targetView);
            }
            return true;
        }
        return false;
    }

    private void reset(){
        if(listener != null){
            listener.onDragEnd(targetView);
        }
        offsetX = offsetY = 0;
        dragging = false;
    }

    public DragTouchListener(View targetView){
        this(targetView, (View) targetView.getParent(), null);
    }

    public DragTouchListener(View targetView, View parent, DragListener listener){
        setViews(targetView, parent);
        setListener(listener);
    }

    public void setViews(View target, View parent){
        targetView = target;
        parentView = parent;
        // Clearing prepared makes the next ACTION_DOWN measure the new views again.
        prepared = dragging = false;
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public void prepare(){
        captureSize();
        computeBounds();
        prepared = true;
    }

    public void computeBounds(){
        minX = 0;
        maxX = minX + parentView.getWidth();
        minY = 0;
        maxY = minY + parentView.getHeight();
    }

    public void captureSize(){
        targetWidth = targetView.getWidth();
        targetView.getX();
        offsetX = 0;
        targetHeight = targetView.getHeight();
        targetView.getY();
        offsetY = 0;
    }

    public interface DragListener {
        void onDragStart(View view);
        void onDragEnd(View view);
    }

}
