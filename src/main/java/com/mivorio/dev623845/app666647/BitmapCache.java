/*
 * Keeps decoded thumbnails in one process-wide LRU cache keyed by asset path; a miss starts a
 * ThumbnailLoader, which stores its result back through put.
 */
package com.mivorio.dev623845.app666647;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

/**
 * The app's thumbnails in memory, up to an eighth of the heap.
 */
public final class BitmapCache {

    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> cache;

    private BitmapCache() {
        // sizeOf returns bytes, so the limit counts bytes: with a 256 MB heap the cache holds 32
        // MB before evicting the least recently used entry.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
    }

    /**
     * The context is unused; synchronized keeps two threads from creating two caches.
     */
    public static synchronized BitmapCache getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    /**
     * Returns the cached drawable, or null after starting task to load it.
     */
    public BitmapDrawable get(String key, ThumbnailLoader task) {
        BitmapDrawable drawable = cache.get(key);
        if (drawable == null) {
            // An AsyncTask can run only once, so every call needs a new task.
            task.execute();
        }
        return drawable;
    }

    void put(String key, BitmapDrawable drawable) {
        cache.put(key, drawable);
    }
}
