package unnamed;

/** Told that the data that it shows changed. */
public interface DataUpdateListener {

    default void onDataUpdate() {
    }
}
