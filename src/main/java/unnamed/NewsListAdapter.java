package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a news list (AndroidNewsList): one row per article, inflated from the row layout
 * and shown by its row control (an EqView).
 */
public class NewsListAdapter extends BaseAdapter {

    protected final ListView list;
    private final List<EqModel> items = new ArrayList<>();

    public NewsListAdapter(ListView list) {
        this.list = list;
    }

    /** The row layout (the news columns and groups have their own). */
    protected int getRowLayout() {
        return R.layout.view_news_item;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void add(EqModel item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    public EqModel getItemModel(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(list.getContext()).inflate(getRowLayout(), parent, false);
        bindRow(row, position);
        if (row instanceof EqView) {
            ((EqView) row).setEqModel(items.get(position));
        }
        return row;
    }

    /** Before the row shows its item (a column's row shows its number). */
    protected void bindRow(View row, int position) {
    }
}
