/*
 * Loads the signed-in user's daily fund income for one fund code and shows it in a pull-to-refresh
 * list. The first load starts when the view is created, and a pull-down starts another. Each load
 * sends a request through HttpClient, which later calls onSuccess or onFailure. onSuccess decodes
 * the body, and parseIncomes turns its JSON into IncomeItem rows. List and empty-state updates are
 * posted to mainHandler as task objects, while the refresh spinner is stopped directly or through
 * a posted task, depending on the calling thread.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.handmark.pulltorefresh.library2.PullToRefreshListView;
import com.melretor.hexin.android.fundtrade.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ShowIncomesTask;
import unnamed.ShowEmptyTask;
import unnamed.FinishRefreshTask;
import unnamed.RequestCallback;
import unnamed.IncomeItem;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;

public class FundValueDailyIncomeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2,RequestCallback{
	private PullToRefreshListView listView=null;
	private TextView incomeText=null;
	/**
	 * Starts empty, and loadIncome only runs from onCreateView and pull-down, so setFundCode must
	 * be called before the view is created; otherwise the request URL ends with a bare slash.
	 */
	private String fundCode="";

	/**
	 * These static accessors give outside code the private views; both return null until
	 * onCreateView has run.
	 */
	public static PullToRefreshListView getListView(FundValueDailyIncomeFragment fragment){
		return fragment.listView;
	}

	public static TextView getIncomeText(FundValueDailyIncomeFragment fragment){
		return fragment.incomeText;
	}

	/**
	 * Each row shows name, code, signed income, and either income per ten thousand units or net
	 * value with its ratio.
	 */
	public class IncomeListAdapter extends BaseAdapter{
		private Context context;
		private List items;
		
		public IncomeListAdapter(Context context,List items){
			this.context=context;
			this.items=items;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows, so getView and getItem are never asked to index it.
			return items==null?0:items.size();
		}

		@Override
		public Object getItem(int position) {
			return items==null?null:(IncomeItem)items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final View contentView;
			
			// A recycled row view is reused as is, and every text field below is overwritten, so
			// no stale values remain.
			if(convertView==null){
				contentView=LayoutInflater.from(context).inflate(R.layout.frag_daily_info_income_list_item, null);
			}
			else contentView=convertView;
			TextView fundNameText=(TextView)contentView.findViewById(R.id.fund_name);
			TextView fundCodeText=(TextView)contentView.findViewById(R.id.fund_code);
			TextView fundIncomeText=(TextView)contentView.findViewById(R.id.fund_income);
			TextView fundNavText=(TextView)contentView.findViewById(R.id.fund_nav);
			IncomeItem incomeItem=(IncomeItem)items.get(position);
			fundNameText.setText(incomeItem.getFundName());
			fundCodeText.setText(incomeItem.getFundCode());
			String income=incomeItem.getIncome();
			// The sign is read from the string itself; "-1.20" is shown unchanged in one color,
			// while "1.20" becomes "+1.20" in the other.
			if(income.startsWith("-")){
				fundIncomeText.setText(income);
				fundIncomeText.setTextColor(0xff4acf1c);
			}
			else{	
				fundIncomeText.setText("+"+income);
				fundIncomeText.setTextColor(0xffff4433);
			}
			// fund type "0" shows the income per ten thousand units instead of the net value
			if("0".equals(incomeItem.getFundType())){
				fundNavText.setText("万份收益："+incomeItem.getIncomePerTenThousand());
			}else{		
				fundNavText.setText("净值："+incomeItem.getNav()+"("+incomeItem.getNavRatio()+"%)");
			}
			return contentView;
		}
		
	}
	/**
	 * Posts the row update to mainHandler instead of touching the list here, because this can run
	 * from an HTTP callback.
	 */
	private void showIncomes(List richs){
		mainHandler.post(new ShowIncomesTask(this, richs));
	}
	public void setFundCode(String fundCode) {
		this.fundCode = fundCode;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.frag_daily_info_income, container,false);
		listView=(PullToRefreshListView)contentView.findViewById(R.id.income_list);
		incomeText=(TextView)contentView.findViewById(R.id.total_income);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(this);
		// The first fetch starts here, after listView exists, since the response path uses it.
		loadIncome(fundCode);
		return contentView;
	}

	private void loadIncome(String fundCode){
		RequestParams request=new RequestParams();
		String serviceurl="/rs/incomequery/querythedayincome/"+AppUtils.getUserId(getActivity())+"/"+fundCode;
		// The test-server flag only switches to the host on port 8443; onPullDownToRefresh
		// rebuilds the same URL and must stay in step with this one.
		request.url=AppConfig.useTestServer?"https://trade.brokerage.example:8443"+serviceurl:"https://trade.brokerage.example"+serviceurl;
		request.requestMethod=0;
		request.requestId=101;
		HttpClient.sendRequest(request, this,getActivity(),true);
	}
	
	private void handleResponse(String stringData){
		List list=parseIncomes(stringData);
		// Parsing happens before this check, so an error toast can still be raised; a detached
		// fragment then stops, and a null or empty list posts ShowEmptyTask.
		if(!isAdded()) return;
		if(list!=null&&list.size()>0){
			showIncomes(list);
		}
		else showLoadingDialog();
	}
	private List parseIncomes(String stringData){
		try{
			JSONObject respObj=new JSONObject(stringData);
			String message=respObj.optString("message");
			if(!respObj.optString("code").equals(ResponseCodes.SUCCESS_CODE)){
				// An empty message, or "null" in any letter case, is replaced by the generic retry
				// text.
				if(message==null||"".equals(message)||"null".equals(message.toLowerCase(Locale.getDefault()))){
					message="请求数据异常，请重试！";
				}
				showToast(message,false);
				return null;
			}
			// A missing singleData or ov_cursor throws here, and the catch below turns that into a
			// null result.
			JSONArray childArray=respObj.getJSONObject("singleData").getJSONArray("ov_cursor");
			List richs=new ArrayList();
			for(int i=0;i<childArray.length();i++){
				// A non-object entry gives null here; the next call then throws, and the whole
				// list is dropped, not just that entry.
				JSONObject childObj=childArray.optJSONObject(i);
				IncomeItem item=new IncomeItem();
				item.setConfirmedVol(childObj.optString("confirmedVol"));
				item.setCustId(childObj.optString("custId"));
				item.setFundCode(childObj.optString("fundCode"));
				item.setFundName(childObj.optString("fundName"));
				item.setFundType(childObj.optString("fundType"));
				item.setIncome(childObj.optString("income"));
				item.setNav(childObj.optString("nav"));
				// The key is read with this exact casing; since optString returns an empty string
				// for a missing key, a mismatch only blanks the ratio.
				item.setNavRatio(childObj.optString("navratIo"));
				item.setTaAccountId(childObj.optString("taAccountId"));
				item.setTransactionAccountId(childObj.optString("transactionAccountId"));
				item.setTransactionCfmDate(childObj.optString("transactionCfmDate"));
				item.setYesterdayIncome(childObj.optString("yesterdayIncome"));
				item.setYesterdayNav(childObj.optString("yesterdayNav"));
				item.setYield(childObj.optString("yield"));
				richs.add(item);
			}
			return richs;
		}
		catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	private void showLoadingDialog(){
		mainHandler.post(new ShowEmptyTask(this));
	}
	private void dismissLoadingDialog(){
		// Already on the main thread it ends the refresh at once; from any other thread it posts
		// FinishRefreshTask.
		if(Looper.myLooper()==Looper.getMainLooper()){
			listView.onRefreshComplete();
		}else
			mainHandler.post(new FinishRefreshTask(this));
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if(!isAdded()) return;
		String serviceurl="/rs/incomequery/querythedayincome/"+AppUtils.getUserId(getActivity())+"/"+fundCode;
		// Clears HttpClient's cache entry for this URL so the following load does not get the
		// earlier response.
		HttpClient.clearCache(AppConfig.useTestServer?"https://trade.brokerage.example:8443"+serviceurl:"https://trade.brokerage.example"+serviceurl);
		loadIncome(fundCode);		
	}

	/**
	 * Left empty because the mode set in onCreateView only allows pulling from the start.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		
	}

	@Override
	public void onSuccess(byte[] response,String mimeType) {
		// The spinner is stopped before decoding, so a null body or an encoding error still ends
		// the refresh, just without new rows.
		dismissLoadingDialog();
		try{
			if(response!=null){
				String stringData=new String(response,"utf-8");
				handleResponse(stringData);	
			}
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(Object response,String error) {
		// Returns before touching the view or getString when the fragment is no longer attached.
		if(!isAdded()) return;
		dismissLoadingDialog();
		showToast(getString(R.string.load_data_failed), false);
	}

	
}
