/*
 * Callback through which a website list hands the Web entry the user tapped back to its host.
 */
package com.evvotec.englisheveryday.features.website;

import com.evvotec.englisheveryday.entities.Web;

public interface OnWebClickListener {
	void onWebSelected(Web web);
}
