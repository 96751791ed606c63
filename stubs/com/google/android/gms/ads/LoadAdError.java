// Stands in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, not served): why an ad did not load. There is no ad server here, so every load ends with NO_FILL (see NO_FILL).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** Tells a load's failed-load callback, on the main thread, that no ad was had. */
    public static void noFill(Consumer callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.accept(
                new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad config.", "com.google.android.gms.ads")));
    }

    public interface Consumer {
        void accept(LoadAdError error);
    }
}
