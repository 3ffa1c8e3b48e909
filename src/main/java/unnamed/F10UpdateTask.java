package unnamed;

import android.widget.TextView;

import com.evtanix.android.component.F10List;

/** Shows the stock's name in the F10 list's title (F10List, on the UI thread). */
public class F10UpdateTask implements Runnable {

    private final F10List list;

    public F10UpdateTask(F10List list) {
        this.list = list;
    }

    @Override
    public void run() {
        TextView title = F10List.getTitleView(list);
        if (title != null && list.dataModel != null) {
            title.setText(list.dataModel.stockName);
        }
    }
}
