/*
 * Static fields hand the sticker JSON and its count between components in one process. Put sets
 * both, Pull and Get read them without clearing, and Clear resets them to null and zero.
 */
package com.alsavik.mm.sng.tuna.stickercamera.extra;

/**
 * Carries the engine's sticker JSON and its count from CameraLauncher to CameraActivity.
 */
public class StickerExtraDataHolder {
    private static String stickerData;
    private static int stickerDataSize;

    public static void PutStickerData(String data, int size) {
        stickerData = data;
        stickerDataSize = size;
    }

    public static String PullStickerData() {
        return stickerData;
    }

    public static int GetStickerDataSize() {
        return stickerDataSize;
    }

    public static void ClearStickerData() {
        stickerData = null;
        stickerDataSize = 0;
    }
}
