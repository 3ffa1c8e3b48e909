package unnamed;

/** A table that asks again when its header's sort changed: DataSetChangeListener under another name. */
public interface TableDataObserver extends DataSetChangeListener {
}
