package unnamed;

/** Told each sideways slide of a list's rows: the offset and the largest offset there is. */
public interface SlidingListener {

    void onSliding(int currentScrollx, int scrollxMax);
}
