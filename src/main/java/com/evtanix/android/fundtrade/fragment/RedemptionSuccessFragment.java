/*
 * Shows the result screen after a fund redemption. It fills its views with placeholder text, then
 * requests the trade detail for the serial number passed in the arguments, and may also fetch
 * optional ad-guide data. The response reaches onData, parseTradeDetail turns it into tradeDetail,
 * and updateViews posts to the UI handler to fill the views and open a recommendation web page. A
 * network listener registered in onCreate and removed in onDestroy repeats the request when the
 * connection returns. The right button and back press both go through finishSuccess, which picks
 * where to return from the "process" argument.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.android.fundtrade.obj.RedemptionTradeDetail;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.ConfigUtils;
import unnamed.DateFormatUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 赎回成功页面
 */
public class RedemptionSuccessFragment extends BaseFragment implements
		ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

	/**
	 * Kept from getArguments in onCreate; stays null when the fragment was created without
	 * arguments.
	 */
	private Bundle arguments = null;

	/**
	 * Serial number of the redemption. It is the query parameter of the detail request and is
	 * passed on to the detail screen.
	 */
	private String appSheetSerialNo = null;

	/**
	 * Set by parseTradeDetail. It is only replaced by a successful parse and is cleared to null on
	 * a JSON error.
	 */
	private RedemptionTradeDetail tradeDetail = null;

	private TextView firstMsgView = null;
	private TextView firstTimeView = null;
	private TextView firstDescribeView = null;

	private TextView secondMsgView = null;
	private TextView secondTimeView = null;

	private TextView fundNameView = null;
	private TextView fundCodeView = null;

	private LinearLayout recommendLayout = null;
	private WebView recommendWebView = null;
	private View rootView = null;

	private ViewStub bottomStub = null;
	/**
	 * Set only when the ad guide is actually shown, so the download click has a URL only after
	 * applyLoadApkGuide has passed its checks.
	 */
	private LoadApkBean loadApkBean = null;
	private TextView loadApkContentOneView = null;
	private TextView loadApkContentTwoView = null;
	private TextView loadApkTitleView = null;
	private String process = null;
	/**
	 * Bundle.getInt returns 0 for a missing key, so when arguments exist without "redemptionType"
	 * this becomes 0, not 2. Both 0 and 2 choose the bank card text in getMoneyDestination.
	 */
	private int redemptionType = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the host is not a FundTradeActivity, UserInfoUtil is notified with the host
		// activity before the trade state is initialised.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}

		UserInfoUtil.initTradeState();

		arguments = getArguments();
		if (arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			process = arguments.getString("process");
			redemptionType = arguments.getInt("redemptionType");
		}
		
		// The receiver is a shared instance, so this registration must be matched by
		// removeNetworkConnectListener in onDestroy, or it keeps a reference to a destroyed
		// fragment.
		ConnectionChangeReceiver.getInstance()
				.setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(
				ResourceIds.Layout2.ft_trade_success_layout, container, false);
		rootView.findViewById(ResourceIds.Id.right_btn).setOnClickListener(this);
		rootView.findViewById(ResourceIds.Id.ft_trade_detail_layout).setOnClickListener(this);
		firstMsgView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
		firstTimeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
		firstDescribeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);

		secondMsgView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
		secondTimeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_trade_detail_second_time);

		fundNameView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_title_fund_name);
		fundCodeView = (TextView) rootView
				.findViewById(ResourceIds.Id.ft_title_fund_code);

		recommendLayout = (LinearLayout) rootView
				.findViewById(ResourceIds.Id.ft_trade_success_recommand_layout);
		recommendWebView = (WebView) rootView
				.findViewById(ResourceIds.Id.ft_trade_recommand_fund_web);
		// The recommendation block stays hidden until showRecommend runs after a successful parse.
		// The texts below are placeholders that updateViews replaces.
		recommendLayout.setVisibility(View.GONE);
		firstMsgView.setText("赎回成功，等待基金公司确认");
		firstTimeView.setText("0份");
		secondTimeView.setText("0:00");
		secondMsgView.setText(getMoneyDestination());

		// The request starts before the view is returned. Its progress bar is hidden again in
		// onData or onError.
		requestTradeDetail();
		if (ConfigUtils.isLoadApkEnabled()) {
			// 获取广告位数据，更新广告位
			loadApkGuide(getActivity());
		}
		return rootView;
	}

	private String getMoneyDestination() {
		// Only the value 1 selects the money-to-fund text; any other value, including the 0 read
		// for a missing key, selects the bank card text.
		return redemptionType == 1 ? getString(ResourceIds.Str.money_to_fund) : getString(ResourceIds.Str.money_to_bank_card) ;
	}

	private void initBottomLayout() {
		// ViewStub.inflate replaces the stub in the hierarchy, so after the first call this lookup
		// no longer finds the stub. This method must therefore run at most once per view.
		bottomStub = (ViewStub) rootView
				.findViewById(ResourceIds.Id.success_bottom_layout);
		bottomStub.inflate();

		RelativeLayout loadApk = (RelativeLayout) rootView
				.findViewById(ResourceIds.Id.load_apk_layout);
		loadApkTitleView = (TextView) rootView.findViewById(ResourceIds.Id.load_apk_title);
		loadApkContentOneView = (TextView) rootView
				.findViewById(ResourceIds.Id.load_apk_content_one);
		loadApkContentTwoView = (TextView) rootView
				.findViewById(ResourceIds.Id.load_apk_content_two);

		// load_apk_layout only exists after the stub is inflated, so onClick can see this id only
		// once the guide is shown.
		loadApk.setOnClickListener(this);
	}

	private void loadApkGuide(Context context) {
		AppInitDate.readLoadApkGuideData(context,
				new AppInitDate.onRequestLoadApkListener() {

					@Override
					public void onRequestSuccess(LoadApkBean loadApk) {
						// The callback can arrive after the fragment is detached; isAdded stops it
						// from using getActivity then.
						if (isAdded() && loadApk != null) {
							showLoadApkGuide(getActivity(), loadApk);
						}

					}
				});
	}

	/**
	 * 显示广告位
	 */
	private void showLoadApkGuide(final Context context,  final LoadApkBean loadApk) {
		// The listener may be called off the main thread, and views may only be touched on the
		// main thread, so the update is posted to mUiHandler in that case.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			applyLoadApkGuide(context, loadApk);
		} else {
			mUiHandler.post(new Runnable() {
				public void run() {
					applyLoadApkGuide(context, loadApk);
				}
			});
		}
	}

	/**
	 * 更新广告位界面
	 */
	private void applyLoadApkGuide(Context context, LoadApkBean bean) {
		// Every check runs before initBottomLayout, so a hidden or invalid guide leaves the stub
		// uninflated and the bottom area empty.
		if (bean == null || !isAdded() || !"0".equals(bean.getIsShow())
				|| !bean.isBeanValid()) {
			return;
		}

		initBottomLayout();
		loadApkBean = bean;
		loadApkTitleView.setText(loadApkBean.getTitle());
		String contentOne = loadApkBean.getContentOne();
		String contentTwo = loadApkBean.getContentTwo();
		// Each content line is shown only when it is non-empty; otherwise it is set to GONE so no
		// blank line takes up space.
		if (contentOne != null && !"".equals(contentOne)) {
			loadApkContentOneView.setText(contentOne);
			loadApkContentOneView.setVisibility(View.VISIBLE);
		} else {
			loadApkContentOneView.setVisibility(View.GONE);
		}
		if (contentTwo != null && !"".equals(contentTwo)) {
			loadApkContentTwoView.setText(contentTwo);
			loadApkContentTwoView.setVisibility(View.VISIBLE);
		} else {
			loadApkContentTwoView.setVisibility(View.GONE);
		}
	}

	private void requestTradeDetail() {
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		// The account id is part of the path and the serial number goes in the parameters, so one
		// row set for this redemption is expected back.
		params.url = StringUtils.buildRequestUrl("/rs/query/redemptiontradelist/"
				+ UserInfoUtil.getAccountId(getActivity()));
		params.requestMethod = 0;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("appsheetserialno", appSheetSerialNo);
		params.params = param;
		// This runs both from onCreateView and on every reconnect, and each run shows the progress
		// bar again.
		RequestSender.sendRequest(params, this, getActivity(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageTag("p_trade_sale_success");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The base class sees each click first; dispatch here is by view id only.
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.right_btn) {
			finishSuccess();
		} else if (id == ResourceIds.Id.ft_trade_detail_layout) {
			openRedemptionDetail(appSheetSerialNo);
		} else if (id == ResourceIds.Id.load_apk_layout) {
			postEventMethod("trade_success_download_app_onclick");
			// Both checks are needed: the layout can be clicked before a bean is stored, and a
			// bean may carry no URL.
			if (loadApkBean != null && loadApkBean.getUrl() != null) {
				StringUtils.openUrl(loadApkBean.getUrl(), getActivity());
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		finishSuccess();
		// Returning true tells the caller the back press was handled, so finishSuccess is the only
		// exit path.
		return true;
	}

	private void finishSuccess() {
		postEventMethod("trade_redemp_success_complete_onclick");
		// popBackStack with flag 0 pops the entries above the named one and leaves that entry on
		// top. For example, a "process_syb_goto_singlefunddetail" flow returns to the "syb" entry.
		// With no matching process, a FundTradeActivity host is closed; any other host pops just
		// this fragment.
		if ("process_singlefunddetail_redemption".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if ("process_syb_goto_singlefunddetail".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		} else {
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}
	
	private void openRedemptionDetail(String appsheetserialno) {
		// The caller always passes the field, so the check and the value put in the bundle refer
		// to the same serial number.
		if (appsheetserialno != null && !"".equals(appsheetserialno)) {
			postEventMethod("redemption_success_detail_onclick");
			FragmentTransaction ft = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			bundle.putString("appsheetserialno", appSheetSerialNo);
			bundle.putString("process", "process_singleFundDetail");
			TradeRedemptionDetailFragment fragment = new TradeRedemptionDetailFragment();
			fragment.setArguments(bundle);
			ft.replace(ResourceIds.Id.content, fragment);
			// Adding the transaction under "fundTradeSuccess" means back from the detail screen
			// returns to this result screen.
			ft.addToBackStack("fundTradeSuccess");
			ft.commit();
		} else {
			Log.e("RedemptionSuccessFragment", "appsheetserialno is null");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Paired with the registration in onCreate; it is done in onDestroy rather than
		// onDestroyView because the registration happens in onCreate.
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onData(byte[] bytes, String currentUrl) {
		hideProgressBarLay();
		if (bytes == null) {
			// 暂时没有数据
			if (isAdded()) {
				// getString needs an attached fragment, hence the isAdded check before showing the
				// tip.
				showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
			}
		} else if (bytes != null) {
			String data;
			try {
				data = new String(bytes, "utf-8");
				if (isAdded()) {
					parseTradeDetail(data);
					// On a non-"0000" code parseTradeDetail leaves tradeDetail unchanged, so a
					// detail from an earlier successful request can be shown again here.
					if (tradeDetail != null) {
						updateViews();
					}

				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	private void parseTradeDetail(String data) {
		JSONObject obj;
		try {
			// A missing key throws JSONException, which clears tradeDetail and shows the error tip.
			// The keys are "message", "code", "singleData", "ov_cursor" or any row field.
			obj = new JSONObject(data);
			String msg = obj.getString("message");
			String code = obj.getString("code");
			if (!code.equals("0000")) {
				// The server text is used only when it is non-empty and not the word "null" in any
				// letter case. For example, a message of "NULL" falls back to the generic tip.
				showToast(msg != null && !"".equals(msg)
						&& !"null".equals(msg.toLowerCase(Locale.getDefault())) ? msg : getString(ResourceIds.Str.ft_response_error_tip), false);
			} else {
				postEventMethod("trade_melretor_trade_over_onclick");
				JSONObject singleData = obj.getJSONObject("singleData");
				JSONArray jsonArray = singleData.getJSONArray("ov_cursor");
				// tradeDetail is rebuilt for each row, so with several rows only the last one
				// stays. An empty array leaves tradeDetail as it was before.
				int len = jsonArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject subObj = jsonArray.getJSONObject(i);
					tradeDetail = new RedemptionTradeDetail();
					tradeDetail.setSeq(subObj.getString("seq"));
					tradeDetail.setVc_fundcode(subObj.getString("vc_fundcode"));
					tradeDetail.setVc_fundname(subObj.getString("vc_fundname"));
					tradeDetail.setNum(subObj.getString("num"));
					tradeDetail.setCancelflag(subObj.getString("cancelflag"));
					tradeDetail.setVc_accepttime(subObj.getString("vc_accepttime"));
					tradeDetail.setVc_transactionaccountid(subObj.getString("vc_transactionaccountid"));
					tradeDetail.setVc_transactiondate(subObj.getString("vc_transactiondate"));
					tradeDetail.setVc_transactiontime(subObj.getString("vc_transactiontime"));
					tradeDetail.setC_sharetype(subObj.getString("c_sharetype"));
					tradeDetail.setVc_businesscode(subObj.getString("vc_businesscode"));
					tradeDetail.setNd_nav(subObj.getString("nd_nav"));
					tradeDetail.setC_confirmflagname(subObj.getString("c_confirmflagname"));
					tradeDetail.setC_confirmflag(subObj.getString("c_confirmflag"));
					tradeDetail.setVc_bankaccount(subObj.getString("vc_bankaccount"));
					tradeDetail.setVc_bankname(subObj.getString("vc_bankname"));
					tradeDetail.setCapitalmethod(subObj.getString("capitalmethod"));
					tradeDetail.setCapitalmethodname(subObj.getString("capitalmethodname"));
					tradeDetail.setVc_appsheetserialno(subObj.getString("vc_appsheetserialno"));
					tradeDetail.setNd_applicationvol(subObj.getString("nd_applicationvol"));
					tradeDetail.setNd_confirmedamount(subObj.getString("nd_confirmedamount"));
					tradeDetail.setLargeredemptionflag(subObj.getString("largeredemptionflag"));
					tradeDetail.setVc_confirmtime(subObj.getString("vc_confirmtime"));
					tradeDetail.setVc_toaccounttime(subObj.getString("vc_toaccounttime"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tradeDetail = null;
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		}
	}

	private void updateViews() {
		// The post moves the update onto the UI thread, and isAdded is checked again because the
		// fragment may detach before the runnable runs.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if (isAdded() && tradeDetail != null) {
					firstMsgView.setText("赎回成功，等待基金公司确认");
					firstTimeView.setText(tradeDetail.getNd_applicationvol()
							+ "份");
					firstDescribeView.setText("以" + getNetValueDate()
							+ "日净值成交");
					secondMsgView.setText(getMoneyDestination());
					secondTimeView.setText(formatArrivalTime(tradeDetail
							.getVc_toaccounttime()));

					fundNameView.setText(tradeDetail.getVc_fundname());
					fundCodeView.setText(tradeDetail.getVc_fundcode());
					showRecommend(tradeDetail.getVc_businesscode(),
							tradeDetail.getVc_fundcode(),
							UserInfoUtil.getAccountId(getActivity()));
				}
			}
		});
	}

	/**
	 * 如：06-27
	 */
	private String getNetValueDate() {
		// Reads the trade date as yyyyMMdd and keeps only the month and day, so the year is
		// dropped from the sentence about the net value date.
		return DateFormatUtil.formatDate(tradeDetail.getVc_transactiondate(),
				"yyyyMMdd", "MM-dd");
	}

	/**
	 * 显示到账时间，返回：06月27日 15:00
	 */
	private String formatArrivalTime(String toAccounTime) {
		// The input uses dots between date parts and a 24-hour time; the output drops the year and
		// adds the Chinese month and day marks.
		return DateFormatUtil.formatDate(toAccounTime, "yyyy.MM.dd HH:mm",
				"MM月dd日 HH:mm");
	}

	/**
	 * 推荐基金代码
	 */
	private void showRecommend(String vc_businesscode, String vc_fundcode,
			String vc_transactionaccountid) {
		// Only the nullness of these three values matters. The page URL is a fixed path, and none
		// of the values is added to it.
		if (!isAdded() || vc_businesscode == null || vc_fundcode == null
				|| vc_transactionaccountid == null) {
			return;
		}
		// The block is made visible before loading, and the client set in loadRecommendWeb hides
		// it again if loading fails.
		recommendLayout.setVisibility(View.VISIBLE);
		// 打开推荐产品的页面
		String recommendUrl = "/public/result_mob/sale.html";

		loadRecommendWeb(recommendWebView,
				StringUtils.buildWebUrl(recommendUrl));
	}

	/**
	 * 打开一个浏览器来展示推荐产品页面
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadRecommendWeb(WebView webView, String recommendUrl) {
		if (getActivity() == null || webView == null || recommendUrl == null) {
			return;
		}
		// JavaScript is enabled for the page this web view loads; taps on its links are handled by
		// shouldOverrideUrlLoading below.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the web view never navigates by itself. A link is handed to
				// ActionRouter unless it starts with "tel:", and the event is posted only when
				// routing reports success. tel: links are neither routed nor loaded.
				if (!url.startsWith("tel:") && ActionRouter.route(url, getActivity())) {
					postEventMethod("trade_melretor_recommand_redemption_onclick");
				}
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 如果发生错误，则不显示推荐的内容
				setRecommendVisible(false);
			}

			@SuppressLint("NewApi")
			@Override
			public void onReceivedSslError(WebView view,SslErrorHandler handler, SslError error) {
				// The default WebViewClient handling cancels the load on an SSL error, and the
				// block is then hidden as with other errors.
				super.onReceivedSslError(view, handler, error);
				setRecommendVisible(false);
			}
		});
		webView.loadUrl(recommendUrl);
	}

	// 更新是否显示推荐基金代码
	private void setRecommendVisible(boolean isVisible) {
		// Within this class it is only called with false, from the two error callbacks.
		if (isVisible) {
			recommendLayout.setVisibility(View.VISIBLE);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Object obj, String errorMsg) {
		// Hidden here as in onData, so each request clears its progress bar whether it ends in
		// data or an error.
		hideProgressBarLay();
		if (isAdded()) {
			// This uses the request error text, while onData uses the response error text for an
			// empty body.
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}

	@Override
	public void onNetworkConnected() {
		// Each reconnect while attached runs the full request again; a fresh response replaces
		// tradeDetail and refills the views.
		if (isAdded()) {
			requestTradeDetail();
		}
	}
}
