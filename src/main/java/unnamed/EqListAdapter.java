package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.plat.android.ui.component.AndroidListView;

/**
 * The rows of an AndroidListView: one row per item of its list model, inflated from the list's
 * row layout (its style) and shown by the row control.
 */
public class EqListAdapter extends BaseAdapter {

    private final AndroidListView list;

    public EqListAdapter(AndroidListView list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        EqListModel model = AndroidListView.getListModel(list);
        return model == null ? 0 : model.getCount();
    }

    @Override
    public EqModel getItem(int position) {
        return AndroidListView.getListModel(list).getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(list.getContext())
                .inflate(AndroidListView.getStyleResId(list), parent, false);
        if (row instanceof EqView) {
            ((EqView) row).setEqModel(getItem(position));
        }
        return row;
    }
}
