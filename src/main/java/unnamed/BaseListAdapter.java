/*
 * Answers the adapter's count, items and ids from dataList, and setDataList swaps in a new list
 * and redraws the rows.
 */
package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** A list's adapter over its rows (dataList); a new list shows at once. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected List<T> dataList = new ArrayList<>();

    public BaseListAdapter(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    public void setDataList(List<?> list) {
        // The given list is kept by reference, not copied, and null becomes an empty list so
        // getCount never sees null; the cast is unchecked, so an element of another type fails
        // only when it is read as T.
        dataList = list == null ? new ArrayList<>() : (List<T>) list;
        notifyDataSetChanged();
    }

    public void setData(List<T> list) {
        setDataList(list);
    }

    public List<T> getDataList() {
        return dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public T getItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
