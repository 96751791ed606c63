/*
 * Loads the whole mapping table into memory as a map from the encode column to the id column,
 * using a connection the caller has already opened.
 */
package com.evvotec.englisheveryday.database2;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import net.sqlcipher.database.SQLiteDatabase;

public class EncodeMappingReader {
    private SQLiteDatabase database;

    public EncodeMappingReader(SQLiteDatabase database) {
        this.database = database;
    }

    public Map<String, String> getMapping() {
        Map<String, String> map = new HashMap<>();
        String query = "SELECT * FROM mapping";
        Cursor c = database.rawQuery(query, null);
        if (c.moveToFirst()) {
            do {
                String id = c.getString(c.getColumnIndex("id"));
                String content = c.getString(c.getColumnIndex("encode"));
                // Keyed by encoded text, so rows sharing an encode value keep only the id of the
                // last row read.
                map.put(content, id);
            } while (c.moveToNext());
        }
        if (!c.isClosed()) {
            c.close();
        }
        return map;
    }
}
