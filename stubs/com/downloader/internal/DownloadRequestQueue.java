// Part of the stand-in for PRDownloader (not served): the downloads that are running, by id, so that they
// can be cancelled.
package com.downloader.internal;

import com.downloader.request.DownloadRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadRequestQueue {
    private static final Map<Integer, DownloadRequest> RUNNING = new ConcurrentHashMap<>();

    private DownloadRequestQueue() {
    }

    public static void add(int downloadId, DownloadRequest request) {
        RUNNING.put(downloadId, request);
    }

    public static void finish(int downloadId, DownloadRequest request) {
        RUNNING.remove(downloadId, request);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = RUNNING.remove(downloadId);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (Integer id : RUNNING.keySet()) cancel(id);
    }
}
