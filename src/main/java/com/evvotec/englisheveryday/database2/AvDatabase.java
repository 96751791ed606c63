/*
 * Singleton holding one read-only SQLCipher connection to the dictionary file at
 * EventTracker.getDictionaryPath(false), opened with a key that NativeUtils.AvKey derives from the
 * app signing hash. getInstance and initialize both open it through getDatabaseForType(TYPE_MAIN),
 * so a failed open is reported and that dictionary file deleted.
 */
package com.evvotec.englisheveryday.database2;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class AvDatabase extends BaseDatabase {
    protected static AvDatabase instance;

    private AvDatabase() {
    }

    public synchronized static AvDatabase getInstance() {
        if (instance == null) {
            instance = new AvDatabase();
            instance.getDatabaseForType(TYPE_MAIN);
        }
        return instance;
    }

    public synchronized static void initialize() {
        if (instance == null) {
            instance = new AvDatabase();
            instance.getDatabaseForType(TYPE_MAIN);
        }
    }

    @Override
    SQLiteDatabase createDatabase() {
        String key = NativeUtils.AvKey(AuthHelper.getSigningHash(App.getContext()));
        return SQLiteDatabase.openDatabase(EventTracker.getDictionaryPath(false),
                key,
                null,
                SQLiteDatabase.OPEN_READONLY);
    }

    /**
     * Clearing instance first makes the next getInstance build a new object and reopen the file;
     * release closes the connection only when the open count drops to zero.
     */
    public void resetInstance() {
        instance = null;
        release();
    }
}
