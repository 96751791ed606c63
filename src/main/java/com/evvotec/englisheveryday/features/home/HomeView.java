/*
 * Home-screen view contract; it adds nothing to ListView.
 */
package com.evvotec.englisheveryday.features.home;

import com.evvotec.englisheveryday.fragments.ListView;

public interface HomeView extends ListView {

}
