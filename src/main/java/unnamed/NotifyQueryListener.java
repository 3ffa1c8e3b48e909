package unnamed;

/** Told when a list has its answer and the page may show how many it found. */
public interface NotifyQueryListener {

    void onNotifyQuery();
}
