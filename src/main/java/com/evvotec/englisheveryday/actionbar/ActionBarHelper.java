/*
 * Connects the back and action views of an activity's layout to that activity. The constructor
 * finds the views by id, and a click is passed on only if the activity implements
 * BackClickListener or ActionClickListener. The views must already be in the layout when the
 * helper is built, so BaseActivity creates it in onPostCreate.
 */
package com.evvotec.englisheveryday.actionbar;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.app4english.learnenglishwithnews.R;

public class ActionBarHelper implements View.OnClickListener {
    private Activity activity;
    private View leftView, rightView;
    private TextView titleView;

    public ActionBarHelper(Activity activity) {
        this.activity = activity;
        leftView = activity.findViewById(R.id.ab_left);
        rightView = activity.findViewById(R.id.ab_right);
        titleView = activity.findViewById(R.id.ab_title);
        if (leftView != null) {
            leftView.setOnClickListener(this);
        }
        if (rightView != null) {
            rightView.setOnClickListener(this);
        }
    }

    /**
     * After this, the instanceof checks in onClick see null and fail, so later taps are ignored.
     */
    public void release() {
        activity = null;
    }

    public void setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            Log.w("ActionBar", "Not found title view");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ab_left:
                if (activity instanceof BackClickListener) {
                    ((BackClickListener) activity).onBackClick();
                }
                break;
            case R.id.ab_right:
                if (activity instanceof ActionClickListener) {
                    ((ActionClickListener) activity).onActionClick();
                }
                break;
        }
    }
}
