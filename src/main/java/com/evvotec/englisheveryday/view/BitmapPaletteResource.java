package com.evvotec.englisheveryday.view;

import d.d.a.n.i.l_2;
import d.d.a.t.h_2;

/**
 * get always returns the same BitmapPalette given at construction.
 */
public class BitmapPaletteResource implements l_2<BitmapPalette> {
    private final BitmapPalette data;
    private final d.d.a.n.i.n.c_2 bitmapPool;

    public BitmapPaletteResource(BitmapPalette data, d.d.a.n.i.n.c_2 bitmapPool) {
        this.data = data;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public BitmapPalette get() {
        return data;
    }

    @Override
    public void b() {
        // The bitmap is recycled only when bitmapPool.a returns false for it.
        if (!bitmapPool.a(data.bitmap)) {
            data.bitmap.recycle();
        }
    }

    @Override
    public int c() {
        return h_2.e(data.bitmap);
    }
}
