/*
 * Process-wide holder for a single MainActionBarView, built lazily from the first context it is
 * given.
 */
package com.evvotec.englisheveryday.features.main;

import android.content.Context;
import android.view.ViewGroup;

import com.evvotec.englisheveryday.widgets.MainActionBarView;

public class WidgetHolder {
	private static WidgetHolder instance;
	private static MainActionBarView widget;

	private WidgetHolder() {
	}

	public static WidgetHolder getInstance() {
		if (instance == null) {
			instance = new WidgetHolder();
		}
		return instance;
	}

	public MainActionBarView getWidget(Context context) {
		if (widget == null) {
			widget = new MainActionBarView(context);
		} else if (widget.getParent() != null) {
			ViewGroup parent = (ViewGroup) widget.getParent();
			parent.removeView(widget);
		}
		return widget;
	}

	public void hideWidget() {
		if (widget != null) {
			widget.setFavoriteActive(true);
		}
	}

	public void showWidget() {
		if (widget != null) {
			widget.setOfflineActive(true);
		}
	}
}
