package com.ixsanor.main.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;

/**
 * 异步加载网络图片：已缓存时直接返回，否则返回null，下载完成后在主线程回调
 */
public class AsyncBitmapLoader {
	private static HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageURL, final ImageCallBack imageCallBack) {
		synchronized (imageCache) {
			SoftReference<Bitmap> reference = imageCache.get(imageURL);
			if (reference != null && reference.get() != null) {
				return reference.get();
			}
		}
		new Thread() {
			public void run() {
				try {
					InputStream in = new URL(imageURL).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					if (bitmap == null) {
						return;
					}
					synchronized (imageCache) {
						imageCache.put(imageURL, new SoftReference<Bitmap>(bitmap));
					}
					handler.post(new Runnable() {
						public void run() {
							imageCallBack.imageLoad(imageView, bitmap);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	public interface ImageCallBack {
		public void imageLoad(ImageView imageView, Bitmap bitmap);
	}
}
