package unnamed;

public class DownloadCallback {
    public interface Listener {
        void onNotifyDownLoadError(String title);
        void onNotifyProgress(String cur, boolean content, long completesize, long maxsize);
        void onNotifyStoped();
        void onNotifyfinish(String title, String url);
    }
}
