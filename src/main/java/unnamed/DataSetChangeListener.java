package unnamed;

/** A table that asks again when its header's sort changed (ColumnDragableTable.dataSetChanged). */
public interface DataSetChangeListener {

    void dataSetChanged();
}
