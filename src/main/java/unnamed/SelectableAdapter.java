package unnamed;

/**
 * A list adapter with one highlighted row that the keys move (the pad screen's stock search:
 * up and down move it, enter picks it).
 */
public interface SelectableAdapter {

    int getSelectedIndex();

    void setSelectedIndex(int index);

    int getCount();
}
