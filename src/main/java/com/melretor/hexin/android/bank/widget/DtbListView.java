/*
 * A pull-to-refresh list, enabled in both directions, that owns one adapter of fund rows.
 * setDtbDetails stores the year key and builds a new list sorted by that year's return, largest
 * first, with rows that have no value at the end. It then hands that list to the adapter and
 * notifies it. getView binds each row and shows the chosen year as a colored percentage. yearKey
 * is shared by the comparator and the row binding, so setDtbDetails sets it before sorting.
 */
package com.melretor.hexin.android.bank.widget;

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

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.manager.DtbDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.DateUtils;
import unnamed.StringUtils2;

public class DtbListView extends PullToRefreshListView {

	public DtbListView(Context context) {
		super(context);
		init();
	}

	public DtbListView(Context context, int i) {
		super(context);
		init();
	}

	public DtbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	class DtbDetailAdapter extends BaseAdapter {
		/**
		 * Holds the sorted list built by sortByYear, not the caller's list.
		 */
		private List dataList = null;

		public List getDataList() {
			return dataList;
		}

		public void setDataList(List dataList) {
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList != null ? dataList.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null when the list is null or the index is past its end.
			return dataList != null && dataList.size() > arg0 ? (DtbDetail) dataList
					.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			ViewHolder holder = null;
			// A new row view gets a ViewHolder stored in its tag, and a recycled view reuses that
			// holder instead of repeating findViewById.
			if (arg1 == null) {
				holder = new ViewHolder();
				arg1 = LayoutInflater.from(getContext()).inflate(
						R.layout.dtb_list_item, null);
				holder.fundName = (TextView) arg1
						.findViewById(R.id.dtb_list_item_fundname);
				holder.fundCode = (TextView) arg1
						.findViewById(R.id.dtb_list_item_fundcode);
				holder.net = (TextView) arg1
						.findViewById(R.id.dtb_list_item_net);
				holder.enddate = (TextView) arg1
						.findViewById(R.id.dtb_list_item_enddate);
				holder.yearValue = (TextView) arg1
						.findViewById(R.id.dtb_list_item_year_value);
				arg1.setTag(holder);
			} else {
				holder = (ViewHolder) arg1.getTag();
			}
			DtbDetail detail = (DtbDetail) dataList.get(arg0);
			holder.fundName.setText(detail.getFundName());
			holder.fundCode.setText(detail.getFundCode());
			holder.net.setText(detail.getNet());
			holder.enddate.setText(formatDate(detail.getEnddate()));
			bindYearValue(detail, holder.yearValue);
			return arg1;
		}
	}

	class DtbDetailComparator implements Comparator {

		/**
		 * Larger values sort first. Example: "12.5" comes before "3.1", which comes before "-0.4".
		 */
		private int compareValues(String lvalue, String rvalue) {
			double left = Double.parseDouble(lvalue);
			double right = Double.parseDouble(rvalue);
			if (left > right) {
				return -1;
			} else if (left < right) {
				return 1;
			} else {
				return 0;
			}
		}

		/**
		 * An unrecognised key falls back to the one-year values.
		 */
		public int compareDetails(DtbDetail left, DtbDetail right) {
			if ("1".equals(yearKey)) {
				return compareValues(left.getOneYear(), right.getOneYear());
			} else if ("2".equals(yearKey)) {
				return compareValues(left.getTowYear(), right.getTowYear());
			} else if ("3".equals(yearKey)) {
				return compareValues(left.getThreeYear(), right.getThreeYear());
			} else if ("5".equals(yearKey)) {
				return compareValues(left.getFiveYear(), right.getFiveYear());
			} else {
				return compareValues(left.getOneYear(), right.getOneYear());
			}
		}

		@Override
		public int compare(Object lhs, Object rhs) {
			return compareDetails((DtbDetail) lhs, (DtbDetail) rhs);
		}

	}

	/**
	 * Year column key ("1", "2", "3" or "5"). setDtbDetails sets it before each sort.
	 */
	private String yearKey = "";

	class ViewHolder {
		TextView fundName;
		TextView fundCode;
		TextView net;
		TextView enddate;
		TextView yearValue;
	}

	private DtbDetailAdapter adapter = null;

	/**
	 * Returns "" for any other key. In that case sortByYear puts every row in the empty group, so
	 * rows keep their incoming order.
	 */
	private String getYearValue(int position, List dataList, String key) {
		String result = "";
		if ("1".equals(key)) {
			result = ((DtbDetail) dataList.get(position)).getOneYear();
		} else if ("2".equals(key)) {
			result = ((DtbDetail) dataList.get(position)).getTowYear();
		} else if ("3".equals(key)) {
			result = ((DtbDetail) dataList.get(position)).getThreeYear();
		} else if ("5".equals(key)) {
			result = ((DtbDetail) dataList.get(position)).getFiveYear();
		}
		return result;
	}

	private String formatDate(String enddate) {
		// Turns a yyyy-MM-dd end date into MM-dd.
		return DateUtils.convertFormat(enddate, "yyyy-MM-dd", "MM-dd");
	}

	/**
	 * Builds a new list and leaves the input unchanged. Rows with a value for the key are sorted
	 * and placed first; rows whose value is empty follow in their original order. Collections.sort
	 * is stable, so rows with equal values keep their relative order.
	 */
	private List sortByYear(List dataList, String key) {
		List result = new ArrayList();
		List emptyList = new ArrayList();
		List dataList1 = new ArrayList();
		for (int i = 0, size = dataList.size(); i < size; i++) {
			if (StringUtils2.isEmpty(getYearValue(i, dataList, key))) {
				emptyList.add(dataList.get(i));
			} else {
				dataList1.add(dataList.get(i));
			}
		}
		if (dataList1 != null) {
			Collections.sort(dataList1, new DtbDetailComparator());
			result.addAll(dataList1);
		}
		result.addAll(emptyList);
		return result;
	}

	/**
	 * The key and a non-empty value must both match for a percentage to show. Otherwise the cell
	 * gets the black placeholder string.
	 */
	private void bindYearValue(DtbDetail detail, TextView yearValue) {
		String oneYear = detail.getOneYear();
		String towYear = detail.getTowYear();
		String threeYear = detail.getThreeYear();
		String fiveYear = detail.getFiveYear();
		if ("1".equals(yearKey)
				&& !StringUtils2.isEmpty(oneYear)) {
			setPercentText(oneYear, yearValue);
		} else if ("2".equals(yearKey)
				&& !StringUtils2.isEmpty(towYear)) {
			setPercentText(towYear, yearValue);
		} else if ("3".equals(yearKey)
				&& !StringUtils2.isEmpty(threeYear)) {
			setPercentText(threeYear, yearValue);
		} else if ("5".equals(yearKey)
				&& !StringUtils2.isEmpty(fiveYear)) {
			setPercentText(fiveYear, yearValue);
		} else {
			yearValue.setTextColor(getResources().getColor(
					R.color.melretor_font_black));
			yearValue.setText(getResources().getString(R.string.melretor_space));
		}
	}

	private void setPercentText(String percent, TextView yearValue) {
		// A leading minus sign gives green text; anything else gives red. Example: "-1.2" shows as
		// "-1.2%" in green.
		if (percent.startsWith("-")) {
			yearValue.setTextColor(getResources().getColor(
					R.color.melretor_font_green));
		} else {
			yearValue.setTextColor(getResources().getColor(
					R.color.melretor_font_red));
		}
		percent = percent + "%";
		yearValue.setText(percent);
	}

	private void init() {
		// BOTH enables pull-down (refresh) and pull-up (next page) gestures.
		setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new DtbDetailAdapter();
		((ListView) getRefreshableView()).setAdapter(adapter);
	}

	/**
	 * Empties the adapter's sorted list without notifying the adapter.
	 */
	public void clear() {
		if (adapter != null && adapter.getDataList() != null) {
			adapter.getDataList().clear();
		}
	}

	public DtbDetail getDtbDetail(int position) {
		if (adapter != null) {
			return (DtbDetail) adapter.getItem(position);
		}
		return null;
	}

	public List getDtbDetails() {
		if (adapter != null) {
			return adapter.getDataList();
		}
		return null;
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void onResume() {
		this.notifyDataSetChanged();
	}

	/**
	 * Drops only this view's reference to the adapter. Afterwards getDtbDetail and getDtbDetails
	 * return null, and setDtbDetails and notifyDataSetChanged no longer reach the adapter.
	 */
	public void recycleAdapter() {
		if (adapter != null) {
			adapter = null;
		}
	}

	/**
	 * The key is stored before sorting, because both the comparator and bindYearValue read
	 * yearKey.
	 */
	public void setDtbDetails(List dtbDetails, String key) {
		this.yearKey = key;
		List result = sortByYear(dtbDetails, this.yearKey);
		if (adapter != null) {
			adapter.setDataList(result);
			notifyDataSetChanged();
		}
	}

	public void setListOnItemClick(AdapterView.OnItemClickListener onItemClick) {
		((ListView) getRefreshableView()).setOnItemClickListener(onItemClick);
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener l) {
		((ListView) getRefreshableView()).setOnScrollListener(l);
	}

	public void setSelection(int position) {
		((ListView) getRefreshableView()).setSelection(position);
	}

}
