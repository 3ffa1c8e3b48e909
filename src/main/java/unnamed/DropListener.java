package unnamed;

/** Told when a dragged row is dropped at its new position. */
public interface DropListener {

    void drop(int from, int to);
}
