/*
 * Runs dictionary database downloads, one per dictionary, as a started Android service using
 * PRDownloader. Callers use startAvDownload or startOxDownload, which set the App downloading flag
 * and send an intent whose bundle carries "is_oxford". onStartCommand reads that flag, creates the
 * matching progress notification and starts the matching request. Each request's listeners
 * broadcast throttled progress and update the notification. On completion, error or cancel they
 * reset the stored id to -1 and call stopIfIdle, so the service stops once neither id is active. A
 * receiver registered in onCreate cancels one download from its notification action.
 */
package com.evvotec.englisheveryday.features.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.app4english.learnenglishwithnews.R;
import com.evvotec.englisheveryday.App;
import com.evvotec.englisheveryday.events.DownloadCompleteEvent;
import com.evvotec.englisheveryday.events.DownloadFailEventMsg;
import com.evvotec.englisheveryday.features.download.notification.DownloadActionReceiver;
import com.evvotec.englisheveryday.features.download.notification.DownloadNotification;
import com.evvotec.englisheveryday.features.download.notification.ProgressNotification;
import com.evvotec.englisheveryday.database2.AvDatabase;
import com.evvotec.englisheveryday.database2.OxfordDatabase;
import com.evvotec.englisheveryday.analytics.AppPreferences;
import com.evvotec.englisheveryday.analytics.EventTracker;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.Error;
import es.dmoral.toasty.Toasty;

public class DownloadDictService extends Service {
    /**
     * Time of the last progress broadcast, shared by both downloads, so the 500 ms window applies
     * to them together: an Oxford update can suppress an AV update that arrives inside the same
     * window.
     */
    private long lastProgressTime = 0;
    /**
     * Set from the latest start intent and kept between calls, so an intent without the bundle
     * repeats the previous choice; it starts as false, the AV download.
     */
    private boolean isOxford = false;
    /**
     * -1 means no Oxford download is running; otherwise it holds the id from request.start, used
     * by the duplicate guard and by the cancel receiver.
     */
    private int oxDownloadId = -1;
    private int avDownloadId = -1;
    private DownloadNotification oxNotification;
    private DownloadNotification avNotification;
    private DownloadActionReceiver cancelReceiver;

    private void downloadAv() {
        EventTracker.logDownload("Anh Viet");
        Log.d("AppDebug", "downloadIDAv " + avDownloadId);
        // A second start request while one is running is ignored, although logDownload above has
        // already recorded it.
        if (avDownloadId != -1)
            return;

        DownloadRequest request = PRDownloader.download(App.avDictUrl, EventTracker.getFilesDirPath(), "avdict.db")
                .build();
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                // Same cleanup call as onError, then the id is reset so stopIfIdle can see this
                // download as finished.
                EventTracker.deleteDictionary(false);
                avDownloadId = -1;
                App.getInstance().downloadingAv = false;
                stopIfIdle();
            }
        });
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                // progress broadcasts are throttled to one every 500 ms
                if (lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    Intent intent = new Intent("action.av.progress");
                    // Start or resume reports 0 of 0 bytes rather than real counts.
                    intent.putExtra("current_byte", 0);
                    intent.putExtra("total_byte", 0);
                    sendBroadcast(intent);
                    if (avNotification != null) {
                        avNotification.updateProgress(0, 0);
                    }
                }
            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                // Set on every progress event, including throttled ones.
                App.getInstance().downloadingAv = true;
                // Example: with the last broadcast at t=1000 ms, an event at 1300 is dropped and
                // one at 1501 is sent and becomes the new base time.
                if (lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    Intent intent = new Intent("action.av.progress");
                    intent.putExtra("current_byte", progress.currentBytes);
                    intent.putExtra("total_byte", progress.totalBytes);
                    sendBroadcast(intent);
                    if (avNotification != null) {
                        Log.d("AppDebug", " downloadNotificationAv (int) progress.currentBytes " + (int) progress.currentBytes);
                        avNotification.updateProgress(progress.currentBytes, progress.totalBytes);
                    }
                }
            }
        });
        // The id returned by start is stored so the guard and the cancel receiver can find this
        // download; every terminal listener sets it back to -1.
        avDownloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                avDownloadId = -1;
                App.getInstance().downloadingAv = false;
                // The offline flag is set before AvDatabase.initialize runs.
                AppPreferences.getInstance().setHasAvOffline(true);
                AvDatabase.initialize();
                Toasty.success(DownloadDictService.this, R.string.msg_av_success,
                        Toast.LENGTH_LONG, true).show();
                // false in the event marks the AV dictionary; the Oxford path posts true.
                org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadCompleteEvent(false));
                if (avNotification != null)
                    avNotification.cancel();
                stopIfIdle();
            }

            @Override
            public void onError(Error error) {
                EventTracker.deleteDictionary(false);
                App.getInstance().downloadingAv = false;
                avDownloadId = -1;
                org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadFailEventMsg(false));
                Toasty.error(DownloadDictService.this, R.string.msg_av_failed,
                        Toast.LENGTH_LONG, true).show();
                if (avNotification != null)
                    avNotification.cancel();
                stopIfIdle();
            }
        });
    }

    /**
     * The flag is set here, before the service runs, so it is already true while the intent is
     * delivered.
     */
    public static void startAvDownload(Context context) {
        App.getInstance().downloadingAv = true;
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, DownloadDictService.class);
        bundle.putBoolean("is_oxford", false);
        intent.putExtra("key_bundle", bundle);
        context.startService(intent);
    }

    /**
     * Same flow as downloadAv, with its own id, file name, broadcast action, App flag, preference
     * and database.
     */
    private void downloadOx() {
        EventTracker.logDownload("Anh Anh");
        if (oxDownloadId != -1)
            return;

        DownloadRequest request = PRDownloader.download(App.oxDictUrl, EventTracker.getFilesDirPath(), "oxforddict.db")
                .build();
        request.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                oxDownloadId = -1;
                EventTracker.deleteDictionary(true);
                App.getInstance().downloadingOx = false;
                stopIfIdle();
            }
        });
        request.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {
                if (lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    Intent intent = new Intent("action.ox.progress");
                    intent.putExtra("current_byte", 0);
                    intent.putExtra("total_byte", 0);
                    sendBroadcast(intent);
                    if (oxNotification != null) {
                        oxNotification.updateProgress(0, 0);
                    }
                }
            }
        });
        request.setOnProgressListener(new OnProgressListener() {
            @Override
            public void onProgress(Progress progress) {
                App.getInstance().downloadingOx = true;
                if (lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime > 500) {
                    lastProgressTime = System.currentTimeMillis();
                    Intent intent = new Intent("action.ox.progress");
                    intent.putExtra("current_byte", progress.currentBytes);
                    intent.putExtra("total_byte", progress.totalBytes);
                    sendBroadcast(intent);
                    if (oxNotification != null) {
                        Log.d("AppDebug", " downloadNotificationOx (int) progress.currentBytes " + (int) progress.currentBytes);
                        oxNotification.updateProgress(progress.currentBytes, progress.totalBytes);
                    }
                }
            }
        });
        // Result id is kept in oxDownloadId, separate from avDownloadId, so both downloads can run
        // at once.
        oxDownloadId = request.start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                oxDownloadId = -1;
                App.getInstance().downloadingOx = false;
                AppPreferences.getInstance().setHasOxfordOffline(true);
                OxfordDatabase.initialize();
                org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadCompleteEvent(true));
                Toasty.success(DownloadDictService.this, R.string.msg_ox_success, Toast.LENGTH_LONG, true).show();
                if (oxNotification != null)
                    oxNotification.cancel();
                stopIfIdle();
            }

            @Override
            public void onError(Error error) {
                EventTracker.deleteDictionary(true);
                oxDownloadId = -1;
                App.getInstance().downloadingOx = false;
                org.greenrobot.eventbus.EventBus.getDefault().post(new DownloadFailEventMsg(true));
                Toasty.error(DownloadDictService.this, R.string.msg_ox_failed, Toast.LENGTH_LONG, true).show();
                if (oxNotification != null)
                    oxNotification.cancel();
                stopIfIdle();
            }
        });
    }

    public static void startOxDownload(Context context) {
        App.getInstance().downloadingOx = true;
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, DownloadDictService.class);
        bundle.putBoolean("is_oxford", true);
        intent.putExtra("key_bundle", bundle);
        context.startService(intent);
    }

    /**
     * Stops the service only when both ids are -1. For example, if AV completes while Oxford is
     * still running, the service keeps running until the Oxford listener resets its id.
     */
    private void stopIfIdle() {
        if (oxDownloadId == -1 && avDownloadId == -1) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A new notification object replaces any earlier one on every start command, even when
     * downloadOx then returns early because a download is already running.
     */
    public void initOxNotification() {
        oxNotification = new ProgressNotification();
        oxNotification.init(this, true);
    }

    public void initAvNotification() {
        avNotification = new ProgressNotification();
        avNotification.init(this, false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.cancel.notification");
        // The extra read here is "isoxford", not the "is_oxford" bundle key. The receiver only
        // cancels and clears the id; the App flag reset and stopIfIdle are done in the request's
        // onCancel listener.
        cancelReceiver = new DownloadActionReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isoxford", false)) {
                    PRDownloader.cancel(oxDownloadId);
                    oxDownloadId = -1;
                    if (oxNotification == null)
                        return;
                    oxNotification.cancel();
                } else {
                    PRDownloader.cancel(avDownloadId);
                    avDownloadId = -1;
                    if (avNotification == null)
                        return;
                    avNotification.cancel();
                }
            }
        };
        registerReceiver(cancelReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Any download still running is cancelled when the service is destroyed, then both
        // notifications are cleared and finally the receiver is unregistered.
        PRDownloader.cancelAll();
        if (oxNotification != null) {
            oxNotification.cancel();
        }
        if (avNotification != null) {
            avNotification.cancel();
        }
        super.onDestroy();
        unregisterReceiver(cancelReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With a null intent or a missing bundle, isOxford keeps its previous value.
        if (intent != null) {
            Bundle bundle = intent.getBundleExtra("key_bundle");
            if (bundle != null) {
                isOxford = bundle.getBoolean("is_oxford");
            }
        }
        // Shown on every start command, including duplicates that the download guard ignores.
        Toasty.info(this, R.string.begin_download, Toast.LENGTH_LONG)
                .show();
        if (isOxford) {
            initOxNotification();
            downloadOx();
        } else {
            initAvNotification();
            downloadAv();
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it, so an
        // interrupted download is not restarted automatically.
        return START_NOT_STICKY;
    }

    /**
     * When the app's task is removed, both notifications are cleared and the service stops itself;
     * onDestroy then cancels the downloads.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (oxNotification != null) {
            oxNotification.cancel();
        }
        if (avNotification != null) {
            avNotification.cancel();
        }
        stopSelf();
    }
}
