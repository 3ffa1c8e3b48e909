package unnamed;

/** Told when the table model that it shows has new data. */
public interface TableModelListener {

    void tableModelChanged(TableModel model);
}
