package unnamed;

/** Told when a row is swiped off its list. */
public interface RemoveListener {

    void remove(int which);
}
