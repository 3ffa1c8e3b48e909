package unnamed;

import java.util.List;

/**
 * The model of a news control (AndroidNews): its list of entries, ready once the server's list
 * came; the registered listener is told when it changes.
 */
public class NewsModel extends EqModel {

    protected final ListModel list = new ListModel();
    private ListModelListener listener;

    public ListModel getList() {
        return list;
    }

    public void register(ListModelListener listener) {
        this.listener = listener;
    }

    /** Takes the server's entries and tells the registered control. */
    public void setEntries(List<?> entries) {
        list.items.clear();
        list.items.addAll(entries);
        data = list;
        if (listener != null) {
            listener.listModelChanged(list);
        }
    }
}
