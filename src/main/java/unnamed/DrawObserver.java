package unnamed;

/** Told once a list page's views are made, so that its first load can start. */
public interface DrawObserver {
    void onDrawFinished();
}
