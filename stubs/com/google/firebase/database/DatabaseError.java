// Stands in for com.google.firebase.database.DatabaseError (Firebase Realtime Database, not served): the
// error handed to onCancelled.
package com.google.firebase.database;

/**
 * Holds an error code, message and details; toException wraps only the message.
 */
public class DatabaseError {
    private final int code;
    private final String message;
    private final String details;

    DatabaseError(int code, String message, String details) {
        this.code = code;
        this.message = message;
        this.details = details;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDetails() {
        return details;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
