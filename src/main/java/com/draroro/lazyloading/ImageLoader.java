/*
 * Shows a bitmap for a url on an ImageView. A cache hit is set at once; a miss is downloaded on
 * one of three pool threads, cached, then handed to the main looper. The view-to-url map decides
 * the outcome: the main-thread callback sets the bitmap only if the view still maps to that url,
 * so a late download never replaces a newer request.
 */
package com.draroro.lazyloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads profile images off the UI thread, keeps them in a memory cache and sets them on their
 * views on the UI thread. A recycled view shows only the last url asked for it.
 */
public class ImageLoader {
	/**
	 * With LruCache's default size of one per entry, this holds at most 100 bitmaps whatever their
	 * byte size.
	 */
	private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(100);
	/**
	 * Weak keys let views that are no longer referenced elsewhere be collected along with their
	 * entry.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// Recorded before the cache check, so the last call for a view wins even over a download
		// still in flight.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = download(url);
				// A failed download leaves the view showing whatever it had.
				if (loaded == null) {
					return;
				}
				memoryCache.put(url, loaded);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(loaded);
						}
					}
				});
			}
		});
	}

	private Bitmap download(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(is);
			} finally {
				is.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
