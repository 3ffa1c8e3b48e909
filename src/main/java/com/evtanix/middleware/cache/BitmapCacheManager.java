/*
 * Keeps decoded bitmaps in memory through soft references: one shared map keyed by file path or
 * resource key, plus one map per module number held in a sparse array and created on first use.
 * Callers look up a bitmap in memory first, then decode it from resources or files, or from a file
 * under the app's image cache directory. Failing that, a download runs on the thread pool, stores
 * the result in the module map and tells the caller through its Handler. A shared map of URLs in
 * flight stops a second download of the same URL while one is running. The recycle methods recycle
 * a module's or a name's bitmaps and drop their entries, so callers must stop drawing those
 * bitmaps first.
 */
package com.evtanix.middleware.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.util.HexinUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

import unnamed.ImageLoader;
import unnamed.Logger;
import unnamed.ThreadPool;

public class BitmapCacheManager
{

	/**
	 * Module numbers passed as the key to the module-scoped methods; any other int also works,
	 * since getCacheByKey creates a map for whatever key it gets.
	 */
	public static final int MODULE_DEFAULT = 0;
	public static final int MODULE_NEWS = 1;
	public static final int MODULE_LGT = 2;
	public static final int MODULE_MONI = 3;

	private static BitmapCacheManager instance = null;
    /**
     * One map per module key, holding soft references so the garbage collector may clear entries
     * under memory pressure; lookups treat a cleared entry as a miss.
     */
    private SparseArray<HashMap<String, SoftReference<Bitmap>>> mCacheContainers = new SparseArray<HashMap<String, SoftReference<Bitmap>>>();
    /**
     * Shared map used by the methods that take no module key, keyed by file path or by
     * PREFIX_RESID plus a resource id.
     */
    private HashMap<String, SoftReference<Bitmap>> mImageCache = new HashMap<String, SoftReference<Bitmap>>();
    /**
     * URLs with a download running; only the presence of a key matters, and the stored value is
     * always 0.
     */
    private HashMap<String, Integer> mDownloadingMap = new HashMap<String, Integer>();
    public final static String PREFIX_RESID = "res_";

    public final static String IMAGECACHE = "imagecache";
    /**
     * Static but set by the private constructor, so it is filled once getInstance has run.
     */
    private static String BASE_FILE_PATH;

    /**
     * 图片按resid缓存在存储器中中
     * @param resId
     * @return
     */
    public Bitmap getBitmap(Context context, int resId)
    {
        // Uses the shared map, so resource bitmaps here stay apart from any module's copies.
        return getBitmapByResId(context, resId, mImageCache);
    }

    /**
     * 图片按resid缓存在存储器中中
     * @param resId
     * @return
     */
    public Bitmap getBitmap(Context context,int module, int resId)
    {
        return getBitmapByResId(context, resId, getCacheByKey(module)) ;
    }

    /**
     * Creates and registers an empty map on a miss, so it never returns null; because of that,
     * merely looking up an unused key adds an entry to mCacheContainers.
     */
    public HashMap<String, SoftReference<Bitmap>> getCacheByKey(int key) {
        HashMap<String, SoftReference<Bitmap>> cache = mCacheContainers.get(key);
        if (cache == null) {
            cache = new HashMap<String, SoftReference<Bitmap>>();
            mCacheContainers.put(key, cache);
        }
        return cache;
    }

    private Bitmap getBitmapByResId(Context context, int resId, HashMap<String, SoftReference<Bitmap>> cache) {
        Bitmap bitmap;
        if (cache == null || context == null)
        {
            return null;
        }
        // For example, resId 42 becomes the key "res_42", which cannot clash with a file path key.
        String key = PREFIX_RESID + resId;
        bitmap = getBitmapFromSoftReference(cache.get(key));
        // A cleared or recycled entry is decoded again and replaces the old entry.
        if(bitmap == null || bitmap.isRecycled())
        {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // A failed decode is logged and not stored, so the next call tries to decode again.
            if (bitmap != null) {
                SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                cache.put(key, softReference);
                bitmap = softReference.get();
            }else{
                Logger.info(TAG, "getBitmap(): decodeResource failed, bitmap is null!");
            }
        }
        return bitmap;
    }

    /**
     * 图片按文件路径缓存在存储器中
     * @param fileName 图片文件路径
     * @return
     */
    public Bitmap getBitmap(String fileName)
    {
    	// The filtering helper already turns a recycled bitmap into null, so the check below
    	// mainly catches a miss.
    	Bitmap bitmap = getBitmapFromSoftReference(mImageCache.get(fileName));;
        if(bitmap == null || bitmap.isRecycled())
        {
        	bitmap = BitmapFactory.decodeFile(fileName);
        	SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
            mImageCache.put(fileName, softReference);
            bitmap = softReference.get();
        }
        return bitmap;
    }
    
    /**
     * 图片按文件路径缓存在存储器中
     * @param fileName 图片文件路径
     * @return
     */
    public Bitmap getBitmapByName(String fileName){
    	 // Looks up memory only; it never decodes, and it returns null for a miss, a cleared entry
    	 // or a recycled bitmap.
    	 return getBitmapFromSoftReference(mImageCache.get(fileName));
    }
    
    /**
     * 
     * 描述:从缓存中释放
     * @param fileName
     */
    public void recycleBitmapByName(String fileName) {
		if (fileName != null) {
			// The entry is removed before its bitmap is recycled, so later lookups miss and decode
			// again instead of returning a dead bitmap.
			SoftReference<Bitmap> softReference = mImageCache.remove(fileName);
			if (softReference != null) {
				if (softReference.get() != null) {
					if (!softReference.get().isRecycled()) {
						softReference.get().recycle();
					}
				}
			}
		}
	}
    
    /**
     * 
     * 描述:不从网络加载，存入到缓存中 
     * @param fileName
     * @param bitmap
     */
    public void putBitmapToWeakRef(String fileName,Bitmap bitmap){
    	// A null bitmap is ignored; otherwise any earlier entry under the same name is replaced
    	// without being recycled.
    	if(bitmap!=null){
    		SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
            mImageCache.put(fileName, softReference);
    	}
    }
    
    /**
     * 
     * 描述:存入到指定模块的缓存中
     * @param key
     * @param fileName
     * @param bitmap
     */
    public void putBitmapToWeakRef(int key,String fileName,Bitmap bitmap){
    	if(bitmap!=null){
    		SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
    		HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
            cache.put(fileName, softReference);
    	}
    }
    
    
    /**
     * 
     * 描述:获得图片
     * @param key 模块
     * @param fileName 图片文件全路径
     * @return
     */
    public Bitmap getBitmap(int key,String fileName){
    	Bitmap bitmap = null;
    	if(fileName == null){
    		return bitmap;
    	}
    	// Memory first, then the disk cache file; it never downloads.
    	bitmap = getBitmapFromMemory(key, fileName);
    	if (bitmap == null || bitmap.isRecycled()){
    		bitmap = getBitmapFromCache(key,fileName);
    	}
    	return bitmap;
    }
    
    
    
    /**
     * 
     * 描述:从缓存中获得图片
     * @param key
     * @param fileName
     * @return
     */
    public Bitmap getBitmapFromCache(int key,String fileName){
    	Bitmap bitmap = null;
    	if(fileName != null){
    		HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
    		// The disk file name comes from HexinUtils.createBitmapName, but the memory entry
    		// below is keyed by the original fileName, so later memory lookups use the same key as
    		// callers pass.
    		String cacheName = HexinUtils.createBitmapName(fileName);
    		String path = BASE_FILE_PATH + cacheName;
			File bitmapFile = new File(path);
			// A missing file gives null without touching the map.
			if(bitmapFile.exists()){
				bitmap = BitmapFactory.decodeFile(path);
				if(bitmap != null){
					SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
	            	// Locks the module map because download threads put into the same map under
	            	// this lock.
	            	synchronized (cache) {
	            		cache.put(fileName, softReference);
	    			}
	            	bitmap = softReference.get();
	            	
				}
			}
    	}
    	return bitmap;
    }
    
    /**
     * 
     * 描述:从内存中取图片
     * @param key
     * @param fileName
     * @return
     */
    public Bitmap getBitmapFromMemory(int key,String fileName){
    	
    	// Unlike getBitmapFromCache, this never reads the disk.
    	if(fileName == null){
    		return null;
    	}
    	HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
    	return getBitmapFromSoftReference(cache.get(fileName));
    }
    
    /**
     * 图片按文件路径缓存在存储器中,若缓存中没有则从网络中下载
     * @param fileName 图片文件路径
     * @return
     */
    public Bitmap getBitmap(Context context,int key,final String fileName,final ImageRequest imageRequest)
    {
    	// A null context, a null name or an empty name returns null before any lookup.
    	if(context == null || fileName == null || "".equals(fileName)){
    		return null;
    	}
    	final HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
    	SoftReference<Bitmap> softReference = cache.get(fileName);
    	Logger.info("getBitmap key:"+fileName);
    	Bitmap bitmap = getBitmapFromSoftReference(softReference);
    	if(bitmap==null){
    		// On a memory miss, fileName is decoded as a local path, which is also where a
    		// finished download is written when saveToCache is set.
    		bitmap = BitmapFactory.decodeFile(fileName);
    		softReference = new SoftReference<Bitmap>(bitmap);
    		synchronized (cache) {
        		cache.put(fileName, softReference);
			}
    		bitmap = softReference.get();
    		Logger.info("getBitmap将缓存图片加入内存:key="+fileName);
    		
    	}
    	// When the download starts, this call still returns null; the image arrives later through
    	// imageRequest.handler.
    	if(bitmap == null && isDownloadObjAvaliable(imageRequest)){
    		synchronized (mDownloadingMap) {//同一url不应该并发下载
    			// A second request for a URL that is still downloading returns null and gets no
    			// message of its own.
    			if(mDownloadingMap.get(imageRequest.url)!=null){
    				Logger.warn(TAG, "already have the same url being loading, url="+imageRequest.url);
    				return null;
    			}
    			mDownloadingMap.put(imageRequest.url, 0);
    		}
			// The download runs off the calling thread; the URL is removed from mDownloadingMap
			// whether or not it succeeds, so a failed URL can be tried again.
			ThreadPool.getInstance().execute(new Runnable(){
				@Override
				public void run() {
					Bitmap bitmap = HexinUtils.downLoadImage(imageRequest.url);
					synchronized (mDownloadingMap) {//同一url不应该并发下载
						mDownloadingMap.remove(imageRequest.url);
					}
					//android 应该在子线程中解析imagebitmap
					if(bitmap!=null){
						SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
						synchronized (cache) {
							cache.put(fileName, softReference);
							Logger.info("getBitmap将下载好的图片加入内存:key="+fileName);
			            }
						bitmap = softReference.get();
					}
					if(bitmap != null){
						// The message carries the request's what and the URL as obj, not the
						// bitmap, so the receiver reads it back from the module map under
						// fileName.
						Message message = new Message();
						message.what = imageRequest.what;
						message.obj = imageRequest.url;
						imageRequest.handler.sendMessage(message);
						// The file is saved only after the message is sent, so a handler that
						// reads the disk right away may not find it yet.
						if(imageRequest.saveToCache){
							File file = new File(fileName);
							HexinUtils.saveImageToCache(bitmap, file);
						}
					}
				}
			});
		}
        return bitmap;
    }
    
    //图片下载请求类
    public static class ImageRequest{
    	public Handler handler;
		public String url;
    	public int what;
    	public boolean saveToCache;
		public static ImageRequest create(Handler handler,String url,int what,boolean saveToCache){
			final ImageRequest imageRequest = new ImageRequest();
			imageRequest.handler = handler;
			imageRequest.url = url;
			imageRequest.what = what;
			imageRequest.saveToCache = saveToCache;
			return imageRequest;
		}
		public static ImageRequest createDefault(Handler handler,String url,int what){
			// Requests made here always save the downloaded image to disk.
			return create(handler, url, what,true);
		}
    }
    
    /**
     * 异步下载图片
     * @param key
     * @param imageRequest
     */
    public void downLoadImage(int key,ImageRequest imageRequest, final ImageView imageView){
        // Nothing happens when the request, its handler or its url is null.
        if(isDownloadObjAvaliable(imageRequest)){
            // The URL is used both as the download address and as the key in the module map.
            final String fileName = imageRequest.url;
            synchronized (mDownloadingMap) {//同一url不应该并发下载
                if(mDownloadingMap.get(fileName)!=null){
                    Logger.warn(TAG, "already have the same url being loading, url="+fileName);
                    return;
                }
                mDownloadingMap.put(fileName, 0);
            }
            final Handler handler = imageRequest.handler;   
            final HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
            ThreadPool.getInstance().execute(new Runnable(){
                @Override
                public void run() {
                    Bitmap bitmap = HexinUtils.downLoadImage(fileName);
                    // With saveToCache the download goes through the variant that takes IMAGECACHE
                    // as a second argument.
                    if (imageRequest.saveToCache) {
                        bitmap = HexinUtils.downLoadImage(fileName,IMAGECACHE);
                    }else {
                        bitmap = HexinUtils.downLoadImage(fileName);
                    }
                    synchronized (mDownloadingMap) {//同一url不应该并发下载
                        mDownloadingMap.remove(fileName);
                    }
                    //android 应该在子线程中解析imagebitmap
                    if(bitmap!=null){
                        SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                        synchronized (cache) {
                            cache.put(fileName, softReference);
                        }
                        bitmap = softReference.get();
                    }
                    // The bitmap is still stored in memory when no handler or view is given; only
                    // the display step is skipped.
                    if(bitmap != null && handler != null && imageView != null){
                        final Bitmap bmp = bitmap;
                        // The view is set on the handler's thread, and the recycle check there
                        // covers a module being recycled between the download and this post.
                        handler.post(new Runnable() {
                            
                            @Override
                            public void run() {
                                if(bmp != null && !bmp.isRecycled()){
                                    imageView.setImageBitmap(bmp);
                                }
                            }
                        });
                        
                    }
                }
            });
        }
    }
    
    /**
     * 异步下载图片
     * @param key
     */
    public void downLoadImage(int key,ImageLoader.Request request){
     // Needs a request with a listener Handler and a URL; otherwise nothing happens.
     if(request != null && request.listener != null && request.mUrl != null){
          final String fileName = request.mUrl;
          synchronized (mDownloadingMap) {//同一url不应该并发下载
              if(mDownloadingMap.get(fileName)!=null){
                  Logger.warn(TAG, "already have the same url being loading, url="+fileName);
                  return;
              }
              mDownloadingMap.put(fileName, 0);
          }
          final Handler handler = request.listener;   
          final HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
          ThreadPool.getInstance().execute(new Runnable(){
              @Override
              public void run() {
                  // This path always uses the IMAGECACHE variant of the download.
                  Bitmap bitmap = HexinUtils.downLoadImage(fileName,IMAGECACHE);
                  synchronized (mDownloadingMap) {//同一url不应该并发下载
                      mDownloadingMap.remove(fileName);
                  }
                  //android 应该在子线程中解析imagebitmap
                  if(bitmap!=null){
                      SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
                      synchronized (cache) {
                          cache.put(fileName, softReference);
                      }
                      bitmap = softReference.get();
                  }
                  if(bitmap != null && handler != null){
                      // The bitmap travels inside the request object set as obj, with msgId as the
                      // what code.
                      Message message = Message.obtain();
                      request.mBitmap = bitmap;
                      message.what = request.msgId;
                      message.obj = request;
                      handler.sendMessage(message);
                  }
              }
          });
      }
    }
    
    /**
     * 
     * 描述:根据模块类型，释放图片
     * @param key
     */
    public void recycleBitmap(int key){
    	// After this the module map is empty but stays registered; recycleResource also removes
    	// it.
    	HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
    	synchronized (cache) {
    		Iterator<String> iterator = cache.keySet().iterator();
    		String fileName = null;
    		// Download threads put under the same lock, so they wait for this loop. The catch ensures
    		// that clear() still runs.
    		try {
				while(iterator.hasNext()){
					fileName = iterator.next();
					SoftReference<Bitmap> softReference = cache.get(fileName);
					if(softReference != null){
						Bitmap bitmap = softReference.get();
						if(bitmap != null && !bitmap.isRecycled()){
							bitmap.recycle();
						}
					}
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
			}
			cache.clear();
    	}
    }

    /**
     * 释放指定模块的指定资源
     * @param key
     * @param filePath
     */
    public void recycleBitmap(int key, String filePath) {
        // getCacheByKey never returns null, so this check always passes; a name not in the map
        // does nothing.
        HashMap<String, SoftReference<Bitmap>> cache = getCacheByKey(key);
        if (cache != null) {
            SoftReference<Bitmap> remove = cache.remove(filePath);
            if (remove != null) {
                Bitmap bitmap = remove.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
        }
    }

    /**
     * 释放指定模块的所有资源
     * @param key
     */
    public void recycleResource(int key) {
        // Recycles and clears first, then drops the map itself, so the next use of this key starts
        // with a fresh map.
        recycleBitmap(key);
        mCacheContainers.remove(key);
    }

    /**
     * 
     * 描述:从给定的控件宽高中取出图片
     * @param fileName
     * @param width
     * @param height
     * @return
     */
    public Bitmap getBitmap(String fileName,int width,int height){
    	// Width and height only matter on a miss: a hit returns whatever size was stored under
    	// fileName before.
    	Bitmap bitmap = getBitmapFromSoftReference(mImageCache.get(fileName));;
        if(bitmap == null || bitmap.isRecycled())
        {
        	bitmap = getDecodeBitmap(fileName, width, height);
        	SoftReference<Bitmap> softReference = new SoftReference<Bitmap>(bitmap);
            mImageCache.put(fileName, softReference);
            bitmap = softReference.get();
        }
        return bitmap;
    }
    
    
    /**
     * 
     * 描述:递归遍历控件下的所有子控件，清除ImageView的图片和背景
     * @param view
     */
    public void recycleBitmapByView(View view) {
		// Only clears references held by ImageViews inside nested groups; it does not recycle the
		// bitmaps, and a non-group view passed in is left as is.
		if (view instanceof ViewGroup) {
			ViewGroup layout = (ViewGroup) view;
			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = layout.getChildAt(i);
				if (child != null && child instanceof ViewGroup) {
					recycleBitmapByView(child);
				} else if (child instanceof ImageView) {
					((ImageView) child).setImageBitmap(null);
					((ImageView) child).setBackgroundResource(0);
				}
			}
		}
	}
    
    /**
     * 
     * 描述:保存图片引用的时候先对其进行压缩
     * @param fileName
     * @param width
     * @param height
     * @return
     */
    private Bitmap getDecodeBitmap(String fileName, int width, int height) {
		// Decodes in two passes: the first reads only the image bounds into options, the second
		// decodes with a sample size chosen by HexinUtils.calculateInSampleSize for the target
		// width and height.
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options);
			options.inSampleSize = HexinUtils.calculateInSampleSize(options,
					width, height);
			options.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeFile(fileName, options);
		} catch (Exception e) {
			// Any exception is logged and gives null, which the caller then stores in the map like
			// any other result.
			Logger.printStackTrace(e);
		}
		return bitmap;
	}
    
    /**
     * 
     * 描述:从SoftReference中取图片
     * @param softReference
     * @return
     */
    private Bitmap getBitmapFromSoftReference(SoftReference<Bitmap> softReference) {
		// Returns null for a null reference, a reference the collector has cleared or a recycled
		// bitmap, so callers can treat all three as a miss.
		Bitmap bitmap = null;
		if(softReference != null)
        {
        	bitmap = softReference.get();
        	if(bitmap != null){
                if(bitmap.isRecycled()){
                    bitmap = null;
                }
            }
        }
		return bitmap;
	}
    
    /**
     * get instance
     * @return
     */
    public static synchronized BitmapCacheManager getInstance()
    {
        // The method is synchronized, so only one instance is ever made even if threads call this
        // at the same time.
        if (instance == null)
        {
            instance = new BitmapCacheManager();
        }
        return instance;
    }
    
    /**
     * Returns the live shared map, so changes made by the caller affect every later lookup.
     */
    public HashMap<String, SoftReference<Bitmap>> getmImageCache() {
		return mImageCache;
	}

	private BitmapCacheManager()
    {
        // The path ends with a separator, so a cache file name can be appended directly to it, as
        // getBitmapFromCache does.
        BASE_FILE_PATH = HexinApplication.getInstance().getCacheDir().getAbsoluteFile() + File.separator + IMAGECACHE + File.separator;
    }
	
	public static final String TAG = "BitmapCacheManager";
	
	/**
	 * 
	 * 描述:检查下载请求是否可用
	 * @param imageRequest
	 * @return
	 */
	private boolean isDownloadObjAvaliable(ImageRequest imageRequest) {
	    // saveToCache and what are not checked; only a null request, handler or url makes a
	    // request unusable.
	    return imageRequest != null && imageRequest.handler != null && imageRequest.url != null;
	}

}
