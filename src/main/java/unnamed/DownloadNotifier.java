package unnamed;

public class DownloadNotifier {
    public interface NotifyListener {
        void onNotifyDownLoadError(String url);
        void onNotifyProgress(String url, boolean causeOfComplete, long loaded, long total);
        void onNotifyStoped();
        void onNotifyfinish(String url, String savePath);
    }
    public interface Listener {
        void onNotifyDownLoadError(String errorMsg);
        void onNotifyProgress(String url, boolean valid, long now, long total);
        void onNotifyStoped();
        void onNotifyfinish(String url, String filePath);
    }
}
