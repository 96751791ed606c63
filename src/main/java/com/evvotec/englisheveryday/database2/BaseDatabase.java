/*
 * Shared connection lifecycle for the database singletons: each subclass supplies createDatabase,
 * and the open methods call it only while openCount reads zero, so one connection per object is
 * shared by synchronous jobs and AsyncTask background jobs. A successful open sets openCount to
 * one, a failed open restores it to zero, and release decrements it and closes the connection at
 * zero. Static helpers read offline availability from AppPreferences.
 */
package com.evvotec.englisheveryday.database2;

import android.os.AsyncTask;
import android.util.Log;

import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.concurrent.atomic.AtomicInteger;

import net.sqlcipher.database.SQLiteDatabase;

public abstract class BaseDatabase {
    /**
     * Type codes passed to getDatabaseForType; comparing against TYPE_OXFORD picks which
     * dictionary path and download link are reported, and which file is deleted, when opening
     * fails, and any other value counts as non-Oxford.
     */
    public static int TYPE_OXFORD = 1;
    public static int TYPE_MAIN = 2;

    protected SQLiteDatabase database;
    /**
     * Open claims on database; getDatabase and getDatabaseForType create a connection only while
     * this reads zero.
     */
    protected AtomicInteger openCount = new AtomicInteger();

    public synchronized void release() {
        if (openCount.decrementAndGet() == 0) {
            if (database != null)
                database.close();
        }
    }

    /**
     * Runs the job on the calling thread with whatever getDatabaseForType returns, which is null
     * if the first open failed; the job's return value is discarded.
     */
    public void runJob(DbJob job, int type) {
        SQLiteDatabase db = getDatabaseForType(type);
        job.execute(db);
    }

    /**
     * callback.execute runs on a background thread and its result reaches onResult on the UI
     * thread through AsyncTask; an existing connection is reused, and only when none exists does
     * it open one through getDatabase, which logs a failure without reporting or deleting
     * anything.
     */
    public void runAsync(final DbJobCallback callback) {
        new AsyncTask<Long, Long, Long>() {
            @Override
            protected Long doInBackground(Long... params) {
                SQLiteDatabase db = database;
                if (db == null) {
                    db = getDatabase();
                }
                return callback.execute(db);
            }

            @Override
            protected void onPostExecute(Long aLong) {
                callback.onResult(aLong);
            }
        }.execute();
    }

    /**
     * Same as runAsync, but a missing connection is opened through getDatabaseForType, so a
     * failure is reported and the dictionary for type deleted.
     */
    public void runAsyncWithType(final DbJobCallback callback, final int type) {
        new AsyncTask<Long, Long, Long>() {
            @Override
            protected Long doInBackground(Long... params) {
                SQLiteDatabase db = database;
                if (db == null) {
                    db = getDatabaseForType(type);
                }
                return callback.execute(db);
            }

            @Override
            protected void onPostExecute(Long aLong) {
                callback.onResult(aLong);
            }
        }.execute();
    }

    public synchronized SQLiteDatabase getDatabase() {
        if (openCount.get() == 0) {
            try {
                // Incrementing before createDatabase and undoing it in the catch leaves openCount
                // at zero after a failed open, so the next call tries again.
                openCount.incrementAndGet();
                database = createDatabase();
            } catch (Exception e) {
                openCount.decrementAndGet();
                Log.e("openDatabase", e.getMessage());
            }
        }
        // With openCount nonzero the existing connection is returned; after a failed open this
        // returns what database held before, null on first use.
        return database;
    }

    public synchronized SQLiteDatabase getDatabaseForType(int type) {
        if (openCount.get() == 0) {
            try {
                openCount.incrementAndGet();
                database = createDatabase();
            } catch (Exception e) {
                // The failure is reported with the path and download link for this type before the
                // dictionary file is deleted, so the report still names the file that failed.
                EventTracker.logOpenDatabaseError(e.getMessage(), type, EventTracker.getDictionaryPath(type == TYPE_OXFORD), AppPreferences.getInstance().getDownloadedLink(type == TYPE_OXFORD));
                EventTracker.deleteDictionary(type == TYPE_OXFORD);
                openCount.decrementAndGet();
                Log.e("openDatabase", e.getMessage());
            }
        }
        return database;
    }

    abstract SQLiteDatabase createDatabase();

    public interface DbJobCallback {
        long execute(SQLiteDatabase db);

        long onResult(long result);
    }

    public interface DbJob {
        long execute(SQLiteDatabase db);
    }

    public static boolean isOfflineDictEnabled() {
        return AppPreferences.getInstance().hasAvOffline();
    }

    public static boolean isDatabaseAvailable(boolean isOxford) {
        if (isOxford)
            return AppPreferences.getInstance().hasOxfordOffline()
                    && AppPreferences.getInstance().isEnableDownloadOx();
        else
            return AppPreferences.getInstance().hasOxfordOffline();
    }
}
