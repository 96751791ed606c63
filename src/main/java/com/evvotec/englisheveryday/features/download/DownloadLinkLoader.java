/*
 * Loads dictionary mirror links from the Firebase Realtime Database node "download_link" and hands
 * out one link per download while counting uses per mirror. loadLinks attaches a single-value
 * listener. Its onDataChange rebuilds LinkDownloadContainer from the three root link strings and
 * the "oxford", "anhviet" and "shortEn" child maps, then calls notifyDataChanged; a cancelled read
 * calls dispatchError instead. getNextLink picks a mirror, increments its counter and writes the
 * counter and latestTime back through updateCounter, so loadLinks must finish first. Until then
 * getNextLink works on the container created in the constructor.
 */
package com.evvotec.englisheveryday.features.download;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.evvotec.englisheveryday.data.FirebaseSingleDataSource;
import com.evvotec.englisheveryday.entities.LinkDownload;
import com.evvotec.englisheveryday.entities.LinkDownloadContainer;
import com.evvotec.englisheveryday.error.AppException;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class DownloadLinkLoader extends FirebaseSingleDataSource {

    private DatabaseReference databaseRef;
    /**
     * Replaced as a whole on each snapshot, not merged with earlier data.
     */
    private LinkDownloadContainer linkContainer;

    public DownloadLinkLoader() {
        linkContainer = new LinkDownloadContainer();
        databaseRef = FirebaseDatabase.getInstance().getReference().child("download_link");
    }

    /**
     * Snapshots are handled by the listener field below instead.
     */
    @Override
    protected void handleSnapshot(DataSnapshot dataSnapshot) {

    }

    private ValueEventListener listener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot data) {
            linkContainer = new LinkDownloadContainer();
            String oxfordRoot = "";
            // A missing or non-string value leaves the root link as the empty string; for example,
            // a number stored here becomes "".
            if (data.child("oxfordRoot").getValue() instanceof String) {
                oxfordRoot = (String) data.child("oxfordRoot").getValue();
            }
            linkContainer.setOxFordRootLink(oxfordRoot);

            String av = "";
            if (data.child("anhvietRoot").getValue() instanceof String) {
                av = (String) data.child("anhvietRoot").getValue();
            }
            linkContainer.setAvRootLink(av);

            String shortEn = "";
            if (data.child("shortEnRoot").getValue() instanceof String) {
                shortEn = (String) data.child("shortEnRoot").getValue();
            }
            linkContainer.setShortDictRootLink(shortEn);

            Map<String, LinkDownload> linkDownloadMap = new HashMap<>();
            // Each child key maps to a LinkDownload deserialized by Firebase. HashMap order
            // decides which mirror getNextLink tries first, not database order.
            DataSnapshot oxford = data.child("oxford");
            for (DataSnapshot ox : oxford.getChildren()) {
                linkDownloadMap.put(ox.getKey(), ox.getValue(LinkDownload.class));
            }
            linkContainer.setOxFordLinks(linkDownloadMap);

            Map<String, LinkDownload> anhvietMap = new HashMap<>();
            DataSnapshot anviet = data.child("anhviet");
            for (DataSnapshot ox : anviet.getChildren()) {
                anhvietMap.put(ox.getKey(), ox.getValue(LinkDownload.class));
            }
            linkContainer.setAnhVietLinks(anhvietMap);

            Map<String, LinkDownload> shortDictMap = new HashMap<>();
            DataSnapshot shortDict = data.child("shortEn");
            for (DataSnapshot ox : shortDict.getChildren()) {
                shortDictMap.put(ox.getKey(), ox.getValue(LinkDownload.class));
            }
            linkContainer.setShortDictLinks(shortDictMap);
            notifyDataChanged();
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {
            // Cancellation is passed on as an AppException carrying the database error details.
            dispatchError(new AppException("DatabaseEncryptInfo error " + databaseError.getDetails()));
        }
    };

    // Picks the first mirror still under its limit, else falls back to the root link.
    public LinkDownload getNextLink(boolean isOxford) {
        // Returns null when nothing is loaded. The Oxford check tests the "oxford" map even when
        // the shortEn branch below is used.
        if (linkContainer == null) return null;
        if (isOxford) {
            if (linkContainer.getOxFordLinks() == null || linkContainer.getOxFordLinks().size() == 0) {
                return null;
            }
        } else {
            if (linkContainer.getAnhVietLinks() == null || linkContainer.getAnhVietLinks().size() == 0) {
                return null;
            }
        }
        if (isOxford) {
            LinkDownload downloadLink = new LinkDownload();
            // The preference chooses between the full Oxford mirrors and the shortEn mirrors;
            // updateCounter reads it again to pick the same node.
            if (AppPreferences.getInstance().isEnableDownloadOx()) {
                for (Map.Entry<String, LinkDownload> entry : linkContainer.getOxFordLinks().entrySet()) {
                    LinkDownload linkDownload = entry.getValue();
                    // The limit check comes before the reset. Example: counter 5, limit 10 gives 6
                    // without reset and 1 with reset. A mirror with counter 10 and limit 10 is
                    // skipped even when it allows reset.
                    if (linkDownload.getCounter() < linkDownload.getLimit()) {
                        int counter = linkDownload.getCounter();
                        if (linkDownload.isAbleResetLimit()) {
                            counter = 0;
                        }
                        linkDownload.setCounter(counter + 1);
                        linkDownload.setLatestTime(System.currentTimeMillis());
                        // The in-memory entry is changed as well, so later calls in the same
                        // session see the new count without reloading.
                        updateCounter(entry.getKey(), linkDownload, isOxford);
                        return linkDownload;
                    }
                }
                // Fallback: a fresh LinkDownload holding only the root link, with counter and
                // limit left unset, and a notification sent with this label.
                downloadLink.setLink(linkContainer.getOxFordRootLink());
                EventTracker.sendOneSignalNotification("OX 4E Android");
            } else {
                for (Map.Entry<String, LinkDownload> entry : linkContainer.getShortDictLinks().entrySet()) {
                    LinkDownload linkDownload = entry.getValue();
                    if (linkDownload.getCounter() < linkDownload.getLimit()) {
                        int counter = linkDownload.getCounter();
                        if (linkDownload.isAbleResetLimit()) {
                            counter = 0;
                        }
                        linkDownload.setCounter(counter + 1);
                        linkDownload.setLatestTime(System.currentTimeMillis());
                        updateCounter(entry.getKey(), linkDownload, isOxford);
                        return linkDownload;
                    }
                }
                downloadLink.setLink(linkContainer.getShortDictRootLink());
                EventTracker.sendOneSignalNotification("OX 4E Android");
            }
            return downloadLink;
        } else {
            // AV path, with no preference switch: "anhviet" mirrors first, then the AV root link.
            LinkDownload downloadLink = new LinkDownload();
            for (Map.Entry<String, LinkDownload> entry : linkContainer.getAnhVietLinks().entrySet()) {
                LinkDownload linkDownload = entry.getValue();
                if (linkDownload.getCounter() < linkDownload.getLimit()) {
                    int counter = linkDownload.getCounter();
                    if (linkDownload.isAbleResetLimit()) {
                        counter = 0;
                    }
                    linkDownload.setCounter(counter + 1);
                    linkDownload.setLatestTime(System.currentTimeMillis());
                    updateCounter(entry.getKey(), linkDownload, isOxford);
                    return linkDownload;
                }
            }
            downloadLink.setLink(linkContainer.getAvRootLink());
            EventTracker.sendOneSignalNotification("AV 4E Android");
            return downloadLink;
        }
    }

    /**
     * Writes under download_link/<node>/<id>, where node is "anhviet" for AV and "oxford" or
     * "shortEn" for Oxford, depending on the same preference getNextLink used. The counter and
     * latestTime fields are set by two separate writes.
     */
    private void updateCounter(String id, LinkDownload linkDownload, boolean isOxford) {
        String node = "anhviet";
        if (isOxford) {
            if (AppPreferences.getInstance().isEnableDownloadOx())
                node = "oxford";
            else
                node = "shortEn";
        }
        if (databaseRef != null) {
            databaseRef.child(node).child(id).child("counter").setValue(linkDownload.getCounter());
            databaseRef.child(node).child(id).child("latestTime").setValue(linkDownload.getLatestTime());
        }
    }

    /**
     * One-shot read; call again to refresh the links.
     */
    public void loadLinks() {
        databaseRef.addListenerForSingleValueEvent(listener);
    }
}
