package com.evtanix.android.component.firstpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

import com.evtanix.util.HexinUtils;

import java.io.File;

import unnamed.ThreadPool;

/**
 * The pictures of the first pages' nodes and modules: kept in memory and in the app's cache folder
 * (firstpage_images, named by HexinUtils.createBitmapName), downloaded on a worker thread when asked
 * for; the listener hears when a download finished.
 */
public class FirstpageBitmapManager {

    /** Hears that a picture asked for was downloaded (on the worker thread). */
    public interface BitmapDownloadListener {
        void onBitmapDownloadComplete();
    }

    private static final FirstpageBitmapManager INSTANCE = new FirstpageBitmapManager();

    private final LruCache<String, Bitmap> memory = new LruCache<>(32);

    public static FirstpageBitmapManager getInstance() {
        return INSTANCE;
    }

    private static File folder(Context context) {
        return new File(context.getCacheDir(), "firstpage_images");
    }

    private static File file(Context context, String url) {
        return new File(folder(context), HexinUtils.createBitmapName(url));
    }

    /** Whether the picture is kept (in memory or in the cache folder). */
    public boolean checkBitmapExist(Context context, String url) {
        return !TextUtils.isEmpty(url) && (memory.get(url) != null || checkLocalBitmapExist(context, url));
    }

    /** Whether the picture is in the cache folder. */
    public boolean checkLocalBitmapExist(Context context, String url) {
        return !TextUtils.isEmpty(url) && file(context, url).isFile();
    }

    /**
     * The picture when it is kept; else null, and with download it is fetched and the listener
     * (when given) hears when it is kept.
     */
    public Bitmap get(Context context, final String url, final BitmapDownloadListener listener, boolean download) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Bitmap bitmap = memory.get(url);
        if (bitmap == null && checkLocalBitmapExist(context, url)) {
            bitmap = BitmapFactory.decodeFile(file(context, url).getAbsolutePath());
            if (bitmap != null) {
                memory.put(url, bitmap);
            }
        }
        if (bitmap == null && download) {
            final String dir = folder(context).getAbsolutePath();
            ThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap downloaded = HexinUtils.downLoadImage(url, dir);
                    if (downloaded != null) {
                        memory.put(url, downloaded);
                        if (listener != null) {
                            listener.onBitmapDownloadComplete();
                        }
                    }
                }
            });
        }
        return bitmap;
    }
}
