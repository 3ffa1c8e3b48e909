/*
 * Shows a paged trade history for one of three trade types. The type is picked with radio tabs,
 * and the rows are grouped under year-month headings. loadTradePage sends a request for 20 rows,
 * with the start row and limit carried in headers. The reply arrives at onResponseReceived, which
 * drops it if its URL does not match the current tradeType. Otherwise parseTradeResponse builds
 * TradeRecord2 objects, groupRecords files them into dateKeys and recordsByDate, and a task posted
 * to mainHandler reads those back through the static accessors to update the list or the empty
 * view. The fields pageIndex, totalPages, tradeType and isLoading are shared by the tabs, the
 * pull-down and pull-up handlers, the refresh button and the reconnect handler.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library2.PullToRefreshBase;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.SybTradeDetailListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomToast;
import unnamed.LoadFailedTask;
import unnamed.LoadSuccessTask;
import unnamed.EmptyDataTask;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.TradeRecord2;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;

/**
 * 省e宝-交易明细
 * 
 */
public class SybTradeDetailFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener,PullToRefreshBase.OnRefreshListener2,ConnectionChangeReceiver.NetWorkConnectListener,RequestCallback{

	private RadioGroup tradeTypeGroup = null;
	private RadioButton rechargeButton = null;
	private RadioButton enchashButton = null;
	private RadioButton dividendButton = null;
	private SybTradeDetailListView listView = null;
	private TextView emptyView = null;
	
	/* ********************* 请求状态 ************************* */
	private int tradeType = 0;			// 交易类型: 0-申购， 1-赎回 ， 2-分红
	private int pageIndex = 1;          // 当前请求的页码
	private int totalPages = 1;			// 总页数
	/**
	 * Set by loadTradePage and cleared by both request callbacks; pull-down, pull-up and the
	 * reconnect handler check it so they do not start a second request while one is pending.
	 */
	private boolean isLoading = false;
	/* ********************* 其他 ************************* */
	private byte[] lock = new byte[0];
	/**
	 * Keys are kept in the order they first appear in responses, and groupRecords adds a list to
	 * recordsByDate for every key it adds here.
	 */
	private List dateKeys = new ArrayList();	                    // 日期key: 年-月
	private Map recordsByDate = new HashMap();  // 按日期分组的数据源
	
	/* 供刷新任务类访问界面与数据 */
	public static SybTradeDetailListView getListView(SybTradeDetailFragment fragment) {
		return fragment.listView;
	}
	
	public static TextView getEmptyView(SybTradeDetailFragment fragment) {
		return fragment.emptyView;
	}
	
	public static List getDateKeys(SybTradeDetailFragment fragment) {
		return fragment.dateKeys;
	}
	
	public static Map getRecordsByDate(SybTradeDetailFragment fragment) {
		return fragment.recordsByDate;
	}
	
	public static int getTradeType(SybTradeDetailFragment fragment) {
		return fragment.tradeType;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int vId = v.getId();
		if(vId == R.id.iv_back){		// 返回
			getFragmentManager().popBackStack();
		}else if(vId == R.id.iv_refresh){
			// Restarts at page 1 of the current type without clearing the list; the old groups are
			// replaced only when groupRecords later sees pageIndex equal to 1.
			pageIndex = 1;
			loadTradePage(tradeType, pageIndex);
		}
	}
	
	/**
	 * 选中Tab时 
	 * @param tabId
	 */
	private void onTabChecked(int tabId){
		// Each branch highlights the chosen tab, empties the shown list, resets to page 1 and
		// stores the new tradeType before requesting. A late reply for the previous tab then fails
		// isMatchingTradeUrl and is dropped.
		if(tabId == R.id.rb_recharge){
			reportClickEvent("syb_tradereq_recharge_btn_onclick");
			rechargeButton.setTextColor(0xfffffffe);
			enchashButton.setTextColor(0xff656572);
			dividendButton.setTextColor(0xff656572);
			showLoadingDialog();
			pageIndex = 1;
			tradeType = 0;
			loadTradePage(tradeType, pageIndex);
			listView.setRefreshing();
		}else if(tabId == R.id.rb_enchash){
			reportClickEvent("syb_tradereq_enchash_btn_onclick");
			rechargeButton.setTextColor(0xff656572);
			enchashButton.setTextColor(0xfffffffe);
			dividendButton.setTextColor(0xff656572);
			showLoadingDialog();
			pageIndex = 1;
			tradeType = 1;
			loadTradePage(tradeType, pageIndex);
			listView.setRefreshing();
		}else if(tabId == R.id.rb_dividend){
			reportClickEvent("syb_tradereq_dividend_btn_onclick");
			rechargeButton.setTextColor(0xff656572);
			enchashButton.setTextColor(0xff656572);
			dividendButton.setTextColor(0xfffffffe);
			showLoadingDialog();
			pageIndex = 1;
			tradeType = 2;
			loadTradePage(tradeType, pageIndex);
			listView.setRefreshing();
		}
	}
	
	/**
	 * 加载交易信息 
	 * @param tradeType
	 * @param pageNum
	 */
	private void loadTradePage(int tradeType, int pageNum){
		isLoading = true;
		int offer;  // 起始条数
		// The offset is a 1-based row number that matches the fixed limit of 20. Page 1 gives 1,
		// and page 3 gives (3-1)*20+1 = 41.
		if(pageNum == 1){
			offer = 1;
		}else{
			offer = (pageNum - 1) * 20 + 1;
		}
		// Stored so that isMatchingTradeUrl compares replies against the type of the latest
		// request.
		this.tradeType = tradeType;
		
		RequestParams params = new RequestParams();
		// The path comes from getTradeUrlPath with the customer id appended; an unknown type gives
		// an empty path.
		String interfaceUrl = getTradeUrlPath(tradeType) + AppUtils.getCustomerId(getActivity());
		// The host is chosen by AppConfig.isTestEnvironment.
		params.url = AppConfig.isTestEnvironment ? "https://api.service.example:8443" + interfaceUrl : "https://api.service.example" + interfaceUrl;
		params.method = 0;
		
		Map headerParams = new HashMap();
		// Paging goes in request headers, not in the URL, so the URL identifies only the trade
		// type and customer.
		headerParams.put("offer", "" + offer);
		headerParams.put("limit", "20");
		params.headers = headerParams;
		
		// The reply comes back through this fragment's onResponseReceived or onRequestFailed.
		HttpClient.sendRequest(params, SybTradeDetailFragment.this, getActivity(), true);
	}
	
	/**
	 * 按日期分组
	 * 
	 * @param dataList
	 * @param tradeType
	 */
	private void groupRecords(List dataList, String tradeType) {
		// A null list leaves the existing groups untouched.
		if (dataList == null) {
			return;
		}
		// On page 1 the groups are replaced; on later pages they are appended to, so a month that
		// spans two pages still has a single heading.
		if((dateKeys != null) && (pageIndex == 1)){
			dateKeys.clear();
			recordsByDate.clear();
		}
		for (TradeRecord2 tr : (List<TradeRecord2>) dataList) {
			String dateKey;
			// Dividend records are grouped by transaction date and the other types by apply time;
			// both are reduced to a year-month key.
			if ("2".equals(tradeType)) {
				dateKey = formatDate(tr.getTransactionDate());		// 交易日期
			} else {
				dateKey = formatDateTime(tr.getApplyTime());	// 交易申请时间
			}
			if (!dateKeys.contains(dateKey)) {
				dateKeys.add(dateKey);
				recordsByDate.put(dateKey, new ArrayList());
			}
			// Always true after the block above, so every record lands in its month's list in
			// response order.
			if (dateKeys.contains(dateKey)) {
				List itmes = (List) recordsByDate.get(dateKey);
				itmes.add(tr);
			}
		}
	}
	
	/**
	 * 根据交易类型得到请求交易信息路径
	 * @param tradeType
	 * @return
	 */
	private String getTradeUrlPath(int tradeType){
		// Any type other than 0, 1 or 2 returns an empty path.
		String interfaceUrl = "";
		if(tradeType == 0){
			interfaceUrl = "/rs/income/shenBuyTradeList/";
		}else if(tradeType == 1){
			interfaceUrl = "/rs/income/redemptionTradeList/";
		}else if(tradeType == 2){
			interfaceUrl = "/rs/income/bounsTradeList/";
		}
		return interfaceUrl;
	}
	
	/**
	 * 判断是否是当前请求的链接 
	 * @param reqUrl	请求链接
	 * @return
	 */
	private boolean isMatchingTradeUrl(String reqUrl){
		// False when the URL belongs to a type other than the current tradeType or matches none of
		// the three paths, so that reply is ignored.
		boolean match = true;
		if(reqUrl.contains("/rs/income/shenBuyTradeList/")){
			if(tradeType != 0){
				match = false;
			}
		}else if(reqUrl.contains("/rs/income/redemptionTradeList/")){
			if(tradeType != 1){
				match = false;
			}
		}else if(reqUrl.contains("/rs/income/bounsTradeList/")){
			if(tradeType != 2){
				match = false;
			}
		}else{
			match = false;
		}
		return match;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_syb_trade_detail, container, false);
		
		ImageView iv_back = (ImageView)rootView.findViewById(R.id.iv_back);
		ImageView iv_refresh = (ImageView)rootView.findViewById(R.id.iv_refresh);
		
		iv_back.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		
		tradeTypeGroup = (RadioGroup)rootView.findViewById(R.id.rg_trade_type);
		rechargeButton = (RadioButton)rootView.findViewById(R.id.rb_recharge);
		enchashButton = (RadioButton)rootView.findViewById(R.id.rb_enchash);
		dividendButton = (RadioButton)rootView.findViewById(R.id.rb_dividend);
		listView = (SybTradeDetailListView)rootView.findViewById(R.id.trade_detail_listview);
		emptyView = (TextView)rootView.findViewById(R.id.view_empty_transview);
		
		// The listener is registered before the default tab is checked, so a change of checked
		// state there reaches onTabChecked.
		tradeTypeGroup.setOnCheckedChangeListener(this);
		rechargeButton.setChecked(true);
		listView.setOnRefreshListener(this);
		
		loadTradePage(tradeType, pageIndex);
		return rootView;
	}
	
	/**
	 * 显示下拉刷新界面 
	 */
	private void showLoadingDialog(){
		// Stops any running refresh, shows the list, hides the empty text and clears the groups,
		// so the previous tab's rows disappear before the new data arrives.
		listView.onRefreshComplete();
		listView.setVisibility(View.VISIBLE);
		emptyView.setVisibility(View.GONE);
		if(dateKeys != null){
			dateKeys.clear();
			recordsByDate.clear();
			listView.notifyDataSetChanged();
			listView.setRest(true);
		}
	}
	
	/**
	 * 显示列表 
	 */
	private void dismissLoadingDialog(){
		// Posted to mainHandler so that the list update runs on that handler's thread rather than
		// in the request callback.
		mainHandler.post(new LoadSuccessTask(SybTradeDetailFragment.this));
	}
	
	/**
	 * 显示文字提示
	 */
	private void dismissTipDialog(){
		mainHandler.post(new EmptyDataTask(SybTradeDetailFragment.this));
	}
	
	/**
	 * 将日期格式转换成年月格式
	 * @param date
	 * @return
	 */
	private String formatDate(String date){
		// Dividend dates use the dot-separated day pattern, and the result is the year-month key
		// used for grouping.
		return DateUtils.convertFormat(date, "yyyy.MM.dd", "yyyy年MM月");
	}
	
	/**
	 * 将日期时间格式转换成年月格式
	 * @param date
	 * @return
	 */
	private String formatDateTime(String date){
		return DateUtils.convertFormat(date, "yyyy.MM.dd hh:mm:ss", "yyyy年MM月");
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		onTabChecked(checkedId);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Activity activity = getActivity();
		// The entry type is set only when the host activity is not a FundTradeActivity.
		if (!(activity instanceof FundTradeActivity)) {
			AppUtils.setEntryType(8);
		}
		// Registers for connectivity changes so that onNetworkConnected can reload an empty list.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The collections are fields, so they outlive the view; clearing them here keeps a
		// recreated view from showing stale groups.
		if(dateKeys != null){
			dateKeys.clear();
			recordsByDate.clear();
		}
	}

	
	/** 
	 * 解析数据  
	 */
	private void parseTradeResponse(String result){
		List dataList = new ArrayList();
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			// A non-success code shows the server message, or the network-error text when the
			// message is empty or "null", but parsing still continues. If singleData is then
			// missing, the exception handler posts LoadFailedTask.
			if(!code.equals(ResponseCodes.SUCCESS)){
				if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))){
					message = getString(R.string.net_work_error);
				}
				showToast(message, false);
			}
			JSONObject singleObject = jsonObject.getJSONObject("singleData");
			// Both values come from the reply and overwrite the local ones; onPullUpToRefresh
			// compares them to decide whether another page exists.
			totalPages = StringUtils.toInt(singleObject.optString("ov_sum"));
			pageIndex = StringUtils.toInt(singleObject.optString("i_n_rowbegin"));
			JSONArray jsonArray = singleObject.getJSONArray("ov_cursor");
			int length = jsonArray.length();
			// One TradeRecord2 is built per cursor entry; optString yields an empty string for any
			// missing key, so records always have non-null fields.
			for(int i=0; i<length; i++){
				JSONObject jtem = jsonArray.getJSONObject(i);
				TradeRecord2 tr = new TradeRecord2();
				tr.setSeq(jtem.optString("seq"));
				tr.setFundCode(jtem.optString("vc_fundcode"));
				tr.setFundName(jtem.optString("vc_fundname"));
				tr.setNum(jtem.optString("num"));
				tr.setCancelFlag(jtem.optString("cancelflag"));
				tr.setAcceptTime(jtem.optString("vc_accepttime"));
				tr.setTransactionAccountId(jtem.optString("vc_transactionaccountid"));
				tr.setTransactionTime(jtem.optString("vc_transactiontime"));
				tr.setShareType(jtem.optString("c_sharetype"));
				tr.setBusinessCode(jtem.optString("vc_businesscode"));
				tr.setBusinessName(jtem.optString("vc_businessname"));
				tr.setApplicationAmount(jtem.optString("nd_applicationamount"));
				tr.setNav(jtem.optString("nd_nav"));
				tr.setConfirmFlagName(jtem.optString("c_confirmflagname"));
				tr.setCheckFlag(jtem.optString("c_checkflag"));
				tr.setBankAccount(jtem.optString("vc_bankaccount"));
				tr.setBankName(jtem.optString("vc_bankname"));
				tr.setCapitalMethod(jtem.optString("capitalmethod"));
				tr.setCapitalMethodName(jtem.optString("capitalmethodname"));
				tr.setAppSheetSerialNo(jtem.optString("vc_appsheetserialno"));
				tr.setCheckFlagName(jtem.optString("checkflagname"));
				tr.setConfirmFlag(jtem.optString("c_confirmflag"));
				tr.setTransactionDate(jtem.optString("vc_transactiondate"));

				tr.setApplicationVol(jtem.optString("nd_applicationvol"));
				tr.setDividendOrShare(jtem.optString("c_dividendorshare"));
				tr.setConfirmedAmount(jtem.optString("nd_confirmedamount"));
				tr.setTransactionCfmDate(jtem.optString("vc_transactioncfmdate"));
				tr.setVolOfDividendForReinvest(jtem.optString("nd_volofdividendforreinvest"));
				dataList.add(tr);
			}
			// A non-empty page is grouped and the success task is posted under lock; an empty page
			// posts EmptyDataTask instead.
			if ((dataList != null) && (dataList.size() > 0)) {
				synchronized (lock) {
					groupRecords(dataList, "" + tradeType);
					dismissLoadingDialog();
				}
			}else{
				dismissTipDialog();
			}
		} catch (Exception e) {
			e.printStackTrace();
			mainHandler.post(new LoadFailedTask(SybTradeDetailFragment.this));
		}
	}

	
	@Override
	public void onRequestFailed(Object error, String reqUrl) {
		// Cleared before posting so that the user can retry at once.
		isLoading = false;
		mainHandler.post(new LoadFailedTask(SybTradeDetailFragment.this));
	}
	
	@Override
	public void onResponseReceived(byte[] response, String reqUrl) {
		isLoading = false;
		// A null body shows the network-error toast only while attached, but always posts
		// LoadFailedTask.
		if(response == null){
			if(isAdded()){
				showToast(getString(R.string.net_work_error),false);
			}
			mainHandler.post(new LoadFailedTask(SybTradeDetailFragment.this));
			return;
		}
	
		if (response != null) {
			try {
				String result = new String(response, "utf-8");
				// Replies that arrive after detaching, or that are for a tab no longer selected,
				// are discarded; isLoading has already been cleared above.
				if(isAdded() && isMatchingTradeUrl(reqUrl)){
					parseTradeResponse(result);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	public void onPullDownToRefresh(PullToRefreshBase reqUrl) {
		// Ignored while detached or while a request is pending; otherwise it clears the list and
		// reloads page 1 of the current type.
		if(!isAdded()){
			return;
		}
		if(isLoading){
			return;
		}
		if(dateKeys != null){
			dateKeys.clear();
			recordsByDate.clear();
			listView.notifyDataSetChanged();
		}
		pageIndex = 1;
		loadTradePage(tradeType, pageIndex);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase reqUrl) {
		if(!isAdded()){
			return;
		}
		// With pageIndex 2 and totalPages 3, page 3 is requested (offset 41); with pageIndex 3 the
		// last-page toast is shown and the pull indicator is closed.
		if(pageIndex >= totalPages){
			CustomToast.makeText(getActivity(), "已经是最后一页!", 3000, 0, 81, 0).show();
			listView.onFastRefeshComplete();
		}else{
			if(!isLoading){
				loadTradePage(tradeType,  (pageIndex + 1));
			}
		}
	}
	
	@Override
	public void onPause() {
		setPageId("2049");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}

	@Override
	public void onNetworkConnected() {
		// Reloads on reconnect only when attached, idle and showing no groups, so a list that is
		// already filled is not refetched.
		boolean canReq = isAdded() && !isLoading &&	((dateKeys == null || dateKeys.size() == 0));
		if(canReq){
			pageIndex = 1;
			loadTradePage(tradeType, pageIndex);
		}
	}
}
