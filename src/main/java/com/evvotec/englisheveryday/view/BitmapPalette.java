/*
 * Pairs a decoded bitmap with the colour palette generated from it, so both travel as one
 * immutable result.
 */
package com.evvotec.englisheveryday.view;

import android.graphics.Bitmap;

public class BitmapPalette {
    public final Bitmap bitmap;
    public final androidx.palette.graphics.Palette palette;

    public BitmapPalette(Bitmap bitmap, androidx.palette.graphics.Palette palette) {
        this.bitmap = bitmap;
        this.palette = palette;
    }
}
