/*
 * Looks words up in the words table of an open dictionary connection by matching the lowercased
 * word against the id column. lookupWord returns the raw content and size and follows entries
 * whose content contains @ as redirects, while lookupShortDict fills phonetics, audio links and a
 * Gson-parsed meaning list. Both return an empty result when the connection is null or closed; on
 * an SQLiteException they delete the non-Oxford dictionary file and return what had been
 * collected.
 */
package com.evvotec.englisheveryday.database2;

import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.entities.OfflineWordDict;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictData;
import com.evvotec.englisheveryday.entities.shortdict.ShortDictMean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

public class OfflineDictReader {
    private SQLiteDatabase database;

    public OfflineDictReader(SQLiteDatabase database) {
        this.database = database;
    }

    public OfflineWordDict lookupWord(String word) {
        OfflineWordDict offlineWordDict = new OfflineWordDict();
        // A null word is queried as an empty string instead of throwing.
        String[] selection = {word != null ? word.toLowerCase() : ""};
        if (database == null || !database.isOpen())
            return offlineWordDict;
        Cursor c = null;
        try {
            c = database.query("words", null, "id =?", selection, null, null, null, null);
            if (c.moveToFirst()) {
                // If several rows share the id, each overwrites the previous one, so the last row
                // wins; the stored word keeps the caller's original casing.
                do {
                    offlineWordDict.setW(word);
                    offlineWordDict.setM(c.getString(c.getColumnIndex("content")));
                    offlineWordDict.setS(c.getInt(c.getColumnIndex("size")));
                } while (c.moveToNext());
            }
            if (!c.isClosed()) {
                c.close();
            }
            // A content containing "@" refers to another entry
            if (!TextUtils.isEmpty(offlineWordDict.getM()) && offlineWordDict.getM().contains("@")) {
                return lookupWord(offlineWordDict.getM().replace("@", ""));
            }
        } catch (SQLiteException e) {
            // A query failure is treated as a damaged dictionary: the non-Oxford file is deleted
            // and the partly filled result is returned.
            EventTracker.deleteDictionary(false);
            return offlineWordDict;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return offlineWordDict;
    }

    public ShortDictData lookupShortDict(String word) {
        ShortDictData data = new ShortDictData();
        String[] selection = {word != null ? word.toLowerCase() : ""};
        if (database == null || !database.isOpen()) {
            data.setFound(false);
            return data;
        }
        Cursor c = null;
        try {
            c = database.query("words", null, "id =?", selection, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    data.setWord(word);
                    // A words table without a uk_phonetic column carries no short-dictionary data,
                    // so the loop stops with found false.
                    if (c.getColumnIndex("uk_phonetic") < 0) {
                        data.setFound(false);
                        break;
                    }
                    data.setUkPhonetic(c.getString(c.getColumnIndex("uk_phonetic")));
                    data.setUsPhonetic(c.getString(c.getColumnIndex("us_phonetic")));
                    data.setUsAudio(c.getString(c.getColumnIndex("us_audio")));
                    data.setUkAudio(c.getString(c.getColumnIndex("uk_audio")));
                    String meansString = c.getString(c.getColumnIndex("means"));
                    // found becomes true only when means holds text, which Gson parses as a JSON
                    // array of ShortDictMean into the meaning list.
                    if (!TextUtils.isEmpty(meansString)) {
                        data.setFound(true);
                        Type type = new TypeToken<List<ShortDictMean>>() {
                        }.getType();
                        ArrayList<ShortDictMean> meaningList = new Gson().fromJson(meansString, type);
                        data.setMeanings(meaningList);
                    } else {
                        data.setFound(false);
                    }
                }
                while (c.moveToNext());
            }
        } catch (SQLiteException e) {
            EventTracker.deleteDictionary(false);
            data.setFound(false);
            return data;
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }
        return data;
    }
}
