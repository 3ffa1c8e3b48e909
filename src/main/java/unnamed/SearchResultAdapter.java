package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtanix.app.event.struct.EQBasicStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The stocks that a search found (the projection screen's stock search): the server's results for
 * a keyword, and, while the user types on, those of them whose code or name still holds the longer
 * keyword (no new request). The selected row is marked; the keys move it.
 */
public class SearchResultAdapter extends BaseAdapter implements SelectableAdapter {

    private final Context context;
    private List<EQBasicStockInfo> results = new ArrayList<>();
    private List<EQBasicStockInfo> shown = new ArrayList<>();
    private String resultKey;
    private int selectedIndex;

    public SearchResultAdapter(Context context) {
        this.context = context;
    }

    /** The server's results for keyword: all of them show. */
    public void setResults(List<EQBasicStockInfo> results, String keyword) {
        this.results = results == null ? new ArrayList<EQBasicStockInfo>() : new ArrayList<>(results);
        this.resultKey = keyword;
        setData(this.results);
    }

    public void setData(List<EQBasicStockInfo> stocks) {
        shown = stocks == null ? new ArrayList<EQBasicStockInfo>() : new ArrayList<>(stocks);
        notifyDataSetChanged();
    }

    /** Whether keyword narrows the last results' keyword, so that they hold all its matches. */
    public boolean matchesLocal(String keyword) {
        return resultKey != null && !resultKey.isEmpty() && keyword != null && keyword.length() > resultKey.length()
                && keyword.startsWith(resultKey);
    }

    /** Shows the last results whose code or name holds keyword. */
    public void searchLocally(String keyword) {
        List<EQBasicStockInfo> matches = new ArrayList<>();
        for (EQBasicStockInfo stock : results) {
            if (contains(stock.mStockCode, keyword) || contains(stock.mStockName, keyword)) {
                matches.add(stock);
            }
        }
        setData(matches);
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toUpperCase().contains(keyword.toUpperCase());
    }

    @Override
    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shown.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < shown.size() ? shown.get(position) : null;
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
        EQBasicStockInfo stock = shown.get(position);
        row.setText(stock.mStockCode + "  " + (stock.mStockName == null ? "" : stock.mStockName));
        row.setTextColor(ThemeColors.textColor);
        row.setBackgroundColor(position == selectedIndex ? 0x333D8BFF : 0x00000000);
        return row;
    }
}
