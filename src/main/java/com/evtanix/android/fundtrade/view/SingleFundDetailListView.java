/*
 * Shows fund record rows in a pull-to-refresh list that can be pulled from both ends. One inner
 * adapter holds an untyped list together with a request URL and a fund value object. For each row
 * it picks a binder by matching a path fragment in that URL. Every binder shows or hides the same
 * set of row views and fills them from its own bean type, so a recycled row never keeps the
 * previous layout. initAdapter must supply a non-null URL before any row is drawn, because getView
 * calls url.contains.
 */
package com.evtanix.android.fundtrade.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.bank.melretor.activity.BrowserActivity;
import com.evtanix.android.fundtrade.obj.DailyIncomeBean;
import com.evtanix.android.fundtrade.obj.FundValueBean;
import com.evtanix.android.fundtrade.obj.LcbRedemptionBean;
import com.evtanix.android.fundtrade.obj.SingleFundDetailDividendBean;
import com.evtanix.android.fundtrade.obj.SingleFundDetailTradeDetailBean;

import java.util.List;

import unnamed.DateFormatUtil;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

/**
 * 交易记录等数据显示view
 */
public class SingleFundDetailListView extends PullToRefreshListView {

	private Context context = null;
	private DetailAdapter adapter = null;
	/**
	 * An empty array used only as the monitor in initAdapter.
	 */
	private byte[] lock = new byte[0];
	
	public SingleFundDetailListView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	public SingleFundDetailListView(Context context, int a) {
		super(context);
		this.context = context;
		initView();
	}
	
	public SingleFundDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	
	/**
	 * Called by every constructor, so the adapter exists and is attached before any data arrives.
	 */
	private void initView(){
		setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new DetailAdapter(context);
		getRefreshableView().setAdapter(adapter);
	}
	
	/**
	 * 设置列表数据
	 * @param data
	 */
	@SuppressWarnings("unchecked")
	public void initAdapter(final List<?> data,final String url,final FundValueBean fundValue){
		// The adapter keeps the caller's list object itself, not a copy. Later changes to that
		// list show up after the next notifyDataSetChanged.
		if(adapter != null){
			synchronized(lock){
				adapter.setData(data, url, fundValue);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 设置是否复位
	 * @param flag
	 */
	public void setRest(boolean flag){
		// Only true has an effect. Passing false leaves the refresh state as it is.
		if(flag){
			super.setDefaultMode();
		}
	}
	
	/**
	 * 刷新界面
	 */
	public void notifyDataSetChanged(){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 获取item对应的数据（用于判断是否点击了进行相关页面跳转）
	 * @param position
	 * @return
	 */
	public Object getItemData(int position){
		// Returns null when the position is at or past the end of the list, or when no data has
		// been set.
		return adapter != null ? adapter.getItem(position) : null;
	}

	public void addFooterView(View view){
		getRefreshableView().addFooterView(view);
	}
	
	class DetailAdapter extends BaseAdapter{

		private Context context = null;
		private List<?> list = null;
		private String url = null;
		private FundValueBean fundValue = null;
		
		public DetailAdapter(Context context){
			this.context = context;
		}
		
		private void setData(final List<?> data,final String url,final FundValueBean fundValue){
			this.list = data;
			this.url = url;
			this.fundValue = fundValue;
		}
		
		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list != null && list.size() > position ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder  = null;
			// Standard holder reuse: the row is inflated and its views are looked up once, then
			// the holder is cached in the view's tag for recycled rows.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(ResourceIds.layout.ft_single_fund_detail_item_layout, null);
				holder.title = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text1);
				holder.subtitle = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text2);
				holder.date = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text3);
				holder.volume = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text4);
				holder.amount = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text5);
				holder.holidayTag = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text6);
				holder.splitLink = (TextView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_text7);
				holder.arrow = (ImageView)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_arrow);
				holder.middleLayout = (LinearLayout)convertView.findViewById(ResourceIds.id.ft_single_fund_detail_item_middle_layout);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			// The first matching fragment wins. The unchecked casts assume the list's element type
			// matches the URL. If no fragment matches, a recycled row keeps whatever the last
			// binder put in it.
			if(url.contains("/rs/trade/financial/redemption/")){
				bindRedemption(holder,(List<LcbRedemptionBean>)list,position);
			}else if(url.contains("/rs/incomequery/queryfundprofit/")){
				bindFundProfit(holder,(List<DailyIncomeBean>)list,position);
			}else if(url.contains("/rs/incomequery/querysinglefundbonusrecord/")){
				bindDividend(holder,(List<SingleFundDetailDividendBean>)list, position);
			}else if(url.contains("/rs/incomequery/querytransactionflow/")){
				bindTradeDetail(holder,(List<SingleFundDetailTradeDetailBean>)list,position);
			}
			
			return convertView;
		}
		
		
		class ViewHolder {
			public TextView title;
			public TextView subtitle;
			public TextView date;
			public TextView volume;
			public TextView amount;
			public TextView holidayTag;//假期收益标识
			public TextView splitLink;
			public ImageView arrow;
			public LinearLayout middleLayout;
		}
		
		/**
		 * 交易记录（基金查询-基金详情）
		 */
		private void bindTradeDetail(ViewHolder holder, List<SingleFundDetailTradeDetailBean> list, int position) {
			SingleFundDetailTradeDetailBean detail = list.get(position);
			
			holder.title.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
			holder.volume.setVisibility(View.VISIBLE);
			holder.splitLink.setVisibility(View.VISIBLE);
			holder.amount.setVisibility(View.VISIBLE);
			holder.holidayTag.setVisibility(View.GONE);
			holder.middleLayout.setVisibility(View.VISIBLE);

			// 交易日期
			String transactionDate = DateFormatUtil.convertFormat(detail.getTransactionDate(),
					"yyyyMMdd", "yyyy-MM-dd");
			holder.date.setText(transactionDate);

			// 根据业务类型显示
			String status = detail.getBusinessCode();
			if ("024".equals(status)) { // 卖出
				holder.arrow.setVisibility(View.VISIBLE);
				holder.title.setText("卖出");
				holder.amount.setText(detail.getConfirmedVol() + "份");
			} else if ("036".equals(status)) { // 转出
				holder.arrow.setVisibility(View.VISIBLE);
				holder.title.setText("转出");
				holder.amount.setText(detail.getConfirmedVol() + "份");
			} else if ("143".equals(status)) { // 基金分红
				holder.arrow.setVisibility(View.GONE);
				holder.title.setText(isReinvest(detail.getDividendorShare()) ? "现金分红" : "红利再投");
				holder.amount.setText(isReinvest(detail.getDividendorShare()) ? detail.getConfirmedAmount() + "元"
						: detail.getConfirmedVol() + "份");
				holder.middleLayout.setVisibility(View.GONE);
			} else if ("039".equals(status)) {
				holder.arrow.setVisibility(View.VISIBLE);
				holder.title.setText("定投");
				holder.amount.setText(detail.getConfirmedAmount() + "元");
			} else{
				holder.title.setText("买入");
				holder.arrow.setVisibility(View.VISIBLE);
				holder.amount.setText(detail.getConfirmedAmount() + "元");
			}
			
			// The application date goes into splitLink and the NAV into the volume view, matching
			// this method's dateView and navView parameters.
			bindNavAndDate(detail, holder.splitLink,holder.volume);
		}
		
		
		/**
		 * Both values must be non-empty. If either is missing, both views are hidden together. The
		 * application date is converted from yyyyMMdd to MM-dd and wrapped in parentheses.
		 */
		private void bindNavAndDate(SingleFundDetailTradeDetailBean detail,
				TextView dateView, TextView navView) {
			String applicationDate = detail.getApplicationDate();
			String nav = detail.getNav();
			if(TextUtils.isEmpty(applicationDate)
					|| TextUtils.isEmpty(nav)){
				//日期或者净值为空时 均隐藏显示区域
				dateView.setVisibility(View.GONE);
				navView.setVisibility(View.GONE);
				return;
			}
			
			String appDate = DateFormatUtil.convertFormat(applicationDate, "yyyyMMdd",
					"MM-dd");
			setNavText(detail.getNav(), navView);
			dateView.setText("(" + appDate + ")");
		}
		
		/**
		 * Forces left gravity because the same view is centered by other row types. The NAV is
		 * prefixed with a label from resources.
		 */
		private void setNavText(String nav,TextView navView){
			navView.setGravity(Gravity.LEFT);
			navView.setText(getResources().getString(ResourceIds.string.ft_trade_detail_single_nav) + nav);
		}

		/**
		 * lcb赎回到帐详情
		 * @description Lcb卖出
		 * @param holder
		 * @param list
		 * @param position
		 * @return void
		 */
		private void bindRedemption(ViewHolder holder, List<LcbRedemptionBean> list, int position) {
			LcbRedemptionBean redemption = list.get(position);
			
			holder.title.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.GONE);
			holder.date.setVisibility(View.GONE);
			holder.splitLink.setVisibility(View.GONE);
			holder.volume.setVisibility(View.VISIBLE);
			holder.amount.setVisibility(View.VISIBLE);
			holder.holidayTag.setVisibility(View.GONE);
			holder.middleLayout.setVisibility(View.VISIBLE);

			holder.title.setText(redemption.getConfirmVol());
		
			// 到期日期
			String transactionDate = DateFormatUtil.convertFormat(redemption.getMaturity(),"yyyyMMdd", "yyyy-MM-dd");
			holder.volume.setText(transactionDate);
			
			holder.arrow.setVisibility(View.VISIBLE);
			
			if(redemption.getState().equals("0")){ //可赎回
				
				holder.amount.setText(context.getString(ResourceIds.string.lcb_redemption_canredemption));
				
			}else if(redemption.getState().equals("1")){ //可预约赎回
				
				holder.amount.setText(context.getString(ResourceIds.string.lcb_redemption_canorder));
				
			}else if(redemption.getState().equals("2")){ //已预约赎回
				
				holder.amount.setText(context.getString(ResourceIds.string.lcb_redemption_haveordered));
				
			}else if(redemption.getState().equals("3")){ //已过期
				
				holder.amount.setText(context.getString(ResourceIds.string.lcb_redemption_overtime));
				
			}else if(redemption.getState().equals("4")){ //待赎回
				
				holder.amount.setText(context.getString(ResourceIds.string.lcb_redemption_waiting));
				
			}
		}
		
		/**
		 * fundValue must be non-null. Fund type "0" shows the income as the title with no
		 * subtitle. Any other type shows the NAV with a colored rate subtitle. The amount is
		 * cleared first, so an empty yesterday income leaves it blank rather than stale. The split
		 * link only appears for non-"0" funds whose split flag is "1", and it is hidden otherwise
		 * at the top. workflag "0" shows the holiday income tag.
		 */
		private void bindFundProfit(ViewHolder holder, List<DailyIncomeBean> list, int position) {
			DailyIncomeBean income = list.get(position);
			
			holder.title.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.VISIBLE);
			holder.volume.setVisibility(View.VISIBLE);
			holder.amount.setVisibility(View.VISIBLE);
			holder.splitLink.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.middleLayout.setVisibility(View.VISIBLE);

			// 交易日期
			String transactionDate = DateFormatUtil.convertFormat(income.getTransactionCfmDate(),"yyyyMMdd", "yyyy-MM-dd");
			holder.date.setText(transactionDate);

			holder.amount.setText("");
			if ("0".equals(fundValue.getFundType())) {
				holder.title.setText(income.getIncome());
				holder.subtitle.setVisibility(View.GONE);
				holder.volume.setText(income.getConfirmedVol());
				setRateText(income.getYesterdayIncome(), holder.amount);
			} else {
				holder.title.setText(income.getNav());
				holder.subtitle.setVisibility(View.VISIBLE);
				setRateText(income.getNavratIo() + "%", holder.subtitle);
				holder.volume.setText(income.getConfirmedVol());
				setRateText(income.getYesterdayIncome(), holder.amount);
				
				String fundSplitFlag = income.getFundsplitflag();
				if (fundSplitFlag != null
						&& "1".equals(fundSplitFlag)) {
					holder.splitLink.setVisibility(View.VISIBLE);
					holder.splitLink.setTextColor(context.getResources().getColor(ResourceIds.color.fund_split_color));
					holder.splitLink.setGravity(Gravity.CENTER);
					holder.splitLink.setText(context.getString(ResourceIds.string.fund_split));
					// The listener is null when the fund code is empty, so no page opens for that
					// row.
					holder.splitLink.setOnClickListener(createSplitClickListener(fundValue.getFundCode()));
				}
			}
			
			// 假期收益标识
			String workflag = income.getWorkflag();
			if("0".equals(workflag)){
				holder.holidayTag.setVisibility(View.VISIBLE);
				holder.holidayTag.setText("假期收益");
			}else{
				holder.holidayTag.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Unlike the other binders, this one reads its date as yyyy.MM.dd. It shows only a title,
		 * the date and the reinvested amount in yuan.
		 */
		private void bindDividend(ViewHolder holder,
				List<SingleFundDetailDividendBean> list, int position) {
			SingleFundDetailDividendBean detail = list.get(position);
			
			holder.title.setVisibility(View.VISIBLE);
			holder.subtitle.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
			holder.volume.setVisibility(View.GONE);
			holder.amount.setVisibility(View.VISIBLE);
			holder.holidayTag.setVisibility(View.GONE);
			holder.splitLink.setVisibility(View.GONE);
			holder.arrow.setVisibility(View.GONE);
			holder.middleLayout.setVisibility(View.GONE);

			holder.title.setText("收益结转");
			// 分红日期
			String transactionDate = DateFormatUtil.convertFormat(detail.getTransactionCfmDate(),
					"yyyy.MM.dd", "yyyy-MM-dd");
			holder.date.setText(transactionDate);
			holder.amount.setText(detail.getVolofDividendForReinvest() + "元");

		}
		
		/**
		 * For example, "1.23" becomes "+1.23" in red, and "-0.5" stays as is in green. For null or
		 * empty input only the color changes to black and the text is left untouched, so callers
		 * clear it first where needed.
		 */
		private void setRateText(String rate, TextView textView) {
			if (rate != null && rate.length() > 0) {
				if (rate.startsWith("-")) {
					textView.setTextColor(getResources().getColor(ResourceIds.color.text_green));
					textView.setText(rate);
				} else {
					textView.setTextColor(getResources().getColor(ResourceIds.color.text_red));
					textView.setText("+" + rate);
				}
			} else {
				textView.setTextColor(getResources().getColor(ResourceIds.color.black));
			}
		}
		
		private boolean isReinvest(String value) {
			// Only the exact string "1" counts; null or any other value gives false.
			return "1".equals(value);
		}

	   /**
	    * Returns null when the fund code is empty or there is no context. Otherwise the click logs
	    * an analytics event and opens BrowserActivity, passing a page address built from the fund
	    * code in the "html" extra and a resource title in the "title" extra.
	    */
	   private View.OnClickListener createSplitClickListener(final String fundCode) {
	       View.OnClickListener listener = null;
	       if (!TextUtils.isEmpty(fundCode) && context != null) {
	         final String splitUrl = String.format("http://fund.example/mobile/%s/cf.html", fundCode);
	           final String title = context.getResources().getString(ResourceIds.string.fund_split_title);
	           listener = new View.OnClickListener() {
	               @Override
                public void onClick(View v) {
	                   StatisticsTracker.trackEvent(context, "fundvalue_detail_convert");
                    Bundle bundle = new Bundle();
                    bundle.putString("html", splitUrl);
                    bundle.putString("title", title);
                    Intent intent = new Intent(context,BrowserActivity.class);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                   }
               };
       }
       return listener;
    }
	}
}
