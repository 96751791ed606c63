package com.evvotec.englisheveryday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.englisheveryday.analytics.AppPreferences;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** What a device gives the app before its code runs, which Robolectric leaves to the test. */
public final class Host {

    private Host() {
    }

    public static void prepare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The preferences singleton outlives the Application of the test before.
        Field field = AppPreferences.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
        // A device has an Android id and an installed app has a signing certificate.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{48, 1, 2, 3})};
        // The local server stands in for the translation service.
        System.setProperty("app.translate.url", AppConfig.baseUrl);
    }

    /** The shown text view with that text under the view, or null. */
    public static View shown(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the shown text view with that text under the view as a user would: on its nearest clickable view. */
    public static void tap(View view, String text) {
        View target = shown(view, text);
        while (!target.isClickable()) target = (View) target.getParent();
        target.performClick();
    }

    /** Runs the main looper until the condition holds, for at most about 5 s; tells whether it holds. */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
