package unnamed;

/** Told when the selected button of a bar changes. */
public interface SelectionListener {
    void onSelectedChange(int oldIndex, int newIndex);

    default void onSelectedIdChange(int selectedId) {
    }
}
