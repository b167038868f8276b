/*
 * Caches decoded bitmaps by path in least-recently-used order.
 */
package com.alsavik.mm.sng.tuna.stickercamera.image;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most capacity decoded bitmaps by path, dropping the least recently used.
 */
public class ImagePool {
    private final LinkedHashMap<String, Bitmap> images;

    public ImagePool(final int capacity) {
        // Passing true selects access order, so each getImage moves its entry to the newest end.
        // removeEldestEntry runs after each put. With capacity 2: put a, put b, get a, put c drops
        // b.
        images = new LinkedHashMap<String, Bitmap>(capacity, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
                return size() > capacity;
            }
        };
    }

    public Bitmap getImage(String path) {
        // Returns null on a miss.
        return images.get(path);
    }

    public void putImage(String path, Bitmap bitmap) {
        images.put(path, bitmap);
    }
}
