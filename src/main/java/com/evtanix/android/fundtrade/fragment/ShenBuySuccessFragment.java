/*
 * Shows the result screen after a fund purchase and fills it from the server's record of that
 * purchase. On first view creation it sets placeholder texts, shows or hides the follow-up entries
 * (buy again, add bank card, risk assessment) from argument flags, and requests the purchase
 * record by its application serial number. When the response reaches onData, the JSON is parsed
 * into tradeDetail and the summary views are refreshed through mUiHandler. A second request then
 * looks up the fund's code, name and type so the fund can be saved to the user's own fund list if
 * it is not there yet. In SDK mode a download-guide panel may also be inflated from a view stub.
 * The fragment registers as a network listener in onCreate and unregisters in onDestroy, and both
 * the back key and the right button leave through finishTrade.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.activity.InvestmentStyleActivity;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.android.fundtrade.obj.ShenBuyTradeDetail;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.DateFormatUtil;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;
import unnamed.ResourceIds;
import unnamed.RequestCallback;
import unnamed.StringUtils;

/**
 * Acts as its own listener in three roles: RequestSender reports the trade query through onData or
 * onError, clicks on every clickable area come to onClick, and connectivity changes come from
 * ConnectionChangeReceiver.
 */
public class ShenBuySuccessFragment extends BaseFragment implements ResponseListener, View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

	private Bundle arguments = null;
	
	//由参数传入的申请单序列号
	private String appSheetSerialNo = null;
	
	/**
	 * Stays null until a response with code "0000" has been parsed; gotoBuyAgain shows an error
	 * toast instead of navigating while it is null.
	 */
	private ShenBuyTradeDetail tradeDetail = null;
	
	/**
	 * Route tag taken from the arguments; finishTrade compares it with
	 * "process_singleFundDetail_add" to choose the exit, and gotoBuyAgain passes it on unchanged.
	 */
	private String process = null;
	
	/**
	 * Kept across onCreateView calls, so the inflated layout and the texts already filled in are
	 * reused when the fragment comes back from the back stack.
	 */
	private View fragmentView;
	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView firstMsgView = null;
	private TextView firstTimeView = null;
	private TextView firstDescribeView = null;
	
	private TextView secondMsgView = null;
	private TextView secondTimeView = null;
	
	
	private LinearLayout recommendLayout  = null;
	private WebView recommendWebView = null;
	
	//再次购买
	private RelativeLayout buyAgainLayout = null;
	private RelativeLayout addBankCardLayout = null;
	private RelativeLayout finishRiskLayout = null;
	/**
	 * Inflated only by initBottomViews, so the three load-apk text fields below stay null until a
	 * download guide has passed the checks in showLoadApk.
	 */
	private ViewStub bottomViewStub = null;
	
	/**
	 * Set only once a guide is shown; onClick checks it and its URL before opening anything.
	 */
	private LoadApkBean loadApkBean = null;
	private TextView loadApkContentOneView = null;
	private TextView loadApkContentTwoView = null;
	private TextView loadApkTitleView = null;
	
	/**
	 * Read with Bundle.getBoolean, so a missing key gives false and the matching entry stays
	 * hidden.
	 */
	private boolean isAddBankCard = false;
	private boolean isShowRisk = false;
	private boolean isBuyAgain = false;
	/**
	 * Forwarded to the buy-again screen only when the card name is non-empty.
	 */
	private String bankCardName;
	private String bankBuyMoney;
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so all input comes
	 * through setArguments and not through constructor parameters.
	 */
	public ShenBuySuccessFragment(){
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The notification goes out only when the host is not a FundTradeActivity; finishTrade
		// makes the same host check to decide how to leave.
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(8, getActivity());
		}

		UserInfoUtil.resetState();
		// If no arguments were set, every field keeps its default: the serial number is null, so
		// gotoTradeDetail only logs, and all three follow-up entries stay hidden.
		arguments = getArguments();
		if(arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			isAddBankCard = arguments.getBoolean("isAddBankCard");
			isShowRisk = arguments.getBoolean("isShowRisk");
			isBuyAgain = arguments.getBoolean("isBuyAgain");
			bankCardName = arguments.getString("bank_card_name");
			bankBuyMoney = arguments.getString("bank_buy_money");
			process = arguments.getString("process");
		}
		// Paired with removeNetworkConnectListener in onDestroy; without that call the receiver
		// would keep calling a destroyed fragment.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reuse path: a view can have only one parent, and adding a view that is still attached to
		// its old container throws IllegalStateException, so it is detached first.
		if(fragmentView != null){
			ViewGroup parent = (ViewGroup)fragmentView.getParent();
			if(parent != null) {
				parent.removeView(fragmentView);
			}
		} else {
			// attachToRoot is false because the fragment manager adds the returned view to the
			// container itself.
			fragmentView = inflater.inflate(ResourceIds.Layout2.ft_trade_success_layout, container, false);
			
			View rightBtnView = fragmentView.findViewById(ResourceIds.Id.right_btn);
			rightBtnView.setOnClickListener(this);
			
			View detailView = fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_layout);
			detailView.setOnClickListener(this);
			
			firstMsgView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_frist_msg);
			firstTimeView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_frist_time);
			firstDescribeView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_frist_describe);
			
			secondMsgView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_second_msg);
			secondTimeView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_trade_detail_second_time);
			
			fundNameView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_title_fund_name);
			fundCodeView = (TextView) fragmentView.findViewById(ResourceIds.Id.ft_title_fund_code);
			
			recommendLayout = (LinearLayout) fragmentView.findViewById(ResourceIds.Id.ft_trade_success_recommand_layout);
			recommendWebView = (WebView) fragmentView.findViewById(ResourceIds.Id.ft_trade_recommand_fund_web);
			
			// The recommendation area is hidden here and nothing in this class makes it visible
			// again.
			recommendLayout.setVisibility(View.GONE);
			
			// Placeholder texts shown until the trade response arrives; updateTradeViews writes
			// the same two message strings again next to the real values.
			firstMsgView.setText("\u8d2d\u4e70\u6210\u529f\uff0c\u7b49\u5f85\u57fa\u91d1\u516c\u53f8\u786e\u8ba4");
			firstTimeView.setText("0\u5143");
			secondMsgView.setText("\u4efd\u989d\u5230\u8d26\u65f6\u95f4");
			secondTimeView.setText("0:00");

			buyAgainLayout = (RelativeLayout) fragmentView.findViewById(ResourceIds.Id.buy_again);
			addBankCardLayout = (RelativeLayout) fragmentView.findViewById(ResourceIds.Id.add_other_bank_card);
			finishRiskLayout = (RelativeLayout) fragmentView.findViewById(ResourceIds.Id.finish_risk_evaluation);

			buyAgainLayout.setOnClickListener(this);
			addBankCardLayout.setOnClickListener(this);
			finishRiskLayout.setOnClickListener(this);

			// These helpers set visibility on the three layouts found just above, so they must run
			// after those lookups.
			updateBankCardVisibility();
			updateRiskVisibility();
			updateBuyAgainVisibility();

			// Both requests start only on first creation; a reused view does not query again
			// unless connectivity returns.
			requestTradeList();
			// The download guide is requested only in SDK mode, while the three follow-up entries
			// are shown only outside SDK mode.
			if (ConfigUtils.isSdkMode()) {
				requestLoadApkGuide(getActivity());
			}
		}
		return fragmentView;
	}

	/**
	 * Inflating the stub replaces it with its layout in the hierarchy, which is what lets the
	 * load-apk views be found just after; the whole panel is made clickable and handled in
	 * onClick.
	 */
	private void initBottomViews() {
		bottomViewStub = (ViewStub) fragmentView.findViewById(ResourceIds.Id.success_bottom_layout);
		bottomViewStub.inflate();
		RelativeLayout loadApkLayout = (RelativeLayout) fragmentView.findViewById(ResourceIds.Id.load_apk_layout);
		loadApkTitleView = (TextView) fragmentView.findViewById(ResourceIds.Id.load_apk_title);
		loadApkContentOneView = (TextView) fragmentView.findViewById(ResourceIds.Id.load_apk_content_one);
		loadApkContentTwoView = (TextView) fragmentView.findViewById(ResourceIds.Id.load_apk_content_two);
		loadApkLayout.setOnClickListener(this);
	}

	private void showLoadApk(Context context ,LoadApkBean bean) {
		// The guide is shown only when the bean exists, the fragment is attached, getIsShow()
		// returns "0" and the bean reports itself valid; with an isShow of "1", for example,
		// nothing is inflated and loadApkBean stays null.
		if (bean != null  && isAdded() && "0".equals(bean.getIsShow()) && bean.isBeanValid()) {
			initBottomViews();
			loadApkBean = bean;
			loadApkTitleView.setText(bean.getTitle());
			String contentOne = bean.getContentOne();
			String contentTwo = bean.getContentTwo();
			// A null or empty content line is hidden, so a guide with only a title and one content
			// line shows just that one line.
			if (contentOne == null || "".equals(contentOne)) {
				loadApkContentOneView.setVisibility(View.GONE);
			} else {
				loadApkContentOneView.setText(contentOne);
				loadApkContentOneView.setVisibility(View.VISIBLE);
			}
			if (contentTwo == null || "".equals(contentTwo)) {
				loadApkContentTwoView.setVisibility(View.GONE);
			} else {
				loadApkContentTwoView.setText(contentTwo);
				loadApkContentTwoView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Views may only be changed on the main thread: called there, the guide is shown at once;
	 * called from any other thread, the same call is posted to mUiHandler.
	 */
	private void showLoadApkSafely(final Context context, final LoadApkBean bean) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			showLoadApk(context, bean);
		} else {
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					showLoadApk(context , bean);
				}
			});
		}
	}

	private void requestLoadApkGuide(Context context) {
		// The listener may be called from any thread, so it goes through showLoadApkSafely; the
		// isAdded check comes first because getActivity() returns null once the fragment is
		// detached.
		AppInitDate.readLoadApkGuideData(context, new AppInitDate.onRequestLoadApkListener() {
			@Override
			public void onRequestSuccess(LoadApkBean bean) {
				if (isAdded() && bean != null) {
					showLoadApkSafely(getActivity(), bean);
				}
			}
		});
	}
	
	/**
	 * 查询基金交易详情
	 */
	private void requestTradeList(){
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		// The user id is part of the URL path, and the serial number from the arguments is sent as
		// the single request parameter.
		params.url = StringUtils.buildTradeUrl("/rs/query/shenbuytradelist/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("appsheetserialno", appSheetSerialNo);
		params.params = paramsMap;
		// This fragment is the listener, so the answer comes back in onData, or in onError if the
		// request fails.
		RequestSender.send(params, this, getActivity(), true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		setPageTag("p_trade_buy_success");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the view id selects the action; each action
		// except the two navigation areas first posts its tracking event.
		super.onClick(v);
		int id = v.getId();
		if(id == ResourceIds.Id.buy_again) {
			postEventMethod("trade_buy_success_rebuy_onclick");
			gotoBuyAgain();
		} else if(id == ResourceIds.Id.add_other_bank_card) {
			postEventMethod("trade_buy_success_bank_onclick");
			gotoBankCardManager();
		} else if(id == ResourceIds.Id.finish_risk_evaluation) {
			postEventMethod("trade_buy_success_risk_onclick");
			gotoRiskEvaluation();
		} else if (id == ResourceIds.Id.right_btn) { //"完成"按钮
			finishTrade();
		} else if (id == ResourceIds.Id.ft_trade_detail_layout) { //查看购买详情区域
			gotoTradeDetail(appSheetSerialNo);
		} else if (id == ResourceIds.Id.load_apk_layout) {
			postEventMethod("trade_success_download_app_onclick");
			// Only a guide that was actually shown sets loadApkBean, so a click before that, or on
			// a guide without a URL, does nothing.
			if (loadApkBean != null && loadApkBean.getUrl() != null) {
				StringUtils.openUrl(loadApkBean.getUrl(), getActivity());
			}
		}
	}

	private void updateBuyAgainVisibility() {
		// The tracking event fires each time the entry becomes visible, so it counts how often it
		// is displayed, not how often it is tapped.
		if(isBuyAgain && !ConfigUtils.isSdkMode()) {
			postEventMethod("trade_buy_success_rebuy_tip");
			buyAgainLayout.setVisibility(View.VISIBLE);
		} else {
			buyAgainLayout.setVisibility(View.GONE);
		}
	}

	private void updateBankCardVisibility() {
		if(isAddBankCard && !ConfigUtils.isSdkMode()){
			postEventMethod("trade_buy_success_bank_tip");
			addBankCardLayout.setVisibility(View.VISIBLE);
		}else{
			addBankCardLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateRiskVisibility() {
		if(isShowRisk && !ConfigUtils.isSdkMode()){
			postEventMethod("trade_buy_success_risk_tip");
			finishRiskLayout.setVisibility(View.VISIBLE);
		}else{
			finishRiskLayout.setVisibility(View.GONE);
		}
	}
	
	private void gotoBuyAgain() {
		// Null when the trade response has not arrived, failed, or had an empty ov_cursor, because
		// the fund name and code come from it.
		if(tradeDetail == null) {
			showToast(getString(ResourceIds.Strings.ft_error_request_tips), true);
		} else {
			Bundle bundle = new Bundle();
			bundle.putString("name", tradeDetail.getVc_fundname());
			bundle.putString("code",tradeDetail.getVc_fundcode());
			bundle.putString("process", process);
			// The card name, amount and a "buy_again" marker for "shouyibao_buy" are added
			// together, and only when a card name was given.
			if (!TextUtils.isEmpty(bankCardName)) {
				bundle.putString("bank_card_name", bankCardName);
				bundle.putString("bank_buy_money", bankBuyMoney);
				bundle.putString("shouyibao_buy", "buy_again");
			}
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			BuySecondFragment buyfundFragment = new BuySecondFragment();
			buyfundFragment.setArguments(bundle);
			fragmentTransaction.replace(ResourceIds.Id.content, buyfundFragment);
			// Added to the back stack so that pressing back on the purchase screen returns to this
			// result screen.
			fragmentTransaction.addToBackStack("singleFundDetail_add");
			fragmentTransaction.commit();
		}
	}
	
	private void gotoBankCardManager(){
		FragmentTransaction bankFragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		MyAccountBankCardFragment bankCardFragment = new MyAccountBankCardFragment();
		bankFragmentTransaction.replace(ResourceIds.Id.content, bankCardFragment);
		bankFragmentTransaction.addToBackStack("bankCardManager");
		bankFragmentTransaction.commit();
	}
	
	private void gotoRiskEvaluation() {
		Intent intent = new Intent(getActivity(), InvestmentStyleActivity.class);
		// This extra is the only data passed to the risk assessment screen.
		intent.putExtra("investmentstyleflag", "flag_assess");
		startActivity(intent);
	}

	@Override
	public boolean onBackPressed() {
		// Back goes the same way as the right button, and returning true reports the key as
		// handled here.
		finishTrade();
		return true;
	}

	private void gotoTradeDetail(final String detail) {
		// A missing serial number is only logged; nothing is opened.
		if (detail == null || "".equals(detail)) {
			Log.e("ShenBuySuccessFragment", "appsheetserialno is null");
		} else {
			postEventMethod("shenbuy_success_detail_onclick");
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			Bundle bundle = new Bundle();
			// The field is used rather than the parameter; onClick passes that same field, so the
			// two are equal.
			bundle.putString("appsheetserialno",appSheetSerialNo);
			bundle.putString("process", "process_fundTradeSuccess");
			bundle.putString("process_isTradeSuccess", "process_fundTradeSuccess");
			TradeShenBuyDetailFragment detailFragment = new TradeShenBuyDetailFragment();
			detailFragment.setArguments(bundle);
			fragmentTransaction.replace(ResourceIds.Id.content, detailFragment);
			fragmentTransaction.addToBackStack("fundTradeSuccess");
			fragmentTransaction.commit();
		}
	}

	private void finishTrade(){
		postEventMethod("trade_buy_success_complete_onclick");
		// Three ways out: when the purchase started from a single fund's detail, popBackStack with
		// flags 0 pops every entry above the one named "singleFundDetail" and keeps that entry;
		// inside a FundTradeActivity the whole activity closes; in any other host only the top
		// entry is popped.
		if ("process_singleFundDetail_add".equals(process)) {
			//回到单只基金详情.
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else {
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}
	
	@Override
	public void onData(byte[] data, String request) {
		// The progress bar is hidden before either branch, so it never stays visible after a
		// response.
		hideProgressBarLay();
		if(data == null) {
			if (isAdded()){
				showToast(getString(ResourceIds.Strings.ft_response_error_tip), false);
			}
		} else {
			if(data != null) {
				try {
					String dataString = new String(data, "utf-8");
					// Parsing may call getString and showToast, which need an attached fragment,
					// so a response arriving after detach is dropped.
					if(isAdded()) {
						parseTradeResponse(dataString);
						// Views are updated and the fund lookup started only when parsing produced
						// a record.
						if(tradeDetail != null) {
							updateTradeViews();
							queryFundInfo(tradeDetail.getVc_fundcode());
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private void parseTradeResponse(String result) {
		JSONObject resObj;
		try {
			resObj = new JSONObject(result);
			// getString throws when "message" or "code" is missing; the JSONException is only
			// printed, so the user sees no toast in that case.
			String receiveMessage = resObj.getString("message");
			String code = resObj.getString("code");
			
			if(code.equals("0000")) {
				postEventMethod("trade_melretor_trade_over_onclick");
				parseTradeDetail(resObj);
			} else {
				String errorTip  = null;
				// The server message is replaced by the default tip when it is null, empty or
				// "null" in any letter case, so "NULL" also gives the default text.
				if(receiveMessage == null || "".equals(receiveMessage) || "null".equals(receiveMessage.toLowerCase(Locale.getDefault()))) {
					errorTip = getString(ResourceIds.Strings.ft_response_error_tip);
				} else {
					errorTip = receiveMessage;
				}
				showToast(errorTip, false);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解析基金交易详情
	 * @param resObj
	 */
	private void parseTradeDetail(JSONObject resObj){
		try { 
			// The records are expected as an array under singleData.ov_cursor; a missing key
			// throws and is only printed.
			JSONObject singleData = resObj.getJSONObject("singleData");
			JSONArray tradeJson = singleData.getJSONArray("ov_cursor");
			
			int detailLength = tradeJson.length();
			// Each entry creates a new object that replaces the previous one, so after the loop
			// tradeDetail holds the last entry; an empty array leaves it as it was.
			for(int i = 0; i < detailLength; i++){
				JSONObject detailItem = tradeJson.getJSONObject(i);
				tradeDetail = new ShenBuyTradeDetail();
				tradeDetail.setSeq(detailItem.getString("seq"));  
				tradeDetail.setVc_fundcode(detailItem.getString("vc_fundcode"));  
				tradeDetail.setVc_fundname(detailItem.getString("vc_fundname"));  
				tradeDetail.setNum(detailItem.getString("num"));  
				tradeDetail.setCancelflag(detailItem.getString("cancelflag"));  
				tradeDetail.setVc_accepttime(detailItem.getString("vc_accepttime"));  
				
				tradeDetail.setVc_transactionaccountid(detailItem.getString("vc_transactionaccountid"));  
				tradeDetail.setVc_transactiondate(detailItem.getString("vc_transactiondate"));  
				tradeDetail.setVc_transactiontime(detailItem.getString("vc_transactiontime"));  
				tradeDetail.setC_sharetype(detailItem.getString("c_sharetype"));  
				tradeDetail.setVc_businesscode(detailItem.getString("vc_businesscode"));  
				
				tradeDetail.setNd_applicationamount(detailItem.getString("nd_applicationamount"));  
				tradeDetail.setNd_confirmedvol(detailItem.getString("nd_confirmedvol"));  
				tradeDetail.setNd_nav(detailItem.getString("nd_nav"));  
				tradeDetail.setC_confirmflagname(detailItem.getString("c_confirmflagname"));  
				tradeDetail.setC_checkflag(detailItem.getString("c_checkflag"));  
				
				tradeDetail.setVc_bankaccount(detailItem.getString("vc_bankaccount"));  
				tradeDetail.setVc_bankname(detailItem.getString("vc_bankname"));  
				tradeDetail.setCapitalmethod(detailItem.getString("capitalmethod"));  
				tradeDetail.setCapitalmethodname(detailItem.getString("capitalmethodname"));  
				tradeDetail.setVc_appsheetserialno(detailItem.getString("vc_appsheetserialno"));  
				
				tradeDetail.setCheckflagname(detailItem.getString("checkflagname"));  
				tradeDetail.setC_confirmflag(detailItem.getString("c_confirmflag"));  
				tradeDetail.setVc_confirmtime(detailItem.getString("vc_confirmtime"));  
				tradeDetail.setVc_toaccounttime(detailItem.getString("vc_toaccounttime"));  
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 更新交易详情UI
	 */
	private void updateTradeViews(){
		// The text changes are posted to the UI handler, and isAdded is checked again inside the
		// runnable because the fragment may detach before it runs.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if(!isAdded()){
					return;
				}
				if (tradeDetail != null) {
					String fundName = tradeDetail.getVc_fundname();
					String fundCode = tradeDetail.getVc_fundcode();
					firstMsgView.setText("\u8d2d\u4e70\u6210\u529f\uff0c\u7b49\u5f85\u57fa\u91d1\u516c\u53f8\u786e\u8ba4");
					// The raw amount string is shown as received, with the unit text appended
					// after it.
					firstTimeView.setText(tradeDetail.getNd_applicationamount() + "\u5143");
					firstDescribeView.setText("\u4ee5" + getFormattedTradeDate() + "\u65e5\u51c0\u503c\u6210\u4ea4");

					secondMsgView.setText("\u4efd\u989d\u5230\u8d26\u65f6\u95f4");
					secondTimeView.setText(formatConfirmTime(tradeDetail.getVc_confirmtime()));
					
					fundNameView.setText(fundName);
					fundCodeView.setText(fundCode);
				}
			}
		});
		
	}
	
	/**
	 * 对于date:yyyyMMdd 返回value:MM-dd
	 */
	private String getFormattedTradeDate(){
		// For a transaction date of "20140818" this returns "08-18".
		return DateFormatUtil.format(tradeDetail.getVc_transactiondate(), "yyyyMMdd", "MM-dd");
		
	}
	
	/**
	 * Nothing is requested after detach, since getContext() and showToast are needed later in
	 * addSelfSelectFund.
	 */
	private void queryFundInfo(final String code){
		if(! isAdded()){
			return;
		}
		String url = "/interface/net/index/";
		// The data URL is formatted with "0", the fund code, and eight more "0" values, so only
		// the code changes from one call to the next.
		url = StringUtils.formatUrl(
				StringUtils.buildDataUrl(url), "0",
				code, "0", "0",
				"0",
				"0", "0", "0", "0",
				"0");
		
		// Only receive does any work; timeouts and failures are ignored, so a failed lookup simply
		// adds no fund.
		MiddleProxy.request(new RequestCallback() {
			@Override
			public void showWatingDialog() {
			}

			@Override
			public void receive(String proxyId, Object data) {
				// The payload is treated as UTF-8 bytes, and StringUtils.extractJson is applied
				// before parsing.
				byte[] datas = (byte[]) data;
				String jsonstr = null;
				try {
					jsonstr = new String(datas, "utf-8");
					jsonstr = StringUtils.extractJson(jsonstr);
					Map<String, String> fundInfoMap = parseFundInfo(jsonstr);
					// A null map means the server returned an error or the JSON could not be
					// parsed; in both cases nothing is saved.
					if(fundInfoMap != null){
						String fundCode = fundInfoMap.get("code");
						String fundName = fundInfoMap.get("name");
						String fundType = fundInfoMap.get("type");
						addSelfSelectFund(fundCode,fundName,fundType);
					}
					
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void notifyRequestTimeout(String proxyId) {
			}

			@Override
			public void notifyRequestSuccess(String proxyId) {
			}

			@Override
			public void notifyRequestFail(String proxyId) {
			}
		}, url);
	}

	/**
	 * fundInfoMap is assigned only after all three fields have been read, so a missing field leads
	 * to a JSONException and null, never to a half-filled map; an error id other than "0" returns
	 * null at once.
	 */
	private Map<String,String> parseFundInfo(String jsonStr){
		Map<String,String> fundInfoMap = null;
		Map<String,String> resultMap = new HashMap<String,String>();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			JSONObject errorJsonObject = jsonObject.getJSONObject("error");
			String errorId = errorJsonObject.getString("id");
			if(!"0".equals(errorId)) {
				return null;
			}
			JSONObject data = jsonObject.getJSONObject("data");
			String type = data.getString("type");
			String name = data.getString("name");
			String code = data.getString("code");
			resultMap.put("type", type);
			resultMap.put("name", name);
			resultMap.put("code", code);
			fundInfoMap = resultMap;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return fundInfoMap;
	}
	
	
	private void addSelfSelectFund(final String code ,final String name ,final String type){
		// The fund is saved only when all three values exist and the code is not already in the
		// user's own list, so repeated responses do not add it twice.
		if(code != null && name != null && type != null && !StringUtils.isSelfSelectFund(getContext(), code)){			
			//货币型 :1；非货币型：0
			String newFundType = "货币型".equals(type)? "1" : "0"; 
			FundInfo fundInfo = new FundInfo();				
			fundInfo.setFundName(name);
			fundInfo.setId(code);
			// NAV and rate are unknown at this point, so "--" is stored for both.
			fundInfo.setNav("--");
			fundInfo.setRate("--");
			fundInfo.setFundType(newFundType);
			// Saved under "financing" with the fund code as key; a toast appears only on success,
			// and a failure is ignored.
			MiddleProxy.fundDataBase.saveObjectToDb(getContext(),
					"financing",
					fundInfo, code,
					new SynchronizeFundUtil.SynchronizeFundAddListener() {
		
						@Override
						public void addSynchronizeFundSuccess() {
							showToast("\u221a已为您添加至自选基金", false);
						}
		
						@Override
						public void addSynchronizeFundFail() {
						}
					}, false);
		}
	}
	
	/**
	 * 格式化解析“confirmtime”
	 * @param oringal 2014.08.18 09:58
	 * @return 08月18日 09:58
	 */
	private String formatConfirmTime(String oringal){
		return DateFormatUtil.format(oringal,"yyyy.MM.dd HH:mm","MM月dd日 HH:mm");
	}

	@Override
	public void onError(Object error, String url) {
		// The progress bar is hidden and, if the fragment is still attached, a generic request
		// error tip is shown.
		hideProgressBarLay();
		if (isAdded()){
			showToast(getString(ResourceIds.Strings.ft_request_error_tip), false);
		}
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			// Each reconnection runs the trade query again even if it already succeeded, which
			// repeats the view update and the fund lookup.
			requestTradeList();
		}
	}

	/**
	 * Losing the connection needs no action here; the query is repeated when it comes back.
	 */
	@Override
	public void onNetWorkDisConnedted() {

	}

}
