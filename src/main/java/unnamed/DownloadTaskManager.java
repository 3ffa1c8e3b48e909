package unnamed;

public class DownloadTaskManager {
    public static unnamed.DownloadTaskManager getInstance() { return null; }
    public static void startDownload(com.evtanix.android.bank.update.EQSiteInfoBean arg0, com.evtanix.android.bank.manager.AppUpgradeService.DownloadNotifyListener arg1) { }
}
