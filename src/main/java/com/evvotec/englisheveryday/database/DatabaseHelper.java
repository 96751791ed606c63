/*
 * Defines the on-disk schema of english.db, with three tables for saved news, downloaded books and
 * looked-up words. SQLiteOpenHelper calls onCreate when the file does not exist yet, and onUpgrade
 * when the stored version is below DATABASE_VERSION. A fresh install and an upgraded one must
 * therefore end with the same tables. onUpgrade starts from the stored old version and adds only
 * what that version lacks.
 */
package com.evvotec.englisheveryday.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "english.db";
    /**
     * Raising this number makes each existing install run onUpgrade once with its old version, so
     * every new schema change needs a matching step there.
     */
    private static final int DATABASE_VERSION = 4;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE m_news" +
                "(" +
                "news_id TEXT UNIQUE PRIMARY KEY NOT NULL, " +
                "audio_path TEXT," +
                "image TEXT," +
                "url TEXT," +
                "date TEXT," +
                "title TEXT," +
                "content TEXT " +
                "); ");
        // book_path is UNIQUE NOT NULL, which is why BookDao refuses books that have no offline
        // path.
        database.execSQL("CREATE TABLE m_book" +
                "(" +
                "book_id TEXT UNIQUE PRIMARY KEY NOT NULL, " +
                "book_path TEXT UNIQUE NOT NULL," +
                "image TEXT," +
                "url TEXT," +
                "createTime TEXT," +
                "category TEXT," +
                "title TEXT," +
                "excerpt TEXT," +
                "author TEXT," +
                "fileSize TEXT," +
                "is_free INTEGER DEFAULT 0," +
                "last_read_locator TEXT," +
                "is_my_book INTEGER DEFAULT 0," +
                "description TEXT " +
                "); ");
        // AUTOINCREMENT gives each history entry a word_id that is never reused, and
        // HistoryWordDao deletes single entries by that id.
        database.execSQL("CREATE TABLE m_history_word" +
                "(" +
                "word_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "word TEXT," +
                "mean TEXT," +
                "is_word INTEGER DEFAULT 1," +
                "create_time TEXT " +
                "); ");
    }

    /**
     * Only the old version i decides which steps run, and the new version i1 is never read. A
     * database at version 1 gets m_book and then m_history_word, one at version 2 gets only
     * m_history_word, and one at version 3 only gains the mean column.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int i, int i1) {
        if (i == 1) {
            database.execSQL("CREATE TABLE m_book" +
                    "(" +
                    "book_id TEXT UNIQUE PRIMARY KEY NOT NULL, " +
                    "book_path TEXT UNIQUE NOT NULL," +
                    "image TEXT," +
                    "url TEXT," +
                    "createTime TEXT," +
                    "category TEXT," +
                    "title TEXT," +
                    "excerpt TEXT," +
                    "author TEXT," +
                    "fileSize TEXT," +
                    "is_free INTEGER DEFAULT 0," +
                    "last_read_locator TEXT," +
                    "is_my_book INTEGER DEFAULT 0," +
                    "description TEXT " +
                    "); ");
        }
        // Versions 1 and 2 both lack the history table
        if(i == 1 || i == 2)
        {
            database.execSQL("CREATE TABLE m_history_word" +
                    "(" +
                    "word_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "word TEXT," +
                    "mean TEXT," +
                    "is_word INTEGER DEFAULT 1," +
                    "create_time TEXT " +
                    "); ");
        }
        else if(i == 3)
        {
            // A version 3 database already has the history table, but without mean. Versions 1 and
            // 2 skip this step because the table they get is created with mean already in it.
            database.execSQL("ALTER TABLE m_history_word ADD COLUMN mean TEXT");
        }
    }
}
