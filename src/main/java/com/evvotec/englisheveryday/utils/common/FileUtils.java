/*
 * Builds the app's storage paths and deletes files under them. Audio and book paths sit under
 * App's external files directory and the temporary speech path under its external cache directory;
 * each of these returns an empty string while App.getInstance() is null. prepare creates the audio
 * and book directories, and clearTempSpeakDir removes the speech directory with everything in it.
 */
package com.evvotec.englisheveryday.utils.common;

import android.os.Environment;
import android.text.TextUtils;

import com.evvotec.englisheveryday.App;

import java.io.File;

public class FileUtils {
    public static void clearTempSpeakDir() {
        File tmpSpeakDir = new File(FileUtils.getTmpSpeakDir());
        deleteRecursively(tmpSpeakDir);
    }

    public static boolean deleteFile(String fileName) {
        File file = new File(fileName);
        return file.delete();
    }

    public static void deleteRecursively(File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;
        // Children go first because File.delete removes only empty directories; if listFiles
        // returns null the children are skipped and the delete below fails without notice.
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null &&
                fileOrDirectory.listFiles().length > 0) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursively(child);
        }
        fileOrDirectory.delete();
    }

    public static String getBase64Data(String base64) {
        if (!isBase64DataUrl(base64)) return "";
        // Returns the part between the first and second comma: for data:audio/mp3;base64,AAAA this
        // is AAAA; input that does not contain base64, gives an empty string.
        return base64.split(",")[1];
    }

    public static String getFileExtension(String path) {
        if (path == null) return "";

        String[] array = path.split("\\.");
        // Returns the text after the last dot: a/b.mp3 gives mp3, a path with no dot comes back
        // whole, and null gives an empty string.
        return array[array.length - 1];
    }

    public static boolean isBase64DataUrl(String dataUrl) {
        if (TextUtils.isEmpty(dataUrl)) return false;

        if (dataUrl.contains("base64,")) {
            return true;
        }
        return false;
    }

    public static String getAudiosDir() {
        return App.getInstance() != null ? App.getInstance().getExternalFilesDir(null) + "/audios/" : "";
    }
    public static String getBookDir() {
        return App.getInstance() != null ? App.getInstance().getExternalFilesDir(null) + "/book/" : "";
    }
    public static String getTmpSpeakDir() {
        return App.getInstance() != null ? App.getInstance().getExternalCacheDir() + "/tmpSpeak/" : "";
    }
    public static String getVocabDownloadDir() {
        // Unlike the other paths, this one lies in the shared public Downloads directory and does
        // not depend on App.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/4E_Vocab/";
    }
    public static String getBookPath(){
        return getBookDir();
    }
    public static String getAudioPath(){
        return getAudiosDir();
    }

    /**
     * Creates the audio and book download directories; mkdirs leaves existing ones as they are.
     */
    public static void prepare() {
        // While App is not available both paths are empty strings, and mkdirs on them creates
        // nothing.
        new File(getAudiosDir()).mkdirs();
        new File(getBookDir()).mkdirs();
    }
}
