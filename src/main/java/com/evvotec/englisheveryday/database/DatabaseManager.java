/*
 * Shares one SQLiteDatabase among its callers and closes it when the last one is done.
 * initializeInstance2 must be called with a DatabaseHelper before getInstance, which otherwise
 * throws. execute and executeAsync open the database, pass it to a callback, then release it. A
 * counter tracks how many callers hold it at any moment.
 */
package com.evvotec.englisheveryday.database;

import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseManager {

    public interface DbWork {
        long run(SQLiteDatabase database);
    }

    public interface DbAsyncWork {
        long runInBackground(SQLiteDatabase database);

        long onResult(long id);
    }

    /**
     * Number of callers that currently hold the database. The first open fetches it, and the
     * release that brings this count to zero closes it.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private SQLiteDatabase database;
    private DatabaseHelper helper;
    private static DatabaseManager instance;

    private DatabaseManager(DatabaseHelper helper) {
        this.helper = helper;
    }

    private synchronized void closeDatabase() {
        if (openCount.decrementAndGet() == 0 && database != null) {
            database.close();
        }
    }

    public static synchronized DatabaseManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DatabaseManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }
        return instance;
    }

    public static synchronized void initializeInstance2(DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager(helper);
        }
    }

    /**
     * Only the first of several overlapping callers calls getWritableDatabase, and the later ones
     * reuse the same object. If that call throws, database becomes null and the work is given
     * null.
     */
    private synchronized SQLiteDatabase openDatabase() {
        if (openCount.incrementAndGet() == 1) {
            try {
                database = helper.getWritableDatabase();
            } catch (Exception e) {
                database = null;
            }

        }
        return database;
    }

    /**
     * The release is in finally, so the count drops even when the work throws. The long that the
     * work returns is not used here.
     */
    public void execute(DbWork work) {
        SQLiteDatabase mDatabase = openDatabase();

        try {
            work.run(mDatabase);
        } finally {
            closeDatabase();
        }
    }



    public void executeAsync(final DbAsyncWork work) {

        // runInBackground runs on a worker thread, and onResult receives its value afterwards on
        // the main thread.
        AsyncTask<Long, Long, Long> task = new AsyncTask<Long, Long, Long>() {
            @Override
            protected Long doInBackground(Long... voids) {
                SQLiteDatabase mDatabase = openDatabase();
                long response = work.runInBackground(mDatabase);
                closeDatabase();

                return response;
            }

            @Override
            protected void onPostExecute(Long result) {
                work.onResult(result);
            }
        };

        task.execute();
    }
}
