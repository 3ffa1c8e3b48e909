/*
 * Adapts F10List.items to plain TextView rows, reading the list's current items on every call, so
 * changes to the list show on the next redraw. Type 0 items render as group titles; others show
 * their name plus update time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.F10List;

/** The rows of the F10 list (F10List.items): a group's title, or an entry's name and update time. */
public class F10ListAdapter extends BaseAdapter {

    private final F10List list;

    public F10ListAdapter(F10List list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.items == null ? 0 : list.items.size();
    }

    public ListItem getItemAt(int position) {
        return (ListItem) list.items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; otherwise a new one is built.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        ListItem item = getItemAt(position);
        if (item.getType() == 0) {
            row.setText(item.getTitle());
        } else {
            String time = item.getUpdateTime();
            // With no update time, only the name shows, with no trailing spaces.
            row.setText(time == null || time.isEmpty() ? item.getName() : item.getName() + "  " + time);
        }
        return row;
    }
}
