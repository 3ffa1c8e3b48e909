/*
 * Adapts a list of KaihuRecordItem to rows of the platform's two-line list layout. text1 shows the
 * broker name; text2 shows the state, two spaces, then the time. The adapter keeps the caller's
 * list rather than a copy, so getCount and getView read whatever that list holds when they are
 * called.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/** The account-opening records' rows: the broker, and the state with the time below it. */
public class KaihuRecordAdapter extends BaseAdapter {

    private final Context context;
    private final List<KaihuRecordItem> items;

    public KaihuRecordAdapter(Context context, List<KaihuRecordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public KaihuRecordItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the row's place, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; both texts are overwritten below, so no old values
        // remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        KaihuRecordItem item = items.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item.getBrokerName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(item.getState() + "  " + item.getTime());
        return row;
    }
}
