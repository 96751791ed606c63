/*
 * Singleton holding a read-only SQLCipher connection to the file at
 * EventTracker.getEncryptedDbPath, keyed by NativeUtils.dbKey over the app signing hash. Unlike
 * the dictionary singletons it opens through getDatabase, so a failed open is only logged, with no
 * report and no file deleted, and the class has no resetInstance.
 */
package com.evvotec.englisheveryday.database2;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class MainDatabase extends BaseDatabase {
    protected static MainDatabase instance;

    private MainDatabase() {
    }

    public synchronized static MainDatabase getInstance() {
        if (instance == null) {
            instance = new MainDatabase();
            instance.getDatabase();
        }
        return instance;
    }

    public synchronized static void initialize() {
        if (instance == null) {
            instance = new MainDatabase();
            instance.getDatabase();
        }
    }

    @Override
    SQLiteDatabase createDatabase() {
        String key = NativeUtils.dbKey(AuthHelper.getSigningHash(App.getContext()));
        return SQLiteDatabase.openDatabase(EventTracker.getEncryptedDbPath(), key, null, SQLiteDatabase.OPEN_READONLY);
    }
}
