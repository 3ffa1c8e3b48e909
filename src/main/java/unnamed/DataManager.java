package unnamed;

public class DataManager {

    public interface BitmapListener {
    }

    public interface DataArrivalListener {
    }

    public interface DataUpdateListener {
    }

    public interface ItemChangeListener {
    }
}
