package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The model of a list control: its items, each a model (or an entry) of its own; or, for a table
 * list, its rows (TableModel).
 */
public class ListModel extends TableModel {

    protected final List<Object> items = new ArrayList<>();

    public int getItemCount() {
        return items.size();
    }

    public Object get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** The item at index where it is a model, else null. */
    public EqModel getItem(int index) {
        Object item = get(index);
        return item instanceof EqModel ? (EqModel) item : null;
    }
}
