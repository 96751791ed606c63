package com.evvotec.englisheveryday.view;

import android.graphics.Bitmap;

/**
 * Holds a bitmap with the palette made from it. Both are fixed at construction.
 */
public class BitmapPalette {
    public final Bitmap bitmap;
    public final b.r.a.b_2 palette;

    public BitmapPalette(Bitmap bitmap, b.r.a.b_2 palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }
}
