package unnamed;

import com.evtanix.plat.android.ui.component.ColumnDragableListView;

/** Hides a dragable list's row-number tip (posted tipDelay after its last change). */
public class TipHideTask implements Runnable {

    private final ColumnDragableListView list;

    public TipHideTask(ColumnDragableListView list) {
        this.list = list;
    }

    @Override
    public void run() {
        if (list.tipWindow != null && list.tipWindow.isShowing()) {
            list.tipWindow.dismiss();
        }
    }
}
