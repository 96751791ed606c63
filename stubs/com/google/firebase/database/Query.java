// Stands in for com.google.firebase.database.Query (Firebase Realtime Database, not served): listeners on
// a path of the local tree; they are called on the main thread, first with the current value, then after
// every write that changes it.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class Query {
    final Repo repo;
    final String path;

    Query(Repo repo, String path) {
        this.repo = repo;
        this.path = path;
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        repo.listen(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        repo.listen(path, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        repo.listen(path, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        repo.unlisten(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        repo.unlisten(listener);
    }

    /** The value at the path now, from any thread; the tree is local, so the task has finished. */
    public Task<DataSnapshot> get() {
        return Tasks.forResult(new DataSnapshot(getRef(), repo.get(path)));
    }

    /** The tree is local, so it is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(repo, path);
    }
}
