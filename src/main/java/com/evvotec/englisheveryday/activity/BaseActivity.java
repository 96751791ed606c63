/*
 * Base for the app's activities. It wraps the context for locale and ViewPump, builds an
 * ActionBarHelper in onPostCreate and releases it in onDestroy, and hides the soft keyboard when a
 * touch lands outside the focused EditText. Because it implements both click interfaces, every
 * subclass gets ActionBarHelper clicks: back finishes the activity and action does nothing unless
 * overridden. onResume runs the onPostResume2 hook, then an optional status bar call, then a lazy
 * toolbar lookup.
 */
package com.evvotec.englisheveryday.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.base.ToolbarHost;
import com.evvotec.englisheveryday.actionbar.ActionBarHelper;
import com.evvotec.englisheveryday.actionbar.ActionClickListener;
import com.evvotec.englisheveryday.actionbar.BackClickListener;
import com.evvotec.englisheveryday.misc.Placeholder;
import com.evvotec.englisheveryday.utils.common.DialogUtils;
import com.evvotec.englisheveryday.analytics.EventTracker;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class BaseActivity extends AppCompatActivity implements ToolbarHost, BackClickListener, ActionClickListener {
    private Toolbar toolbar;
    protected Placeholder pageState;
    private ActionBarHelper actionBarHelper;
    static {
        // Runs once when the class is loaded, before any subclass instance is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    private ProgressDialog progressDialog;

    // Hook invoked at the start of onResume.
    protected void onPostResume2() {
    }

    @Override
    public void onActionClick() {
    }

    public void showProgress() {
        // Each call builds a new dialog and stores it here, so dismissProgress only sees the most
        // recent one.
        progressDialog = DialogUtils.createProgressDialog(BaseActivity.this, getString(R.string.waiting), true);
    }

    public void dismissProgress() {
        // An IllegalArgumentException from dismiss is caught and dropped, so it does not reach the
        // caller.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Subclasses return false to skip EventTracker.applyDefaultStatusBar in onResume.
     */
    protected boolean isTrackingEnabled() {
        return true;
    }

    /**
     * Null until onPostCreate has run.
     */
    public ActionBarHelper getActionBarHelper() {
        return actionBarHelper;
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The default language is stored before the wrap on every attach. The wrapped context then
        // passes through ViewPumpContextWrapper.wrap before reaching the base class.
        App.localeManager.initDefaultLanguage();
        super.attachBaseContext(ViewPumpContextWrapper.wrap(App.localeManager.wrapContext(newBase)));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        try {
            // Hide the keyboard when touching outside the focused EditText
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                View v = getCurrentFocus();
                if (v instanceof EditText) {
                    Rect outRect = new Rect();
                    v.getGlobalVisibleRect(outRect);
                    // Raw coordinates are screen-based, like the global rect, so the two compare
                    // directly. For example, with a field spanning y 100 to 200 and a tap at y
                    // 600, the field loses focus and the keyboard is hidden.
                    if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                        v.clearFocus();
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
            // The event is still dispatched normally after the keyboard check, so the touch also
            // reaches its target.
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when dispatch threw: the stack trace is printed and false reports the event
        // as not consumed.
        return false;
    }

    @Override
    public Placeholder setupToolbar() {
        // Returns the Placeholder made in onCreate, so a call before onCreate gets null.
        return pageState;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageState = new Placeholder();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (actionBarHelper != null) {
            actionBarHelper.release();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Built here rather than in onCreate so the subclass has already set its content view and
        // the ab_* views can be found.
        actionBarHelper = new ActionBarHelper(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        onPostResume2();

        if (isTrackingEnabled()) {
            EventTracker.applyDefaultStatusBar(this);
        }

        // The toolbar is looked up once and cached; a layout without R.id.toolbar leaves it null,
        // and the lookup repeats on each resume.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

}
