package com.evvotec.englisheveryday.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import d.d.a.n.i.l_2;

public class BitmapPaletteTranscoder implements d.d.a.n.k.i.c_2<Bitmap, BitmapPalette> {
    private final d.d.a.n.i.n.c_2 bitmapPool;

    public BitmapPaletteTranscoder(Context context) {
        bitmapPool = g_2.j(context).m();
    }

    @Override
    public l_2<BitmapPalette> a(l_2<Bitmap> toTranscode) {
        Bitmap bitmap = toTranscode.get();
        // A palette is computed synchronously from the bitmap on every call.
        b.r.a.b_2 palette = new b.r.a.b_2.b_3(bitmap).a();
        BitmapPalette obj = new BitmapPalette(bitmap, palette);
        // The result shares the input's bitmap, released through this transcoder's bitmapPool.
        return new BitmapPaletteResource(obj, bitmapPool);
    }

    @Override
    public String getId() {
        // The id is the class name, so every instance reports the same id.
        return BitmapPaletteTranscoder.class.getName();
    }
}
