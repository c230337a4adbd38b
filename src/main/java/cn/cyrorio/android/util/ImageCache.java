/*
 * Two-level bitmap cache behind Volley's ImageLoader: a memory LRU sized to one eighth of the heap
 * limit sits in front of a disk LRU under the app cache path. Each URL is MD5-hashed into one key
 * used at both levels. Reads check memory, then disk, and copy disk hits into memory. Writes go to
 * memory at once and to disk as PNG on an AsyncTask.
 */
package cn.cyrorio.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;

import cn.cyrorio.android.activity.CyroRio;

import com.android.volley.toolbox.ImageLoader;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> memoryCache;
	
	/**
	 * 30 * 1024 * 1024 = 31,457,280 bytes, passed to DiskLruCache as its maximum size.
	 */
	final long diskCacheSize = 30 * 1024 * 1024;
	
	private DiskLruCache diskCache;
	
	public ImageCache() {
		// Example: a 64 MB heap limit gives an 8 MB memory cache, counted in bytes by
		// BitmapMemoryCache.
		final int maxMemory = (int)Runtime.getRuntime().maxMemory();
		final int memoryCacheSize = maxMemory / 8;
		memoryCache = new BitmapMemoryCache(this, memoryCacheSize);
		
		File cacheDir = new File(FileUtils.getCachePath(CyroRio.getInstance(), "/image_cache"));
		if (!cacheDir.exists()) {
			// mkdir creates only the last directory, so the parent cache path must already exist.
			cacheDir.mkdir();
		}
		try {
			// App version 1 and one value per entry: index 0 holds the PNG bytes. If opening
			// fails, the exception is only printed and diskCache stays null.
			diskCache = DiskLruCache.open(cacheDir, 1, 1, diskCacheSize);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves PNG encoding and the file write off the calling thread. It holds the same Bitmap
	 * object that was put into memory.
	 */
	class DiskWriteTask extends AsyncTask<Void, Void, Void> {

		private String key;
		private Bitmap bitmap;
		
		public DiskWriteTask(String key, Bitmap bitmap) {
			this.key = key;
			this.bitmap = bitmap;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			writeDiskCache(key, bitmap);
			return null;
		}
		
	}
	
	@Override
	public Bitmap getBitmap(String url) {
		// Hashing turns any URL into a fixed-length hex key usable as a disk entry name.
		String key = hashKey(url);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap == null) {
			bitmap = readDiskCache(key);
			if (bitmap != null) {
				// Promotes a disk hit, so the next lookup for this URL is served from memory.
				memoryCache.put(key, bitmap);
			}
		}
		return bitmap;
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		String key = hashKey(url);
		memoryCache.put(key, bitmap);
		DiskWriteTask task = new DiskWriteTask(key, bitmap);
		task.execute();
	}
	
	private void writeDiskCache(String key, Bitmap bitmap) {
		try {
			// edit returns null while another edit of the same key is open, so that write is
			// skipped.
			DiskLruCache.Editor editor = diskCache.edit(key);
			if (editor != null) {
				OutputStream stream = editor.newOutputStream(0); 
				// PNG is lossless, so the quality argument 0 is ignored.
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
				editor.commit();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Bitmap readDiskCache(String key) {
		try {
			DiskLruCache.Snapshot snapshot = diskCache.get(key);
			if (snapshot != null) {
				InputStream stream = snapshot.getInputStream(0);
				if (stream != null) {
					// decodeStream returns null for undecodable data, and that null passes out to
					// getBitmap as a miss.
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					stream.close();
					return bitmap;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	private String hashKey(String key) {
		return CryptoUtil.md5(key);
	}
	
}
