/*
 * Uses the column's own row layout, and before each row shows its item hands the row its one-based
 * number; getNewsItem returns the model at that position.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.evtanix.plat.android.R;
import com.evtanix.plat.android.ui.component.AndroidNewsColumnItem;

/** The rows of a news column (AndroidNewsColumn): each numbered from 1. */
public class NewsColumnAdapter extends NewsListAdapter {

    public NewsColumnAdapter(ListView list) {
        super(list);
    }

    @Override
    protected int getRowLayout() {
        return R.layout.view_newscolumn_item;
    }

    public EqModel getNewsItem(int position) {
        return getItemModel(position);
    }

    @Override
    protected void bindRow(View row, int position) {
        // A row of any other type gets no number.
        if (row instanceof AndroidNewsColumnItem) {
            ((AndroidNewsColumnItem) row).setPosition(position + 1);
        }
    }
}
