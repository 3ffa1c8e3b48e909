package unnamed;

import com.evtanix.android.bank.update.EQSiteInfoBean;

/** A web page's PDF downloaded for the viewer (see DownloadTaskManager). */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();

    public static FileDownloader getInstance() { return INSTANCE; }

    public void download(EQSiteInfoBean site, boolean notify, DownloadCallback.Listener listener) {
        DownloadTaskManager.getInstance().startDownload(site, listener);
    }
}
