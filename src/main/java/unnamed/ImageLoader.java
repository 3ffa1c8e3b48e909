package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures by URL: from the memory cache at once, else downloaded in the background (from
 * the HTTP server that the settings name, see HttpClient) and then handed to the listener or the
 * view on the main thread, and kept in the cache. A picture that can't be had leaves the default.
 * Broker logos are the pictures LOGO_URL names for a broker code.
 */
public class ImageLoader {

    public static final String LOGO_URL = "http://127.0.0.1/qslogo/%s.png";

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final ExecutorService DOWNLOADS = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /** Told when a picture that was not yet cached has come. */
    public interface ImageLoadListener {
        void onBitmapDownloadComplete(Bitmap bitmap);
    }

    /** A download whose picture goes as message msgId to the listener handler. */
    public static class Request {
        public Handler listener;
        public String mUrl;
        public Bitmap mBitmap;
        public int msgId;
    }

    /** The cached picture of url, or null while it is fetched for the listener. */
    public Bitmap loadUrl(String url, ImageLoadListener listener) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Bitmap cached = BitmapCache.getInstance().getBitmap(url);
        if (cached != null) {
            return cached;
        }
        DOWNLOADS.execute(() -> {
            Bitmap bitmap = download(url);
            if (bitmap != null) {
                BitmapCache.getInstance().putBitmap(url, bitmap);
                if (listener != null) {
                    MAIN.post(() -> listener.onBitmapDownloadComplete(bitmap));
                }
            }
        });
        return null;
    }

    /** The logo of a broker code. */
    public Bitmap load(Context context, String code, ImageLoadListener listener) {
        return loadUrl(logoUrl(code), listener);
    }

    public boolean isLoaded(String code) {
        return BitmapCache.getInstance().getBitmap(logoUrl(code)) != null;
    }

    static String logoUrl(String code) {
        return String.format(LOGO_URL, code);
    }

    /** Shows url's picture in view, the default drawable until it comes; returns it when cached. */
    public static Bitmap loadBitmap(String url, final ImageView view, int defaultRes) {
        Bitmap bitmap = INSTANCE.loadUrl(url, loaded -> {
            if (view != null) {
                view.setImageBitmap(loaded);
            }
        });
        if (view != null) {
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            } else if (defaultRes != 0) {
                view.setImageResource(defaultRes);
            }
        }
        return bitmap;
    }

    /** The picture at url, or null when it can't be had. */
    static Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) HttpClient.target(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
