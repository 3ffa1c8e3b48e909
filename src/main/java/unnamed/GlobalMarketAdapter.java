/*
 * Lists the market names that GlobalMarket.getMarketNames gives for the held market, one text row
 * per name in the list's order. Every count, item and row call reads the names afresh rather than
 * keeping a copy.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.android.component.GlobalMarket;

/** The rows of the global market list: one market name a row, in the list's order. */
public class GlobalMarketAdapter extends BaseAdapter {

    private final GlobalMarket market;

    public GlobalMarketAdapter(GlobalMarket market, Object unused) {
        this.market = market;
    }

    /**
     * A null name list counts as empty, so getCount gives 0 and no row is asked for.
     */
    private String[] names() {
        String[] names = GlobalMarket.getMarketNames(market);
        return names == null ? new String[0] : names;
    }

    @Override
    public int getCount() {
        return names().length;
    }

    @Override
    public Object getItem(int position) {
        return names()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; any other view, or none, is replaced by a new TextView
        // with 24-pixel padding on each side.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
        row.setText(names()[position]);
        row.setPadding(24, 24, 24, 24);
        return row;
    }
}
