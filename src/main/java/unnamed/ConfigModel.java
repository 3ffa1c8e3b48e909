package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A settings page of the page descriptions: its entries (ConfigItemModel), and the controls that
 * show it, told when the entries change.
 */
public class ConfigModel extends EqModel {

    private ConfigItemModel[] items;
    private final List<TableModelListener> listeners = new ArrayList<>();

    public ConfigItemModel[] getItems() {
        return items;
    }

    public void setItems(ConfigItemModel[] items) {
        this.items = items;
        setChanged(true);
        for (TableModelListener listener : new ArrayList<>(listeners)) {
            listener.tableModelChanged(null);
        }
    }

    public void addListener(TableModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setTableModelListener(TableModelListener listener) {
        addListener(listener);
    }

    public void setHostListener(TableModelListener listener) {
        addListener(listener);
    }

    public boolean hasData() {
        return items != null && items.length > 0;
    }
}
