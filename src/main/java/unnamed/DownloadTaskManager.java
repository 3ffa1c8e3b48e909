package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.evtanix.android.bank.update.EQSiteInfoBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads a site's file (the host goes to this machine's setting, as HttpClient's requests) on a
 * thread of its own into the bean's folder under its file name; the listener hears the progress,
 * the end, the error or its stop (cancel) on the main thread.
 */
public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();
    private final Handler main = new Handler(Looper.getMainLooper());

    private final java.util.Set<String> cancelled = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());
    public static DownloadTaskManager getInstance() { return INSTANCE; }

    /** Stops the download of site's file (its listener hears onNotifyStoped). */
    public void cancel(EQSiteInfoBean site) {
        cancelled.add(site.getUrl());
    }

    public void startDownload(final EQSiteInfoBean site, final DownloadNotifier.NotifyListener listener) {
        cancelled.remove(site.getUrl());
        Thread thread = new Thread(() -> {
            final String url = site.getUrl();
            final File file = new File(site.getSavePath(), site.getFileName());
            try {
                HttpURLConnection connection = (HttpURLConnection) HttpClient.target(url).openConnection();
                if (connection.getResponseCode() / 100 != 2) {
                    final int code = connection.getResponseCode();
                    connection.disconnect();
                    throw new IOException("HTTP " + code);
                }
                final long total = connection.getContentLengthLong();
                long done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        if (cancelled.remove(url)) {
                            main.post(listener::onNotifyStoped);
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        final long loaded = done;
                        main.post(() -> listener.onNotifyProgress(url, false, loaded, total));
                    }
                }
                main.post(() -> listener.onNotifyfinish(url, file.getPath()));
            } catch (IOException e) {
                main.post(() -> listener.onNotifyDownLoadError(url));
            }
        }, "DownloadTaskManager");
        thread.setDaemon(true);
        thread.start();
    }
}
