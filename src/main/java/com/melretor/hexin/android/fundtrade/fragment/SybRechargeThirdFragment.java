/*
 * Shows the result page after a fund recharge. When the view is created it sets placeholder status
 * text, requests the purchase trade list for the serial number passed in the arguments, and reads
 * the data for a guide banner that promotes another app. The HTTP reply comes back through
 * onRequestSucceeded: it is parsed into tradeRecord, a UI refresh runnable is posted to
 * mainHandler, and fund index data is requested for the record's fund code. The static access*
 * methods let outside callbacks and runnables reach private members. The process string from the
 * arguments decides where the sure button and the back key navigate, and a network reconnect
 * repeats the trade query.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppUpgradeService;
import com.melretor.hexin.android.manager.FundInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LoadApkGuideCallback2;
import unnamed.ShowLoadApkRunnable;
import unnamed.UiRefreshRunnable;
import unnamed.FundIndexCallback;
import unnamed.RechargeWebViewClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.TradeRecord;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;

public class SybRechargeThirdFragment extends BaseFragment implements View.OnClickListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	/**
	 * Result-page text views. onCreateView binds them and fills the first four with placeholders;
	 * the rest of the code reads them only through the static accessors.
	 */
	private TextView tvLeftTop = null, tvRightTop = null, tvStatus = null, tvAmount = null, tvArrivalLabel = null,
			tvCountdown = null;

	private LinearLayout layoutRecommend = null;
	private TextView tvRecommendTitle = null;// 定投推荐title
	private WebView webRecommend = null;// 定投推荐

	/**
	 * Serial number taken from the arguments in onCreate. It is sent as the query parameter of the
	 * trade list request and passed on to the detail page.
	 */
	private String appsheetSerialNo = null;
	private TradeRecord tradeRecord = null;
	/**
	 * Navigation key from the arguments. dismissLoadingDialog compares it with fixed strings, and
	 * openTradeDetail forwards it to the detail page.
	 */
	private String process = null;
	
	//爱基金
	private  RelativeLayout layoutGuide = null;
	/**
	 * Set only when updateGuideView decides to show the banner, so a click on the guide does
	 * nothing until valid guide data has arrived.
	 */
	private AppInitDate.LoadApkBean loadApkBean = null;
	private TextView tvContentOne = null, tvContentTwo = null, tvGuideTitle = null;

	/**
	 * These static accessors let callbacks and runnables that hold this fragment reach its private
	 * fields and methods. They add no logic of their own.
	 */
	public static RelativeLayout accessLayoutGuide(SybRechargeThirdFragment fragment) {
		return fragment.layoutGuide;
	}

	public static String accessFormatTradeTime(SybRechargeThirdFragment fragment, String time) {
		return fragment.formatTradeTime(time);
	}

	public static void accessShowLoadApkBean(SybRechargeThirdFragment fragment, Context context,
			AppInitDate.LoadApkBean bean) {
		fragment.showLoadApkBean(context, bean);
	}

	public static void accessShowRecommend(SybRechargeThirdFragment fragment, String type, String code, String id) {
		fragment.showRecommend(type, code, id);
	}

	public static void accessSetRecommendVisible(SybRechargeThirdFragment fragment, boolean visible) {
		fragment.setRecommendVisible(visible);
	}

	public static TradeRecord accessTradeRecord(SybRechargeThirdFragment fragment) {
		return fragment.tradeRecord;
	}

	public static Map accessParseRecommendJson(SybRechargeThirdFragment fragment, String json) {
		return fragment.parseRecommendJson(json);
	}

	public static void accessUpdateGuideView(SybRechargeThirdFragment fragment, Context context,
			AppInitDate.LoadApkBean bean) {
		fragment.updateGuideView(context, bean);
	}

	public static void accessAddToWatchlist(SybRechargeThirdFragment fragment, String fundCode, String fundName,
			String fundType) {
		fragment.addToWatchlist(fundCode, fundName, fundType);
	}

	public static TextView accessTvStatus(SybRechargeThirdFragment fragment) {
		return fragment.tvStatus;
	}

	public static TextView accessTvAmount(SybRechargeThirdFragment fragment) {
		return fragment.tvAmount;
	}

	public static TextView accessTvArrivalLabel(SybRechargeThirdFragment fragment) {
		return fragment.tvArrivalLabel;
	}

	public static TextView accessTvCountdown(SybRechargeThirdFragment fragment) {
		return fragment.tvCountdown;
	}

	public static TextView accessTvLeftTop(SybRechargeThirdFragment fragment) {
		return fragment.tvLeftTop;
	}

	public static TextView accessTvRightTop(SybRechargeThirdFragment fragment) {
		return fragment.tvRightTop;
	}
	
	/**
	 * Returns silently when the fragment is detached or either argument is null. JavaScript is
	 * enabled before the client is set and the URL is loaded, so the page's scripts run from the
	 * first load.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebUrl(WebView webView, String pageUrl) {
		if (getActivity() == null || webView == null || pageUrl == null)
			return;

		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new RechargeWebViewClient(this));
		webView.loadUrl(pageUrl);
	}
	
	private void loadGuideData(final Context context) {
		// Reading is delegated to AppInitDate, and the result goes to a callback that holds this
		// fragment.
		AppInitDate.readLoadApkGuideData(context, new LoadApkGuideCallback2(this));
	}
	
	private void showLoadApkBean(Context context, AppInitDate.LoadApkBean loadApkBean) {
		// Views may only be touched on the main thread. The method updates them directly when
		// already on it and otherwise posts a runnable to mainHandler that does the same update
		// later.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			updateGuideView(context, loadApkBean);
		} else {
			mainHandler.post(new ShowLoadApkRunnable(SybRechargeThirdFragment.this, context, loadApkBean));
		}
	}
	
	/**
	 * 推荐定投
	 * 
	 * @param type
	 * @param code
	 * @param id
	 */
	private void showRecommend(String type, String code, String id) {
		// Does nothing when detached or when any of the three values is null, so a partial result
		// never shows an empty recommendation block.
		if (!isAdded() || type == null || code == null || id == null)
			return;

		reportClickEvent("trade_melretor_recommand_shenbuy_onclick");
		layoutRecommend.setVisibility(View.VISIBLE);
		tvRecommendTitle.setText(getResources().getString(R.string.remmon_fixed));
		// The template uses positional placeholders filled in order. For example, type "1", code
		// "000001" and id "5" produce reco.html?type=1&code=000001&id=5 after the base URL prefix.
		String baseUrl = StringUtils2.getBaseUrl("/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s");
		String url = String.format(baseUrl, type, code, id);
		loadWebUrl(webRecommend, url);
	}

	private void setRecommendVisible(boolean visible) {
		if (visible) {
			layoutRecommend.setVisibility(View.VISIBLE);
		} else {
			layoutRecommend.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns null unless error.id is the string "0". A missing error, data, type, name or code
	 * key throws and is caught. Because map is assigned only after all three puts, such a failure
	 * also returns null rather than a partial map. For example,
	 * {"error":{"id":"0"},"data":{"type":"a","name":"b","code":"c"}} yields three entries, while
	 * error.id "1" yields null.
	 */
	private Map parseRecommendJson(String json) {
		Map<String, String> map = null;
		Map<String, String> resultMap = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			JSONObject errorObj = object.getJSONObject("error");
			String idValue = errorObj.getString("id");
			if ("0".equals(idValue)) {
				JSONObject dataObj = object.getJSONObject("data");
				String type = dataObj.getString("type");
				String name = dataObj.getString("name");
				String code = dataObj.getString("code");
				resultMap.put("type", type);
				resultMap.put("name", name);
				resultMap.put("code", code);
				map = resultMap;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	/*
	 * 添加到自选基金中
	 */
	private void addToWatchlist(String fundCode, String fundName, String fundType) {
		// Null values or a blank fund code end the method before anything is saved.
		if (fundName == null || fundCode == null || fundType == null || StringUtils2.isBlank(fundCode)) {
			return;
		}
		String newFundType = "0";
		// Only the exact type string "货币型" maps to stored type "1"; every other string maps to
		// "0".
		if ("货币型".equals(fundType)) {
			newFundType = "1";
		} else {
			newFundType = "0";
		}
		FundInfo info = new FundInfo();
		info.setFundName(fundName);
		info.setId(fundCode);
		info.setNav("--");
		info.setRate("--");
		info.setFundType(newFundType);
		// The fund code is both the record id and the storage key, so saving the same code again
		// reuses that key. NAV and rate start as "--".
		MiddleProxy.database.saveObjectToDb("financing", info, info.getId());
		// The toast needs an attached fragment, but the save above happens either way.
		if (isAdded()) {
			String tips = "√已为您添加至自选基金";
			showToast(tips, false);
		}
	}

	private void loadFundDetail(String fundCode) {
		if (isAdded()) {
			String queryCode = fundCode;
			String baseUrl = StringUtils2.getBaseUrl("/interface/Net/index/");
			// The code is appended as a plain query value, and the reply goes to a
			// FundIndexCallback that holds this fragment.
			String url = baseUrl + "?code=" + queryCode;
			MiddleProxy.requestUrl(new FundIndexCallback(SybRechargeThirdFragment.this), url);
		}
	}

	/**
	 * A null or empty argument only logs and returns. Otherwise the detail fragment replaces the
	 * container and is added to the back stack under "sybrechargesuccess", so pressing back
	 * returns to this page.
	 */
	private void openTradeDetail(String appSheetSerialno) {
		if (appSheetSerialno == null || "".equals(appSheetSerialno)) {
			Log.e("SybRechargeThirdFragment", "appsheetserialno is null");
			return;
		} else {
			reportClickEvent("shenbuy_success_detail_onclick");

			FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
			Bundle extras = new Bundle();
			extras.putString("appsheetserialno", appsheetSerialNo);
			extras.putString("process", process);
			extras.putString("process_isTradeSuccess", "process_fundTradeSuccess");
			TradeShenBuyDetailFragment tradeDetailFragment = new TradeShenBuyDetailFragment();
			tradeDetailFragment.setArguments(extras);
			trans.replace(R.id.container, tradeDetailFragment);
			trans.addToBackStack("sybrechargesuccess");
			trans.commit();
		}
	}

	/**
	 * 更新爱基金引导
	 */
	private void updateGuideView(Context context, AppInitDate.LoadApkBean loadapkBean) {
		// The banner is shown only when getIsShow equals "0" and the bean reports itself valid;
		// any other value hides it. Each content line is hidden when it is null or empty, so one
		// or two lines can appear under the title.
		if (loadapkBean == null || ! isAdded()) {
			return;
		}
		if ("0".equals(loadapkBean.getIsShow()) && loadapkBean.isBeanValid()) {
			loadApkBean = loadapkBean;
			tvGuideTitle.setText(loadapkBean.getTitle());
			String contentOne = loadapkBean.getContentOne();
			String contentTwo = loadapkBean.getContentTwo();
			if (contentOne != null && !"".equals(contentOne)) {
				tvContentOne.setText(contentOne);
				tvContentOne.setVisibility(View.VISIBLE);
			} else {
				tvContentOne.setVisibility(View.GONE);
			}
			
			if (contentTwo != null && !"".equals(contentTwo)) {
				tvContentTwo.setText(contentTwo);
				tvContentTwo.setVisibility( View.VISIBLE);
			} else {
				tvContentTwo.setVisibility(View.GONE);
			}
			
			layoutGuide.setVisibility(View.VISIBLE);
		} else {
			layoutGuide.setVisibility(View.GONE);
		}
		
	}
	
	// 未安装则开始下载，已安装则提示打开
	private void downloadOrLaunchApp(String downloadURL, Context context) {
		// Returns when the value is empty or there is no context. If StringUtils2 reports the app
		// as not installed, a download starts. Otherwise the package manager's launch intent is
		// started, and when that intent is null only the toast appears.
		if (StringUtils2.isEmpty(downloadURL) || context == null) {
			return;
		}
		boolean isInstalled = StringUtils2.isAppInstalled(downloadURL, context);
		if (!isInstalled) {
			showToast("开始下载", false);
			startDownloadService(downloadURL);
		} else {
			showToast("正在打开爱基金", false);
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(downloadURL);
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		}
	}

	// 开启下载
	private void startDownloadService(String downloadURL) {
		// The value reaches AppUpgradeService under the "download" extra. Both calls need an
		// attached activity.
		Intent intent = new Intent(getActivity(), AppUpgradeService.class);
		intent.putExtra("download", downloadURL);
		getActivity().startService(intent);
	}

	/**
	 * 解析交易结果
	 * 
	 * @param result
	 */
	private void handleTradeResult(String result) {
		// A missing message or code key, or JSON that fails to parse, lands in the catch and shows
		// the generic failure toast.
		try {
			JSONObject object = new JSONObject(result);
			String message = object.getString("message");
			String code = object.getString("code");
			if (!code.equals(ResponseCodes.SUCCESS_CODE)) {
				// A failure reply shows the server message. It falls back to syb_failed when the
				// message is empty or reads "null" in any letter case, which is the text org.json
				// gives for a JSON null.
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault())))
					message = getString(R.string.syb_failed);
				showToast(message, false);
			} else {
				reportClickEvent("trade_melretor_trade_over_onclick");
				parseTradeRecords(object);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(R.string.syb_failed), false);
		}
	}

	// 获取交易记录
	private void showLoadingDialog() {
		// Shows the loading indicator, then sends the request with the customer id in the path and
		// the serial number as a parameter. The test flag chooses a host with an explicit port.
		// Because this fragment is passed as the callback, the reply arrives in onRequestSucceeded
		// or onRequestFailed.
		showLoading();
		RequestParams params = new RequestParams();
		String custId = AppUtils.getCustId(getActivity());
		String requestURI = "/rs/query/shenbuytradelist/" + custId;
		if (AppConfig.isTestEnv) {
			requestURI = "https://trade.brokerage.example:8443" + requestURI;
		} else {
			requestURI = "https://trade.brokerage.example" + requestURI;
		}
		params.url = requestURI;
		params.method = 0;
		HashMap<String, String> urlParams = new HashMap<String, String>();
		urlParams.put("appsheetserialno", appsheetSerialNo);
		params.params = urlParams;

		HttpClient.request(params, SybRechargeThirdFragment.this, getActivity(), true);
	}

	// 解析交易记录
	private void parseTradeRecords(JSONObject object) {
		// The record held before this reply is saved so the catch below can put it back instead of
		// leaving a half-filled record.
		TradeRecord previous = tradeRecord;
		try {
			// The list lives under singleData.ov_cursor. Every field is read with getString, so
			// each listed key must be present in each element.
			JSONObject singleDataObj = object.getJSONObject("singleData");
			JSONArray array = singleDataObj.getJSONArray("ov_cursor");
			int length = array.length();
			// Each pass replaces tradeRecord, so only the last element of ov_cursor is kept. An
			// empty array leaves the previous value, which is null before the first response. A
			// missing key throws and restores the value held before this response.
			for (int i = 0; i < length; i++) {
				JSONObject j = (JSONObject) array.getJSONObject(i);
				tradeRecord = new TradeRecord();
				tradeRecord.setSeq(j.getString("seq"));
				tradeRecord.setFundCode(j.getString("vc_fundcode"));
				tradeRecord.setFundName(j.getString("vc_fundname"));
				tradeRecord.setNum(j.getString("num"));
				tradeRecord.setCancelFlag(j.getString("cancelflag"));
				tradeRecord.setAcceptTime(j.getString("vc_accepttime"));
				tradeRecord.setTransactionAccountId(j.getString("vc_transactionaccountid"));
				tradeRecord.setTransactionDate(j.getString("vc_transactiondate"));
				tradeRecord.setTransactionTime(j.getString("vc_transactiontime"));
				tradeRecord.setShareType(j.getString("c_sharetype"));
				tradeRecord.setBusinessCode(j.getString("vc_businesscode"));
				tradeRecord.setApplicationAmount(j.getString("nd_applicationamount"));
				tradeRecord.setConfirmedVol(j.getString("nd_confirmedvol"));
				tradeRecord.setNav(j.getString("nd_nav"));
				tradeRecord.setConfirmFlagName(j.getString("c_confirmflagname"));
				tradeRecord.setCheckFlag(j.getString("c_checkflag"));
				tradeRecord.setBankAccount(j.getString("vc_bankaccount"));
				tradeRecord.setBankName(j.getString("vc_bankname"));
				tradeRecord.setCapitalMethod(j.getString("capitalmethod"));
				tradeRecord.setCapitalMethodName(j.getString("capitalmethodname"));
				tradeRecord.setAppSheetSerialNo(j.getString("vc_appsheetserialno"));
				tradeRecord.setCheckFlagName(j.getString("checkflagname"));
				tradeRecord.setConfirmFlag(j.getString("c_confirmflag"));
				tradeRecord.setConfirmTime(j.getString("vc_confirmtime"));
				tradeRecord.setToAccountTime(j.getString("vc_toaccounttime"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tradeRecord = previous;
		}
	}

	private String formatTradeTime(String time) {
		// Reformats a "yyyy.MM.dd HH:mm" value into "MM月dd日 HH:mm", which drops the year and keeps
		// the time.
		return DateUtils.convertFormat(time, "yyyy.MM.dd HH:mm", "MM月dd日 HH:mm");
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		// The sure button uses the same process-based navigation as the back key and returns
		// without touching the other branches.
		if (id == R.id.syb_recharge_sure_btn) {
			dismissLoadingDialog();
			return;
		} else if (id == R.id.syb_recharge_success_poc_rightbtn) {
			openTradeDetail(appsheetSerialNo);
		} else if (id == R.id.layoutGuide) {
			// The click is reported before the check, so it is counted even when no guide URL is
			// available.
			reportClickEvent("trade_success_download_app_onclick");
			if (loadApkBean == null || loadApkBean.getUrl() == null) {
				return;
			} else {
				downloadOrLaunchApp(loadApkBean.getUrl(), getActivity());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.lockOrientation(Integer.valueOf(8));
		}
		AppUtils.unlockOrientation();

		// Without arguments, both appsheetSerialNo and process stay null, so dismissLoadingDialog
		// falls through to the activity-type branch or a plain pop.
		Bundle extras = getArguments();
		if (extras != null) {
			appsheetSerialNo = extras.getString("appsheetserialno");
			process = extras.getString("process");
		}
		// Registers on the shared receiver instance, which calls onNetworkConnected when the
		// network returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every view is bound before the trade request and the guide read start, because their
		// callbacks update these fields.
		View view = inflater.inflate(R.layout.fragment_syb_recharge_third, container, false);

		view.findViewById(R.id.syb_recharge_sure_btn).setOnClickListener(this);
		view.findViewById(R.id.syb_recharge_success_poc_rightbtn).setOnClickListener(this);
		tvStatus = (TextView) view.findViewById(R.id.syb_recharge_success_tv_status);
		tvAmount = (TextView) view.findViewById(R.id.syb_recharge_success_tv_amount);
		tvArrivalLabel = (TextView) view.findViewById(R.id.syb_recharge_success_tv_arrival_label);
		tvCountdown = (TextView) view.findViewById(R.id.syb_recharge_success_tv_countdown);
		tvLeftTop = (TextView) view.findViewById(2131166663);
		tvRightTop = (TextView) view.findViewById(2131166664);
		// 推荐定投
		layoutRecommend = (LinearLayout) view.findViewById(R.id.layout_recommand);
		webRecommend = (WebView) view.findViewById(R.id.webView_recommand);
		tvRecommendTitle = (TextView) view.findViewById(R.id.tv_recommand_title);
		// The recommendation block starts hidden and becomes visible only through showRecommend or
		// setRecommendVisible.
		layoutRecommend.setVisibility(View.GONE);
		
		//爱基金
		layoutGuide = (RelativeLayout) view.findViewById(R.id.layoutGuide);
		tvGuideTitle = (TextView) view.findViewById(R.id.tvGuideTitle);
		tvContentOne = (TextView) view.findViewById(R.id.tvContentOne);
		tvContentTwo = (TextView) view.findViewById(R.id.tvContentTwo);
		layoutGuide.setOnClickListener(this);

		// Placeholder texts are shown until the trade record arrives and the posted refresh runs.
		tvStatus.setText("充值成功，等待基金公司确认");
		tvAmount.setText("0元");
		tvArrivalLabel.setText("份额到账时间");
		tvCountdown.setText("0:00");
		// 查询交易记录
		showLoadingDialog();
		//读爱基金
		loadGuideData(getActivity());

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		// The page id is set before the base class handles the pause.
		setPageId("2052");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public boolean onBackPressed() {
		dismissLoadingDialog();
		return true;
	}

	private void dismissLoadingDialog() {
		// Known process values pop back to the named entry. With flags 0 the named entry itself
		// stays on the stack and becomes the top page.
		if ("process_singleFundDetail_syb_recharge".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if ("process_syb".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		} else if ("process_myaccount_goto_recharge".equals(process)) {
			// 清空回退栈
			dismissTipDialog();
		} else if (getActivity() instanceof FundTradeActivity) {
			getActivity().finish();
		} else {
			getFragmentManager().popBackStack();
		}
	}

	// 弹出回退栈中的全部页面
	private void dismissTipDialog() {
		// popBackStack is asynchronous, so the count is read once and that many pops are queued,
		// which clears every entry present at the time of the call.
		int count = getFragmentManager().getBackStackEntryCount();
		while (count > 0) {
			getFragmentManager().popBackStack();
			count--;
		}
	}

	// 需要在主线程中刷新UI
	private void dismissCurrentDialog() {
		// Posting to mainHandler makes the refresh run on the main thread whichever thread this is
		// called from.
		mainHandler.post(new UiRefreshRunnable(SybRechargeThirdFragment.this));
	}

	@Override
	public void onRequestFailed(Object msg, String identification) {
		// The loading indicator is always hidden. The toast is shown only when attached, because
		// getString needs an attached fragment.
		hideLoading();
		if (isAdded())
			showToast(getString(R.string.trade_failed), false);
	}

	@Override
	public void onRequestSucceeded(byte[] content, String identification) {
		// A null body counts as a failed query and shows syb_failed when attached.
		hideLoading();
		if (content == null) {
			// 没有正确的返回数据
			if (isAdded())
				showToast(getString(R.string.syb_failed), false);
		} else if (content != null) {
			String data = null;
			try {
				// After the UTF-8 decode, handleTradeResult may set tradeRecord. An earlier value
				// also survives a reply with an empty list, and in either case the refresh is
				// posted and fund data is requested for that record's code.
				data = new String(content, "utf-8");
				if (isAdded()) {
					handleTradeResult(data);
					if (tradeRecord != null) {
						dismissCurrentDialog();

						String fundCode = tradeRecord.getFundCode();
						loadFundDetail(fundCode);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetworkConnected() {
		// A reconnect repeats the trade query only while attached; a disconnect does nothing.
		if (isAdded()) {
			showLoadingDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}
	
}
