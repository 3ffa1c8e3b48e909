package unnamed;

public class ImageLoader {

    public interface ImageLoadListener {
    }

    public static class Request {
    }
}
