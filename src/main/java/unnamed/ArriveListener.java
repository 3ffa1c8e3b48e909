package unnamed;

/** Hears the time-share head line's new figures. */
public interface ArriveListener {

    void onArriveData(HeadLineData data);
}
