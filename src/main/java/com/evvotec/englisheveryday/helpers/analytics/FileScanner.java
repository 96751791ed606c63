package com.evvotec.englisheveryday.helpers.analytics;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Finds the e-books (.epub files) on the device's shared storage through the media store.
 */
public class FileScanner {

    private final Context context;

    public FileScanner(Context context) {
        this.context = context;
    }

    /**
     * Calls the listener once for each e-book file that still exists and whose name matches
     * fileRegex. The scan shows no picker, so title and multiple (the picker's caption and
     * multi-select) change nothing here.
     */
    public void findFiles(FileFoundListener listener, String title, boolean multiple, String fileRegex) {
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                MediaStore.Files.FileColumns.DATA + " LIKE ?", new String[]{"%.epub"}, null);
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                File file = new File(cursor.getString(0));
                if (file.exists() && file.getName().matches(fileRegex)) listener.onFileFound(file);
            }
        } finally {
            cursor.close();
        }
    }

    public interface FileFoundListener {
        void onFileFound(File file);
    }
}
