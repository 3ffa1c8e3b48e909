package unnamed;

/** Told each new progress of a seek bar. */
public interface ProgressChangeListener {

    void onProcessChange(int progress);
}
