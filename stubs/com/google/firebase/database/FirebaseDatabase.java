// Stands in for com.google.firebase.database.FirebaseDatabase (Firebase Realtime Database, not served):
// one local tree of values in memory (see Repo), reached through references under paths.
package com.google.firebase.database;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    final Repo repo = new Repo();

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(repo, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(repo, Repo.normalize(path));
    }
}
