/*
 * Pairs a sticker bitmap with the matrix that places it in view coordinates. getMatrix hands out
 * the held matrix itself, so a change made through it moves the sticker.
 */
package com.alsavik.mm.sng.tuna.stickercamera.data;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

/**
 * A sticker placed on the photo: its bitmap and the matrix that places it.
 */
public class StickerComponentData {
    private Bitmap bitmap;
    /**
     * CompositionView matches entries by bitmap identity and matrix value when it merges lists.
     */
    private Matrix matrix;
    private boolean unlock;
    private ImageView deleteButtonView;

    public StickerComponentData(Bitmap bitmap, Matrix matrix) {
        this.bitmap = bitmap;
        this.matrix = matrix;
    }

    public StickerComponentData(Bitmap bitmap, boolean unlock) {
        this.bitmap = bitmap;
        // Starts as identity, so the bitmap draws at the view origin at its own size until the
        // matrix is changed.
        this.matrix = new Matrix();
        this.unlock = unlock;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setDeleteButtonView(ImageView view) {
        deleteButtonView = view;
    }
}
