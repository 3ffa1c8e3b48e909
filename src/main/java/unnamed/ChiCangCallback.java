package unnamed;

import com.evtanix.android.component.ColumnDragableListView;

/**
 * A page that hosts a holdings table: it hears a tapped row (onChiCangItemClick) and each new model
 * of the table, to keep a header of its own in step with it (onModelUpdate).
 */
public interface ChiCangCallback {

    default void onChiCangItemClick(ChiCangItem item, int position) {
    }

    default void onModelUpdate(ColumnModel model, ColumnDragableListView listView, int offsetX) {
    }
}
