// Stands in for com.downloader.request.DownloadRequest (PRDownloader, not served): one download, run with
// OkHttp on a background thread into dirPath/fileName; progress, completion, errors and cancelling are told
// on the main thread. A cancelled or failed download leaves its partial file, as PRDownloader does.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.internal.DownloadRequestQueue;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;
    private volatile Call call;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        DownloadRequestQueue.add(downloadId, this);
        EXECUTOR.execute(() -> run(listener));
        return downloadId;
    }

    private void run(OnDownloadListener listener) {
        if (cancelled) return;
        if (onStartOrResumeListener != null) MAIN.post(onStartOrResumeListener::onStartOrResume);
        File file = new File(dirPath, fileName);
        try {
            // Every run asks for the whole body with no Range header and writes from the first
            // byte, so, unlike PRDownloader, a partial file is never resumed.
            call = CLIENT.newCall(new Request.Builder().url(url).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    finish(() -> listener.onError(new Error(response.code() + " " + response.message(), null)));
                    return;
                }
                long total = body.contentLength();
                Files.createDirectories(file.getAbsoluteFile().getParentFile().toPath());
                // Bytes go straight into the final file name, where PRDownloader writes a .temp
                // file and renames it only when the download completes.
                try (InputStream in = body.byteStream(); OutputStream out = Files.newOutputStream(file.toPath())) {
                    byte[] buffer = new byte[8192];
                    long done = 0, told = 0;
                    for (int n; (n = in.read(buffer)) != -1 && !cancelled; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        if (onProgressListener != null && (done - told >= 64 * 1024 || done == total)) {
                            told = done;
                            Progress progress = new Progress(done, total);
                            MAIN.post(() -> onProgressListener.onProgress(progress));
                        }
                    }
                }
            }
            if (!cancelled) finish(listener::onDownloadComplete);
        } catch (IOException | RuntimeException e) {
            if (!cancelled) finish(() -> listener.onError(new Error(null, e)));
        }
    }

    private void finish(Runnable tell) {
        DownloadRequestQueue.finish(downloadId, this);
        MAIN.post(tell);
    }

    public void cancel() {
        DownloadRequestQueue.finish(downloadId, this);
        cancelled = true;
        Call running = call;
        if (running != null) running.cancel();
        if (onCancelListener != null) MAIN.post(onCancelListener::onCancel);
    }
}
