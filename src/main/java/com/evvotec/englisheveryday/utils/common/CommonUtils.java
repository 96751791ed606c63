/*
 * Static helpers used across the app: copying an asset into the files directory reported by
 * EventTracker and checking for a file there, reading an asset as text, decompressing
 * Base64-encoded Zstd data, parsing a map from an XML resource, formatting durations and numbers,
 * and a few device and UI queries. copyAssetToFile and databaseExists use the same directory, so a
 * file copied by the first is what the second finds. The asset and XML readers catch their own
 * failures and report them as false or null rather than throwing.
 */
package com.evvotec.englisheveryday.utils.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.XmlResourceParser;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.github.luben.zstd.Zstd;
import com.evvotec.englisheveryday.analytics.EventTracker;

import org.xmlpull.v1.XmlPullParser;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class CommonUtils {

    /**
     * Null is ignored, and a close failure is printed but not rethrown, so cleanup paths keep the
     * original error.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static float dpToPx(Context context, int dp) {
        // Multiplies by the display density: 16 dp on a density-2.0 screen gives 32.0 px; the
        // result is not rounded.
        float px = dp * context.getResources().getDisplayMetrics().density;
        return px;
    }

    public static boolean copyAssetToFile(Context context, String filePath) {
        AssetManager assetManager = context.getAssets();

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filePath);
            // The asset path doubles as the relative output path, so an asset in a subfolder needs
            // that folder to exist under the files directory, or opening the output throws and
            // false is returned.
            File outFile = new File(EventTracker.getFilesDirPath(), filePath);
            out = new FileOutputStream(outFile);
            copyStream(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (IOException e) {
            // Either stream may still be null here, depending on where the IOException came from;
            // closeQuietly skips null.
            closeQuietly(in);
            closeQuietly(out);
            return false;
        }
    }

    private static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] arr = new byte[1024];
        int size = 0;
        do {
            // read returns how many bytes it filled, at most 1024, or -1 at end of stream; only
            // the filled part of the buffer is written.
            size = in.read(arr);
            if (size == -1) return;

            out.write(arr, 0, size);
        } while (true);
    }

    /**
     * Decompress data that is compressed by Zstd library and encoded by Base64
     */
    public static String decompressBase64Zstd(String base64, int sourceSize) {
        // sourceSize must be the uncompressed length, since the output array is sized from it up
        // front; if the data decompresses to fewer bytes, the rest of the array stays zero and
        // still goes into the string, which is built with the platform default charset, UTF-8 on
        // Android.
        byte[] compressedData = Base64.decode(base64, Base64.DEFAULT);
            byte[] decompressed = new byte[sourceSize];
            Zstd.decompress(decompressed, compressedData);
            return new String(decompressed);
    }

    /**
     * Looks in the same files directory that copyAssetToFile writes to.
     */
    public static boolean databaseExists(Context context, String fileName) {
        return new File(EventTracker.getFilesDirPath(), fileName).exists();
    }

    public static String getAndroidId(Context context) {
        // The context is used only for its content resolver.
        String android_id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return android_id;
    }

    /**
     * Reads a resource shaped like <map linked="true"><entry key="a">1</entry></map>, giving a
     * LinkedHashMap {a=1} in document order, or a HashMap without linked. An entry with no text
     * maps its key to null. The result is null if an entry lacks a key, if there is no map
     * element, or if anything throws.
     */
    public static Map<String, String> parseXmlMap(Context context, int resId) {
        Map<String, String> map = null;
        XmlResourceParser parser = context.getResources().getXml(resId);
        try {
            int eventType = parser.getEventType();
            String currentString = null;
            String currentKey = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    Log.d("utils", "Start document");
                } else if (eventType == XmlPullParser.START_TAG) {
                    if (parser.getName().equals("map")) {
                        // A second map element would replace the map built so far.
                        map = parser.getAttributeBooleanValue(null, "linked", false) ? new LinkedHashMap<String, String>() : new HashMap<String, String>();
                    } else if (parser.getName().equals("entry")) {
                        currentKey = parser.getAttributeValue(null, "key");
                        if (null == currentKey) {
                            parser.close();
                            return null;
                        }
                    }
                } else if (eventType == XmlPullParser.END_TAG) {
                    if (parser.getName().equals("entry")) {
                        if (null == map) {
                            // An entry before any map element ends here; the catch below turns
                            // this into a null result.
                            throw new IllegalArgumentException("Map can not be null");
                        }
                        map.put(currentKey, currentString);
                        currentKey = null;
                        currentString = null;
                    }
                } else if (eventType == XmlPullParser.TEXT) {
                    // Text counts only inside an entry, so whitespace between entries never
                    // becomes a value; the last text event before the end tag wins.
                    if (currentKey != null) {
                        currentString = parser.getText();
                    }
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            parser.close();
        }
        return map;
    }

    public static int getVersionCode(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // 0 is returned when the package lookup fails.
        return 0;
    }

    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager inputManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = activity.getCurrentFocus();
        // With no focused view a new, unattached View stands in so there is always a view to take
        // a window token from.
        if (v == null) v = new View(activity);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isArmv7Device() {
        String arch = System.getProperty("os.arch");
        // Only the exact os.arch values armv7 and armv7l match, and each match is also reported to
        // EventTracker.
        if (arch != null && (arch.equals("armv7") || arch.equals("armv7l"))) {
            EventTracker.logCpuInfo(arch);
            return true;
        }
        return false;
    }

    public static String readAssetText(Context context, String path) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(path), "UTF-8"));

            // do reading, usually loop until end of file reading
            String mLine;
            StringBuilder stringBuilder = new StringBuilder();
            mLine = reader.readLine();
            while (mLine != null) {
                // readLine strips line endings and nothing is added back, so lines are joined with
                // no separator: a file with lines a and b reads as ab.
                stringBuilder.append(mLine);
                mLine = reader.readLine();
            }
            return stringBuilder.toString();
        } catch (IOException e) {
            //log the exception
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        // Reached only after an IOException.
        return null;
    }

    /**
     * Converts an ISO 8601 duration such as PT1H2M3S into h:mm:ss (or m:ss without hours).
     */
    public static String formatDuration(String duration) {
        // Drops the first two characters, expected to be PT; input shorter than two throws. Trace
        // PT1H2M3S: hour 1 and update 2M3S, minute 2 padded to 02 because hours exist, second 3
        // padded to 03, giving 1:02:03. PT45S gives 0:45 and PT1H gives 1:00:00.
        duration = duration.substring(2);
        String hour = "";
        String minute = "0";
        String second = "00";
        String update = duration;
        int idx = duration.indexOf("H");
        if (idx > -1) {
            hour = duration.substring(0, idx);
            update = duration.substring(idx).replace("H", "");
        }
        idx = update.indexOf("M");
        if (idx > -1) {
            minute = update.substring(0, idx);
            update = update.substring(idx).replace("M", "");
            if (hour.length() > 0 && minute.length() == 1) {
                minute = "0" + minute;
            }
        } else if (hour.length() > 0) {
            minute = "00";
        }
        idx = update.indexOf("S");
        if (idx > -1) {
            second = update.substring(0, idx);
            idx = second.length();
            update = update.substring(idx).replace("S", "");
            if (second.length() == 1) {
                second = "0" + second;
            }
        }
        return (hour.length() > 0 ? hour + ":" : "") + minute + ":" + second;
    }

    public static String formatThousands(int number) {
        // Grouping follows the default locale: 1234567 becomes 1,234,567 in English and 1.234.567
        // in German.
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getInstance(Locale.getDefault());
        formatter.applyPattern("#,###,###,###");
        return formatter.format(number);
    }
}
