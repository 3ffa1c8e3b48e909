/*
 * Shows a pull-to-refresh list of bonus records. Each row gives a name, an optional purchase
 * label, a signed change value coloured up or down, and a date. Every constructor ends in
 * initView, which enables pulling from both ends and attaches one BonusDetailAdapter. Data arrives
 * through setBonusList, which swaps the adapter's list reference and redraws. Rows are read from a
 * raw List as BonusDetail, so any other element type fails with a ClassCastException when drawn.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshListView;

import java.util.List;

import unnamed.BonusDetail;
import unnamed.DateUtils;

/**
 * @Description:分红送配列表view
 */
@SuppressWarnings("rawtypes")
public class BonusDetailListView extends PullToRefreshListView {

	private BonusDetailAdapter adapter = null;
	private Context context = null;
	
	public BonusDetailListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	/**
	 * defStyle is not passed on; this behaves exactly like the context-only constructor.
	 */
	public BonusDetailListView(Context context, int defStyle) {
		super(context);
		this.context = context;
		initView();
	}
	
	public BonusDetailListView(Context context, AttributeSet paramAttributeSet) {
		super(context, paramAttributeSet);
		this.context = context;
		initView();
	}
	
	/**
	 * Mode.BOTH allows pulling from the top and from the bottom. The adapter is created once here
	 * and reused for every later list.
	 */
	private void initView(){
		this.setMode(PullToRefreshBase.Mode.BOTH);
		ListView mListView = this.getRefreshableView();
		adapter = new BonusDetailAdapter(context);
		mListView.setAdapter(adapter);
		
	}
	
	public void notifyDataSetChanged(){
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Keeps the caller's list object itself, so later changes to that list show only after
	 * notifyDataSetChanged is called again.
	 */
	public void setBonusList(List bonusList){
		if (adapter != null) {
			adapter.setBonusList2(bonusList);
			notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	static class BonusDetailAdapter extends BaseAdapter {

		private Context context;
		private List bonusList;
		
		public BonusDetailAdapter(Context context) {
			this.context = context;
		}

		private String formatDate(String date) {
			String fmtdate = "--";
			// Null, empty and the literal text "null" all show as "--". Anything else is read as
			// yyyyMMdd and rewritten as yyyy-MM-dd by DateUtils.
			if (date != null && !"".equals(date) && !"null".equals(date)) {
				fmtdate = DateUtils.formatDate(date, "yyyyMMdd", "yyyy-MM-dd");
			}
			return fmtdate;
		}

		public void setBonusList2(List bonusList) {
			this.bonusList = bonusList;
		}

		@Override
		public int getCount() {
			return bonusList == null ? 0 : bonusList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null instead of throwing when there is no list or the position is past its
			// end.
			return (bonusList == null || bonusList.size() <= position) ? null : (BonusDetail) bonusList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_fund_trade_btnosdetail_new, null);
				holder = new ViewHolder();
				holder.nameView = (TextView) convertView.findViewById(R.id.txt_btn_operation);
				holder.buyView = (TextView) convertView.findViewById(R.id.txt_btn_buy);
				holder.changeView = (TextView) convertView.findViewById(R.id.textview_change);
				holder.dateView = (TextView) convertView.findViewById(R.id.txt_btn_date);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Unlike getItem, there is no bounds check here; this relies on the list view only
			// asking for positions below getCount.
			BonusDetail bonus = (BonusDetail)bonusList.get(position);
			// A buy name of "--" marks a row with no purchase action, so the buy label is hidden.
			if (!"--".equals(bonus.getBuyName())) {
				holder.nameView.setText(bonus.getName());
				// A buy value of "0" leaves the value out, and the label becomes the purchase
				// wording followed by the buy name.
				if (!"0".equals(bonus.getBuyValue())) {
					holder.buyView.setText(String.format(context.getString(R.string.ft_btn_operation_buy), bonus.getBuyName(), bonus.getBuyValue()));
				} else {
					holder.buyView.setText("购买" + bonus.getBuyName());
				}
				holder.buyView.setVisibility(View.VISIBLE);
			} else {
				// Names containing the existing-user marker are replaced by a fixed string
				// resource.
				if (bonus.getName().contains("老用户")) {
					holder.nameView.setText(context.getString(R.string.ft_btn_operation_old));
					holder.buyView.setVisibility(View.GONE);
				} else {
					holder.nameView.setText(bonus.getName());
					holder.buyView.setVisibility(View.GONE);
				}
			}
			// Values that already start with "-" are shown as they are, in the down colour.
			// Anything else gets a "+" prefix and the up colour, so "1.50" becomes "+1.50" and "0"
			// becomes "+0".
			if (bonus.getChangeValue().startsWith("-")) {
				holder.changeView.setText(bonus.getChangeValue());
				holder.changeView.setTextColor(context.getResources().getColor(R.color.color_stock_index_down));
			} else {
				holder.changeView.setText("+" + bonus.getChangeValue());
				holder.changeView.setTextColor(context.getResources().getColor(R.color.color_stock_index_up));
			}
			holder.dateView.setText(formatDate(bonus.getDate()));
			return convertView;
		}

		static class ViewHolder {
			TextView nameView;
			TextView buyView;
			TextView changeView;
			TextView dateView;
		}

	}
}
