package unnamed;

public class PdfDownloadManager {
    public static void cancel(com.evtanix.android.bank.update.EQSiteInfoBean arg0) { }
    public static void download(com.evtanix.android.bank.update.EQSiteInfoBean arg0, boolean arg1, unnamed.DownloadNotifier.Listener arg2) { }
    public static unnamed.PdfDownloadManager getInstance() { return null; }
}
