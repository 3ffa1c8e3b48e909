/*
 * One shared instance hands a site's PDF download and its cancellation on to the shared
 * DownloadTaskManager, which keeps the tasks.
 */
package unnamed;

import com.evtanix.android.bank.update.EQSiteInfoBean;

/** A fund report's PDF downloaded, or its download stopped (see DownloadTaskManager). */
public class PdfDownloadManager {
    private static final PdfDownloadManager INSTANCE = new PdfDownloadManager();

    public static PdfDownloadManager getInstance() { return INSTANCE; }

    public void cancel(EQSiteInfoBean site) { DownloadTaskManager.getInstance().cancel(site); }

    public void download(EQSiteInfoBean site, boolean notify, DownloadNotifier.Listener listener) {
        // The listener goes to DownloadTaskManager together with the site.
        DownloadTaskManager.getInstance().startDownload(site, listener);
    }
}
