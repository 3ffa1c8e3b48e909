package unnamed;

public interface DataUpdateListener {
}
