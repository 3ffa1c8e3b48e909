/*
 * Copies each name and code pair from a search-history cursor into its own list and shows them in
 * the platform's two-line list rows, name above code. The constructor and refreshCursor both
 * reread the whole cursor, and refreshCursor also redraws. The rows never hold the cursor, so the
 * caller may close it afterwards. getName and getCode return the pair at a position.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.plat.android.ui.component.AndroidStockSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock search page's history (AndroidStockSearch): the rows of a search-log cursor (name,
 * code), copied when they are handed over, since the page closes the cursor afterwards.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    private final Context context;
    private final List<String[]> rows = new ArrayList<>();

    /**
     * The page argument is not kept.
     */
    public SearchHistoryAdapter(AndroidStockSearch page, Context context, Cursor cursor) {
        this.context = context;
        read(cursor);
    }

    public void refreshCursor(Cursor cursor) {
        read(cursor);
        notifyDataSetChanged();
    }

    private void read(Cursor cursor) {
        // The old rows are removed first, so a null or empty cursor leaves the list empty.
        rows.clear();
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Index 0 is the name and 1 the code, as getName and getCode read them.
                rows.add(new String[] {cursor.getString(cursor.getColumnIndex("name")), cursor.getString(cursor.getColumnIndex("code"))});
            } while (cursor.moveToNext());
        }
    }

    public String getName(int position) {
        // A position out of range returns null instead of throwing.
        return position >= 0 && position < rows.size() ? rows.get(position)[0] : null;
    }

    public String getCode(int position) {
        return position >= 0 && position < rows.size() ? rows.get(position)[1] : null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; a new one is inflated from simple_list_item_2, whose
        // text1 and text2 take the name and the code.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getName(position));
        ((TextView) view.findViewById(android.R.id.text2)).setText(getCode(position));
        return view;
    }
}
