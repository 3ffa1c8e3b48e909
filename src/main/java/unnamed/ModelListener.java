package unnamed;

/** A page control that shows a table model and is told when it changes. */
public interface ModelListener extends EqView, TableModelListener {
}
