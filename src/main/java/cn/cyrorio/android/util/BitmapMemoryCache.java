/*
 * Memory LRU cache for bitmaps that counts size in bytes, not entries. maxSize is a byte budget,
 * and each bitmap weighs row bytes times height.
 */
package cn.cyrorio.android.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapMemoryCache extends LruCache<String, Bitmap> {
	
	final ImageCache owner;
	
	BitmapMemoryCache(ImageCache owner, int maxSize) {
		super(maxSize);
		this.owner = owner;
	}

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfBitmap(key, value);
    }

    protected int sizeOfBitmap(String key, Bitmap value) {
    	return value.getRowBytes() * value.getHeight();
    }
}
