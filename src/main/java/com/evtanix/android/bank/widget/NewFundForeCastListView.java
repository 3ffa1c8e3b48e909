/*
 * Pull-to-refresh list of upcoming new funds, with each row showing name, type, code and
 * subscription start date. Every constructor calls initView, which allows pulling only from the
 * start and attaches a fresh adapter that holds a caller-supplied list by reference. Callers set
 * the list and then call notifyDataSetChanged to redraw; clear empties that same list in place
 * without notifying. The other public methods pass listeners and selection through to the inner
 * ListView.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.manager.NewFundObj;

import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

public class NewFundForeCastListView extends PullToRefreshListView {

    class NewFundAdapter extends BaseAdapter {
        /**
         * Held by reference, so changes the caller makes to the list appear after the next notify;
         * null counts as zero rows.
         */
        private List<NewFundObj> data = null;

        public void setData(List<NewFundObj> data) {
            this.data = data;
        }

        public List<NewFundObj> getData() {
            return data;
        }

        @Override
        public int getCount() {
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end of the list give null instead of throwing.
            return (data != null && data.size() > position) ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then recycled; the holder stored as the view's tag avoids
            // repeating the findViewById lookups.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceIds.layout.new_fund_forecast_list_item, null);
                holder.nameView = (TextView) convertView.findViewById(ResourceIds.id.new_fund_list_item_fund_name);
                holder.typeView = (TextView) convertView.findViewById(ResourceIds.id.new_fund_list_item_fund_type);
                holder.codeView = (TextView) convertView.findViewById(ResourceIds.id.new_fund_list_item_fund_code);
                holder.startDateView = (TextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_startdate);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Null name, type or id become empty text through nullToEmpty, and the start date is
            // rewritten by DateFormatUtil.convert from the first pattern to the second.
            NewFundObj item = data.get(position);
            holder.nameView.setText(StringUtils.nullToEmpty(item.getName()));
            holder.typeView.setText(StringUtils.nullToEmpty(item.getType()));
            holder.codeView.setText(StringUtils.nullToEmpty(item.getId()));
            holder.startDateView.setText(DateFormatUtil.convert(item.getRgbTime(),
                    "yyyy-mm-dd", "mm月dd日"));
            return convertView;
        }

    }

    class ViewHolder {
        TextView nameView;// 基金名称
        TextView typeView;// 基金类型
        TextView codeView;// 基金代码
        TextView startDateView;// 认购开始日期
    }

    private NewFundAdapter adapter = null;

    public NewFundForeCastListView(Context context) {
        super(context);
        initView();
    }

    public NewFundForeCastListView(Context context, int mode) {
        super(context);
        initView();
    }

    public NewFundForeCastListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected ListView a(Context context, AttributeSet attrs) {
        ListView listView = super.a(context, attrs);
        listView.setDividerHeight(0);
        return listView;
    }

    private void initView() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new NewFundAdapter();
        getRefreshableView().setAdapter(adapter);
    }

    /**
     * Clears the adapter's list in place, which is also the caller's list; rows are not redrawn
     * until notifyDataSetChanged.
     */
    public void clear() {
        if (adapter != null && adapter.getData() != null) {
            adapter.getData().clear();
        }
    }

    public List<NewFundObj> getNewFundObjs() {
        return adapter != null ? adapter.getData() : null;
    }

    /**
     * Null when there is no adapter or when the position is past the end of the list.
     */
    public NewFundObj getDetailNewfund(int position) {
        return adapter != null ? (NewFundObj) adapter.getItem(position) : null;
    }

    public void setNewFundObjs(List<NewFundObj> data) {
        if (adapter != null) {
            adapter.setData(data);
        }
    }

    /**
     * Call this after setNewFundObjs or clear for the rows to reflect the new data.
     */
    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListOnItemClick(AdapterView.OnItemClickListener l) {
        this.getRefreshableView().setOnItemClickListener(l);
    }

    public void setListOnTouchEvent(View.OnTouchListener l) {
        this.getRefreshableView().setOnTouchListener(l);
    }

    public void setSelection(int position) {
        this.getRefreshableView().setSelection(position);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener l) {
        getRefreshableView().setOnScrollListener(l);
    }
}
