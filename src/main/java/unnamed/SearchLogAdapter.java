package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.Collections;
import java.util.List;

/**
 * The list of stock searches made before, newest first: from a list of logs or a cursor of the
 * search-log table (its "stockcode" column, else its first column, is the code). The selected
 * row is highlighted.
 */
public class SearchLogAdapter extends BaseAdapter {

    private static final String CODE_COLUMN = "stockcode";

    private final Context context;
    private List<?> logs = Collections.emptyList();
    private Cursor cursor;
    private int selectedIndex = -1;

    public SearchLogAdapter(Context context, Object data) {
        this.context = context;
        setData(data);
    }

    /** The logs to show: a List or a Cursor (null shows none). */
    public void setData(Object data) {
        if (cursor != null && cursor != data) {
            cursor.close();
        }
        cursor = data instanceof Cursor ? (Cursor) data : null;
        logs = data instanceof List ? (List<?>) data : Collections.emptyList();
        notifyDataSetChanged();
    }

    /** Lets go of the logs (closes the cursor). */
    public void release() {
        setData(null);
    }

    /** The stock code of a row. */
    public String getStockCode(int position) {
        if (cursor != null) {
            if (!cursor.moveToPosition(position)) {
                return null;
            }
            int column = cursor.getColumnIndex(CODE_COLUMN);
            return cursor.getString(column >= 0 ? column : 0);
        }
        Object log = getItem(position);
        if (log instanceof EQBasicStockInfo) {
            return ((EQBasicStockInfo) log).mStockCode;
        }
        return log == null ? null : log.toString();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cursor != null ? cursor.getCount() : logs.size();
    }

    @Override
    public Object getItem(int position) {
        if (cursor != null) {
            return getStockCode(position);
        }
        return position >= 0 && position < logs.size() ? logs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtil.dip2px(context, 12);
        row.setPadding(pad, pad, pad, pad);
        Object item = getItem(position);
        row.setText(item == null ? "" : item.toString());
        row.setBackgroundColor(position == selectedIndex ? 0x1A1E6FD9 : 0x00000000);
        return row;
    }
}
