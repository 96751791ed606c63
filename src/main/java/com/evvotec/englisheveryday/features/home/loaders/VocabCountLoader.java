/*
 * Watches the signed-in user's users/<uid>/vocab_count node in the Firebase Realtime Database
 * through one shared instance. subscribe registers this instance as a value listener on that node.
 * handleSnapshot flattens each snapshot into a map from child key to string value and passes it to
 * the current MapCallback. fetchTotal listens separately to the node's total child with its own
 * listener and reports the value as text. While signed out, subscribe attaches nothing and
 * fetchTotal reports an empty string.
 */
package com.evvotec.englisheveryday.features.home.loaders;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.analytics.AuthHelper;
import com.evvotec.englisheveryday.data.FirebaseSingleDataSource;

import java.util.HashMap;

public class VocabCountLoader extends FirebaseSingleDataSource {

    /**
     * The instance is created lazily on the first getInstance call and shared afterwards.
     */
    private static VocabCountLoader instance;

    /**
     * The reference and listener from the latest fetchTotal are kept so the next call can detach
     * them first.
     */
    private DatabaseReference totalRef;
    /**
     * This is the node subscribe is listening to; it is null after a subscribe made while signed
     * out.
     */
    private DatabaseReference countRef;
    private ValueEventListener totalListener;

    /**
     * One map is reused: it is cleared at each snapshot, so a map a callback received earlier gets
     * refilled by later snapshots.
     */
    private HashMap<String, String> counts = new HashMap<>();

    /**
     * Only one subscriber is held; a later subscribe replaces it.
     */
    private MapCallback listener;

    private DatabaseReference buildCountRef() {
        if (!AuthHelper.isSignedIn()) {
            return null;
        }
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        return FirebaseDatabase.getInstance().getReference("users").child(uid).child("vocab_count");
    }

    public static VocabCountLoader getInstance() {
        if (instance == null) {
            instance = new VocabCountLoader();
        }
        return instance;
    }

    @Override
    protected void handleSnapshot(DataSnapshot dataSnapshot) {
        counts.clear();
        if (dataSnapshot != null) {
            for (DataSnapshot c : dataSnapshot.getChildren()) {
                try {
                    // Values become text through String.valueOf, so a child named total with the
                    // value 12 becomes the entry total -> "12"; a child whose read throws
                    // DatabaseException is skipped.
                    counts.put(c.getKey(), String.valueOf(c.getValue()));
                } catch (DatabaseException ignored) {
                }
            }
        }
        // Subscribers get the full map after every snapshot, even when it is empty.
        if (listener != null) {
            listener.onCounts(counts);
        }
    }

    public void subscribe(MapCallback listener) {
        this.listener = listener;
        // The old registration is removed before the node is rebuilt, so after a user switch the
        // previous user's counts stop arriving.
        if (countRef != null) {
            countRef.removeEventListener(this);
        }
        countRef = buildCountRef();
        // When signed out, the callback is still stored but nothing is attached.
        if (countRef == null) return;
        countRef.addValueEventListener(this);
    }

    /**
     * Builds its own reference and leaves countRef as subscribe set it; the previous total listener
     * is replaced, so live updates go to the latest callback only. Signed out reports an empty string, and
     * callback must be non-null on that path.
     */
    public void fetchTotal(CountCallback callback) {
        if (totalRef != null && totalListener != null) {
            totalRef.removeEventListener(totalListener);
        }
        DatabaseReference ref = buildCountRef();
        if (ref == null) {
            callback.onResult("");
            return;
        }
        // This listens to the total child, separately from the listener subscribe places on the
        // node itself.
        totalRef = ref.child("total");
        if (totalRef == null) {
            callback.onResult("");
            return;
        }
        totalListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (callback != null) {
                    try {
                        // A null getValue() reports "" instead of "null"; any exception here, including
                        // one thrown by the callback, is dropped.
                        if (dataSnapshot.getValue() != null) {
                            callback.onResult(String.valueOf(dataSnapshot.getValue()));

                        } else {
                            callback.onResult("");
                        }
                    } catch (Exception ignored) {
                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancellation reports an empty string, the same as a missing value.
                if (callback != null) {
                    callback.onResult("");
                }
            }
        };
        totalRef.addValueEventListener(totalListener);
    }

    /**
     * Receives the total as text, or an empty string when signed out, missing or cancelled.
     */
    public interface CountCallback {
        void onResult(String result);
    }

    /**
     * Receives the full key-to-value map after every snapshot.
     */
    public interface MapCallback {
        void onCounts(HashMap<String, String> counts);
    }
}
