/*
 * Singleton holding a read-only SQLCipher connection to the dictionary at
 * EventTracker.getDictionaryPath(true), keyed by NativeUtils.OxfordKey over the app signing hash.
 * getInstance and initialize open it through getDatabaseForType(TYPE_OXFORD), so a failed open is
 * reported and that dictionary deleted, and the singleton is left with a null connection;
 * resetInstance forgets the singleton and releases its connection.
 */
package com.evvotec.englisheveryday.database2;

import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.analytics.EventTracker;
import com.evvotec.englisheveryday.utils.common.NativeUtils;

import net.sqlcipher.database.SQLiteDatabase;

public class OxfordDatabase extends BaseDatabase {
    protected static OxfordDatabase instance;

    private OxfordDatabase() {
    }

    public synchronized static OxfordDatabase getInstance() {
        if (instance == null) {
            instance = new OxfordDatabase();
            instance.getDatabaseForType(TYPE_OXFORD);
        }
        return instance;
    }

    public synchronized static void initialize() {
        if (instance == null) {
            instance = new OxfordDatabase();
            instance.getDatabaseForType(TYPE_OXFORD);
        }
    }

    @Override
    SQLiteDatabase createDatabase() {
        return SQLiteDatabase.openDatabase(EventTracker.getDictionaryPath(true),
                NativeUtils.OxfordKey(AuthHelper.getSigningHash(App.getContext())), null, SQLiteDatabase.OPEN_READONLY);
    }

    public void resetInstance() {
        instance = null;
        release();
    }
}
