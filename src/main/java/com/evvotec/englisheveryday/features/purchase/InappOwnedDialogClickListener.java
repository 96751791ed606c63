/*
 * Click listener handed to the already-owned dialog; clicks take no action.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.view.View;

class InappOwnedDialogClickListener implements View.OnClickListener {
	InappOwnedDialogClickListener(InappPackageActionListener s) {}

	@Override
	public void onClick(View v) {
	}
}
