/*
 * Saves news items for offline reading in m_news and rebuilds NewsV2 objects from those rows. A
 * row counts as audio news when its audio_path is not empty. That flag is worked out on every read
 * and is not stored. getNewsList loads every row and splits audio from non-audio items in Java,
 * while getNewsById and hasNews look up a single news_id.
 */
package com.evvotec.englisheveryday.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvotec.englisheveryday.entities.NewsV2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsDao {
    private SQLiteDatabase database;

    public NewsDao(SQLiteDatabase database) {
        this.database = database;
    }

    //insert news record
    public long insertNews(NewsV2 newsV2) {
        // A null item returns -1. Otherwise insert returns the new row id, or -1 when that news_id
        // is already stored, because news_id is the primary key.
        if (newsV2 == null) return -1;
        ContentValues values = new ContentValues();
        values.put("news_id", newsV2.getNewId());
        values.put("image", newsV2.getThumbOffline());
        values.put("audio_path", newsV2.getAudioOfflineUrl());
        values.put("content", newsV2.getContentOffline());
        // The timestamp goes into the date column and is read back with getLong.
        values.put("date", newsV2.getTimeStamp());
        values.put("title", newsV2.getRawTitle());
        return database.insert("m_news", null, values);
    }

    //delete news record
    public long deleteNews(NewsV2 newsV2) {
        // Returns how many rows were removed, which is 0 when the id is unknown.
        return database.delete("m_news", "news_id = ?", new String[]{newsV2.getNewId()});
    }

    // Returns only audio news when the flag is set, otherwise only non-audio news
    public List<NewsV2> getNewsList(boolean isHomeData) {
        List<NewsV2> newsList = new ArrayList<>();
        String sql = "SELECT * FROM m_news";

        // The query has no WHERE or ORDER BY, so every saved item is read on each call and
        // filtered row by row below.
        Cursor cursor = database.rawQuery(sql, null);
        if (cursor.moveToFirst()) {
            do {
                NewsV2 newsV2 = new NewsV2();
                newsV2.setOffline(true);
                newsV2.setNewId(cursor.getString(cursor.getColumnIndex("news_id")));
                newsV2.setThumb(cursor.getString(cursor.getColumnIndex("image")));
                newsV2.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_path")));
                newsV2.setContent(cursor.getString(cursor.getColumnIndex("content")));
                newsV2.setTimeStamp(cursor.getLong(cursor.getColumnIndex("date")));
                newsV2.setRawTitle(cursor.getString(cursor.getColumnIndex("title")));
                // Offline rows carry their local audio path, so an empty or null path marks a
                // text-only item.
                newsV2.setIsAudio(!TextUtils.isEmpty(newsV2.getAudioUrl()));
                if (isHomeData) {
                    if (newsV2.isAudioNews()) newsList.add(newsV2);
                } else {
                    if (!newsV2.isAudioNews()) newsList.add(newsV2);
                }

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed())
            cursor.close();
        // Reverses the cursor order of the kept items, whichever value the flag has.
        Collections.reverse(newsList);
        return newsList;
    }

    public NewsV2 getNewsById(String newsId) {
        // Returns null for an empty id or when no row matches. news_id is unique, so the loop runs
        // at most once.
        if (TextUtils.isEmpty(newsId)) return null;
        NewsV2 newsV2 = null;
        String sql = "SELECT * FROM m_news where news_id = ?";

        Cursor cursor = database.rawQuery(sql, new String[]{newsId});
        if (cursor.moveToFirst()) {
            do {
                newsV2 = new NewsV2();
                newsV2.setOffline(true);
                newsV2.setNewId(cursor.getString(cursor.getColumnIndex("news_id")));
                newsV2.setThumb(cursor.getString(cursor.getColumnIndex("image")));
                newsV2.setAudioUrl(cursor.getString(cursor.getColumnIndex("audio_path")));
                newsV2.setContent(cursor.getString(cursor.getColumnIndex("content")));
                newsV2.setTimeStamp(cursor.getLong(cursor.getColumnIndex("date")));
                newsV2.setRawTitle(cursor.getString(cursor.getColumnIndex("title")));
                newsV2.setIsAudio(!TextUtils.isEmpty(newsV2.getAudioUrl()));

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed())
            cursor.close();
        return newsV2;
    }
    public boolean hasNews(String newsId)
    {
        String sql = "Select * from m_news where news_id = ?";
        // As in BookDao, a null id is bound as the text "null" and simply finds nothing.
        Cursor cursor = database.rawQuery(sql,new String[]{String.valueOf(newsId)});
        // Any matching row makes the result true. The cursor is closed before the result is
        // returned.
        int count = cursor.getCount();
        cursor.close();
        if(count>0)
            return true;
        else
            return false;
    }
}
