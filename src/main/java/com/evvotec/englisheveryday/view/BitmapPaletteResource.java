/*
 * Wraps a BitmapPalette as a Glide resource. get hands back the pair, getSize reports the bitmap's
 * byte size for cache accounting, and recycle gives the bitmap back to the shared pool.
 */
package com.evvotec.englisheveryday.view;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

public class BitmapPaletteResource implements Resource<BitmapPalette> {
    private final BitmapPalette data;
    private final com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool;

    public BitmapPaletteResource(BitmapPalette data, com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool bitmapPool) {
        this.data = data;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public BitmapPalette get() {
        return data;
    }

    @Override
    public void recycle() {
        // The bitmap is recycled only when bitmapPool.put returns false for it.
        if (!bitmapPool.put(data.bitmap)) {
            data.bitmap.recycle();
        }
    }

    @Override
    public int getSize() {
        // Only the bitmap is counted, so the palette adds nothing to the reported size.
        return Util.getBitmapByteSize(data.bitmap);
    }
}
