package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The rows of the older trading lists (TodayDeal, TodayWeituo, WeituoHistoryQuery): the page's text
 * grid, one row a record and one cell a column (80dp, as the layout's header cells; a column that
 * the answer lacks is left out), each cell in its colour code (0: the default colour). Subclasses
 * read the page's live grids.
 */
public abstract class GridListAdapter extends BaseAdapter {

    private final Context context;

    protected GridListAdapter(Context context) {
        this.context = context;
    }

    protected abstract String[][] texts();

    protected abstract int[][] codes();

    @Override
    public int getCount() {
        String[][] texts = texts();
        return texts == null ? 0 : texts.length;
    }

    /** The row's texts. */
    @Override
    public Object getItem(int position) {
        return texts()[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String[] row = texts()[position];
        int[][] codes = codes();
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                context.getResources().getDisplayMetrics());
        line.setPadding(0, padding, 0, padding);
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
                context.getResources().getDisplayMetrics());
        for (int i = 0; i < row.length; i++) {
            if (row[i] == null) {
                continue;
            }
            TextView cell = new TextView(context);
            cell.setSingleLine();
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            cell.setText(row[i]);
            int code = codes != null && position < codes.length ? codes[position][i] : 0;
            cell.setTextColor(code != 0 ? code : Color.DKGRAY);
            line.addView(cell, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return line;
    }
}
