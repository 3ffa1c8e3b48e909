package unnamed;

public class HeaderImageLoader {

    public interface DownloadListener {
    }

    public interface OnBitmapDownloadCompleteListener {
    }
}
