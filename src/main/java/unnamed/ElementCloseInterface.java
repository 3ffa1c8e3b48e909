package unnamed;

/** The grid of the pad screen's chart cells: it closes the cell whose close button was tapped. */
public interface ElementCloseInterface extends ElementCloseListener {
}
