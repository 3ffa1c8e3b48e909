/*
 * A pull-to-refresh list of fund ranking rows, each with a favourite checkbox. The inner adapter
 * binds each row's name, code, purchase icon, net value with its date, and one percentage field
 * chosen by RevenueRankFragment.mDateType. Checking or unchecking a row saves or deletes a
 * FundInfo record through MiddleProxy.dbProxy, shows a toast and logs an event. Callers supply
 * rows with setRevenueRanks and refresh with notifyDataSetChanged. After recycleAdapter, every
 * adapter-backed method does nothing or returns null.
 */
package com.melretor.hexin.android.bank.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.bank.R;
import com.melretor.hexin.android.bank.melretor.fragment.RevenueRankFragment;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.manager.FundInfo;
import com.melretor.hexin.android.manager.RevenueRank;
import com.wbtech.ums.UmsAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CustomToast;
import unnamed.StringUtils2;

/**
 * 收益排行榜显示基金列表公用部分
 */
@SuppressLint("UseSparseArrays")
public class RevenueRankListView extends PullToRefreshListView {

	/**
	 * 存储列表实体与视图的对象
	 */
	class ViewHolder {
		/**
		 * 复选框
		 */
		CheckBox checkBox;
		/**
		 * 基金名字
		 */
		TextView nameView;
		/**
		 * 基金代码
		 */
		TextView codeView;
		/**
		 * 左侧标志
		 */
		ImageView iconView;
		/**
		 * 列表项整体下（使用复选框之外的部分也能触发选择功能）
		 */
		LinearLayout containerView;
		/**
		 * 基金净值
		 */
		TextView netView;
		/**
		 * 净值日期
		 */
		TextView dateView;
		/**
		 * 基金收益值
		 */
		TextView rateView;
		/**
		 * 基金收益值原始颜色
		 */
		ColorStateList rateDefaultColors;
	}

	/**
	 * 收益排行榜适配器
	 */
	public class RevenueRankAdapter extends BaseAdapter {

		/**
		 * The rows behind the list; until setRevenueRanks is called this is null and the count is
		 * 0.
		 */
		private ArrayList items = null;

		/**
		 * Checkbox state for each position, rewritten from the stored favourites on every bind, so
		 * it mirrors the favourites rather than holding state of its own.
		 */
		public Map checkedMap = new HashMap();

		RevenueRankAdapter() {
			super();
		}

		public ArrayList getItems() {
			return items;
		}

		public void setItems(ArrayList items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns null when no list is set or the position is past the end.
			return items != null && items.size() > position ? items
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Holder pattern: the views are looked up once per inflated row and reused through the
			// tag when the list recycles that row.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_revenue_rank_list, null);
				holder.containerView = (LinearLayout) convertView
						.findViewById(R.id.list_container);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.left_icon);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.revenue_rank_name_view);
				holder.codeView = (TextView) convertView
						.findViewById(R.id.revenue_rank_code_view);
				holder.netView = (TextView) convertView
						.findViewById(R.id.revenue_rank_net_view);
				holder.dateView = (TextView) convertView
						.findViewById(R.id.revenue_rank_date_view);
				holder.rateView = (TextView) convertView
						.findViewById(R.id.revenue_rank_rate_view);
				// The layout's original rate colour is kept so bindPercent can restore it when a
				// recycled row shows an empty value.
				holder.rateDefaultColors = holder.rateView.getTextColors();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final RevenueRank item = (RevenueRank) items.get(position);
			holder.nameView.setText(item.getName());
			holder.codeView.setText(item.getId());

			bindIcon(holder, item);

			// The listener is replaced before setChecked below, so a state change on a recycled
			// box fires this row's listener, not the previous row's. Because that state comes from
			// isFavorite, updateFavorite then finds nothing to add or remove.
			holder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checkedMap.put(position, isChecked);
							updateFavorite(position, item, isChecked);
						}
					});

			checkedMap.put(position, StringUtils2.isFavorite(item.getId()));
			holder.checkBox.setChecked((Boolean) checkedMap.get(position));
			final CheckBox finalCheckBox = holder.checkBox;

			// A tap anywhere on the row toggles the box, which goes through the same
			// checked-change listener as a direct tap.
			holder.containerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					boolean isChecked = finalCheckBox.isChecked();
					finalCheckBox.setChecked(!isChecked);
				}
			});

			bindNetAndDate(holder, item);

			// The value column follows the fragment's static date type, so visible rows switch
			// only after notifyDataSetChanged rebinds them.
			bindValueByType(holder, item, RevenueRankFragment.mDateType);

			return convertView;
		}
	}

	private RevenueRankAdapter adapter = null;

	public RevenueRankListView(Context context) {
		super(context);
		initAdapter();
	}

	/**
	 * 创建适配实例
	 */
	public RevenueRankListView(Context context, int screenW) {
		super(context);
		initAdapter();
	}

	public RevenueRankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAdapter();
	}

	/**
	 * Both branches check the stored favourites first, so requesting the state a fund already has
	 * writes nothing and shows no toast.
	 */
	private void updateFavorite(int position, RevenueRank item, boolean checked) {
		// 添加自选
		if (checked) {
			if (!StringUtils2.isFavorite(item.getId())) {
				// The saved record copies the name, the id and the current rate, and is stored
				// under the fund id.
				FundInfo favoriteItem = new FundInfo();
				favoriteItem.setFundName(item.getName());
				favoriteItem.setId(item.getId());
				favoriteItem.setRate(item.getRate());
				// 1货币型 0不是,
				if ("hbx".equals(item.getType())) {
					favoriteItem.setFundType("1");
				} else {
					favoriteItem.setFundType("0");
				}
				// 添加自选, 存入数据库
				MiddleProxy.dbProxy.saveObjectToDb("financing",
						favoriteItem, item.getId());
				CustomToast.show(getContext(), getResources().getString(
						R.string.handle_add_finance_add_succeed_str));
				// ums打点
				UmsAgent.onEvent(getContext(), "1007");
			}
		} else {
			// 删除自选
			if (StringUtils2.isFavorite(item.getId())) {
				// 删除自选, 删除数据库存储
				MiddleProxy.dbProxy.deleteObjectById("financing",
						FundInfo.class, item.getId(), "fund_info");
				CustomToast.show(getContext(), getResources().getString(
						R.string.handle_add_finance_delete_succeed_str));
				// ums打点
				UmsAgent.onEvent(getContext(), "1008");
			}
		}
	}

	private void bindNetAndDate(ViewHolder holder, RevenueRank revenueRankItem) {
		String net = revenueRankItem.getNet();
		String date = revenueRankItem.getEnddate();
		// Net value and date are shown only as a pair: if either is empty, the placeholder
		// replaces the net value and the date is blanked.
		if (StringUtils2.isEmpty(net) || StringUtils2.isEmpty(date)) {
			holder.netView.setText(getResources().getString(
					R.string.view_value_default));
			holder.dateView.setText("");
		} else {
			holder.netView.setText(net);
			holder.dateView.setText(date);
		}
	}

	private void bindValueByType(ViewHolder holder, RevenueRank item,
			String dateType) {
		// Each date type picks one field. An unknown type leaves the rate view untouched, so a
		// recycled row keeps whatever it showed before.
		if ("rate".equals(dateType)) {
			bindPercent(holder, item.getRate());
			return;
		}

		if ("week".equals(dateType)) {
			bindPercent(holder, item.getWeek());
			return;
		}

		if ("month".equals(dateType)) {
			bindPercent(holder, item.getMonth());
			return;
		}

		if ("tmonth".equals(dateType)) {
			bindPercent(holder, item.getTmonth());
			return;
		}

		if ("year".equals(dateType)) {
			bindPercent(holder, item.getYear());
			return;
		}

		if ("totalnet".equals(dateType)) {
			bindPercent(holder, item.getTotalnet());
			return;
		}

		if ("nowyear".equals(dateType)) {
			bindPercent(holder, item.getNowyear());
			return;
		}
	}

	private void bindPercent(ViewHolder holder, String value) {
		// Empty values show the placeholder in the layout's own colour. A value starting with '-'
		// is shown as is in green; anything else gets a '+' in red, so "1.2" becomes "+1.2%" and
		// "0" becomes "+0%".
		if (StringUtils2.isEmpty(value)) {
			holder.rateView.setText(getResources().getString(
					R.string.view_value_default));
			holder.rateView.setTextColor(holder.rateDefaultColors);
		} else if (value.startsWith("-")) {
			holder.rateView.setText(value + "%");
			holder.rateView
					.setTextColor(0xff4acf1c);
		} else {
			holder.rateView.setText("+" + value + "%");
			holder.rateView
					.setTextColor(0xffff4433);
		}
	}

	/**
	 * Static entry point that lets outside code run the same favourite add/remove as the row
	 * checkbox.
	 */
	public static void updateFavoriteItem(RevenueRankListView revenueRankListView, int position, RevenueRank item, boolean checked) {
		revenueRankListView.updateFavorite(position, item, checked);
		return;
	}

	private void bindIcon(ViewHolder holder, RevenueRank revenueRank) {
		// 是否可购买
		if ("1".equals(revenueRank.getBuy())) {
			// 是否暂停申购
			if ("1".equals(revenueRank.getZtsg())) {
				holder.iconView.setImageResource(R.drawable.buy_warn);
			} else {
				holder.iconView.setImageResource(R.drawable.buy_ok);
			}
		} else {
			holder.iconView.setImageResource(R.drawable.no_buy);
		}
	}

	private void initAdapter() {
		// Mode.BOTH enables pulling from either end; the adapter is attached to the inner ListView
		// from getRefreshableView.
		setMode(Mode.BOTH);
		this.adapter = new RevenueRankAdapter();
		ListView revenueRankListView = getRefreshableView();
		revenueRankListView.setAdapter(adapter);
	}

	public void clear() {
		// Empties the list object itself, so a caller holding the list it passed to
		// setRevenueRanks sees that list emptied too.
		if (adapter != null && adapter.getItems() != null) {
			adapter.getItems().clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 获取详情实例
	 */
	public RevenueRank getDetailRevenueRank(int position) {
		// The adapter's bounds check yields null for an out-of-range position, and the cast passes
		// that null through.
		return adapter != null ? (RevenueRank) adapter.getItem(position) : null;
	}

	public ArrayList getRevnueRankList() {
		return adapter != null ? adapter.getItems() : null;
	}

	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	public void recycleAdapter() {
		if (adapter != null) {
			// Only drops this field: the inner ListView keeps the adapter it was given, while
			// clear, setRevenueRanks, notifyDataSetChanged and the getters here become no-ops or
			// return null.
			adapter = null;
		}
	}

	/**
	 * 收益排行列表项点击事件
	 */
	public void setListOnItemClick(AdapterView.OnItemClickListener onItemClickListener) {
		// Listeners and selection go to the inner ListView, where the rows live.
		ListView revenueListView = getRefreshableView();
		revenueListView.setOnItemClickListener(onItemClickListener);
	}

	public void setOnListScrollListener(AbsListView.OnScrollListener onScrollListener) {
		ListView revenueListView = getRefreshableView();
		revenueListView.setOnScrollListener(onScrollListener);
	}

	public void setRevenueRanks(ArrayList revenueRanks) {
		if (adapter != null) {
			// The list is stored as given and shown at once; a null list shows no rows.
			adapter.setItems(revenueRanks);
			notifyDataSetChanged();
		}
	}

	public void setSelection(int position) {
		ListView revenueListView = getRefreshableView();
		revenueListView.setSelection(position);
	}

}
