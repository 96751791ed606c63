/*
 * Reads the oxford_words table of an open connection, matching the lowercased word against the id
 * column. lookupWord returns raw content and size and follows @ redirects, and lookupShortDict
 * builds phonetics, audio links and a Gson-parsed meaning list. A null or closed connection yields
 * an empty result, and an SQLiteException deletes the Oxford dictionary file.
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

public class OxfordDictReader {
    private SQLiteDatabase database;

    public OxfordDictReader(SQLiteDatabase database) {
        this.database = database;
    }

    public OfflineWordDict lookupWord(String word) {
        OfflineWordDict offlineWordDict = new OfflineWordDict();
        // A null word is queried as an empty string instead of throwing.
        String newWord = word != null ? word.toLowerCase() : "";
        String[] selection = new String[]{newWord};
        if (database == null || !database.isOpen())
            return offlineWordDict;
        Cursor c = null;
        try {
            c = database.query("oxford_words", null, "id =?", selection, null, null, null, null);
            if (c.moveToFirst()) {
                // When several rows share the id, later rows overwrite earlier ones; the stored
                // word keeps the caller's casing, not the lowercased query.
                do {
                    offlineWordDict.setW(word);
                    offlineWordDict.setS(c.getInt(c.getColumnIndex("size")));
                    offlineWordDict.setM(c.getString(c.getColumnIndex("content")));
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
            // Unlike lookupShortDict, this path does not return early: after deleting the Oxford
            // dictionary it falls through and returns the partly filled result.
            EventTracker.deleteDictionary(true);
        } finally {
            if (c != null && !c.isClosed()) {
                c.close();
            }
        }

        return offlineWordDict;
    }

    public ShortDictData lookupShortDict(String word) {
        ShortDictData data = new ShortDictData();
        String newWord = word != null ? word.toLowerCase() : "";
        String[] selection = new String[]{newWord};
        if (database == null || !database.isOpen()) {
            data.setFound(false);
            return data;
        }
        Cursor c = null;
        try {
            c = database.query("oxford_words", null, "id =?", selection, null, null, null, null);
            if (c.moveToFirst()) {
                do {
                    data.setWord(word);
                    // Without a uk_phonetic column the table holds no short-dictionary fields, so
                    // the lookup stops with found false.
                    if (c.getColumnIndex("uk_phonetic") < 0) {
                        data.setFound(false);
                        break;
                    }
                    data.setUkPhonetic(c.getString(c.getColumnIndex("uk_phonetic")));
                    data.setUsPhonetic(c.getString(c.getColumnIndex("us_phonetic")));
                    data.setUsAudio(c.getString(c.getColumnIndex("us_audio")));
                    data.setUkAudio(c.getString(c.getColumnIndex("uk_audio")));
                    String meansString = c.getString(c.getColumnIndex("means"));
                    // found is true only for a non-empty means value, which is parsed as a JSON
                    // array of ShortDictMean.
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
            // A query failure deletes the Oxford dictionary file and returns the result with found
            // false.
            EventTracker.deleteDictionary(true);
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
