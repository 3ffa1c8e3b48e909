/*
 * Shows a list of SalesItem rows in SalesDepartmentListBaseItemOld views. data holds the rows on
 * screen, and originalData, when it is set, holds the full set that filtering works from. setData
 * replaces the shown rows and redraws. getFilter builds one SalesFilter over this adapter and
 * reuses it; that filter reaches the full set and the result listener through the package-private
 * getters. Whether originalData is set decides search mode for every row drawn.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.evtanix.android.weituo.component.salesDepartment.SalesDepartmentListBaseItemOld;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The older branch list's rows (SalesDepartmentListBaseItemOld). An adapter given the original
 * data is the search's: its filter picks rows from that data, and its rows count as search results.
 */
public class SalesListAdapter extends BaseAdapter implements Filterable {

    private final Context context;
    private List<SalesItem> data = new ArrayList<>();
    private List<SalesItem> originalData;
    private SalesFilter filter;
    private SalesFilter.OnFilterResultListener filterResultListener;

    public SalesListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SalesItem> items) {
        // A null list becomes an empty one, so getCount and getView never meet null.
        data = items == null ? new ArrayList<SalesItem>() : items;
        notifyDataSetChanged();
    }

    public void setOriginalData(List<SalesItem> items) {
        // This does not redraw; rows take up the new search mode at their next getView.
        originalData = items;
    }

    List<SalesItem> getOriginalData() {
        // Without an original set, the shown rows are the source, so filtering works on whatever
        // is on screen.
        return originalData == null ? data : originalData;
    }

    public void setOnFilterResultListener(SalesFilter.OnFilterResultListener listener) {
        filterResultListener = listener;
    }

    SalesFilter.OnFilterResultListener getOnFilterResultListener() {
        return filterResultListener;
    }

    @Override
    public Filter getFilter() {
        // The filter is made on the first request and kept, so repeat callers share one filter.
        if (filter == null) {
            filter = new SalesFilter(this);
        }
        return filter;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SalesItem getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only when it is the old row type; otherwise a new one is
        // inflated with parent's layout params but not attached.
        SalesDepartmentListBaseItemOld row = convertView instanceof SalesDepartmentListBaseItemOld
                ? (SalesDepartmentListBaseItemOld) convertView
                : (SalesDepartmentListBaseItemOld) LayoutInflater.from(context).inflate(R.layout.layout_sales_list_item_old, parent, false);
        row.setIndexAdapter(position);
        row.setSearchModen(originalData != null);
        row.initData(data.get(position));
        // The last row drops its divider and every other row shows one, since a recycled row may
        // have had its divider hidden.
        if (position == data.size() - 1) {
            row.hideDivider();
        } else {
            row.showDivider();
        }
        return row;
    }
}
