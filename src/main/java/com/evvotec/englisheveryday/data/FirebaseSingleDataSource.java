/*
 * Holds one Realtime Database value. Each snapshot is stored, passed to the subclass's
 * handleSnapshot and then announced to data change listeners, in that order, so listeners see data
 * that has already been handled. Cancellation is reported as an AppException.
 */
package com.evvotec.englisheveryday.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.evvotec.englisheveryday.error.AppException;

public abstract class FirebaseSingleDataSource extends BaseDataSource implements ValueEventListener {
    /**
     * The latest snapshot, kept so that hasData can report whether any value has arrived.
     */
    private DataSnapshot snapshot;
    private DocumentSnapshot firestoreResult;

    @Override
    public void onCancelled(DatabaseError error) {
        onError(new AppException("Database error " + error.getDetails()));
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        this.snapshot = snapshot;
        handleSnapshot(snapshot);
        notifyDataChanged();
    }

    protected abstract void handleSnapshot(DataSnapshot snapshot);

    @Override
    public boolean hasData() {
        return snapshot != null || firestoreResult != null;
    }
}
