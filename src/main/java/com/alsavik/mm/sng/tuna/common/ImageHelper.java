package com.alsavik.mm.sng.tuna.common;

import android.graphics.Bitmap;

public class ImageHelper {

    /**
     * Scales the bitmap down to maxWidth, keeping its aspect ratio; a bitmap no wider than that is
     * returned as it is.
     */
    public Bitmap resizeBitmapImage(Bitmap source, int maxWidth) {
        if (source == null || source.getWidth() <= maxWidth) {
            return source;
        }
        // The height keeps the aspect ratio and is at least 1. A 400x300 bitmap at maxWidth 100
        // gets height 75.
        int height = Math.max(1, Math.round((float) source.getHeight() * maxWidth / source.getWidth()));
        return Bitmap.createScaledBitmap(source, maxWidth, height, true);
    }
}
