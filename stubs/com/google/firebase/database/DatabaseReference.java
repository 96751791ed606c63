// Stands in for com.google.firebase.database.DatabaseReference (Firebase Realtime Database, not served): a
// path in the local tree; writes change the tree at once and tell the listeners.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DatabaseReference extends Query {
    DatabaseReference(Repo repo, String path) {
        super(repo, path);
    }

    public DatabaseReference child(String pathString) {
        String child = Repo.normalize(pathString);
        return new DatabaseReference(repo, path.isEmpty() ? child : child.isEmpty() ? path : path + "/" + child);
    }

    public DatabaseReference push() {
        return child(repo.pushId());
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    public Task<Void> setValue(Object value) {
        repo.set(path, Mapper.serialize(value));
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        repo.set(path, null);
        return Tasks.forResult(null);
    }

    @Override
    public String toString() {
        return "local:/" + path;
    }
}
