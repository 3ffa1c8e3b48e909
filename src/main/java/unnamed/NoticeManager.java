package unnamed;

public class NoticeManager {

    public interface BitmapListener {
    }

    public interface Callback {
    }

    public interface DataListener {
    }

    public interface NoticeListener {
    }

    public interface StatusListener {
    }
}
