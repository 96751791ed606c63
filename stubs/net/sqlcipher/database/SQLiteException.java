// Stands in for net.sqlcipher.database.SQLiteException (SQLCipher): an error of the database, here one of
// android.database.sqlite handed on.
package net.sqlcipher.database;

public class SQLiteException extends RuntimeException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
