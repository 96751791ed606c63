/*
 * Turns a decoded Glide bitmap resource into a BitmapPalette resource by generating a palette from
 * the bitmap's pixels. The pool is fetched once, at construction, and handed to every resource
 * this creates, so recycled bitmaps return to the app-wide Glide pool.
 */
package com.evvotec.englisheveryday.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.Resource;

public class BitmapPaletteTranscoder implements com.bumptech.glide.load.resource.transcode.ResourceTranscoder<Bitmap, BitmapPalette> {
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public BitmapPaletteTranscoder(Context context) {
        bitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<BitmapPalette> transcode(Resource<Bitmap> toTranscode) {
        Bitmap bitmap = toTranscode.get();
        // generate() computes the palette synchronously on whatever thread calls transcode.
        androidx.palette.graphics.Palette palette = new androidx.palette.graphics.Palette.Builder(bitmap).generate();
        BitmapPalette obj = new BitmapPalette(bitmap, palette);
        return new BitmapPaletteResource(obj, bitmapPool);
    }

    @Override
    public String getId() {
        // A fixed class name makes every instance report the same identifier.
        return BitmapPaletteTranscoder.class.getName();
    }
}
