/*
 * A pull-to-refresh list, refreshable at both ends, that shows fund rows with their return for a
 * chosen period. setDtbDetails stores the period key ("1", "2", "3" or "5"), builds a sorted copy
 * of the given list and hands it to the inner adapter. The adapter's getView fills each row and
 * calls back into bindYearReturn, which reads the same stored key. yearKey is thus shared by
 * sorting, the comparator and row binding, so it has to be set before the list is sorted and
 * drawn, which setDtbDetails does in that order.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.manager.DtbDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

/**
 * 基金年化收益列表
 */
public class DtbListView extends PullToRefreshListView {

    /**
     * Created in init and only ever replaced with null by recycleAdapter; each public accessor
     * checks it for null, so calls made after recycling do nothing or return null.
     */
    private DtbDetailAdapter adapter = null;

    /**
     * Period key from the last setDtbDetails call, read by DetailComparator while sorting and by
     * bindYearReturn while rows are drawn.
     */
    private String yearKey = "";

    public DtbListView(final Context context) {
        super(context);
        init();
    }

    public DtbListView(final Context context, final int mode) {
        super(context);
        init();
    }

    public DtbListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Empties the adapter's sorted copy, not the list the caller passed to setDtbDetails; rows are
     * not redrawn until notifyDataSetChanged or onResume runs.
     */
    public void clear() {
        if (adapter != null && adapter.getDetails() != null) {
            adapter.getDetails().clear();
        }
    }

    private void init() {
        // Both pull directions are enabled; the adapter is attached once here, and later updates
        // only swap its backing list.
        setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new DtbDetailAdapter();
        getRefreshableView().setAdapter(adapter);
    }

    public void onResume() {
        // Only redraws the current rows; it does not sort them again.
        notifyDataSetChanged();
    }

    public List<DtbDetail> getDtbDetails() {
        // Returns the adapter's own list, so edits to it appear after the next
        // notifyDataSetChanged.
        return adapter != null ? adapter.getDetails() : null;
    }

    public DtbDetail getDtbDetail(final int position) {
        // Positions at or past the end give null through the adapter's size check, which bounds
        // only the upper end.
        return adapter != null ? (DtbDetail) adapter.getItem(position) : null;
    }

    public void setDtbDetails(final List<DtbDetail> details, String key) {
        this.yearKey = key;
        // The sorted result is a new list, so the caller's list keeps its own order.
        List<DtbDetail> mDdetails = sortDetails(details, key);
        if (adapter != null) {
            adapter.setDetails(mDdetails);
            notifyDataSetChanged();
        }

    }

    /**
     * Splits rows by whether their return for the key is empty, sorts the filled ones highest
     * first and appends the empty ones after them in input order. Example for key "1" with
     * one-year returns 3.0, empty, 8.5: the result is 8.5, 3.0, then the empty row.
     */
    private List<DtbDetail> sortDetails(List<DtbDetail> details, String key) {
        List<DtbDetail> sortDetails = new ArrayList<DtbDetail>();
        List<DtbDetail> emptyList = new ArrayList<DtbDetail>();
        List<DtbDetail> filledList = new ArrayList<DtbDetail>();

        for (int i = 0, size = details.size(); i < size; i++) {
            if (StringUtils.isEmpty(getYearReturn(i, details, key))) {
                emptyList.add(details.get(i));
            } else {
                filledList.add(details.get(i));
            }
        }
        if (filledList != null) {
            // DetailComparator reads yearKey rather than key; the two agree here because
            // setDtbDetails stores the key before calling this method.
            Collections.sort(filledList, new DetailComparator());
            sortDetails.addAll(filledList);
        }
        sortDetails.addAll(emptyList);
        return sortDetails;
    }

    private String getYearReturn(int i, List<DtbDetail> details, String key) {
        // Maps the key to one of the four period getters; a key other than 1, 2, 3 or 5 leaves
        // this initial default in place.
        String yearReturn = "";
        if ("1".equals(key)) {
            yearReturn = details.get(i).getOneYear();
        } else if ("2".equals(key)) {
            yearReturn = details.get(i).getTowYear();
        } else if ("3".equals(key)) {
            yearReturn = details.get(i).getThreeYear();
        } else if ("5".equals(key)) {
            yearReturn = details.get(i).getFiveYear();
        }

        return yearReturn;
    }

    public void notifyDataSetChanged() {
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }


    public void setListOnItemClick(AdapterView.OnItemClickListener listener) {
        // Listeners and selection are passed to the inner ListView that the pull-to-refresh
        // wrapper holds.
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void recycleAdapter() {
        if (adapter != null) {
            // The ListView still holds the adapter attached in init; only this view's methods stop
            // reaching it.
            adapter = null;
        }
    }

    /**
     * Backs the list with the sorted copy set through setDetails and draws the period return
     * through the outer view's bindYearReturn, which uses the shared yearKey.
     */
    class DtbDetailAdapter extends BaseAdapter {

        private List<DtbDetail> details = null;

        public DtbDetailAdapter() {
        }

        public void setDetails(List<DtbDetail> details) {
            this.details = details;
        }

        public List<DtbDetail> getDetails() {
            return details;
        }

        @Override
        public int getCount() {
            return details != null ? details.size() : 0;
        }

        @Override
        public Object getItem(final int position) {
            return (details != null && details.size() > position) ? details.get(position) : null;
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder holder = null;
            View view = convertView;
            // A new row is inflated and its five text views cached in a ViewHolder tag only when
            // no reusable view is given; otherwise the cached holder is read back from the tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(getContext()).inflate(ResourceIds.Layout2.dtb_list_item, null);
                holder.nameView = (TextView) view.findViewById(ResourceIds.Id.dtb_item_fundname);
                holder.codeView = (TextView) view.findViewById(ResourceIds.Id.dtb_item_code);
                holder.netView = (TextView) view.findViewById(ResourceIds.Id.dtb_item_net);
                holder.dateView = (TextView) view.findViewById(ResourceIds.Id.dtb_item_enddate);
                holder.incomeView = (TextView) view.findViewById(ResourceIds.Id.dtb_item_dtincome);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Every field is rewritten on each bind, so a reused row keeps no values from its
            // previous item.
            DtbDetail detail = details.get(position);
            holder.nameView.setText(detail.getFundName());
            holder.codeView.setText(detail.getFundCode());
            holder.netView.setText(detail.getNet());
            holder.dateView.setText(formatDate(detail.getEnddate()));
            bindYearReturn(detail, holder.incomeView);
            return view;
        }
    }

    class ViewHolder {

        TextView nameView;

        TextView codeView;

        TextView netView;

        TextView dateView;

        TextView incomeView;
    }

    /**
     * 设置年化收益
     * @param detail
     * @param textView
     */
    private void bindYearReturn(DtbDetail detail, TextView textView) {
        String oneYear = detail.getOneYear();
        String towYear = detail.getTowYear();
        String threeYear = detail.getThreeYear();
        String fiveYear = detail.getFiveYear();
        // Shows the return for yearKey only when that value is non-empty; an unknown key or an
        // empty value falls through to the default string in black.
        if ("1".equals(yearKey) && !StringUtils.isEmpty(oneYear)) {
            setReturnText(oneYear, textView);
        } else if ("2".equals(yearKey) && !StringUtils.isEmpty(towYear)) {
            setReturnText(towYear, textView);
        } else if ("3".equals(yearKey) && !StringUtils.isEmpty(threeYear)) {
            setReturnText(threeYear, textView);
        } else if ("5".equals(yearKey) && !StringUtils.isEmpty(fiveYear)) {
            setReturnText(fiveYear, textView);
        } else {
            textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.black));
            textView.setText(getResources().getString(ResourceIds.Str.default_str));
        }
    }

    /**
     * 根据收益正负设置颜色（负数绿，正数红）
     * @param number
     * @param textView
     */
    private void setReturnText(String number, TextView textView) {
        // The sign comes from a leading minus only: "-3.2" shows green as "-3.2%", while "5.1",
        // "0" or any text without a minus shows red.
        if (number.startsWith("-")) {
            textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_green));
        } else {
            textView.setTextColor(getResources().getColor(ResourceIds.ColorRes.text_red));
        }
        textView.setText(number + "%");
    }

    /**
     * 按所选年限的收益排序
     */
    class DetailComparator implements Comparator {
        @Override
        public int compare(Object a, Object b) {
            return compareDetails((DtbDetail)a, (DtbDetail)b);
        }
        public int compareDetails(DtbDetail a, DtbDetail b) {
            int result = 0;
            String oneYrA = a.getOneYear();
            String oneYrB = b.getOneYear();
            String towYrA = a.getTowYear();
            String towYrB = b.getTowYear();
            String threeYrA = a.getThreeYear();
            String threeYrB = b.getThreeYear();
            String fiveYrA = a.getFiveYear();
            String fiveYrB = b.getFiveYear();
            if ("1".equals(yearKey)) {
                result = compareValues(oneYrA, oneYrB);
            } else if ("2".equals(yearKey)) {
                result = compareValues(towYrA, towYrB);
            } else if ("3".equals(yearKey)) {
                result = compareValues(threeYrA, threeYrB);
            } else if ("5".equals(yearKey)) {
                result = compareValues(fiveYrA, fiveYrB);
            } else {
                // Unknown keys compare by one-year return, while bindYearReturn shows the default
                // text for them.
                result = compareValues(oneYrA, oneYrB);
            }
            return result;
        }

        /**
         * 按从大到小
         */
        private int compareValues(String a, String b) {
            // Sorts from high to low: for a = "8.5" and b = "3.0", valueA > valueB gives -1, so a
            // comes first; equal values give 0 and keep their order because Collections.sort is
            // stable.
            int result = 0;
            double valueA = Double.parseDouble(a);
            double valueB = Double.parseDouble(b);

            if (valueA > valueB) {
                result = -1;
            } else if (valueA < valueB) {
                result = 1;
            }
            return result;
        }
    }

    /**
     * 转化日期
     * @param date
     * @return
     */
    private String formatDate(String date) {
        // Turns a year-month-day string into month-day; parsing and any failure handling are left
        // to DateFormatUtil.
        return DateFormatUtil.convertFormat(date, "yyyy-MM-dd", "MM-dd");
    }
}
