package unnamed;

/** Told while a row is dragged from one position to another. */
public interface DragListener {

    void drag(int from, int to);
}
