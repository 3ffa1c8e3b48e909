package unnamed;

/** Told that the data that it shows changed. */
public interface DataUpdateListener {

    void onDataUpdate();
}
