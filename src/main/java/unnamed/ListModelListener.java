package unnamed;

/** Told when the list of a model (NewsModel) changes: AndroidNews shows it again. */
public interface ListModelListener {
    void listModelChanged(ListModel listModel);
}
