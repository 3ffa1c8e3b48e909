/*
 * Loads images for display from three tiers (memory, files on local storage and the network) and
 * hands results to callbacks. loadDrawable and loadDrawable2 check imageCache under the MD5 of the
 * URL, then on a background thread read the stored file or download it, post the Drawable through
 * a Handler and can write a PNG copy to storage. downloadImage and obtainImage use bitmapCache
 * plus files under a named subfolder of the cache directory, and downloadImage starts a background
 * download on a miss. Both maps are static synchronized wrappers shared by every caller. An empty
 * URL, or an image found nowhere, falls back to a resource drawable.
 */
package com.evtanix.android.bank.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evtanix.android.bank.BankFinancingApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import unnamed.FileIo;
import unnamed.ThreadPoolManager;
import unnamed.Md5Util;
import unnamed.StringUtils;

public class AsyncImageLoader {

	/**
	 * Soft references let the collector drop entries under memory pressure, so a key that is
	 * present but whose reference is cleared is treated as a miss. Keys are URL hashes or a
	 * resource id as a string.
	 */
	private static Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Strong references, so unlike imageCache these bitmaps are not cleared by the collector. A
	 * key may map to null when decoding a cached file failed; readers treat that as a miss.
	 */
	private static Map<String, Bitmap> bitmapCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());

	/**
	 * 引导页的图片
	 */
	public static final String LAUNCH_LOGO = "launch_logo";

	/**
	 * 登录页的图片
	 */
	public static final String LOGIN_ADV = "login_adv";

	/**
	 * 基金社区瀑布流图片
	 */
	public static final String FUND_COMMUNITY = "fund_community";

	/**
	 * Runs on whichever thread calls it, including loader worker threads, but the result always
	 * reaches the callback through the handler.
	 */
	private static void loadResDrawable(Resources resources, int resId, Handler pHandler) {
		Drawable drawable = null;
		// 资源图片以 resId 的字符串形式作为缓存键
		if (imageCache.containsKey(resId + "")) {
			SoftReference<Drawable> softReference = imageCache.get(resId + "");
			if (softReference.get() != null) {
				drawable = softReference.get();
			}
		}

		// A resId of 0 is never a valid resource, so no lookup is made.
		if (drawable == null && resources != null && resId != 0) {
			drawable = resources.getDrawable(resId);
			imageCache.put(resId + "", new SoftReference<Drawable>(drawable));
		}

		// Sent even when drawable is null (e.g. resId 0 and nothing cached), so the callback
		// always fires, possibly with null.
		Message message = pHandler.obtainMessage(0, drawable);
		pHandler.sendMessage(message);
	}

	/**
	 * 加载图片
	 */
	public static void loadDrawable(final String url, final ImageCallback callback, final Resources resources, final int resId, final boolean saveToCache) {

		// A Handler built without a Looper binds to the calling thread's Looper. loadDrawable must
		// therefore be called on a thread that has one (such as the main thread), and the callback
		// runs there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj);
			}
		};

		if (url == null || "".equals(url)) {
			loadResDrawable(resources, resId, handler);
			return;
		}

		// The same hash serves as the memory key and as the file name passed to FileIo, so memory
		// and stored copies of one URL line up.
		final String key = Md5Util.md5(url);
		if (imageCache.containsKey(key)) {
			SoftReference<Drawable> softReference = imageCache.get(key);
			if (softReference.get() != null) {
				// Even a cache hit goes through the handler, so the callback never runs inside
				// this call.
				handler.sendMessage(handler.obtainMessage(0, softReference.get()));
				return;
			}
		}

		ThreadPoolManager.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				InputStream inputStream = null;
				Drawable drawable = null;
				boolean isDownLoad = false;
				ByteArrayOutputStream outStream = null;
				Bitmap bitmap = null;

				// Any exception from FileIo is rethrown as a RuntimeException outside the try
				// below; the task then ends without calling the callback.
				inputStream = loadImageFromLocal(key);
				if (inputStream == null) {
					isDownLoad = true;
					inputStream = loadImageFromUrl(url);
				}

				try {
					if (inputStream != null) {
						drawable = Drawable.createFromStream(inputStream, key);
						// 将Drawable储存到内存中
						imageCache.put(key, new SoftReference<Drawable>(drawable));
						// 回调Activity中的ImageCallback来显示图片
						Message message = handler.obtainMessage(0, drawable);
						// Delivered before the disk write, so display does not wait for PNG
						// compression.
						handler.sendMessage(message);
						// Only freshly downloaded images are stored; one that was read from the
						// file is not written again.
						if (isDownLoad && saveToCache) {
							// The cast holds only for bitmap-backed drawables. Any other type
							// throws, the catch below absorbs it, and the image is shown but not
							// stored.
							bitmap = ((BitmapDrawable) drawable).getBitmap();
							outStream = new ByteArrayOutputStream();
							// For PNG, Bitmap.compress ignores the quality value because the
							// format is lossless.
							bitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
							byte[] bytes = outStream.toByteArray();
							FileIo.writeBytes(key, bytes);
						}
					} else {
						// Neither a stored file nor a download gave a stream, so the resource
						// fallback is used, still delivered through the handler.
						loadResDrawable(resources, resId, handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			};
		});

	}

	/**
	 * 加载图片
	 */
	public static void loadDrawable2(final String url, final ImageCallback2 callback, final Resources resources, final int resId, final boolean saveToCache) {
		// Bound to the main Looper, so this variant can be called from any thread. The URL is
		// passed back so the receiver can tell which request the image answers.
		final Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message message) {
				callback.imageLoaded((Drawable) message.obj, url);
			}
		};

		if (url == null || "".equals(url)) {
			loadResDrawable(resources, resId, handler);
			return;
		}

		final String key = Md5Util.md5(url);
		if (imageCache.containsKey(key)) {
			SoftReference<Drawable> softReference = imageCache.get(key);
			if (softReference.get() != null) {
				handler.sendMessage(handler.obtainMessage(0, softReference.get()));
				return;
			}
		}

		// Starts a new thread per call instead of using the shared pool.
		new Thread("AsyncImageLoader") {
			@Override
			public void run() {
				InputStream inputStream = null;
				Drawable drawable = null;
				boolean isDownLoad = false;
				ByteArrayOutputStream outStream = null;
				Bitmap bitmap = null;

				inputStream = loadImageFromLocal(key);
				if (inputStream == null) {
					isDownLoad = true;
					inputStream = loadImageFromUrl(url);
				}

				try {
					if (inputStream != null) {
						drawable = Drawable.createFromStream(inputStream, key);
						// 将Drawable储存到内存中
						imageCache.put(key, new SoftReference<Drawable>(drawable));
						// 回调Activity中的ImageCallback来显示图片
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);

						if (isDownLoad && saveToCache) {
							bitmap = ((BitmapDrawable) drawable).getBitmap();
							outStream = new ByteArrayOutputStream();
							bitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
							byte[] bytes = outStream.toByteArray();
							FileIo.writeBytes(key, bytes);
						}
					} else {
						loadResDrawable(resources, resId, handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (outStream != null) {
							outStream.close();
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	/** 从服务器下载图片并缓存到本地 */
	private static void downloadIcon(final String dirName, final String imageUrl, final boolean cacheBitmap, final ImageCallback2 callback) {
		// Bad input reports null synchronously on the caller's thread.
		if (null == dirName || null == imageUrl || "".equals(imageUrl)) {
			if (null != callback) {
				callback.imageLoaded(null, imageUrl);
			}
			Log.d("AsyncImageLoader", "loadWebBitmap imageUrl is null");
			return;
		}

		// The callback runs on this download thread. When download or decoding fails it is never
		// called.
		new Thread("DownloadIcon") {
			@Override
			public void run() {
				String cacheName = Md5Util.md5(imageUrl);
				Bitmap bitmap = downLoadIcon(imageUrl);
				if (null != bitmap) {
					/** 将bitmap转为byte[] */
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					bitmap.compress(Bitmap.CompressFormat.PNG, 85, outStream);
					byte[] bytes = outStream.toByteArray();
					// Written under dirName with the hashed name, the same relative path that
					// downloadImage and obtainImage later build.
					FileIo.writeBytes(BankFinancingApplication.getContext(), dirName + File.separator + cacheName, bytes);
					try {
						outStream.close();
					} catch (Exception e) {

					}
					if (cacheBitmap) {
						// Cached before the callback fires so the receiver can fetch the bitmap,
						// since the callback carries only the URL.
						bitmapCache.put(cacheName, bitmap);
					}
					if (null != callback) {
						callback.imageLoaded(null, imageUrl);
					}

				}
			};
		}.start();
	}

	/**
	 * Returns null on any failure (malformed URL, connect or read timeout after 10 s). On success
	 * the caller owns the stream and must close it.
	 */
	protected static InputStream loadImageFromUrl(String url) {
		URL m;
		InputStream i = null;
		try {
			m = new URL(url);
			URLConnection conn = m.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			i = conn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return i;
	}

	/**
	 * Decodes only on HTTP 200. Any other status or any exception (including a null URL) yields
	 * null, and the connection is always disconnected.
	 */
	public static Bitmap downLoadImage(String imageUrl) {
		HttpURLConnection conn = null;
		InputStream is = null;
		Bitmap bm = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl.trim()).openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.connect();
			if (conn.getResponseCode() == 200) {
				is = conn.getInputStream();
				if (is != null) {
					// 拿到流后在这里处理，例如，通过BitmapFactory解析
					bm = BitmapFactory.decodeStream(is);
				}
			}
		} catch (Exception e) {
			// 下载失败时返回 null
			bm = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		return bm;
	}

	/**
	 * Returns null only when FileIo.readStream returns null, which loadDrawable treats as "not
	 * stored locally".
	 */
	protected static InputStream loadImageFromLocal(String imageName) {
		InputStream inputStream;
		try {
			inputStream = FileIo.readStream(imageName);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return inputStream;
	}

	/** 从本地读取 优先读取缓存文件夹，缓存中的没有再从asset文件夹中读取 */
	public static Bitmap loadLocalBitmap(Context context, String imageName) {
		// The cache directory is checked before the APK assets; the result is null when neither
		// holds a decodable image.
		Bitmap bitmap = loadImageFromCache(imageName, context);
		if (bitmap == null) {
			bitmap = loadImageFromAssets(imageName, context);
		}
		return bitmap;
	}

	/**
	 * 从本地assets文件夹下找图片
	 */
	public static Bitmap loadImageFromAssets(String imageName, Context context) {
		Bitmap bitmap = null;
		// A null context or name returns null, and a missing asset is only logged.
		if (context != null && imageName != null) {
			InputStream inputStream;
			try {
				inputStream = context.getAssets().open(imageName);
				if (inputStream != null) {
					bitmap = BitmapFactory.decodeStream(inputStream);
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e("AsyncImageLoader", "loadImageFromAssets " + imageName + ", IOException " + e.getMessage());
					}
				}
			} catch (FileNotFoundException e) {
				Log.e("AsyncImageLoader", "loadImageFromAssets " + imageName + ", FileNotFoundException " + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/** 从缓存读图片 */
	public static Bitmap loadImageFromCache(String imageName, Context context) {
		Bitmap bitmap = null;
		if (context != null) {
			// 图片的路径 判断是否存在
			File file = new File(context.getCacheDir(), imageName);
			// imageName is relative to the cache directory and may contain a subfolder, e.g.
			// "icons/<hash>". Undecodable content yields null.
			if (file.exists()) {
				FileInputStream frm;
				try {
					frm = new FileInputStream(file);
					if (frm != null) {// 是否可以创建文件流
						bitmap = BitmapFactory.decodeStream(frm);
						try {
							frm.close();
						} catch (IOException e) {
							Log.e("AsyncImageLoader", "loadImageFromCache " + imageName + ", IOException " + e.getMessage());
						}
					}
				} catch (FileNotFoundException e) {
					Log.e("AsyncImageLoader", "loadImageFromCache " + imageName + ", FileNotFoundException " + e.getMessage());
				}
			}
		}
		return bitmap;
	}

	/**
	 * Receives the drawable, or null, on the Looper thread that called loadDrawable.
	 */
	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * 从网络读取图片并转换为bitmap
	 */
	public static Bitmap downLoadIcon(String imageUrl) {
		// Returns null if no stream could be opened or decoding failed; the stream is closed
		// either way.
		Bitmap rtnBitmap = null;
		InputStream inputStream = loadImageFromUrl(imageUrl);
		if (null == inputStream) {
			Log.d("AsyncImageLoader", "downLoadIcon inputStrean is null");
			return rtnBitmap;
		}

		try {
			if (null != inputStream) {
				rtnBitmap = BitmapFactory.decodeStream(inputStream);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return rtnBitmap;
	}

	public interface ImageCallback2 {
		/** 有两个参数，分别为Drawable和图片的url地址 */
		public void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	/**
	 * Returns the bitmap synchronously when it is in memory or on disk. Otherwise it starts
	 * downloadIcon and returns null, and the bitmap arrives later in bitmapCache. Every callback
	 * passes a null drawable and only the URL.
	 */
	public static Bitmap downloadImage(final String dirName, String imageUrl, final ImageCallback2 callback) {
		Bitmap rtnBitmap = null;
		if (StringUtils.isEmpty(dirName) || StringUtils.isEmpty(imageUrl)) {
			if (null != callback) {
				callback.imageLoaded(null, imageUrl);
			}
			return rtnBitmap;
		}

		String cacheName = Md5Util.md5(imageUrl);
		// 从内存中取，看有没有图片
		if (bitmapCache.containsKey(cacheName)) {
			// A null entry falls through to the file check.
			rtnBitmap = bitmapCache.get(cacheName);
			if (null != rtnBitmap) {
				if (null != callback) {
					callback.imageLoaded(null, imageUrl);
				}
				return rtnBitmap;
			}
		}
		// 内存中没有，下载图片到缓存中，同时存放到内存中
		File file = new File(BankFinancingApplication.getContext().getCacheDir(), dirName + File.separator + cacheName);
		// For example, dirName "icons" and a URL hashing to h give cacheDir/icons/h.
		if (!file.exists()) {
			Log.d("AsyncImageLoader", "getIcon icon is not exists,so download Icon");
			downloadIcon(dirName, imageUrl, true, callback);
		} else {
			Log.d("AsyncImageLoader", "getIcon icon is exists,so get cache Icon");
			// 加载本地图片
			rtnBitmap = loadImageFromCache(dirName + File.separator + cacheName, BankFinancingApplication.getContext());
			// Stored even when decoding failed (null), which later lookups treat as a miss.
			bitmapCache.put(cacheName, rtnBitmap);
			if (null != callback) {
				callback.imageLoaded(null, imageUrl);
			}
		}

		return rtnBitmap;
	}

	/**
	 * 只从缓存和内存中取图片。当缓存和内存中都没有图片时不做下载操作。
	 */
	public static Bitmap obtainImage(final String dirName, final String imageUrl) {
		// Unlike downloadImage, only null is rejected; empty strings pass and are hashed like any
		// other URL.
		Bitmap rtnBitmap = null;
		if (null == dirName || null == imageUrl) {
			return rtnBitmap;
		}

		String cacheName = Md5Util.md5(imageUrl);
		// 从内存中取，看有没有图片
		if (bitmapCache.containsKey(cacheName)) {
			rtnBitmap = bitmapCache.get(cacheName);
			if (null != rtnBitmap) {
				return rtnBitmap;
			}
		}
		File file = new File(BankFinancingApplication.getContext().getCacheDir(), dirName + File.separator + cacheName);
		if (file.exists()) {
			// 加载本地图片
			rtnBitmap = loadImageFromCache(dirName + File.separator + cacheName, BankFinancingApplication.getContext());
			bitmapCache.put(cacheName, rtnBitmap);
		} else {
			rtnBitmap = null;
		}

		return rtnBitmap;
	}

}
