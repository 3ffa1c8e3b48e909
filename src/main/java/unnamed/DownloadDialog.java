package unnamed;

/**
 * The update's download: the progress page listens to it, cancel stops it, install applies the
 * downloaded update (UpdateManager: there is no update server, so the update's answer is applied).
 */
public class DownloadDialog {

    /** Hears the download's progress and its end. */
    public interface DownloadListener {
        void onDownloadProgress(String filename, long readSize, long totalSize);

        void onDownloadfinish(String uuid, String path);
    }

    private DownloadListener listener;
    private boolean cancelled;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public DownloadListener getDownloadListener() {
        return listener;
    }

    public void cancelDownload() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void install() {
        UpdateManager.getInstance().apply();
    }
}
