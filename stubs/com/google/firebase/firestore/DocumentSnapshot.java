// Stands in for com.google.firebase.firestore.DocumentSnapshot (Cloud Firestore, not served): the app only
// keeps a field of this type, which nothing sets, so no snapshot is ever made.
package com.google.firebase.firestore;

public class DocumentSnapshot {
    private DocumentSnapshot() {
    }
}
