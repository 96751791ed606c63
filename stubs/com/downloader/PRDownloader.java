// Stands in for com.downloader.PRDownloader (PRDownloader, not served): downloads a URL with OkHttp into a
// file of the given folder on a background thread, and tells its listeners on the main thread.
package com.downloader;

import com.downloader.internal.DownloadRequestQueue;
import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    private PRDownloader() {
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void cancel(int downloadId) {
        DownloadRequestQueue.cancel(downloadId);
    }

    public static void cancelAll() {
        DownloadRequestQueue.cancelAll();
    }
}
