package unnamed;

/** Hears the close button of the pad screen's chart cell at a location (0 to 5) of the grid. */
public interface ElementCloseListener {

    void closeElement(int location);
}
