package com.evvotec.englisheveryday.data;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.q;
import com.google.firebase.firestore.a_2;
import com.evvotec.englisheveryday.error.AppException;

public abstract class FirebaseSingleDataSource extends BaseDataSource implements q {
    private b_2 snapshot;
    private a_2 firestoreResult;

    @Override
    public void a(c_2 error) {
        onError(new AppException("Database error " + error.g()));
    }

    @Override
    public void g(b_2 snapshot) {
        this.snapshot = snapshot;
        handleSnapshot(snapshot);
        notifyDataChanged();
    }

    protected abstract void handleSnapshot(b_2 snapshot);

    @Override
    public boolean hasData() {
        return snapshot != null || firestoreResult != null;
    }
}
