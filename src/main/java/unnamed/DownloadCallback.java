package unnamed;

public class DownloadCallback {
    /** Hears a download (see DownloadNotifier.NotifyListener). */
    public interface Listener extends DownloadNotifier.NotifyListener {
    }
}
