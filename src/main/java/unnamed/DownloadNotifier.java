package unnamed;

public class DownloadNotifier {
    /** Hears a download of DownloadTaskManager: its progress, its end (the file's path), an error, its stop. */
    public interface NotifyListener {
        void onNotifyDownLoadError(String url);
        void onNotifyProgress(String url, boolean causeOfComplete, long loaded, long total);
        void onNotifyStoped();
        void onNotifyfinish(String url, String savePath);
    }

    public interface Listener extends NotifyListener {
    }
}
