package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import za.co.immedia.pinnedheaderlistview.SectionedBaseAdapter;

/**
 * The trade pages' lists of records grouped under a heading each (a date, a month): the headings in
 * their order, each with its records; a record's row shows its title and its detail line.
 */
public abstract class SectionRowsAdapter<T> extends SectionedBaseAdapter {
    protected final Context context;
    protected List<String> keys = new ArrayList<String>();
    protected Map<String, List<T>> groups = new HashMap<String, List<T>>();

    protected SectionRowsAdapter(Context context, List<String> keys, Map<String, List<T>> groups) {
        this.context = context;
        setGroups(keys, groups);
    }

    protected void setGroups(List<String> keys, Map<String, List<T>> groups) {
        this.keys = keys == null ? new ArrayList<String>() : keys;
        this.groups = groups == null ? new HashMap<String, List<T>>() : groups;
    }

    /** The first line of a record's row. */
    protected abstract String titleOf(T item);

    /** The second line of a record's row. */
    protected abstract String detailOf(T item);

    @Override
    public int getSectionCount() {
        return keys.size();
    }

    @Override
    public int getCountForSection(int section) {
        List<T> items = groups.get(keys.get(section));
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int section, int position) {
        return groups.get(keys.get(section)).get(position);
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        T item = getItem(section, position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(titleOf(item));
        ((TextView) row.findViewById(android.R.id.text2)).setText(detailOf(item));
        return row;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        TextView header = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
        header.setText(keys.get(section));
        return header;
    }
}
