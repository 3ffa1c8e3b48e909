package unnamed;

public class FileDownloader {
    public static void download(com.evtanix.android.bank.update.EQSiteInfoBean arg0, boolean arg1, unnamed.DownloadCallback.Listener arg2) { }
    public static unnamed.FileDownloader getInstance() { return null; }
}
