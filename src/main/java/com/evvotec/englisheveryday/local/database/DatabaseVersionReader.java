package com.evvotec.englisheveryday.local.database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Reads the version that a downloaded dictionary database carries in its header
 * (PRAGMA user_version); the handle comes from the caller.
 */
public class DatabaseVersionReader {

    /** What a database that was given no version reads as. */
    public static final int NO_VERSION = 0;

    private final SQLiteDatabase database;

    public DatabaseVersionReader(SQLiteDatabase database) {
        this.database = database;
    }

    public int readVersion() {
        return database.getVersion();
    }
}
