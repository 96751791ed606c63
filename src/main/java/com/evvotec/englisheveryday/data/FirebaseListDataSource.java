/*
 * Turns Realtime Database value events into a single unpaged list. Prefetch is off, no further
 * page is ever reported, and each snapshot is handed whole to onDataLoaded, where the subclass
 * extracts the items. Cancellation becomes an AppException sent to error listeners.
 */
package com.evvotec.englisheveryday.data;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.error.AppException;

import java.util.List;

public abstract class FirebaseListDataSource<E> extends PagedListDataSource<E> implements ValueEventListener {
    private boolean keepExisting = false;

    public FirebaseListDataSource() {
        super(false);
    }

    @Override
    protected boolean checkHasMore(List<E> more) {
        return false;
    }

    @Override
    protected void loadNextPage() {
        // NO-OP
    }

    @Override
    protected void refreshPage() {
        // NO-OP
    }

    public void setKeepExisting(boolean keepExisting) {
        this.keepExisting = keepExisting;
    }

    @Override
    public void onCancelled(DatabaseError error) {
        onError(new AppException("Database error " + error.getDetails()));
    }

    @Override
    public void onDataChange(DataSnapshot snapshot) {
        // Unless keepExisting was set, each new snapshot replaces the list instead of being
        // appended to it.
        if (!keepExisting) {
            getItems().clear();
        }
        onDataLoaded(snapshot);
    }
}
