/*
 * A process-wide instance is made on the first getInstance call. init must run before
 * getImageLoader, which returns null until then, and calling init again replaces both the loader
 * and its cache.
 */
package com.velvanor.app.plugins.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Gives a Volley ImageLoader backed by an in-memory LRU bitmap cache.
 */
public class ImageCacheManager {

    private static ImageCacheManager mInstance;
    private ImageLoader mImageLoader;

    public static ImageCacheManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageCacheManager();
        }
        return mInstance;
    }

    /** cacheSize is the cache's size in bytes. */
    public void init(Context context, int cacheSize) {
        // sizeOf counts each bitmap's bytes, so with a 4 MB cacheSize the least recently used
        // bitmaps are evicted once the total passes 4 MB.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
        mImageLoader = new ImageLoader(RequestManagers.getRequestQueue(context), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
