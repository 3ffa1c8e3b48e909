/*
 * Loads images from the network, from files under the app cache directory, from assets and from
 * resources, keeping them in two static in-memory maps. An image is keyed by HashUtils.hashString
 * of its URL, and its file sits under the cache directory at subdirectory/key. bitmapCache holds
 * bitmaps for downloadImage, obtainImage and loadLocalBitmap, while imageCache holds soft
 * references for loadDrawable and loadResDrawable. Network loads run on IconDownloadThread or
 * ImageLoadThread, and loadDrawable results reach the caller's ImageCallback through an
 * ImageMessageHandler.
 */
package com.melretor.hexin.android.manager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppContextHolder;
import unnamed.FileUtils;
import unnamed.HashUtils;
import unnamed.IconDownloadThread;
import unnamed.ImageLoadThread;
import unnamed.ImageMessageHandler;
import unnamed.StringUtils2;

public class AsyncImageLoader {

	/**
	 * Cache subdirectory used for login advert pictures.
	 */
	public static final String LOGIN_ADV = "login_adv";
	private static final String HOMEPAGE = "homepage";

	/**
	 * Values are SoftReference objects, which the garbage collector may clear, so every read
	 * checks get() for null.
	 */
	public static Map imageCache = new HashMap();//键为图像标识，值为对应图像的软引用
	/**
	 * Holds plain references, and a null bitmap may be stored when a decode fails.
	 */
	public static Map bitmapCache = new HashMap();//键为图像标识，值为对应的位图

	/**
	 * Runs on the calling thread; it returns null when the stream cannot be opened or decoding
	 * fails, and it always closes the stream.
	 */
	public static Bitmap downLoadIcon(String iconUrl) {
		InputStream inputStrean = loadImageFromUrl(iconUrl);
		if (inputStrean == null){
			Log.d("AsyncImageLoader", "downLoadIcon inputStrean is null");
			return null;
		}
		
		Bitmap b = null;
		try {
			if (inputStrean != null) {
				b = BitmapFactory.decodeStream(inputStrean);
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally {
			if (inputStrean != null) {
				try {
					inputStrean.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		return b;
	}
	/**
	 * 
	 * @param cacheDir 所保存的文件夹（目录）
	 * @param imageUrl 服务器的URL路径
	 * @param isImmediate 是否下载完成后立即显示
	 */
	private static void downloadIcon(Context context, String cacheDir,
			String imageUrl, boolean isImmediate) {
		// An empty cacheDir passes this check, but an empty or null imageUrl does not.
		if(cacheDir == null || imageUrl == null || "".equals(imageUrl)){
			Log.d("AsyncImageLoader", "loadWebBitmap imageUrl is null");
			return;
		}
		IconDownloadThread downloadThread = new IconDownloadThread("DownloadIcon", imageUrl, context, cacheDir, isImmediate);
		downloadThread.start();
	}
	/**
	 * 
	 * @param imageUrl 远程服务器的URL
	 * @param cacheDir 所保存的文件夹（目录）
	 * @return
	 */
	public static  Bitmap  downloadImage(String cacheDir, String imageUrl){
		// Looks in memory first, then in cache/<cacheDir>/<hash>; when neither has the image it
		// starts a download thread and returns null now.
		Context context = AppContextHolder.getContext();
		if(StringUtils2.isEmpty(cacheDir) 
				|| StringUtils2.isEmpty(imageUrl)
				|| context == null)
			return null;
		String imageId = HashUtils.hashString(imageUrl);
		Bitmap bitmap = null;
		// A stored null value does not end the lookup; the method goes on to check the file.
		if(bitmapCache.containsKey(imageId)){
			bitmap = (Bitmap) bitmapCache.get(imageId);
			if(bitmap != null){
				return bitmap;
			}
		}
		File cacheDirFile = context.getCacheDir();
		File cacheFile = new File(cacheDirFile, cacheDir + File.separator + imageId);
		if(!cacheFile.exists()){
			Log.d("AsyncImageLoader", "getIcon icon is not exists,so download Icon");
			downloadIcon(context, cacheDir, imageUrl, true);
		} else {
			Log.d("AsyncImageLoader", "getIcon icon is exists,so get cache Icon");
			bitmap = loadImageFromCache(cacheDir + File.separator + imageId, context);
			// Stores the result even when decoding gave null, so the next call looks at the file
			// again.
			bitmapCache.put(imageId, bitmap);
		}
		return bitmap;
	}
	/**
	 * 
	 * @param imageUrl
	 * @param callback 注册异步图像下载回调函数监听器
	 * @param resources Android Resources包中的资源接口，这里用来当没有URL时显示编译时已固定的资源
	 * @param resId 当没有URL时显示的资源ID值
	 * @param isImmediate 是否下载完成后立即显示
	 */
	public static void loadDrawable(String imageUrl, ImageCallback callback, 
			Resources resources, int resId, boolean isImmediate) {
		// Without a context nothing is loaded and the callback is never called.
		Context context = AppContextHolder.getContext();
		if(context == null){
			return;
		}
		Handler handler = new ImageMessageHandler(callback);
		//这个Handler用于传递异步加载的结果
		if (imageUrl == null || "".equals(imageUrl)) {
			// An empty URL shows the fixed resource instead, through the same handler.
			loadResDrawable(resources, resId, handler);
			return;
		}
		String imageId = HashUtils.hashString(imageUrl);
		if (imageCache.containsKey(imageId)) {   //判断缓存中是否有该图像标识
			SoftReference softReference = (SoftReference) imageCache.get(imageId);   //取出对应的软引用
			// The soft reference may have been cleared; in that case the image is loaded again on
			// a new thread.
			if (softReference.get() != null) {   //判断软引用中是否还有对象
				Message msg = handler.obtainMessage(0, softReference.get());
				handler.sendMessage(msg);
				return;
			}
		}

		// Passes resources and resId to the thread along with the URL and handler.
		ImageLoadThread loadThread = new ImageLoadThread("AsyncImageLoader",
				context, imageId, imageUrl, handler, isImmediate, resources, resId);
		loadThread.start();
	}
	
	/**
	 * 加载asset下的位图资源
	 * @param assetsFileName assets下的文件，包括目录名和文件名
	 * @param context
	 * @return
	 */
	public static Bitmap loadImageFromAssets(String assetsFileName, Context context){
		if(context == null || assetsFileName == null){
			return null;
		}
		
		Bitmap bitmap = null;
		try {
			// The path is relative to the assets root, for example "dir/name.png".
			InputStream input = context.getAssets().open(assetsFileName);
			if(input != null){
				bitmap = BitmapFactory.decodeStream(input);
				try {
					input.close();
				} catch (IOException e) {
					Log.e("AsyncImageLoader", "loadImageFromAssets " + assetsFileName + ", IOException " + e.getMessage());
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("AsyncImageLoader", "loadImageFromAssets " + assetsFileName + ", FileNotFoundException " + e.getMessage());
		}catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * @param cacheFileName:cache文件下的文件，包括目录名和文件名
	 * @param context
	 * @return
	 */
	public static Bitmap loadImageFromCache(String cacheFileName, Context context){
		if(context == null){
			return null;
		}
		Bitmap bitmap = null;
		// cacheFileName is resolved inside the app cache directory, so it may include a
		// subdirectory.
		File file = new File(context.getCacheDir(), cacheFileName);
		if (file.exists()) {
			InputStream input;
			try {
				input = new FileInputStream(file);
				if(input != null){
					bitmap = BitmapFactory.decodeStream(input);
					try {
						input.close();
					} catch (IOException e) {
						Log.e("AsyncImageLoader", "loadImageFromCache " + cacheFileName + ", IOException " + e.getMessage());
					}
				}
			} catch (FileNotFoundException e) {
				Log.e("AsyncImageLoader", "loadImageFromCache " + cacheFileName + ", FileNotFoundException " + e.getMessage());
			}
		}
		return bitmap;
	}

	public static InputStream loadImageFromLocal(Context context, String path) {
		try {
			return FileUtils.openLocalStream(context, path);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, so callers do not declare an exception.
			throw new RuntimeException(e);
		}
	}

	public static InputStream loadImageFromUrl(String url) {

		InputStream inputStream = null;

		try {
			// Returns null on any failure; the caller must close a returned stream.
			inputStream = new URL(url).openStream();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return inputStream;

	}
	
	/**
	 * 本地加载位图，先从cache目录读取，读取不到再从assets读取
	 * @param context
	 * @param imgUrl
	 * @return
	 */
	public static Bitmap loadLocalBitmap(Context context, String imgUrl) {
		Bitmap bitmap = null;
		
		// The same relative path is tried in the cache directory first and then in assets.
		bitmap = loadImageFromCache(imgUrl, context);
		
		if(bitmap == null){
			bitmap = loadImageFromAssets(imgUrl, context);
		}
		
		return bitmap;
	}

	/**
	 * 本地加载位图（图片）
	 * @param context
	 * @param imageUrl
	 * @param defaultResId 读取不到缓存时使用的默认图片资源ID
	 */
	public static void loadLocalBitmap (Context context, String imageUrl, int defaultResId) { 
		Bitmap bitmap = null;
		if(imageUrl == null || "".equals(imageUrl)){
			Log.d("AsyncImageLoader", "loadLocalBitmap imageUrl is null");
			return;
		}
		String imageId = HashUtils.hashString(imageUrl);
		if (bitmapCache.containsKey(imageId)){
			bitmap = (Bitmap) (bitmapCache.get(imageId));
			if(bitmap != null){
				Log.d("AsyncImageLoader", "the loacl icon exist");
				return;
			}
		}
		bitmap = loadImageFromCache(HOMEPAGE + File.separator + imageId, context);
		if(bitmap == null){
			bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId);
		}
		bitmapCache.put(imageId, bitmap);
	}
	
	public static void loadResDrawable(Resources resources, int resId, Handler handler) {
		Drawable drawable = null;
		if (imageCache.containsKey(resId)) {
			SoftReference softReference = (SoftReference) imageCache.get(resId);
			if (softReference.get() != null) {
				drawable = (Drawable) softReference.get();
			}
		}
		if (drawable == null) {
			// With no resources or with resId 0, no drawable is loaded and null is sent to the
			// handler.
			if (resources != null && resId != 0) {
				drawable = resources.getDrawable(resId);
				imageCache.put(resId + "", new SoftReference(drawable));
			}
		}
		// Message code 0 carries the drawable to ImageMessageHandler.
		Message msg = handler.obtainMessage(0, drawable);
		handler.sendMessage(msg);
	}
	
	/**
	 * 从内存或cache目录获取图片，都没有时返回null
	 * @param cacheDir 所保存的文件夹（目录）
	 * @param imageUrl 服务器的URL路径
	 */
	public static  Bitmap  obtainImage(String cacheDir, String imageUrl){
		// Same lookup as downloadImage but never starts a download; it rejects only null
		// arguments, so an empty imageUrl is still hashed.
		Context context = AppContextHolder.getContext();
		if(cacheDir == null || imageUrl == null || context == null)
			return null;
		Bitmap bitmap = null;
		String imageId = HashUtils.hashString(imageUrl);
		if(bitmapCache.containsKey(imageId)){
			bitmap = (Bitmap) bitmapCache.get(imageId);
			if(bitmap != null){
				return bitmap;
			}
		}
		File cacheDirFile = context.getCacheDir();
		File cacheFile = new File(cacheDirFile, cacheDir + File.separator + imageId);
		if(cacheFile.exists()){
			bitmap = loadImageFromCache(cacheDir + File.separator + imageId, context);
			bitmapCache.put(imageId, bitmap);
		} 
		return bitmap;
	}
	/**
	 * Called through ImageMessageHandler with the drawable, which may be null.
	 */
	public static interface ImageCallback {

		public void imageLoaded(Drawable imageDrawable);

	}
}
