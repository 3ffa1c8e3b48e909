package unnamed;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The rows of a quote list that loads a window of the whole list (WindowListAdapter, the index,
 * market, common stock-pick and DDE lists): one row for each entry of the whole list; the loaded
 * window gives the cells of the columns that the list shows, in their colours; a row outside it
 * shows the loading text.
 */
public abstract class WindowAdapter extends BaseAdapter {

    private final ListView list;

    protected WindowAdapter(ListView list) {
        this.list = list;
    }

    /** Where the window starts in the whole list, its rows and the whole list's size; null before any. */
    abstract int[] window();

    /** The data ids of the columns that a row shows, the name first. */
    protected abstract int[] columns();

    /** The text of a row of the window under a data id. */
    abstract String text(int row, int id);

    /** The colour of a row of the window under a data id; 0 where there is none. */
    int color(int row, int id) {
        return 0;
    }

    @Override
    public int getCount() {
        int[] window = window();
        return window == null ? 0 : Math.max(window[2], window[0] + window[1]);
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] window = window();
        int index = position - window[0];
        boolean loaded = index >= 0 && index < window[1];
        int[] ids = columns();
        String[] texts = new String[ids.length];
        int[] colors = new int[ids.length];
        for (int i = 0; loaded && i < ids.length; i++) {
            texts[i] = text(index, ids[i]);
            colors[i] = color(index, ids[i]);
        }
        return row(list, loaded, texts, colors);
    }

    /**
     * A row of a quote list: its cells' texts in their colours ("--" where a text is missing, dark
     * grey where a colour is), the first to the start and the others to the end; a row that the
     * loaded window does not hold shows the loading text.
     */
    static View row(ListView list, boolean loaded, String[] texts, int[] colors) {
        LinearLayout row = newRow(list);
        for (int i = 0; i < texts.length; i++) {
            TextView cell = new TextView(list.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            if (loaded) {
                cell.setText(texts[i] == null ? "--" : texts[i]);
                cell.setTextColor(colors[i] != 0 ? colors[i] : Color.DKGRAY);
            } else if (i == 0) {
                cell.setText(R.string.list_loading);
            }
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        return row;
    }

    /** An empty row of the list, its cells side by side with 8dp around them. */
    static LinearLayout newRow(ListView list) {
        LinearLayout row = new LinearLayout(list.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                list.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }
}
