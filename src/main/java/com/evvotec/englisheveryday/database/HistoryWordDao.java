/*
 * Keeps the history of looked-up words and phrases in m_history_word, one row per lookup, so the
 * same word can appear many times. Reads return the newest entries first and drop repeats, keeping
 * only the latest row for each text. updateMean attaches a meaning afterwards and changes every
 * row that holds that word. Write methods turn an IllegalStateException from the database into a
 * result of 0.
 */
package com.evvotec.englisheveryday.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvotec.englisheveryday.entities.HistoryWord;
import com.evvotec.englisheveryday.entities.WordMeaning;

import java.util.ArrayList;
import java.util.List;

public class HistoryWordDao {
    private SQLiteDatabase database;

    public HistoryWordDao(SQLiteDatabase database) {
        this.database = database;
    }

    public long insertWord(String word) {
        // Null or blank input returns -1. Otherwise the word is stored exactly as passed, without
        // trimming.
        if (word == null || TextUtils.isEmpty((word.trim()))) return -1;

        ContentValues values = new ContentValues();
        values.put("word", word);
        // The creation time is in epoch milliseconds, and the read methods sort on it to put the
        // newest first.
        values.put("create_time", System.currentTimeMillis());
        // Single words are told apart from phrases by a space in the trimmed text: "apple" gives
        // 1, "look up" gives 0, and " apple " still gives 1.
        values.put("is_word", !word.trim().contains(" ") ? 1 : 0);
        try {
            return database.insert("m_history_word", null, values);
        } catch (IllegalStateException e) {
            return 0;
        }

    }

    public long clearHistory() {
        int response = 0;
        try {
            // The where clause "1" matches every row, so the whole history is removed and the
            // number of deleted rows is returned.
            response = database.delete("m_history_word", "1", null);
        } catch (IllegalStateException e) {
            response = 0;
        }
        return response;
    }


    public long deleteWord(HistoryWord word) {
        int response = 0;
        try {
            response = database.delete("m_history_word", "word_id = ?", new String[]{String.valueOf(word.getId())});
        } catch (IllegalStateException e) {
            response = 0;
        }

        return response;
    }

    public List<HistoryWord> getHistoryWords() {
        List<HistoryWord> wordsList = new ArrayList<>();
        List<String> wordStringList = new ArrayList<>();
        String sql = "SELECT * FROM m_history_word" + " ORDER BY create_time DESC ";
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                HistoryWord word = new HistoryWord();
                word.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
                word.setWord(cursor.getString(cursor.getColumnIndex("word")));
                word.setIsWord(cursor.getInt(cursor.getColumnIndex("is_word")) == 1);
                word.setMean(cursor.getString(cursor.getColumnIndex("mean")));
                // Rows arrive newest first, so keeping the first occurrence keeps the latest
                // lookup of each word. The check compares exact text, so "cat" and "cat " are both
                // kept.
                if (!wordStringList.contains(word.getWord())) {
                    wordStringList.add(word.getWord());
                    wordsList.add(word);
                }


            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return wordsList;
    }


    public List<WordMeaning> getRecentWords() {

        List<WordMeaning> wordMeanings = new ArrayList<>();
        List<String> strings = new ArrayList<>();
        // Only the 15 newest rows are read, and repeats are dropped afterwards, so fewer than 15
        // words can come back. For example, the rows "cat", "cat " and "dog" give two entries,
        // because the text is trimmed before the check.
        String sql = "SELECT * FROM m_history_word" + " ORDER BY create_time DESC LIMIT " + 15;
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                String word = cursor.getString(cursor.getColumnIndex("word")).trim();
                String mean = cursor.getString(cursor.getColumnIndex("mean"));
                if (!strings.contains(word) && !TextUtils.isEmpty(word)) {
                    strings.add(word);
                    wordMeanings.add(new WordMeaning(word, mean));
                }
            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
        return wordMeanings;

    }

    public long updateMean(String word, String mean) {
        if (mean == null || TextUtils.isEmpty(mean.trim())) return -1;
        if (word == null || TextUtils.isEmpty(word.trim())) return -1;

        ContentValues values = new ContentValues();
        values.put("word", word);
        values.put("mean", mean);
        int result = 0;
        try {
            // The match uses the trimmed word, but the stored value is set to the word as passed.
            // So updateMean("cat ", "small pet") finds rows holding "cat" and rewrites them as
            // "cat ", while rows saved with surrounding spaces are not matched. Returns the number
            // of rows changed.
            result = database.update("m_history_word", values, "word = ?", new String[]{word.trim()});
        } catch (IllegalStateException e) {
            result = 0;
        }
        return result;
    }

}
