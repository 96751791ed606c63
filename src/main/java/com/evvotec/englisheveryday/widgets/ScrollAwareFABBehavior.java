/*
 * CoordinatorLayout behavior that hides the floating action button when the app bar has scrolled
 * fully out of view. It shows the button again once the app bar is fully expanded, keeping it
 * above any visible Snackbar when it reappears.
 */
package com.evvotec.englisheveryday.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.List;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * The Context and AttributeSet constructor lets the behavior be named from a layout attribute;
     * both arguments are unused.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child,
                                   View dependency) {
        // Adding AppBarLayout as a dependency makes CoordinatorLayout call onDependentViewChanged
        // whenever the app bar moves.
        return (dependency instanceof AppBarLayout) || super.layoutDependsOn(parent, child, dependency);
    }

    private float computeSnackbarOffset(CoordinatorLayout parent, FloatingActionButton child) {
        float min = 0;
        final List<View> dependencies = parent.getDependencies(child);
        final int size = dependencies.size();
        for (int i = 0; i < size; i++) {
            final View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout) {
                // Keeps the most negative offset. For example, a 48 px Snackbar at translationY 0
                // gives -48, which lifts the button above it; with no Snackbar the result stays 0.
                min = Math
                        .min(min, view.getTranslationY() - view.getHeight());

            }
        }
        return min;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child,
                                          View dependency) {

        if (dependency instanceof AppBarLayout) {

            if (dependency.getBottom() == 0 && child.getVisibility() == View.VISIBLE) {
                child.hide();
                return true;
            }
            if (dependency.getBottom() == dependency.getHeight() && child.getVisibility() != View.VISIBLE) {
                child.setTranslationY(computeSnackbarOffset(parent, child));
                child.show();
                return true;
            }
            // A partly collapsed app bar leaves the button as it is.
            return false;
        } else {
            return super.onDependentViewChanged(parent, child, dependency);
        }
    }
}
