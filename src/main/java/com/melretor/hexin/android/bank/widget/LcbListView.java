/*
 * Shows a pull-to-refresh list of LcbDetail rows that can be pulled from both ends. init creates
 * one inner adapter and attaches it to the wrapped ListView. setLcbDetails stores the caller's
 * list by reference and redraws, getLcbDetails and getLcbDetail read it back, and clear empties it
 * in place without redrawing. For each row, getView fills a cached holder with a fund name, a
 * day-count background, a minimum amount, a yield and a date, and puts a fixed string resource in
 * any text field whose value is empty.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.manager.LcbDetail;

import java.util.List;

import unnamed.DateUtils;
import unnamed.NumberUtils;
import unnamed.StringUtils2;

public class LcbListView extends PullToRefreshListView {

	/**
	 * Created once in init and used by every public method below, which each check it for null
	 * first, since recycleAdapter can set it to null.
	 */
	private LcbDetailAdapter adapter = null;

	public LcbListView(Context context) {
		super(context);
		init();
	}

	public LcbListView(Context context, int mode) {
		super(context);
		init();
	}

	public LcbListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// BOTH lets the user pull to refresh from the top as well as from the bottom of the list.
		setMode(Mode.BOTH);
		adapter = new LcbDetailAdapter();
		((ListView) this.getRefreshableView()).setAdapter(adapter);

	}

	/**
	 * Empties the same list object the caller passed to setLcbDetails and does not redraw, so
	 * notifyDataSetChanged should follow.
	 */
	public void clear() {
		if (null != adapter && null != adapter.getList()) {
			adapter.getList().clear();
		}
	}
    /**
     * 当前显示的列表在某个postion下的 LcbDetail数据
     * @param postion
     * @return
     */
	public LcbDetail getLcbDetail(int postion) {
		// Gives null when the adapter is gone or the position is at or past the end of the list.
		return (null != adapter ? (LcbDetail) adapter.getItem(postion) : null);
	}
    /**
     * 获取当前链表集合.
     * @return
     */
	public List getLcbDetails() {
		return (null != adapter ? adapter.getList() : null);
	}
    /**
     * 链表数据有更新时，调用此方法
     */
	public void notifyDataSetChanged() {
		if (null != adapter) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only redraws the rows from the current list, the same as calling notifyDataSetChanged
	 * directly.
	 */
	public void onResume() {
		notifyDataSetChanged();
	}

	/**
	 * Afterwards every method that checks the adapter does nothing, while the inner ListView still
	 * holds the adapter it was given in init.
	 */
	public void recycleAdapter() {
		if (null != adapter) {
			adapter = null;
		}
	}
    /**
     * 数据集赋值于当前Adapter
     */
	public void setLcbDetails(List pTradeRecords) {
		// Unlike clear, this redraws at once after storing the caller's list by reference.
		if (null != adapter) {
			adapter.setList(pTradeRecords);
			notifyDataSetChanged();
		}
	}

	/**
	 * 列表单个item点击时间监听
	 */
	public void setListOnItemClick(AdapterView.OnItemClickListener listener) {
		((ListView) this.getRefreshableView()).setOnItemClickListener(listener);
	}
	/**
	 * 链表滚动监听
	 */
	public void setOnListScrollListener(AbsListView.OnScrollListener listener) {
		((ListView) this.getRefreshableView()).setOnScrollListener(listener);
	}

	public void setSelection(int postiton) {
		((ListView) this.getRefreshableView()).setSelection(postiton);
	}

	class LcbDetailAdapter extends BaseAdapter {
		/**
		 * Stays null until setList is called; while it is null getCount reports 0.
		 */
		private List list = null;

        private String formatAmount(String s){
        	double value=NumberUtils.toDouble(s);
        	// Parses the text to a double and drops any fraction, and shows amounts above 10000
        	// that are whole multiples of 10000 in units of 万: 50000 gives 5万, 10000 gives 10000
        	// because it is not above the limit, and 12345.6 gives 12345.
        	if(value>10000 && value%10000==0){ return ((int)(value/10000))+"万"; }
        	return (""+(int)value);
        }
        /**
         * 更新窗口时间背景
         * @param s
         * @param icon
         */
		private void setDaysBackground(String s,ImageView icon){
            // Only day counts 7, 14, 21, 30 and 60 set a background. Other numbers leave the icon
            // with no background, and so does unparsable text, after the exception is logged.
            try{
            	// Clearing first matters because rows are recycled: without it a reused icon would
            	// keep the background of its previous item.
            	icon.setBackgroundResource(0);
            	switch( Integer.parseInt(s) ){
            	   case 7   : icon.setBackgroundResource(2130838611);    break;
            	   case 14  : icon.setBackgroundResource(2130838610);    break;
            	   case 21  : icon.setBackgroundResource(2130838614);    break;
            	   case 30  : icon.setBackgroundResource(2130838613);    break;
            	   case 60  : icon.setBackgroundResource(2130838612);    break;
            	}
            }catch(Exception e){e.printStackTrace();}
		}
		
	    /**
	     * 获取当前链表实例的Data集合. 
	     * @return
	     */
		public List getList() {
			return list;
		}
        /**
         * 数据集赋值于当前Adapter.
         */
		public void setList(List pList) {
			list = pList;
		}

		public int getCount() {
			return (null != list ? list.size() : 0);
		}

		public Object getItem(int postion) {
			// Positions at or past the end give null rather than an exception.
			return (null != list && list.size() > postion ? (LcbDetail) list.get(postion) : null);
		}

		public long getItemId(int postion) {
			return postion;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			LcbViewHolder holder;
			// Only a new row is inflated and searched for its child views; a recycled row brings
			// its holder back through the tag set below.
			if (null == convertView) {
				holder = new LcbViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(2130903408, null);

				holder.icon = (ImageView) convertView.findViewById(R.id.lcb_back_icon);
				holder.fundName = (TextView) convertView.findViewById(R.id.lcb_fund_name);
				holder.minAmount = (TextView) convertView.findViewById(R.id.lcb_min_amount);
				holder.yieldValue = (TextView) convertView.findViewById(R.id.lcb_yield_value);
				holder.alterDate = (TextView) convertView.findViewById(R.id.lcb_alter_date);

				convertView.setTag(holder);
			} else {
				holder = (LcbViewHolder) convertView.getTag();
			}

			// Reads the list directly and relies on getCount having kept the position inside it.
			LcbDetail object = (LcbDetail) list.get(position);

			setDaysBackground( object.getFinancialDays() , holder.icon);
			holder.fundName.setText(object.getFundName());
			
			// 起申额
			if (StringUtils2.isEmpty(object.getMinBidsAmountByIndi())) {
			   // An empty minimum amount shows a fixed string resource; the yield and date fields
			   // below fall back to the same one.
			   holder.minAmount.setText(getResources().getString(2131362913));
			} else {
			   // For example a minimum of 50000 is shown as 5万元起.
			   holder.minAmount.setText( formatAmount( object.getMinBidsAmountByIndi() ) + "元起");
			}
			// 预期年化收益率
			if (StringUtils2.isEmpty(object.getYield())) {
			   holder.yieldValue.setText(getResources().getString(2131362913));
			} else {
			   // The yield is shown as given with a percent sign appended, so 4.5 becomes 4.5%.
			   holder.yieldValue.setText(object.getYield() + "%");
			}

			if (StringUtils2.isEmpty(object.getAlterNationDate())) {
			    	holder.alterDate.setText(getResources().getString(2131362913));
			} else {
				// DateUtils rewrites the date from the first pattern to the second, and the result
				// is wrapped in parentheses.
				String date=DateUtils.convertFormat(object.getAlterNationDate(),"yyyy/mm/dd","mm-dd");
				holder.alterDate.setText("("+date+")");
			}

			return convertView;
		}
	}

	/**
	 * Keeps a row's child views on its tag so that getView looks them up only once per inflated
	 * row.
	 */
	class LcbViewHolder {
		TextView fundName;
		TextView minAmount;
		TextView yieldValue;
		TextView alterDate;
		ImageView icon;
	}

}
