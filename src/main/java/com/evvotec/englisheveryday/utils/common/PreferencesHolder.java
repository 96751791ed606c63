/*
 * Base for classes that each own one private SharedPreferences file named by getPrefsName, with
 * one Editor created up front and shared by the subclass's methods; changes are stored only once
 * that editor is committed or applied.
 */
package com.evvotec.englisheveryday.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

abstract public class PreferencesHolder {
    protected SharedPreferences.Editor editor;
    protected SharedPreferences prefs;

    public PreferencesHolder(final Context context) {
        Context appContext = context.getApplicationContext();
        // getPrefsName runs inside this constructor, before subclass fields are set, so it must
        // not depend on them.
        prefs = context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    protected abstract String getPrefsName();
}
