package unnamed;

public class DownloadNotifier {
    public interface NotifyListener {
    }
    public interface Listener {
    }
}
