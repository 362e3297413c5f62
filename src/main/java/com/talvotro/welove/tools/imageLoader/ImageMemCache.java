/*
 * Keeps bitmaps in memory by string key, evicting least recently used entries once their total
 * byte size passes the limit.
 */
package com.talvotro.welove.tools.imageLoader;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import androidx.collection.LruCache;

import com.talvotro.welove.tools.cache.Utils;

public class ImageMemCache {
    private static final int DEFAULT_MAXSIZE = 15;
    private LruCache<String, Bitmap> lruCache = null;
    
    /**
     * The limit is maxInMB megabytes in bytes, so 12 gives 12582912; zero or negative uses 15, and
     * 2048 or more overflows the int product.
     */
    public ImageMemCache(int maxInMB) {
        if(maxInMB<=0) {
            maxInMB = DEFAULT_MAXSIZE;
        }
        lruCache = new LruCache<String, Bitmap>(maxInMB*1024*1024) {
        	
        	@Override
        	protected int sizeOf(String key, Bitmap bitmap) {
                return getBitmapSize(bitmap);
        	}
        };
        
    }
    
    public Bitmap getImage(String key) {
        return lruCache.get(key);
    }
    
    public void putImage(String key, Bitmap image) {
        // Null keys or bitmaps are dropped here because LruCache rejects nulls with
        // NullPointerException.
        if(key!=null&&image!=null) {
            lruCache.put(key, image);
        }
    }

    @TargetApi(12)
    private static int getBitmapSize(Bitmap bitmap) {
        // getByteCount needs API 12; older versions get the same size from row bytes times height.
        return Utils.hasHoneycombMR1() ? bitmap.getByteCount(): bitmap.getRowBytes() * bitmap.getHeight();
    }
}
