/*
 * Shows the page after a fund redemption succeeds. When its view is created, it fills placeholder
 * text and sends a request for the redemption trade list, keyed by the serial number taken from
 * its arguments; it also starts reading the app-download guide data. A server reply arrives in
 * onResponse, which decodes UTF-8, parses the JSON into redemptionRecord and posts
 * RefreshRecordRunnable to mainHandler to update the views. Guide data goes through
 * GuideDataCallback, and showGuide makes sure renderGuide runs on the main thread. The static
 * access* methods give other classes that are handed this fragment a way to reach its private
 * views and methods. The back button and the back key pop the back stack according to the
 * "process" argument, and a network reconnect sends the request again.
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
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.AppUpgradeService;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.GuideDataCallback;
import unnamed.ShowGuideRunnable2;
import unnamed.RefreshRecordRunnable;
import unnamed.RecommendWebViewClient;
import unnamed.RequestCallback;
import unnamed.RedemptionDetail;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils2;

/**
 * 
 * 功能说明：赎回成功页面
 *
 */
public class RedemptionSuccessFragment extends BaseFragment implements View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private Bundle arguments =null;
	/**
	 * Read from the "appsheetserialno" argument and null when there are no arguments; it is sent
	 * as the query parameter and passed on to the detail page.
	 */
	private String appSheetSerialNo = null;
	/**
	 * Holds the last record parsed from ov_cursor and is null until a parse succeeds; onResponse
	 * treats a non-null value as the signal to refresh the views.
	 */
	private RedemptionDetail redemptionRecord = null;
	private TextView statusText = null;
	private TextView shareCountText = null;
	private TextView arrivalTimeLabelText = null;
	private TextView countdownText = null;
	private TextView amountText = null;
	private TextView tipText = null;
	private LinearLayout loadingLayout = null;
	private WebView webView = null;
	private TextView loadingText = null;
	/**
	 * Read from the "process" argument; dismissLoadingDialog uses it to decide how far back to
	 * pop.
	 */
	private String processName = null;
	private RelativeLayout downloadLayout = null;
	/**
	 * Set only by renderGuide when the guide is shown; the download click needs it to be non-null
	 * with a non-null url.
	 */
	private AppInitDate.LoadApkBean loadApkBean = null;
	private TextView contentOneText = null;
	private TextView contentTwoText = null;
	private TextView titleText = null;

	// 供外部回调类访问本页面成员的静态方法
	public static RelativeLayout accessDownloadLayout(RedemptionSuccessFragment fragment) {
		return fragment.downloadLayout;
	}

	public static String accessFormatDate(RedemptionSuccessFragment fragment, String date) {
		return fragment.formatDate(date);
	}

	public static void accessShowGuide(RedemptionSuccessFragment fragment, Context context, AppInitDate.LoadApkBean loadApkBean) {
		fragment.showGuide(context, loadApkBean);
	}

	public static void accessShowRecommendPage(RedemptionSuccessFragment fragment, String type, String fundcode, String tradeserialno) {
		fragment.showRecommendPage(type, fundcode, tradeserialno);
	}

	public static void accessSetLoadingVisible(RedemptionSuccessFragment fragment, boolean visible) {
		fragment.setLoadingVisible(visible);
	}

	public static RedemptionDetail accessRedemptionRecord(RedemptionSuccessFragment fragment) {
		return fragment.redemptionRecord;
	}

	public static void accessRenderGuide(RedemptionSuccessFragment fragment, Context context, AppInitDate.LoadApkBean loadApkBean) {
		fragment.renderGuide(context, loadApkBean);
	}

	public static TextView accessStatusText(RedemptionSuccessFragment fragment) {
		return fragment.statusText;
	}

	public static TextView accessShareCountText(RedemptionSuccessFragment fragment) {
		return fragment.shareCountText;
	}

	public static TextView accessArrivalTimeLabelText(RedemptionSuccessFragment fragment) {
		return fragment.arrivalTimeLabelText;
	}

	public static TextView accessCountdownText(RedemptionSuccessFragment fragment) {
		return fragment.countdownText;
	}

	public static TextView accessAmountText(RedemptionSuccessFragment fragment) {
		return fragment.amountText;
	}

	public static TextView accessTipText(RedemptionSuccessFragment fragment) {
		return fragment.tipText;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The trade type is set only when the host is not a FundTradeActivity.
		if(!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setTradeType(8);
		}
		AppUtils.init();
		arguments = getArguments();
		if(arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			processName = arguments.getString("process");
		}
		// Registers this fragment with the shared receiver, so a reconnect calls
		// onNetworkConnected and the request is sent again.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_redemption_success, container,false);
		view.findViewById(R.id.fund_trade_topbar_back_button).setOnClickListener(this);
		view.findViewById(R.id.success_behavior_detail_btn).setOnClickListener(this);
		statusText = (TextView) view.findViewById(R.id.success_status_text);
		shareCountText = (TextView) view.findViewById(R.id.success_share_count_text);
		arrivalTimeLabelText = (TextView) view.findViewById(R.id.success_arrival_time_label_text);
		countdownText = (TextView) view.findViewById(R.id.success_arrival_time_countdown_text);
		amountText = (TextView) view.findViewById(R.id.amount_text);
		tipText = (TextView) view.findViewById(R.id.tip_text);
		loadingLayout = (LinearLayout) view.findViewById(R.id.success_loading_layout);
		webView = (WebView) view.findViewById(R.id.recommend_webview);
		loadingText = (TextView) view.findViewById(R.id.success_loading_text);
		// Starts hidden; showRecommendPage and setLoadingVisible are what show it.
		loadingLayout.setVisibility(View.GONE);
		downloadLayout = (RelativeLayout) view.findViewById(R.id.fragment_add_success_download_layout);
		titleText = (TextView) view.findViewById(R.id.fragment_success_title_txt);
		contentOneText = (TextView) view.findViewById(R.id.fragment_success_content_txt);
		contentTwoText = (TextView) view.findViewById(R.id.fragment_success_content_txt_two);
		downloadLayout.setOnClickListener(this);
		
		// Placeholder texts shown until the refresh runnable fills in the parsed record.
		statusText.setText("赎回成功，等待基金公司确认");
		shareCountText.setText("0份");
		arrivalTimeLabelText.setText("资金到账时间");
		countdownText.setText("0:00");
		// The request is sent from onCreateView, so every time the view is recreated the record is
		// fetched again.
		showLoadingDialog();
		loadGuideData(getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			// Pops the back stack according to processName rather than only closing this page.
			case R.id.fund_trade_topbar_back_button:
				dismissLoadingDialog();
				break;				
			case R.id.success_behavior_detail_btn:
				openDetail(appSheetSerialNo);
				break;
			// The click is reported every time, but it downloads or opens the app only once
			// renderGuide has stored a bean with a url.
			case R.id.fragment_add_success_download_layout:
				ReportClickEvent("trade_success_download_app_onclick");
				if(loadApkBean != null && loadApkBean.getUrl() != null){
					downloadOrOpenApp(loadApkBean.getUrl(), getActivity());
				}
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		dismissLoadingDialog();
		// Returning true consumes the back key, so only the back-stack popping in
		// dismissLoadingDialog happens.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		setPageId("2052");	
		super.onPause();
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}

	@Override
	public void onNetworkConnected() {
		// The receiver can call back after the fragment is detached; the request needs
		// getActivity(), so it is sent only while the fragment is added.
		if(isAdded()) {
			showLoadingDialog();
		}
	}
	
	/**
	 * 功能说明:显示loading框并请求赎回交易记录
	 */
	private void showLoadingDialog() {
		// showLoading is paired with hideLoading, which runs first in both onResponse and
		// onRequestFailed.
		showLoading();
		RequestParams mRequestParams = new RequestParams();
		// The request path ends with this device's id.
		String content = "/rs/query/redemptiontradelist/"	+ AppUtils.getDeviceId(getActivity());
		// Debug builds call the same path on a different port of the same host.
		if (AppConfig.isDebug) {
			mRequestParams.url = "https://trade.fund.example:8443" + content;
		} else {
			mRequestParams.url = "https://trade.fund.example" + content;
		}
		mRequestParams.requestType = 0;
		mRequestParams.params = new HashMap<String,String>();
		// The serial number is sent as it is, even when it is null because there were no
		// arguments.
		mRequestParams.params.put("appsheetserialno", appSheetSerialNo);
		// This fragment is the callback, so the reply ends in onResponse or onRequestFailed.
		HttpClient.request(mRequestParams, this, getActivity() , true);
	}
	
	/**
	 * 功能说明：按来源流程返回上一级页面
	 */
	private void dismissLoadingDialog()  {
		// popBackStack(name, 0) pops every entry above the named one and leaves that entry on top,
		// because flag 0 is not inclusive.
		if("process_singlefunddetail_redemption".equals(processName)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if("process_syb_goto_singlefunddetail".equals(processName)) {
			getFragmentManager().popBackStack("syb", 0);
		} else if(getActivity() instanceof FundTradeActivity) {
			// The count is read once and one pop is queued per entry, which empties the stack. If
			// processName matches neither value and the host is not a FundTradeActivity, nothing
			// happens.
			int count = getFragmentManager().getBackStackEntryCount();
			while(count > 0) {
				getFragmentManager().popBackStack();
				count --;
			}
		}
	}
	
	/**
	 * 功能说明:打开赎回-交易详情
	 * @param appsheetserialno
	 */
	private void openDetail(String appsheetserialno) {
		// A null or empty serial number only logs an error and opens nothing.
		if(appsheetserialno != null && !"".equals(appsheetserialno)) {
			ReportClickEvent("redemption_success_detail_onclick");
			FragmentTransaction tran = getActivity().getSupportFragmentManager().beginTransaction();
			Bundle args = new Bundle();
			args.putString("appsheetserialno", appSheetSerialNo);
			// Tells the detail page that it was opened from this success page.
			args.putString("process", "process_fundTradeSuccess");
			TradeRedemptionDetailFragment redemptionDetailFragment = new TradeRedemptionDetailFragment();
			redemptionDetailFragment.setArguments(args);
			tran.replace(R.id.fard_trade_content_view, redemptionDetailFragment);
			// Named "fundTradeSuccess", so back from the detail page returns here.
			tran.addToBackStack("fundTradeSuccess");
			tran.commit();
		} else {
			Log.e("RedemptionSuccessFragment", "appsheetserialno is null");
		}
	}
	
	/**
	 * 功能说明:在主线程刷新赎回记录的显示
	 */
	private void dismissTipDialog() {
		// RefreshRecordRunnable is given this fragment and runs later on mainHandler; onResponse
		// calls this only when redemptionRecord is non-null.
		mainHandler.post(new RefreshRecordRunnable(this));
	}
	
	/**
	 * 功能说明:解析赎回交易记录
	 * @param response
	 */
	private void parseRecords(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String message = object.getString("message");
			String code = object.getString("code");
			// A missing "message" or "code" key throws into the catch below, which shows R.string.failed.
			// An empty message, or the text "null" in any case, falls back to R.string.failed.
			if(!code.equals(ResponseCodes.SUCCESS_CODE)) {
				showToast((message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) ? getString(R.string.failed) : message , false);
			} else {
				// On success, a missing singleData or ov_cursor throws into the catch and clears
				// the record.
				JSONObject singleData = object.getJSONObject("singleData");
				JSONArray jsonArray = singleData.getJSONArray("ov_cursor");
				// An empty ov_cursor skips the loop and leaves redemptionRecord as it was. For
				// example, a reconnect after an earlier successful parse keeps the old record, so
				// onResponse still refreshes the views.
				final int len = jsonArray.length();
				for(int i = 0; i < len; i ++) {
					JSONObject item = jsonArray.getJSONObject(i);
					RedemptionDetail record = new RedemptionDetail();
					// Only the last item in ov_cursor is kept, because each pass replaces this
					// field. It is assigned before the getters run; a missing key on a later
					// line throws into the catch below, which clears it again.
					redemptionRecord = record;
					
					record.setSeq(item.getString("seq"));
					record.setFundCode(item.getString("vc_fundcode"));
					record.setFundName(item.getString("vc_fundname"));
					record.setNum(item.getString("num"));
					record.setCancelFlag(item.getString("cancelflag"));
					record.setAcceptTime(item.getString("vc_accepttime"));
					record.setTransactionAccountId(item.getString("vc_transactionaccountid"));
					record.setTransactionDate(item.getString("vc_transactiondate"));
					record.setTransactionTime(item.getString("vc_transactiontime"));
					record.setShareType(item.getString("c_sharetype"));
					record.setBusinessCode(item.getString("vc_businesscode"));
					record.setNav(item.getString("nd_nav"));
					record.setConfirmFlagName(item.getString("c_confirmflagname"));
					record.setConfirmFlag(item.getString("c_confirmflag"));
					record.setBankAccount(item.getString("vc_bankaccount"));
					record.setBankName(item.getString("vc_bankname"));
					record.setCapitalMethod(item.getString("capitalmethod"));
					record.setCapitalMethodName(item.getString("capitalmethodname"));
					record.setAppSheetSerialNo(item.getString("vc_appsheetserialno"));
					record.setApplicationVol(item.getString("nd_applicationvol"));
					record.setConfirmedAmount(item.getString("nd_confirmedamount"));
					record.setLargeRedemptionFlag(item.getString("largeredemptionflag"));
					record.setConfirmTime(item.getString("vc_confirmtime"));
					record.setToAccountTime(item.getString("vc_toaccounttime"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			redemptionRecord = null;
			showToast(getString(R.string.failed), false);
		}
	}
	

	@Override
	public void onResponse(byte[] response, String message) {
		// The loading indicator is hidden before any other check, so it is cleared for a null
		// reply too.
		hideLoading();
		if(response == null) {
			// getString needs an attached fragment, so the toast is shown only while the fragment
			// is added.
			if(isAdded()) {
				showToast(getString(R.string.failed), false);
			}
		} else {
			if(response != null) {
				try {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not expected to run.
					String str = new String(response , "utf-8");
					if(isAdded()) {
						// Parsing also runs only while the fragment is added, because parseRecords
						// shows toasts with getString.
						parseRecords(str);
						// After a JSON failure the record is null, so no refresh is posted.
						if(redemptionRecord != null) {
							dismissTipDialog();
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRequestFailed(Object object, String message) {
		hideLoading();
		if(isAdded()) {
			// A transport failure shows the network message instead of the generic failure text.
			showToast(getString(R.string.network_failed), false);
		}
	}
	
	/**
	 * 获取guide数据。
	 */
	private void loadGuideData(Context context) {
		// The result comes back through GuideDataCallback, which is given this fragment.
		AppInitDate.readLoadApkGuideData(context, new GuideDataCallback(this));
	}
	
	/**
	 * 展示 引导信息
	 * @param context
	 * @param loadApkBean
	 */
	private void showGuide(Context context, AppInitDate.LoadApkBean loadApkBean) {
		// Views may only be touched on the main thread, so a call from another thread is posted to
		// mainHandler as ShowGuideRunnable2.
		if(Looper.myLooper() == Looper.getMainLooper()) { //更新在主线程。
			renderGuide(context,loadApkBean);
		} else{
			mainHandler.post(new ShowGuideRunnable2(this, context, loadApkBean));
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebPage(WebView webView, String url) {
		// Returns without loading when the fragment is detached or the view or url is missing.
		if(getActivity() == null || webView == null || url == null) {
			return;
		}
		// JavaScript is turned on for the recommendation page, and RecommendWebViewClient is given
		// this fragment.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new RecommendWebViewClient(this));
		webView.loadUrl(url);
	}
	
	/**
	 * 
	 * 功能说明：获取日期 完整格式 现在格式为 yyyy.MM.dd HH:mm (显示-带上年份) 目标格式：MM月dd日 HH:mm (未带上年份)
	 * */
	private String formatDate(String date) {
		String fromFormat = "yyyy.MM.dd HH:mm";
		String toFormat = "MM月dd日 HH:mm";
		return DateUtils.convertDateFormat(date, fromFormat, toFormat);
	}
	  
	/**
	 * 功能说明：渲染界面效果，并设置引导信息
	 */  
	private void renderGuide(Context context, AppInitDate.LoadApkBean loadApkBean) {
		// A null bean or a detached fragment changes nothing, and downloadLayout keeps whatever
		// visibility it had.
		if(loadApkBean != null && isAdded()) {
			// The guide is shown only when getIsShow() equals "0" and the bean is valid. Otherwise
			// the layout is hidden and the stored bean is not replaced.
			if("0".equals(loadApkBean.getIsShow()) && loadApkBean.isBeanValid()) {

				this.loadApkBean = loadApkBean;
				titleText.setText(loadApkBean.getTitle());
				String contentOne = loadApkBean.getContentOne();
				String contentTwo = loadApkBean.getContentTwo();
				
				// A null or empty text hides its view, so no blank line is left in the guide.
				if(contentOne == null || "".equals(contentOne)) {
					contentOneText.setVisibility(View.GONE);
				} else {
					contentOneText.setText(contentOne);
					contentOneText.setVisibility(View.VISIBLE);
				}
				if(contentTwo == null || "".equals(contentTwo)) {
					contentTwoText.setVisibility(View.GONE);
				} else {
					contentTwoText.setText(contentTwo);
					contentTwoText.setVisibility(View.VISIBLE);
				}
				
				downloadLayout.setVisibility(View.VISIBLE);
			} else {
				downloadLayout.setVisibility(View.GONE);
			}
		}
		
	} 
	
	/**
	 * 功能说明:显示智能推荐界面
	 */
	private void showRecommendPage(String type, String fundcode, String tradeserialno) {
		// Any null argument or a detached fragment returns before the click is reported.
		if(!isAdded() || type == null || fundcode ==null || tradeserialno == null) {
			return;
		}
		ReportClickEvent("trade_melretor_recommand_redemption_onclick");
		
		// The loading layout is shown before the page starts loading; setLoadingVisible(false)
		// hides it again.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingText.setText(this.getResources().getString(R.string.recommend_loading_text));
		String url = StringUtils2.buildUrl("/public/result_mob/reco.html?type=%1$s&code=%2$s&id=%3$s");
		// The three values fill %1$s, %2$s and %3$s in order. For example, type "X", fundcode "F1"
		// and serial "S9" give type=X&code=F1&id=S9.
		url = String.format(url, type , fundcode , tradeserialno);
		loadWebPage(webView,url);
	}
	
	/**
	 * 功能说明:应用未安装时启动下载服务，已安装时提示正在打开
	 */
	private void downloadOrOpenApp(String url, Context context) {
		// An empty url or a null context does nothing.
		if(StringUtils2.isEmpty(url) || context == null) {
			return;
		}
		// The download service starts only when the app is not installed; otherwise the app is
		// opened.
		boolean installed = StringUtils2.isAppInstalled(url, context);
		if(!installed) {
			showToast("开始下载", false);
			startDownloadService(url);
		} else {
			showToast("正在打开示例理财", false);
			// The same url string is used as the package name here. A null launch intent, for a
			// package with no launcher activity, leaves only the toast.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(url);
			if (launchIntent != null) {
				context.startActivity(launchIntent);
			}
		}
	}
	
	private void startDownloadService(String downloadUrl) {
		Intent intent = new Intent(getActivity(), AppUpgradeService.class);
		// The service reads the url from the "download" extra.
		intent.putExtra("download",downloadUrl);
		getActivity().startService(intent);
	}
	
	private void setLoadingVisible(boolean visible) {
		if(visible) {
			// GONE rather than INVISIBLE, so the hidden layout takes no space.
			loadingLayout.setVisibility(View.VISIBLE);
		} else{
			loadingLayout.setVisibility(View.GONE);
		}
	}
}
