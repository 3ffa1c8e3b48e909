/*
 * Shows the result screen after a subscription trade: it binds placeholder views, queries the
 * trade list for the serial number given in its arguments, and reads the platform-app download
 * guide. When the trade response parses into a record, a refresh task is posted to the main
 * handler and a second request asks for a recommended fund by that record's fund code. The static
 * accessors take the fragment as an argument and give other classes its private views and methods.
 * Back navigation either replaces the container, pops to a named back-stack entry or finishes the
 * activity. A network reconnect sends the trade query again.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.R;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver.NetWorkConnectListener;
import com.melretor.hexin.android.communication.middle.MiddleProxy;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppInitDate.LoadApkBean;
import com.melretor.hexin.android.manager.AppUpgradeService;
import com.melretor.hexin.android.manager.FundInfo;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApkGuideDataCallback;
import unnamed.ShowApkGuideRunnable;
import unnamed.FundCodeCallback;
import unnamed.RefreshRunnable;
import unnamed.RecommendWebClient;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.TradeRecord;
import unnamed.RequestClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.CommonUtils;

/**
 * The fragment is its own click listener, network listener and request callback, so onClick,
 * onNetworkConnected and onRequestSucceeded or onRequestFailed are where outside events enter.
 */
public class RenBuySuccessFragment extends BaseFragment implements OnClickListener, NetWorkConnectListener,
		RequestCallback {
	/**
	 * 基金套类型的标识符（1）
	 */
	private static final String FUND_TYPE_FIRST = "1";
	/** 成功界面推荐内容的容器区域 */
	private LinearLayout detailLayout = null;
	/** 成功界面推荐的内容区域 */
	private WebView recommendWebView = null;
	/** 成功界面推荐的内容区域标题 */
	private TextView recommendTextView = null;
	/** 平台APP下载的区域 */
	private RelativeLayout downloadLayout = null;
	/** 最新平台APP信息的Java Bean */
	private LoadApkBean apkGuideBean = null;
	/** 下载信息的第一行信息 */
	private TextView contentOneView = null;
	/** 下载信息的第二行信息 */
	private TextView contentTwoView = null;
	/** 下载区域的标题 */
	private TextView titleView = null;

	/**
	 * Kept from onCreate; only the serial number and the process string are read from it, and both
	 * stay null when no arguments were set.
	 */
	private Bundle arguments = null;
	/**
	 * 认赎认申购交易申请请求流水号
	 */
	private String appSheetSerialNo = null;
	/**
	 * 解析返回结果后得到的认申购或者赎回交易结果记录信息（请求成功后有数据）
	 */
	private TradeRecord tradeRecord = null;
	/**
	 * 上一个界面标识
	 */
	private String process = null;
	/**
	 * 交易成功界面的顶部提示文字的TextView
	 */
	private TextView topLabel = null;
	/**
	 * 交易成功界面的底部提示文字的TextView
	 */
	private TextView bottomLabel = null;
	/**
	 * 交易成功界面的交易状态的TextView
	 */
	private TextView statusView = null;
	/**
	 * 交易成功界面的交易金额的TextView
	 */
	private TextView amountView = null;
	/**
	 * 交易成功界面的时间标注的TextView
	 */
	private TextView timeLabelView = null;
	/**
	 * 交易成功界面的时间的TextView
	 */
	private TextView tipView = null;

	/**
	 * @return Returns the downloadLayout.
	 */
	public static RelativeLayout getDownloadLayout(RenBuySuccessFragment fragment) {
		return fragment.downloadLayout;
	}

	/**
	 * 供回调类解析基金推荐信息
	 */
	public static Map callParseFundInfo(RenBuySuccessFragment fragment, String result) {
		// Gives null both for unparsable JSON and for a response whose error id is not "0", so
		// callers need only a null check.
		return fragment.parseFundInfo(result);
	}

	/**
	 * 供回调类展示平台APP信息
	 */
	public static void callShowApkGuide(RenBuySuccessFragment fragment, Context context, LoadApkBean bean) {
		// Safe to call from any thread, because showApkGuide moves the binding onto the main
		// looper when needed.
		fragment.showApkGuide(context, bean);
	}

	/**
	 * 供回调类添加自选基金
	 */
	public static void callAddFundToWatchlist(RenBuySuccessFragment fragment, String code, String name,
			String type) {
		fragment.addFundToWatchlist(code, name, type);
	}

	/**
	 * 供回调类控制推荐区域的显示与隐藏
	 */
	public static void callSetDetailVisible(RenBuySuccessFragment fragment, boolean visibility) {
		fragment.setDetailVisible(visibility);
	}

	/**
	 * @return Returns the tradeRecord.
	 */
	public static TradeRecord getTradeRecord(RenBuySuccessFragment fragment) {
		return fragment.tradeRecord;
	}

	/**
	 * 供回调类在主线程绑定平台APP信息
	 */
	public static void callBindApkGuide(RenBuySuccessFragment fragment, Context context, LoadApkBean bean) {
		// Binds directly and touches views, so the caller must already be on the main thread.
		fragment.bindApkGuide(context, bean);
	}

	/**
	 * 供回调类显示基金推荐界面
	 */
	public static void callShowRecommendPage(RenBuySuccessFragment fragment, String type, String fundCode,
			String token) {
		fragment.showRecommendPage(type, fundCode, token);
	}

	/**
	 * @return Returns the statusView.
	 */
	public static TextView getStatusView(RenBuySuccessFragment fragment) {
		return fragment.statusView;
	}

	/**
	 * @return Returns the amountView.
	 */
	public static TextView getAmountView(RenBuySuccessFragment fragment) {
		return fragment.amountView;
	}

	/**
	 * @return Returns the timeLabelView.
	 */
	public static TextView getTimeLabelView(RenBuySuccessFragment fragment) {
		return fragment.timeLabelView;
	}

	/**
	 * @return Returns the tipView.
	 */
	public static TextView getTipView(RenBuySuccessFragment fragment) {
		return fragment.tipView;
	}

	/**
	 * @return Returns the topLabel.
	 */
	public static TextView getTopLabel(RenBuySuccessFragment fragment) {
		return fragment.topLabel;
	}

	/**
	 * @return Returns the bottomLabel.
	 */
	public static TextView getBottomLabel(RenBuySuccessFragment fragment) {
		return fragment.bottomLabel;
	}

	/**
	 * 解析请求后返回的数据，获取数据记录列表
	 * 
	 * @param object
	 *            返回的JSON数据
	 */
	private void parseTradeRecords(JSONObject object) {
		// Each record in ov_cursor replaces tradeRecord, so after the loop only the last record is
		// kept. An empty array leaves tradeRecord as it was. A missing key throws JSONException,
		// which ends the loop with the record built so far still assigned.
		try {
			JSONObject singleObject = object.getJSONObject("singleData");
			JSONArray records = singleObject.getJSONArray("ov_cursor");

			int tradeCount = records.length();
			for (int i = 0; i < tradeCount; i++) {
				JSONObject record = records.getJSONObject(i);
				tradeRecord = new TradeRecord();
				tradeRecord.setSeq(record.getString("seq"));
				tradeRecord.setFundCode(record.getString("vc_fundcode"));
				tradeRecord.setFundName(record.getString("vc_fundname"));
				tradeRecord.setNum(record.getString("num"));
				tradeRecord.setCancelFlag(record.getString("cancelflag"));
				tradeRecord.setAcceptTime(record.getString("vc_accepttime"));
				tradeRecord.setTransactionAccountId(record.getString("vc_transactionaccountid"));
				tradeRecord.setTransactionDate(record.getString("vc_transactiondate"));
				tradeRecord.setTransactionTime(record.getString("vc_transactiontime"));
				tradeRecord.setShareType(record.getString("c_sharetype"));
				tradeRecord.setBusinessCode(record.getString("vc_businesscode"));
				tradeRecord.setApplicationAmount(record.getString("nd_applicationamount"));
				tradeRecord.setConfirmedVol(record.getString("nd_confirmedvol"));
				tradeRecord.setNav(record.getString("nd_nav"));
				tradeRecord.setConfirmFlagName(record.getString("c_confirmflagname"));

				tradeRecord.setCheckFlag(record.getString("c_checkflag"));
				tradeRecord.setBankAccount(record.getString("vc_bankaccount"));
				tradeRecord.setBankName(record.getString("vc_bankname"));
				tradeRecord.setCapitalMethod(record.getString("capitalmethod"));
				tradeRecord.setCapitalMethodName(record.getString("capitalmethodname"));
				tradeRecord.setAppSheetSerialNo(record.getString("vc_appsheetserialno"));
				tradeRecord.setCheckFlagName(record.getString("checkflagname"));

				tradeRecord.setConfirmFlag(record.getString("c_confirmflag"));
				tradeRecord.setConfirmTime(record.getString("vc_confirmtime"));
				tradeRecord.setToAccountTime(record.getString("vc_toaccounttime"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 控制推荐区域的显示与隐藏
	 * 
	 * @param visibility
	 *            是否显示
	 */
	private void setDetailVisible(boolean visibility) {
		// true makes the recommendation container VISIBLE and false makes it GONE, which also
		// frees its layout space.
		if (visibility) {
			detailLayout.setVisibility(View.VISIBLE);
		} else {
			detailLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 从配置文件读取平台APP的信息
	 * 
	 * @param context
	 *            Context
	 */
	private void loadApkGuide(Context context) {
		// Reading is delegated to AppInitDate with a callback object built around this fragment.
		AppInitDate.readLoadApkGuideData(context, new ApkGuideDataCallback(this));
	}

	/**
	 * 展示服务器配置的信息
	 * 
	 * @param context
	 *            Context
	 * @param bean
	 *            标准平台APP的Bean
	 */
	private void showApkGuide(Context context, LoadApkBean bean) {
		// The looper comparison keeps every view update on the main thread; from a worker thread
		// the same binding is posted through mainHandler as a ShowApkGuideRunnable.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			bindApkGuide(context, bean);
		} else {
			mainHandler.post(new ShowApkGuideRunnable(this, context, bean));
		}
	}

	/**
	 * 展示平台APP下载信息
	 * 
	 * @param context
	 *            Context
	 * @param bean
	 *            标准平台APP的Bean
	 */
	private void bindApkGuide(Context context, LoadApkBean bean) {
		// The guide can arrive after the fragment is detached, so binding is skipped then; a null
		// bean also leaves the download area in its current state.
		if (bean == null || (!isAdded())) {
			return;
		}
		// The area is shown only when isShow is "0" and the bean reports itself valid.
		// apkGuideBean is stored only in this branch, so when the area is hidden the download
		// click handler keeps whatever bean it had before, possibly null.
		if ("0".equals(bean.getIsShow()) && bean.isBeanValid()) {
			apkGuideBean = bean;
			String title = bean.getTitle();
			titleView.setText(title);

			String contentOne = bean.getContentOne();
			String contentTwo = bean.getContentTwo();

			// A null or empty line is set to GONE instead of being shown blank, so the second line
			// moves up when the first is missing.
			if (null != contentOne && !"".equals(contentOne)) {
				contentOneView.setText(contentOne);
				contentOneView.setVisibility(View.VISIBLE);
			} else {
				contentOneView.setVisibility(View.GONE);
			}

			if (null != contentTwo && !"".equals(contentTwo)) {
				contentTwoView.setText(contentTwo);
				contentTwoView.setVisibility(View.VISIBLE);
			} else {
				contentTwoView.setVisibility(View.GONE);
			}

			downloadLayout.setVisibility(View.VISIBLE);
		} else {
			downloadLayout.setVisibility(View.GONE);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage(WebView view, String url) {
		// Nothing is loaded when the fragment has no activity or when the view or URL is null.
		if ((this.getActivity() == null) || view == null || url == null) {
			return;
		}
		WebSettings settings = view.getSettings();
		// JavaScript is turned on for the loaded page, and a RecommendWebClient bound to this
		// fragment receives the WebView's page events.
		settings.setJavaScriptEnabled(true);
		view.setWebViewClient(new RecommendWebClient(this));
		view.loadUrl(url);
	}

	@SuppressWarnings("unchecked")
	private void addFundToWatchlist(String code, String name, String type) {
		// Returns silently on any null argument or when the code is already in the watchlist, so a
		// duplicate is neither saved nor announced.
		if (code == null || name == null || type == null || CommonUtils.isInWatchlist(code)) {
			return;
		}
		String fundType = "";
		// The match is exact against the money-market label "货币型", which gives "1"; any other
		// label, even a blank one, gives "0".
		if("货币型".equals(type)){
			fundType=FUND_TYPE_FIRST;
		}else{
			fundType = "0";
		}
		FundInfo info = new FundInfo();
		info.setFundName(name);
		info.setId(code);
		// NAV and rate are stored as "--" placeholders because only code, name and type are known
		// here.
		info.setNav("--");
		info.setRate("--");
		info.setFundType(fundType);

		// The record goes into the "financing" store keyed by the fund code, which is what
		// info.getId() returns.
		MiddleProxy.localStore.saveObjectToDb("financing", info, info.getId());
		// The save happens even when detached; only the toast depends on isAdded.
		if (isAdded()) {
			showToast("√已为您添加至自选基金", false);
		}
	}

	/**
	 * 下载最新的平台APP
	 * 
	 * @param url
	 *            服务器配置的最新的平台APP下载地址
	 * @param context
	 *            Context
	 */
	private void openOrDownloadApp(String url, Context context) {
		// An empty address or a null context is ignored without a toast.
		if (CommonUtils.isEmpty(url) || null == context) {
			return;
		}
		// An installed app is opened; the download service starts only when the app is missing.
		boolean isInstalled = CommonUtils.isAppInstalled(url, context);
		if (isInstalled) {
			showToast("正在打开示例应用", false);
			// The same string is used as a package name for the install check and the launch
			// intent, and as the download address for the service.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(url);
			// getLaunchIntentForPackage returns null when the package has no launchable activity;
			// then only the toast appears.
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		} else {
			showToast("开始下载", false);
			startDownloadService(url);
		}

	}

	private void startDownloadService(String url) {
		// The service receives the address under the extra key "download"; getActivity must be
		// non-null here.
		Intent intent = new Intent(getActivity(), AppUpgradeService.class);
		intent.putExtra("download", url);
		getActivity().startService(intent);
	}

	/**
	 * 显示基金推荐的界面
	 * 
	 * @param type
	 *            基金所属的类型
	 * @param fundCode
	 *            基金代码
	 * @param token
	 *            请求中的id参数
	 */
	private void showRecommendPage(String type, String fundCode, String token) {
		// Called from a response callback, so it may run after the fragment is detached; views are
		// touched only while it is added.
		if (!isAdded()) {
			return;
		}
		if (type == null || fundCode == null || token == null) {
			return;
		}
		// The click event is reported only once all three values are present.
		reportClickEvent("trade_melretor_recommand_renbuy_onclick");
		detailLayout.setVisibility(View.VISIBLE);
		recommendTextView.setText(getResources().getString(
				R.string.trade_success_recommend_label));
		// String.format fills the slots by position after buildUrl expands the path. For example,
		// type "A", code "000001" and token "t" end in "reco.html?type=A&code=000001&id=t".
		String url = "/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s";
		url = String.format(CommonUtils.buildUrl(url), type, fundCode,
				token);
		loadWebPage(recommendWebView, url);
	}

	@SuppressWarnings("unchecked")
	private void requestFundCode(String recommendFundCode) {
		if (!isAdded()) {
			return;
		}
		// The fund code is appended as-is as the code query parameter; the response goes to a
		// FundCodeCallback bound to this fragment.
		String url = CommonUtils.buildUrl("/interface/Net/index/") + "?code="
				+ recommendFundCode;
		MiddleProxy
				.request(new FundCodeCallback(this), url);
	}

	/**
	 * 解析基金推荐信息
	 * 
	 * @param result
	 *            JSON格式字符串
	 * @return 包含type、name、code的Map，解析失败时为null
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "static-access" })
	private Map parseFundInfo(String result) {
		// The three puts come only after all three getString calls succeed, so the map holds
		// either type, name and code together or nothing.
		Map<String, String> result2 = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject error = json.getJSONObject("error");
			if ("0".equals(error.getString("id"))) {
				JSONObject data = json.getJSONObject("data");
				String type = data.getString("type");
				String name = data.getString("name");
				String code = data.getString("code");
				result2.put("type", type);
				result2.put("name", name);
				result2.put("code", code);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// An empty map, from bad JSON, an error id other than "0" or a missing key, becomes null.
		if (result2.isEmpty()) {
			return null;
		}
		return result2;
	}

	/**
	 * 显示加载框并请求交易记录
	 */
	private void showLoadingDialog() {
		// The spinner is shown before the request and hidden in both callbacks. The path ends with
		// the user id, and the host gets port 8443 only when AppConfig.isTestEnvironment is set.
		showLoading();
		RequestParams params = new RequestParams();
		String url = "/rs/query/shenbuytradelist/"
				+ AppUtils.getUserId(getActivity());
		if (AppConfig.isTestEnvironment) {
			url = "https://server.example:8443" + url;
		} else {
			url = "https://server.example" + url;
		}
		params.url = url;
		params.method = 0;
		Map<String, Object> argsMap = new HashMap<String, Object>();
		// The serial number from the arguments is the only query argument; when no arguments were
		// set it is null.
		argsMap.put("appsheetserialno", appSheetSerialNo);
		params.args = argsMap;
		// This fragment is passed as the callback, so the answer arrives in onRequestSucceeded or
		// onRequestFailed.
		RequestClient.request(params, this, getActivity(), true);
	}

	/**
	 * 处理返回操作
	 */
	private void dismissLoadingDialog() {
		// 没有回退栈时回到主界面
		if(getFragmentManager().getBackStackEntryCount() == 0){
			// With an empty back stack the container is replaced by a new FundValueDetailFragment,
			// and the transaction is not added to the back stack.
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.main_container, new FundValueDetailFragment());
			ft.commit();
			return;
		}else if (getActivity() instanceof FundTradeActivity) {
			// Coming from "process_singleFundDetail_add", popBackStack with flag 0 pops back to
			// the "singleFundDetail" entry and leaves it on top. Any other process finishes the
			// activity. With a non-empty stack in another activity, nothing happens.
			if ("process_singleFundDetail_add".equals(process)) {
				getFragmentManager().popBackStack("singleFundDetail", 0);
			} else {
				getActivity().finish();
			}

		}

	}

	/**
	 * 处理请求后的数据
	 * 
	 * @param result
	 *            JSON格式字符串
	 */
	private void handleTradeResult(String result) {
		try {
			JSONObject object = new JSONObject(result);

			// A missing "message" or "code" key throws before any branch, and the catch leaves
			// tradeRecord unchanged.
			String message = object.getString("message");
			String status = object.getString("code");
			// On a non-success code, an empty message or the literal "null" in any letter case is
			// replaced by the generic failure text. Clearing tradeRecord stops onRequestSucceeded
			// from refreshing or asking for a recommendation.
			if (!status.equals(ResponseCodes.SUCCESS_CODE)) {
				if (message == null || "".equals(message)
						|| "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(R.string.transaction_fail);
				}
				showToast(message, false);
				tradeRecord = null;
				return;
			}
			// The completion event is reported before parsing, so it counts even if parsing then
			// fails.
			reportClickEvent("trade_melretor_trade_over_onclick");
			parseTradeRecords(object);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestFailed(Object requestTag, String throwable) {
		// The spinner is hidden first so it never stays up after a failure; the toast needs the
		// fragment attached.
		hideLoading();
		if (isAdded()) {
			showToast(getString(R.string.transaction_server_error), false);
		}
	}

	@Override
	public void onRequestSucceeded(byte[] result, String msg) {
		hideLoading();
		String response = null;
		// A null body counts as a failed trade: the spinner is already hidden and only the failure
		// toast is shown.
		if (result == null) {
			if (isAdded()) {
				showToast(getString(R.string.transaction_fail), false);
			}
			return;
		}

		try {
			if (result != null) {
				response = new String(result, "utf-8");
				if (isAdded()) {
					handleTradeResult(response);
					// The refresh is posted before the recommendation request, and both run only
					// when a record was parsed. After a JSONException, an earlier record can still
					// be present.
					if (tradeRecord != null) {
						dismissTipDialog();
						requestFundCode(tradeRecord.getFundCode());
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 投递界面刷新任务
	 */
	private void dismissTipDialog() {
		// 让其在主线程操作UI
		mainHandler.post(new RefreshRunnable(this));
	}

	@Override
	public boolean onBackPressed() {
		// The back press is always consumed, whichever navigation branch runs or even when none
		// does.
		dismissLoadingDialog();
		return true;
	}

	/**
	 * 打开交易详情界面
	 * 
	 * @param appSheetSerialNo
	 *            请求的流水号
	 */
	private void openTradeDetail(String appSheetSerialNo) {
		// onClick passes the field in as this parameter, so the check and the bundle see the same
		// value; a missing serial number is only logged.
		if (appSheetSerialNo == null || "".equals(appSheetSerialNo)) {
			Log.e("RenBuySuccessFragment", "appsheetserialno is null");
			return;
		}
		reportClickEvent("shenbuy_success_detail_onclick");
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		Bundle bundle = new Bundle();
		bundle.putString("appsheetserialno", this.appSheetSerialNo);
		bundle.putString("process", process);
		bundle.putString("process_isTradeSuccess", "process_fundTradeSuccess");
		TradeShenBuyDetailFragment fragment = new TradeShenBuyDetailFragment();
		fragment.setArguments(bundle);
		ft.replace(R.id.main_container, fragment);
		// Added to the back stack as "fundTradeSuccess", so going back from the detail screen
		// returns here.
		ft.addToBackStack("fundTradeSuccess");
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.left_button:
			dismissLoadingDialog();
			break;
		case R.id.detail_layout:
			openTradeDetail(appSheetSerialNo);
			break;
		case R.id.download_layout:
			reportClickEvent("trade_success_download_app_onclick");
			// Acts only once bindApkGuide has stored a bean with a non-null address.
			if (apkGuideBean != null && apkGuideBean.getUrl() != null) {
				openOrDownloadApp(apkGuideBean.getUrl(), getActivity());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			// AppUtils.setVisibility(View.GONE) is applied only when the host activity is not a
			// FundTradeActivity.
			if(!(getActivity() instanceof  FundTradeActivity)){
				AppUtils.setVisibility(View.GONE);
			}
		AppUtils.resetState();
		// Arguments are read before any view exists; showLoadingDialog later sends the serial
		// number read here.
		arguments = getArguments();
		if (arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");// 请求流水号
			process = arguments.getString("process");// 上一个界面标识
		}
		// Registering with the shared receiver makes onNetworkConnected send the trade query again
		// after a reconnect.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Every view field is looked up before showLoadingDialog and loadApkGuide run, because
		// their results write into these views.
		View view = inflater.inflate(R.layout.fragment_shen_buy_result_success,
				container, false);
		View backButton = view.findViewById(R.id.left_button);
		backButton.setOnClickListener(this);

		View detailButton = view.findViewById(R.id.detail_layout);
		detailButton.setOnClickListener(this);

		statusView = (TextView) view.findViewById(R.id.tv_status_label);
		amountView = (TextView) view.findViewById(R.id.tv_fund_amount_label);
		timeLabelView = (TextView) view.findViewById(R.id.tv_time_label);
		tipView = (TextView) view.findViewById(R.id.tv_time_value);
		topLabel = (TextView) view.findViewById(R.id.tv_top_label);
		bottomLabel = (TextView) view.findViewById(R.id.tv_bottom_label);

		detailLayout = (LinearLayout) view.findViewById(R.id.recommend_layout);
		recommendWebView = (WebView) view.findViewById(R.id.rec_web_view);

		recommendTextView = (TextView) view
				.findViewById(R.id.recommend_title_tv);
		// The recommendation area starts hidden; showRecommendPage or setDetailVisible makes it
		// visible.
		detailLayout.setVisibility(View.GONE);

		// 平台下载
		downloadLayout = (RelativeLayout) view
				.findViewById(R.id.download_layout);

		titleView = (TextView) view.findViewById(R.id.title_tv);
		contentOneView = (TextView) view.findViewById(R.id.content_one_tv);
		contentTwoView = (TextView) view.findViewById(R.id.content_two_tv);

		downloadLayout.setOnClickListener(this);

		// Fixed starting texts, including an amount of "0元", are set before the trade query is
		// sent.
		statusView.setText("认购成功，等待基金公司确认");
		amountView.setText("0元");
		timeLabelView.setText("份额到账时间");
		tipView.setText("新基金需正式成立后到账");
		// Both loads start from onCreateView, so each time the view is recreated the trade list
		// and guide are requested again.
		showLoadingDialog();
		loadApkGuide(getActivity());
		return view;
	}

	@Override
	public void onPause() {
		// The page id "2052" is set before the superclass onPause runs.
		setPageId("2052");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onNetworkConnected() {
		// A reconnect repeats the trade query with the same serial number, but only while
		// attached.
		if (isAdded()) {
			showLoadingDialog();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}
}
