/*
 * Returns up to 15 words from the words table that begin with the given prefix, each paired with a
 * short meaning taken from vn_mean or en_mean according to the Vietnamese-locale preference. A
 * null or closed connection gives an empty list, and a query failure calls
 * setCopySuggestGameSuccess(false) and returns the rows read so far.
 */
package com.evvotec.englisheveryday.database2;

import android.database.Cursor;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.entities.WordMeaning;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class WordPrefixSearch {
    private SQLiteDatabase database;

    public WordPrefixSearch(SQLiteDatabase database) {
        this.database = database;
    }

    public List<WordMeaning> searchWords(String prefix) {
        List<WordMeaning> results = new ArrayList<>();
        String selectString = "word LIKE ?";
        // A null prefix becomes the pattern null%, because Java string concatenation turns null
        // into the text null; matching ignores ASCII case.
        String[] selectionArgs = new String[]{prefix + "%"};
        if (database == null || !database.isOpen()) return results;
        Cursor c = null;
        try {
            c = database.query("words",
                    new String[]{"word", "vn_mean", "en_mean"},
                    selectString, selectionArgs, null, null, null, "15");
            if (c.moveToFirst()) {
                do {
                    String word = c.getString(c.getColumnIndex("word"));
                    String compactMeaning = AppPreferences.getInstance().isVietnameseLocale() ? c.getString(c.getColumnIndex("vn_mean")) : c.getString(c.getColumnIndex("en_mean"));
                    results.add(new WordMeaning(word, compactMeaning));
                } while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            AppPreferences.getInstance().setCopySuggestGameSuccess(false);
            return results;
        } finally {
            if (c != null && !c.isClosed())
                c.close();
        }
        return results;
    }
}
