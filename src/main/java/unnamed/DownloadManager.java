package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.service.update.EQSiteInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a site's file (EQSiteInfoBean's URL; the host goes to this machine's setting, as
 * HttpClient's requests) on a thread of its own, into the bean's folder under its file name (else
 * the downloads folder under the URL's file name); a file whose MD5 is not the bean's is deleted
 * and counts as an error. The listener hears its progress, its end and its error on the main thread.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();
    private static final int ERROR_NETWORK = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private File folder = new File(System.getProperty("java.io.tmpdir"), "evtanix-downloads");

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Downloads bean's file into context's cache folder. */
    public void startDownload(Context context, EQSiteInfoBean bean) {
        if (context != null && context.getCacheDir() != null) {
            folder = new File(context.getCacheDir(), "downloads");
        }
        download(bean, null);
    }

    public void download(final EQSiteInfoBean bean, final DownloadListener listener) {
        Thread thread = new Thread(() -> {
            String url = bean.getDownloadUrl();
            String name = isEmpty(bean.getFileName()) ? url.substring(url.lastIndexOf('/') + 1) : bean.getFileName();
            File dir = isEmpty(bean.getFileDir()) ? folder : new File(bean.getFileDir());
            File file = new File(dir, name.isEmpty() ? "download" : name);
            try {
                HttpURLConnection connection = (HttpURLConnection) HttpClient.target(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    throw new IOException("HTTP " + code);
                }
                long total = connection.getContentLengthLong();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("no folder " + dir);
                }
                long done = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long sent = done;
                        if (listener != null) {
                            main.post(() -> listener.onNotifyProgress(url, false, sent, total));
                        }
                    }
                }
                if (!isEmpty(bean.getMd5()) && !bean.getMd5().equalsIgnoreCase(String.valueOf(Md5Util.fileMd5(file.getPath())))) {
                    file.delete();
                    throw new IOException("MD5 differs: " + file);
                }
                if (listener != null) {
                    main.post(() -> listener.onNotifyfinish(bean));
                }
            } catch (IOException e) {
                if (listener != null) {
                    main.post(() -> listener.onNotifyDownLoadError(ERROR_NETWORK, bean));
                }
            }
        }, "DownloadManager");
        thread.setDaemon(true);
        thread.start();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
