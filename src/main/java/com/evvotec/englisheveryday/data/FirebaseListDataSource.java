package com.evvotec.englisheveryday.data;

import com.google.firebase.database.b_2;
import com.google.firebase.database.c_2;
import com.google.firebase.database.q;
import com.evvotec.englisheveryday.error.AppException;

import java.util.List;

public abstract class FirebaseListDataSource<E> extends PagedListDataSource<E> implements q {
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
    public void a(c_2 error) {
        onError(new AppException("Database error " + error.g()));
    }

    @Override
    public void g(b_2 snapshot) {
        if (!keepExisting) {
            getItems().clear();
        }
        onDataLoaded(snapshot);
    }
}
