/*
 * Pull-to-refresh list of new funds on sale. Each row shows name, type, minimum purchase, an
 * optional description with a divider line, and a countdown to the subscription end time. The
 * constructors share initView, which allows pulling from the start only, attaches an adapter that
 * holds the caller's list by reference, and sets a white cache color hint. Data comes in through
 * setNewFundObjs and is shown after notifyDataSetChanged, while clear empties the same list in
 * place. The remaining public methods forward listeners and selection to the inner ListView.
 */
package com.evtanix.android.bank.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.manager.NewFundObj;
import com.evtanix.android.fundtrade.view.TimerTextView;

import java.util.List;

import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * 新发基金列表
 */
public class NewFundListView extends PullToRefreshListView {

    class NewFundAdapter extends BaseAdapter {
        /**
         * This is the caller's list, not a copy; a null list gives zero rows, and getItem returns
         * null past the end.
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
            return (data != null && data.size() > position) ? data.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A row is inflated only when no recycled view is given, and its holder is kept on the
            // tag for later reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext())
                        .inflate(ResourceIds.layout.new_fund_list_item, null);
                holder.descView = (TextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_desc);
                holder.nameView = (TextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_name);
                holder.typeView = (TextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_type);
                holder.minBuyView = (TextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_minbuy);
                holder.endDateView = (TimerTextView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_fund_enddate);
                holder.lineView = (ImageView) convertView
                        .findViewById(ResourceIds.id.new_fund_list_item_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NewFundObj item = data.get(position);
            holder.nameView.setText(item.getName());
            holder.typeView.setText(item.getType());
            // An empty minimum amount shows "--"; otherwise the amount gets the "元起购" suffix, so
            // "1000" shows as "1000元起购".
            holder.minBuyView
                    .setText(StringUtils.isEmpty(item.getZdje()) ? "--" : item.getZdje() + "元起购");
            // Both branches set the visibility of the line and the description, because rows are
            // recycled and a row that once had a description would otherwise keep showing it.
            if (!StringUtils.isEmpty(item.getDesc())) {
                holder.lineView.setVisibility(View.VISIBLE);
                holder.descView.setVisibility(View.VISIBLE);
                holder.descView.setText(item.getDesc());
            } else {
                holder.lineView.setVisibility(View.GONE);
                holder.descView.setVisibility(View.GONE);
            }
            // setendTime runs on every bind, so a recycled row counts down to its current fund's
            // end time.
            holder.endDateView.setendTime(item.getRgeTime());
            return convertView;
        }

    }

    class ViewHolder {
        TextView descView;// 描述
        TextView nameView;// 基金名称
        TextView typeView;// 基金类型
        TextView minBuyView;// 最低购买金额
        TimerTextView endDateView;// 认购倒计时
        ImageView lineView;// 横线
    }

    private NewFundAdapter adapter = null;

    public NewFundListView(Context context) {
        super(context);
        initView();
    }

    public NewFundListView(Context context, int mode) {
        super(context);
        initView();
    }

    public NewFundListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected ListView a(Context context, AttributeSet attrs) {
        // Takes the ListView built by the superclass's a and sets its divider height to 0 before
        // returning it.
        ListView listView = super.a(context, attrs);
        listView.setDividerHeight(0);
        return listView;
    }

    private void initView() {
        setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        adapter = new NewFundAdapter();
        getRefreshableView().setAdapter(adapter);
        getRefreshableView().setCacheColorHint(Color.WHITE);
    }

    public void clear() {
        // Clears the adapter's list in place, which is also the caller's list; nothing is redrawn
        // until notifyDataSetChanged.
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
     * Needed after setNewFundObjs or clear for the rows to show the change.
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
