/*
 * Click listener handed to the already-owned dialog for subscription packages; clicks take no
 * action.
 */
package com.evvotec.englisheveryday.features.purchase;

import android.view.View;

class OwnedDialogClickListener implements View.OnClickListener {
	OwnedDialogClickListener(SubsPackageActionListener s) {

	}

	@Override
	public void onClick(View view) {

	}
}
