package unnamed;

public class DownloadCallback {
    public interface Listener {
    }
}
