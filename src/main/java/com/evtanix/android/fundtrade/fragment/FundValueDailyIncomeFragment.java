/*
 * Shows the signed-in customer's daily fund income for one fund code in a pull-to-refresh list, or
 * a no-content message when there is nothing to show. Creating the view sends the request, and
 * pulling down clears the cached response and sends it again. The response goes through onData or
 * onError, then parseIncomes and handleResponse, and ends in showList or showEmpty. Those methods
 * post their view changes through the fragment's UI handler and check isAdded() again before
 * touching views. setFundCode has to be called before the view is created, because that is when
 * the first load uses the code.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.lib2.PullToRefreshBase;
import com.handmark.pulltorefresh.lib2.PullToRefreshListView;
import com.evtanix.android.fundtrade.obj.FundValueDailyIncomeBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.ResourceIds;
import unnamed.StringUtils;

public class FundValueDailyIncomeFragment extends BaseFragment implements ResponseListener, PullToRefreshBase.OnRefreshListener2<ListView>
{
	private PullToRefreshListView listView = null;
	private TextView noContentText = null;
	/**
	 * Starts as the empty string, so if setFundCode is never called, the request path ends in a
	 * trailing slash with no fund code.
	 */
	private String fundCode = "";
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(ResourceIds.layout.ft_fundvalue_daily_income_item, container, false);
		listView = (PullToRefreshListView)view.findViewById(ResourceIds.id.ft_content_list);
		noContentText = (TextView)view.findViewById(ResourceIds.id.ft_no_content_text);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		// The first load runs as soon as the views exist, because completeRefresh and the show
		// methods need listView and noContentText to be non-null.
		loadIncome(fundCode);
		return view;
	}
	public void setFundCode(String fundCode){
		this.fundCode = fundCode;
	}
	/**
	 * @method		loadIncome
	 * @description	加载基金每日收益
	 * @param		fundCode
	 */
	private void loadIncome(String fundCode){
		RequestParams params = new RequestParams();
		params.url = StringUtils.buildServiceUrl("/rs/incomequery/querythedayincome/" + UserInfoUtil.getCustId(getActivity()) + "/" + fundCode);
		params.requestMethod = 0;
		params.requestType = 101;
		RequestSender.send(params, this, getActivity(), true);
	}
	@Override
	public void onData(byte[] data, String url)
	{
		// The refresh spinner is stopped before parsing, so a null body or a parse failure still
		// ends the pull gesture.
		completeRefresh();
		if (data != null)
		{
			try
			{
				// UTF-8 is a charset every Java platform must support, so the catch below exists
				// only to satisfy the checked exception.
				handleResponse(new String(data, "utf-8"));
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onError(Object errorData, String url)
	{
		// Errors that arrive after the fragment is detached are dropped, because getString needs
		// an attached fragment.
		if(isAdded()){
			completeRefresh();
			showToast(getString(ResourceIds.string.ft_request_error_tip), false);
		}
	}
	/**
	 * @method		handleResponse
	 * @description	处理请求返回数据
	 * @param data
	 */
	private void handleResponse(String data)
	{
		final List<FundValueDailyIncomeBean> incomes = parseIncomes(data);		
		if(isAdded()){
			if (incomes!=null && incomes.size()>0)
			{
				showList(incomes);
			}
			else
			{
				showEmpty();
			}
		}
	}
	/**
	 * @method		showList
	 * @description	显示基金收益列表
	 * @param incomes
	 */
	private void showList(final List<FundValueDailyIncomeBean> incomes){
		mUiHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(isAdded()){
					listView.setVisibility(View.VISIBLE);
					noContentText.setVisibility(View.GONE);
					IncomeAdapter adapter = new IncomeAdapter(getActivity(),incomes);
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Subtracts one from the reported position, so a click reported at
							// position 1 opens incomes.get(0).
							FundValueDailyIncomeBean bean = incomes .get(position - 1); 
							UserInfoUtil.gotoFundDetail(getActivity(),bean.getFundCode(), bean.getFundName());
						}
						
					});
					
				}
			}
		});
	}
	/**
	 * @method		showEmpty
	 * @description	只显示没有数据信息
	 */
	private void showEmpty(){
		mUiHandler.post(new Runnable()
		{
			
			@Override
			public void run()
			{
				if(isAdded()){
					listView.setVisibility(View.GONE);
					noContentText.setVisibility(View.VISIBLE);
				}
				
			}
		});
	}
	/**
	 * Adapter over a fixed list of beans. It reuses convertView when the list passes one in, and
	 * looks up the four text views again on every call.
	 */
	class IncomeAdapter extends BaseAdapter{
		private Context context;
		private List<FundValueDailyIncomeBean> incomes;
		public IncomeAdapter(Context ctx,List<FundValueDailyIncomeBean> incomes){
			context = ctx;
			this.incomes = incomes;
		}
		@Override
		public int getCount()
		{
			return incomes == null ? 0 : incomes.size();
		}

		@Override
		public Object getItem(int position)
		{
			return incomes==null ? null : incomes.get(position); 
		}

		@Override
		public long getItemId(int position)
		{
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(ResourceIds.layout.ft_fundvalue_daily_income_list_item, null);
			}
			TextView fundName = (TextView)convertView.findViewById(ResourceIds.id.ft_fundvalue_daily_income_fund_name);
			TextView fundCode = (TextView)convertView.findViewById(ResourceIds.id.ft_fundvalue_daily_income_fund_code);
			TextView incomeVol = (TextView)convertView.findViewById(ResourceIds.id.ft_fundvalue_daily_income_income_vol);
			TextView netVol = (TextView)convertView.findViewById(ResourceIds.id.ft_fundvalue_daily_income_net_vol);
			FundValueDailyIncomeBean bean = incomes.get(position);
			fundName.setText(bean.getFundName());
			fundCode.setText(bean.getFundCode());
			String yesterdayIncome = bean.getYesterdayIncome();
			// The sign is read from the raw string: a value such as "-0.52" is shown as is in one
			// color, and "1.23" becomes "+1.23" in another color.
			if (yesterdayIncome.startsWith("-")){
				incomeVol.setText(yesterdayIncome);
				incomeVol.setTextColor(0xFF4ACF1C);
			}
			else{
				incomeVol.setText("+" + yesterdayIncome);
				incomeVol.setTextColor(0xFFFF4433);
			}
			// For fund type "0" the line shows the per-ten-thousand-units income. Any other type
			// shows the net value followed by its ratio and a percent sign.
			if ("0".equals(bean.getFundType())){//货币型基金
				netVol.setText("万份收益：" + bean.getIncome());
			}
			else
			{
				netVol.setText("净值：" + bean.getNav() + "(" + bean.getNavratIo() + "%)");
			}
			
			return convertView;
		}
		
	}
	/**
	 * @method		parseIncomes
	 * @description	解析基金收益列表
	 * @param json
	 * @return
	 */
	private List<FundValueDailyIncomeBean> parseIncomes(String json)
	{ 
		List<FundValueDailyIncomeBean> incomes = null;
		try
		{
			JSONObject jObject = new JSONObject(json);
			String message = jObject.optString("message");
			if (!jObject.optString("code").equals("0000"))
			{
				
				// Falls back to a generic retry message when the server message is empty or the
				// word "null" in any letter case.
				if (message==null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
				{
					message = "请求数据异常，请重试！";
				}
				showToast(message, false);
			}
			else
			{
				// getJSONObject and getJSONArray throw if singleData or ov_cursor is missing, and
				// the outer catch then makes the method return null.
				JSONObject subJsonObject = jObject.getJSONObject("singleData");
				JSONArray jArray = subJsonObject.getJSONArray("ov_cursor");
				List<FundValueDailyIncomeBean> parsed = new ArrayList<FundValueDailyIncomeBean>();
				for (int i = 0; i < jArray.length(); i++)
				{
					JSONObject obj = jArray.optJSONObject(i);
					FundValueDailyIncomeBean incomeBean = new FundValueDailyIncomeBean();
					incomeBean.setConfirmedVol(obj.optString("confirmedVol"));
					incomeBean.setCustId(obj.optString("custId"));
					incomeBean.setFundCode(obj.optString("fundCode"));
					incomeBean.setFundName(obj.optString("fundName"));
					incomeBean.setFundType(obj.optString("fundType"));
					incomeBean.setIncome(obj.optString("income"));
					incomeBean.setNav(obj.optString("nav"));
					incomeBean.setNavratIo(obj.optString("navratIo"));
					incomeBean.setTaAccountId(obj.optString("taAccountId"));
					incomeBean.setTransactionAccountId(obj.optString("transactionAccountId"));
					incomeBean.setTransactionCfmDate(obj.optString("transactionCfmDate"));
					incomeBean.setYesterdayIncome(obj.optString("yesterdayIncome"));
					incomeBean.setYesterdayNav(obj.optString("yesterdayNav"));
					incomeBean.setYield(obj.optString("yield"));
					parsed.add(incomeBean);
				}
				incomes = parsed;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
		return incomes;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (isAdded())
		{
			// Clears the cached response for this exact URL first, so the reload fetches from the
			// server instead of getting the old data back.
			RequestSender.clearCache(StringUtils.buildServiceUrl("/rs/incomequery/querythedayincome/" + UserInfoUtil.getCustId(getActivity()) + "/" + fundCode));
			loadIncome(fundCode);
		}

	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
	{
		
	}

	/**
	 * @method		completeRefresh
	 * @description	完成刷新动作
	 */
	private void completeRefresh()
	{
		if(Looper.myLooper() == Looper.getMainLooper()){
			listView.onRefreshComplete();
		}else
		{
			mUiHandler.post(new Runnable()
			{
				
				@Override
				public void run()
				{
					listView.onRefreshComplete();
				}
			});
		}
	}

}
