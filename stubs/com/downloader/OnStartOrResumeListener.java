// Stands in for com.downloader.OnStartOrResumeListener (PRDownloader, not served).
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
