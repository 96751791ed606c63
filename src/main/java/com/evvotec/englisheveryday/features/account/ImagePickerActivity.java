package com.evvotec.englisheveryday.features.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.app4english.learnenglishwithnews.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera (option 0) or picks one from the gallery (option 1), crops it
 * to the asked aspect ratio around its centre, scales it down to the asked maximum size and saves
 * it as a JPEG in the cache. The file comes back as a file Uri under "path". The camera is asked
 * for no output file (no file provider is set up), so it returns its preview-sized picture.
 */
public class ImagePickerActivity extends AppCompatActivity {
    private static final int REQUEST_PICK = 1;

    public interface PickerOptionListener {
        void onCameraSelected();

        void onGallerySelected();
    }

    public static void showImagePickerOptions(String title, Context context, PickerOptionListener listener) {
        String[] options = {context.getString(R.string.lbl_take_camera_picture), context.getString(R.string.lbl_choose_from_gallery)};
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(options, (dialog, which) -> {
                    if (which == 0) {
                        listener.onCameraSelected();
                    } else {
                        listener.onGallerySelected();
                    }
                })
                .show();
    }

    /**
     * Deletes the pictures this screen has left in the cache.
     */
    public static void clearCache(Context context) {
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File cacheDir(Context context) {
        return new File(context.getCacheDir(), "image_picker");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent intent = getIntent().getIntExtra("image_picker_option", 0) == 0
                    ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    : new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File file = null;
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null) {
            try {
                Bitmap picked = data.getData() != null ? decode(data.getData()) : data.getParcelableExtra("data");
                if (picked != null) {
                    file = save(resize(picked));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (file == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        }
        finish();
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers the maximum size, so a large
     * photo is never loaded whole.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        if (getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
            int maxWidth = getIntent().getIntExtra("max_width", options.outWidth);
            int maxHeight = getIntent().getIntExtra("max_height", options.outHeight);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
        }
        options.inJustDecodeBounds = false;
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * Crops to aspect_ratio_x : aspect_ratio_Y when the ratio is locked, then fits the result into
     * max_width x max_height when that is asked for.
     */
    private Bitmap resize(Bitmap bitmap) {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("lock_aspect_ratio", false)) {
            int ratioX = intent.getIntExtra("aspect_ratio_x", 1);
            int ratioY = intent.getIntExtra("aspect_ratio_Y", 1);
            int width = Math.min(bitmap.getWidth(), bitmap.getHeight() * ratioX / ratioY);
            int height = width * ratioY / ratioX;
            bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
        }
        if (intent.getBooleanExtra("set_bitmap_max_width_height", false)) {
            float scale = Math.min(1f, Math.min(intent.getIntExtra("max_width", bitmap.getWidth()) / (float) bitmap.getWidth(),
                    intent.getIntExtra("max_height", bitmap.getHeight()) / (float) bitmap.getHeight()));
            if (scale < 1f) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
        }
        return bitmap;
    }

    private File save(Bitmap bitmap) throws IOException {
        File dir = cacheDir(this);
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
