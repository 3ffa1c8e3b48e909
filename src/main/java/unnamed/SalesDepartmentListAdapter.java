/*
 * Shows the branch rows in a list view, each as a SalesDepartmentListBaseItem, and marks the
 * single row that carries the counter-only title. setData replaces the adapter's own copy of the
 * list, and getView asks the row view itself which branches have online account-opening data.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evtanix.android.weituo.component.SalesDepartmentListBaseItem;
import com.evtanix.android.weituo.component.SalesDepartmentListModel;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The branch list's rows (SalesDepartmentListBaseItem). The first branch without an online account
 * opening carries the title over the branches that open accounts only at their counters.
 */
public class SalesDepartmentListAdapter extends BaseAdapter {

    private final Context context;
    private final List<SalesDepartmentListModel> data = new ArrayList<>();

    public SalesDepartmentListAdapter(Context context, List<SalesDepartmentListModel> data) {
        this.context = context;
        // Copies the given list, so later changes to the caller's list do not reach the adapter;
        // setData does not notify the view, unlike clear.
        setData(data);
    }

    public void setData(List<SalesDepartmentListModel> models) {
        data.clear();
        if (models != null) {
            data.addAll(models);
        }
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SalesDepartmentListModel getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SalesDepartmentListBaseItem item = convertView instanceof SalesDepartmentListBaseItem
                ? (SalesDepartmentListBaseItem) convertView
                : (SalesDepartmentListBaseItem) LayoutInflater.from(context).inflate(R.layout.view_saledepartment_list_item, parent, false);
        // The title goes only to the first row whose manager and parent both lack opening data:
        // with rows 0 and 1 opening online and row 2 not, only row 2 gets it, and with no such row
        // the index is -1 and no row does.
        item.initData(data.get(position), position == firstOffline(item));
        return item;
    }

    private int firstOffline(SalesDepartmentListBaseItem item) {
        for (int i = 0; i < data.size(); i++) {
            SalesDepartmentListModel model = data.get(i);
            if (!item.isOpenAccountDataExist(model.getManagerInfo()) && !item.isOpenAccountDataExist(model.getParentInfo())) {
                return i;
            }
        }
        return -1;
    }
}
