/*
 * A pull-to-refresh list, pullable at both ends, that shows one fund's detail records through an
 * inner adapter. Callers pass a record list, a request path and a fund bean to initAdapter. For
 * each row, the adapter picks one of four binders by which path fragment the path contains, and
 * each binder casts the item to its own record type. All rows share one inflated layout whose
 * child views are cached in a holder, so each binder sets the visibility of the views it uses
 * before filling them. The fund bean is read only by the daily-income binder.
 */
package com.melretor.hexin.android.fundtrade.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshListView;

import java.util.List;

import unnamed.BonusRecord;
import unnamed.DailyIncomeRecord;
import unnamed.DateUtils;
import unnamed.FundValueBean;
import unnamed.RedemptionItem;
import unnamed.TradeFlowItem;

/**
 * 单基金详情列表
 */
public class SingleFundDetailListView extends PullToRefreshListView {

	private Context context = null;
	private SingleFundDetailAdapter adapter = null;
	/**
	 * Zero-length array used only as a monitor. Only initAdapter locks on it, so it serialises
	 * calls to initAdapter and not the adapter reads made while the list draws.
	 */
	private byte[] lock = new byte[0];

	/**
	 * 构造
	 */
	public SingleFundDetailListView(Context ctx) {
		super(ctx);
		context = ctx;
		initView();
	}

	/**
	 * 构造
	 */
	public SingleFundDetailListView(Context ctx, int type) {
		super(ctx);
		context = ctx;
		initView();
	}

	/**
	 * 构造
	 */
	public SingleFundDetailListView(Context ctx, AttributeSet attr) {
		super(ctx, attr);
		context = ctx;
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// Both pull directions are enabled, and the adapter is created here so that every
		// constructor leaves it attached to the inner ListView.
		setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new SingleFundDetailAdapter(context);
		((ListView) getRefreshableView()).setAdapter(adapter);
	}

	/**
	 * Footers go to the inner ListView rather than this wrapper, so they appear after the
	 * adapter's rows.
	 */
	public void addFooterView(View view) {
		((ListView) getRefreshableView()).addFooterView(view);
	}

	/**
	 * Delegates to the adapter, which returns null when no data is set or the position is at or
	 * past the end.
	 */
	public Object getItemData(int position) {
		if (adapter != null) {
			return adapter.getItem(position);
		}
		return null;
	}

	/**
	 * 设置数据
	 */
	public void initAdapter(List items, String path, FundValueBean params) {
		if (adapter != null) {
			// Storing the new data and sending the change notice happen under one lock so two
			// initAdapter calls cannot interleave these steps.
			synchronized (lock) {
				adapter.setData(items, path, params);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * 通知更新UI
	 */
	public void notifyDataSetChanged() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 状态重置
	 */
	public void setRest(boolean reset) {
		// Passing false does nothing; only true returns the widget to its default mode through the
		// base class.
		if (reset) {
			super.setDefaultMode();
		}
	}

	/**
	 * 适配器
	 */
	class SingleFundDetailAdapter extends BaseAdapter {
		private Context context = null;
		/**
		 * Raw list whose element type depends on path; each binder casts items to its own record
		 * type, so items and path must come from the same request.
		 */
		private List items = null;
		private String path = null;
		/**
		 * Read only by bindProfit, where its fund type chooses between the money-fund and rate
		 * layouts.
		 */
		private FundValueBean params = null;

		/**
		 * 构造
		 */
		public SingleFundDetailAdapter(Context ctx) {
			context = ctx;
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			Object item = null;
			// A position at or past the list size yields null instead of throwing.
			if (items != null && items.size() > position) {
				item = items.get(position);
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row inflates the layout and caches its child views in a holder stored as the
			// tag. A recycled row reuses that holder, so binders must overwrite whatever the
			// previous row left.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.my_fund_detail_list_item, null);

				holder.nameText = (TextView) convertView.findViewById(R.id.name);
				holder.valueText = (TextView) convertView.findViewById(R.id.value);
				holder.dateText = (TextView) convertView.findViewById(R.id.date);
				holder.dateToText = (TextView) convertView.findViewById(R.id.date_to);
				holder.infoText = (TextView) convertView.findViewById(R.id.info);
				holder.hintText = (TextView) convertView.findViewById(R.id.hint);
				holder.arrowImage = (ImageView) convertView
						.findViewById(R.id.next_arrow);

				holder.incomeContent = (LinearLayout) convertView
						.findViewById(R.id.daily_income_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The path is tested by substring in this order, and the first fragment found decides
			// which record type the items are cast to.
			if (path.contains("/rs/trade/financial/redemption/")) {// 赎回
				bindRedemption(holder, items, position);
			} else if (path.contains("/rs/incomequery/queryfundprofit/")) {// 每日收益
				bindProfit(holder, items, position);
			} else if (path
					.contains("/rs/incomequery/querysinglefundbonusrecord/")) {// 收益结转
				bindBonus(holder, items, position);
			} else if (path.contains("/rs/incomequery/querytransactionflow/")) {// 交易流水
				bindTradeFlow(holder, items, position);
			}
			return convertView;
		}

		/**
		 * 绑定交易流水
		 */
		private void bindTradeFlow(ViewHolder holder, List data, int position) {
			TradeFlowItem item = (TradeFlowItem) data.get(position);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.valueText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateToText.setVisibility(View.GONE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.hintText.setVisibility(View.GONE);

			holder.incomeContent.setVisibility(View.GONE);

			// Trade dates are converted from the compact yyyyMMdd form to yyyy-MM-dd.
			String time = item.getDate();
			String formatTime = DateUtils.formatDate(time, "yyyyMMdd", "yyyy-MM-dd");
			holder.dateText.setText(formatTime);

			// The arrow shows for every type except dividends. Any code not listed falls to the
			// last branch and is shown as a purchase with its amount in yuan.
			String type = item.getTradeType();
			if ("024".equals(type)) { // 卖出
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.nameText.setText("卖出");
				holder.infoText.setText(item.getShares() + "份");
			} else if ("036".equals(type)) { // 转出
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.nameText.setText("转出");
				holder.infoText.setText(item.getShares() + "份");
			} else if ("143".equals(type)) { // 分红
				holder.arrowImage.setVisibility(View.GONE);

				// Only dividend mode "1" counts as cash and shows the amount in yuan; any other
				// mode, including null, shows reinvested shares.
				holder.nameText.setText(isCashDividend(item.getDividendMode()) ? "现金分红" : "红利再投");
				holder.infoText.setText(isCashDividend(item.getDividendMode()) ? item.getAmount() + "元"
						: item.getShares() + "份");
			} else if ("039".equals(type)) { // 定投
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.nameText.setText("定投");
				holder.infoText.setText(item.getAmount() + "元");
			} else {
				holder.nameText.setText("买入");
				holder.arrowImage.setVisibility(View.VISIBLE);
				holder.infoText.setText(item.getAmount() + "元");
			}
		}

		/**
		 * 设置值颜色
		 */
		private void applyValueColor(String value, TextView view) {
			// Negative values keep their sign and turn green; others get a leading plus and turn
			// red, so "0.12" becomes "+0.12". Null or empty only resets the colour and leaves the
			// existing text in place.
			if (value != null && value.length() > 0) {
				if (value.startsWith("-")) {
					view.setTextColor(getResources().getColor(
							R.color.text_green));
					view.setText(value);
				} else {
					view.setTextColor(getResources().getColor(R.color.text_red));
					value = "+" + value;
					view.setText(value);
				}
			} else {
				view.setTextColor(getResources().getColor(
						R.color.data_info_text_color));
			}
		}

		/**
		 * 设置数据
		 */
		private void setData(List itms, String urlPath, FundValueBean para) {
			items = itms;
			path = urlPath;
			params = para;
		}

		/**
		 * 是否现金分红
		 */
		private boolean isCashDividend(String type) {
			boolean flag = ("1".equals(type)) ? true : false;
			return flag;
		}

		/**
		 * 绑定赎回
		 */
		private void bindRedemption(ViewHolder holder, List data, int position) {
			RedemptionItem item = (RedemptionItem) data.get(position);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.valueText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.GONE);
			holder.dateToText.setVisibility(View.VISIBLE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.hintText.setVisibility(View.GONE);

			holder.incomeContent.setVisibility(View.VISIBLE);

			holder.nameText.setText(item.getFundName());
			String time = item.getMaturityDate();
			String formatTime = DateUtils.formatDate(time, "yyyyMMdd", "yyyy-MM-dd");
			holder.dateToText.setText(formatTime);
			// When the trade date differs from the maturity date, the row is marked not yet due
			// with no arrow; equal dates show the redeem label and the arrow. Only the maturity
			// date is displayed.
			if (!item.getTradeDate().equals(item.getMaturityDate())) {
				holder.infoText.setText("未到期");
				holder.arrowImage.setVisibility(View.GONE);
			} else {
				holder.infoText.setText("赎回");
				holder.arrowImage.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * 绑定每日收益
		 */
		private void bindProfit(ViewHolder holder, List data, int position) {
			DailyIncomeRecord item = (DailyIncomeRecord) data.get(position);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateToText.setVisibility(View.VISIBLE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.arrowImage.setVisibility(View.GONE);

			holder.incomeContent.setVisibility(View.VISIBLE);

			// Fund type "0" hides the value column and shows the money-fund label. Any other type
			// shows the rate with a percent sign, coloured like the profit.
			String fundType = params.getFundType();
			String time = item.getDate();

			String formatTime = DateUtils.formatDate(time, "yyyyMMdd", "yyyy-MM-dd");
			holder.dateText.setText(formatTime);

			// Cleared first because applyValueColor leaves the text untouched for an empty profit,
			// which would otherwise keep a recycled row's old text.
			holder.infoText.setText("");
			if ("0".equals(fundType)) {
				holder.nameText.setText(item.getMoneyFundLabel());
				holder.valueText.setVisibility(View.GONE);
				holder.dateToText.setText(item.getDetailText());
				applyValueColor(item.getProfit(), holder.infoText);
			} else {
				holder.nameText.setText(item.getLabel());
				holder.valueText.setVisibility(View.VISIBLE);
				applyValueColor(item.getRate() + "%", holder.valueText);
				holder.dateToText.setText(item.getDetailText());
				applyValueColor(item.getProfit(), holder.infoText);
			}
			// Flag "0" shows the holiday-income hint. The hint is hidden otherwise so recycled
			// rows do not keep it.
			if ("0".equals(item.getTradeDayFlag())) {
				holder.hintText.setVisibility(View.VISIBLE);
				holder.hintText.setText("假期收益");
			} else {
				holder.hintText.setVisibility(View.GONE);
			}
		}

		/**
		 * 绑定收益结转
		 */
		private void bindBonus(ViewHolder holder, List data, int position) {
			BonusRecord item = (BonusRecord) data.get(position);
			holder.nameText.setVisibility(View.VISIBLE);
			holder.valueText.setVisibility(View.GONE);
			holder.dateText.setVisibility(View.VISIBLE);
			holder.dateToText.setVisibility(View.GONE);
			holder.infoText.setVisibility(View.VISIBLE);
			holder.hintText.setVisibility(View.GONE);
			holder.arrowImage.setVisibility(View.GONE);

			holder.incomeContent.setVisibility(View.GONE);

			holder.nameText.setText("收益结转");
			String time = item.getDate();
			// Unlike the other binders, bonus dates arrive dot-separated as yyyy.MM.dd before
			// being shown as yyyy-MM-dd.
			String formatTime = DateUtils.formatDate(time, "yyyy.MM.dd", "yyyy-MM-dd");
			holder.dateText.setText(formatTime);
			holder.infoText.setText(item.getAmount() + "元");
		}

		/**
		 * Child views of one inflated row, looked up once and reused each time the row is
		 * recycled.
		 */
		class ViewHolder {
			TextView nameText;
			TextView valueText;
			TextView dateText;
			TextView dateToText;
			TextView infoText;
			TextView hintText;
			ImageView arrowImage;
			LinearLayout incomeContent;
		}
	}

}
