package unnamed;

/** A view with tabs that a TabStateManager runs: it hears which tab the user chose. */
public interface Item {

    /** The tab at index (its place in the manager's TextView array) was chosen. */
    void onTabChanged(int index);
}
