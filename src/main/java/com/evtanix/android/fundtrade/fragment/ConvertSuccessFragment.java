/*
 * Shows the result of a fund conversion trade and fills in its details from the server. Creation
 * reads a serial number and a process value from the arguments and requests the trade list. onData
 * parses the response into tradeDetail, updates the views on the UI handler, and then looks up the
 * target fund so it can be added to the local watchlist when it is not there yet. A recommendation
 * web page and an optional bottom guide can also be shown. Back navigation depends on the process
 * argument, and a restored network connection repeats the whole request.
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

import com.evtanix.android.bank.communication.middle.MiddleProxy;
import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.bank.manager.AppInitDate;
import com.evtanix.android.bank.manager.FundInfo;
import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.ConvertTradeDetail;
import com.evtanix.android.fundtrade.obj.LoadApkBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActionRouter;
import unnamed.DateFormatUtil;
import unnamed.R;
import unnamed.RequestCallback;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

/**
 * The trade-list response comes back through onData and onError as a ResponseListener. The network
 * listener is registered in onCreate and removed in onDestroy.
 */
public class ConvertSuccessFragment extends BaseFragment implements ResponseListener,
		View.OnClickListener, ConnectionChangeReceiver.NetWorkConnectListener {

	private View rootView;

	private Bundle arguments = null;
	/**
	 * Read from the "appsheetserialno" argument and stays null when there are no arguments. It is
	 * sent as the query parameter and handed to the detail fragment.
	 */
	private String appSheetSerialNo = null;
	/**
	 * Set only by parseTradeDetails. It stays null until a response with at least one ov_cursor
	 * element parses, and later responses can replace it.
	 */
	private ConvertTradeDetail tradeDetail = null;

	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView firstMsgView = null;
	private TextView firstTimeView = null;
	private TextView firstDescribeView = null;
	private TextView secondMsgView = null;
	private TextView secondTimeView = null;

	private LinearLayout recommendLayout = null;

	private WebView recommendWeb = null;

	private ViewStub bottomStub = null;

	/**
	 * Kept so that a click on the guide layout can open the guide's URL. It stays null until the
	 * guide is actually filled.
	 */
	private LoadApkBean loadApkBean = null;
	private TextView loadApkContentOne = null;
	private TextView loadApkContentTwo = null;
	private TextView loadApkTitle = null;
	/**
	 * Chooses which back-stack target goBack returns to.
	 */
	private String process = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hosts other than FundTradeActivity are notified through UserInfoUtil with the value 8.
		// goBack makes the same host distinction.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(Integer.valueOf(8), getActivity());
		}

		arguments = getArguments();
		if (arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			process = arguments.getString("process");
		}

		// The trade state is reset before any request is made, and the fragment then registers for
		// network changes so that onNetworkConnected can repeat the query.
		UserInfoUtil.resetTradeState();
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		rootView = inflater.inflate(R.layout.ft_trade_success_layout, container, false);
		
		rootView.findViewById(R.id.right_btn).setOnClickListener(this);
		rootView.findViewById(R.id.ft_trade_detail_layout).setOnClickListener(this);
		
		firstMsgView = (TextView) rootView.findViewById(R.id.ft_trade_detail_frist_msg);
		firstTimeView = (TextView) rootView.findViewById(R.id.ft_trade_detail_frist_time);
		firstDescribeView = (TextView) rootView.findViewById(R.id.ft_trade_detail_frist_describe);
		secondMsgView = (TextView) rootView.findViewById(R.id.ft_trade_detail_second_msg);
		secondTimeView = (TextView) rootView.findViewById(R.id.ft_trade_detail_second_time);
		
		fundNameView = (TextView) rootView.findViewById(R.id.ft_title_fund_name);
		fundCodeView = (TextView) rootView.findViewById(R.id.ft_title_fund_code);
		
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.ft_trade_success_recommand_layout);
		recommendWeb = (WebView) rootView.findViewById(R.id.ft_trade_recommand_fund_web);
		// Stays hidden until showRecommend runs for a parsed trade detail, and a web load error
		// hides it again.
		recommendLayout.setVisibility(View.GONE);
		
		// These are placeholder values shown until a response arrives; updateViews overwrites
		// them.
		firstMsgView.setText("转换成功，等待基金公司确认");
		firstTimeView.setText("0份");
		secondMsgView.setText("份额到账时间");
		secondTimeView.setText("0:00");
		
		// Runs on every onCreateView, so recreating the view sends the query again.
		requestTradeList();
		
		//加载apk引导图
    	if (ConfigUtils.isLoadApkGuideEnabled()) {
    		readLoadApkGuide(getActivity());
    	}
		return rootView;
	}
	
	private void readLoadApkGuide(Context ct) {
    	// The callback returns early if the fragment has been detached, so it never calls
    	// getActivity on a detached fragment. A null bean shows nothing.
    	AppInitDate.readLoadApkGuideData(ct, new AppInitDate.onRequestLoadApkListener() {				
			@Override
			public void onRequestSuccess(LoadApkBean bean) {
				if (isAdded()) {
					if (bean != null) {
						showLoadApkGuide(getActivity(), bean);
					}
				}
			}
		});
    }
	
	private void showLoadApkGuide(final Context ct, final LoadApkBean bean) {
    	// fillLoadApkGuide touches views, so off the main thread it is posted to mUiHandler rather
    	// than run directly.
    	if (Looper.myLooper() == Looper.getMainLooper()) {
    		fillLoadApkGuide(ct, bean);
    	} else {
    		mUiHandler.post(new Runnable() {			
    			@Override
    			public void run() {
    				fillLoadApkGuide(ct, bean);
    			}
    		});
    	}  	
    }
	
	private void fillLoadApkGuide(Context ct, LoadApkBean bean) {
    	// The guide appears only when getIsShow is "0" and the bean reports itself valid. isAdded
    	// is checked again because a posted runnable can run after detach.
    	if (bean != null && isAdded() && "0".equals(bean.getIsShow()) && bean.isBeanValid()) {
    		
    		// The bottom stub must be inflated first, because the guide views it holds do not
    		// exist before that.
    		initLoadApkViews();
    		loadApkBean = bean;

    		loadApkTitle.setText(bean.getTitle());
    		
    		String one = bean.getContentOne();
    		String two = bean.getContentTwo();
    		
    		// A null or empty content line hides its view, so the guide can show zero, one or two
    		// lines under the title.
    		if (one == null || "".equals(one)) {
    			loadApkContentOne.setVisibility(View.GONE);
    		} else {
    			loadApkContentOne.setText(one);
    			loadApkContentOne.setVisibility(View.VISIBLE);
    		}
    		if (two == null || "".equals(two)) {
    			loadApkContentTwo.setVisibility(View.GONE);
    		} else {
    			loadApkContentTwo.setText(two);
    			loadApkContentTwo.setVisibility(View.VISIBLE);
    		}
    	}
    }
	
	private void initLoadApkViews() {
		bottomStub = (ViewStub) rootView.findViewById(R.id.success_bottom_layout);
    	bottomStub.inflate();
    	RelativeLayout loadApkLayout = (RelativeLayout) rootView.findViewById(R.id.load_apk_layout);
    	loadApkTitle = (TextView) rootView.findViewById(R.id.load_apk_title);
    	loadApkContentOne = (TextView) rootView.findViewById(R.id.load_apk_content_one);
    	loadApkContentTwo = (TextView) rootView.findViewById(R.id.load_apk_content_two);
    	loadApkLayout.setOnClickListener(this);
    }
	
	/**
	 * The progress bar shown here is hidden again in onData or onError. The user id goes into the
	 * URL path, and the serial number is sent as a parameter.
	 */
	private void requestTradeList() {
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		String userID = UserInfoUtil.getUserId(getActivity());
		params.url = StringUtils.buildTradeUrl("/rs/query/switchingtradelist/" + userID);
		params.requestMethod = 0;
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appsheetserialno", appSheetSerialNo);
		params.params = map;
		
		RequestSender.sendRequest(params, this, getActivity(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The page tag is set before super.onPause so that the base class sees it.
		setPageTag("p_trade_zhuanhuan_success");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();
		if (viewId == R.id.right_btn) {
			goBack();
		} else if (viewId == R.id.ft_trade_detail_layout) {
			openConvertDetail(appSheetSerialNo);
		} else if (viewId == R.id.load_apk_layout) {
			postEventMethod("trade_success_download_app_onclick");
    		// The URL opens only when a guide was filled and its URL is non-null; the click event
    		// is posted either way.
    		if (loadApkBean != null && loadApkBean.getUrl() != null) {
    			StringUtils.openUrl(loadApkBean.getUrl(), getActivity());
    		}
    	}
	}

	@Override
	public boolean onBackPressed() {
		goBack();
		return true;
	}
	
	private void goBack() {
		// popBackStack with a name and flags 0 pops every entry above the named one and leaves
		// that entry showing.
		if ("process_singlefunddetail_convert".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if ("process_syb_goto_singlefunddetail".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		} else if ("process_home_goto_syb_singlefunddetail".equals(process)) {
			popAllBackStack();
		} else {
			// When the process value is not recognised, a FundTradeActivity host is finished and
			// any other host pops a single entry.
			if (getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}
	
	private void popAllBackStack() {
		// The count is taken once and one pop is queued per entry. For example, three entries
		// queue three popBackStack calls, which empties the stack.
		int backCount = getFragmentManager().getBackStackEntryCount();
		for (; backCount > 0; backCount--) {
			getFragmentManager().popBackStack();
		}
	}
	
	private void openConvertDetail(String serialNo) {
		// A null or empty serial number only logs and opens nothing.
		if (serialNo == null || "".equals(serialNo)) {
			Log.e("ConvertSuccessFragment", "appsheetserialno is null");
		} else {
			postEventMethod("convert_success_detail_onclick");
			FragmentTransaction transaction = getActivity().getSupportFragmentManager()
					.beginTransaction();
			Bundle bundle = new Bundle();
			// The bundle reads the field, and onClick passes that same field in as serialNo, so
			// both hold the same value.
			bundle.putString("appsheetserialno", appSheetSerialNo);
			bundle.putString("process", "process_singleFundDetail");
			TradeConvertDetailFragment fragment = new TradeConvertDetailFragment();
			fragment.setArguments(bundle);
			// The detail fragment replaces the content container under the back-stack name
			// "fundTradeSuccess", so back returns here.
			transaction.replace(R.id.content, fragment);
			transaction.addToBackStack("fundTradeSuccess");
			transaction.commit();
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
	public void onData(byte[] data, String tag) {
		// The progress bar is hidden before any check, so it clears on every outcome.
		hideProgressBarLay();
		if (data == null) {
			if (isAdded()) {
				showToast(getString(R.string.ft_response_error_tip), false);
			}
			return;
		}
		
		if (data != null) {
			try {
				// The data is decoded as UTF-8. isAdded is checked before any UI work or getString
				// call.
				String response = new String(data, "utf-8");
				if (!isAdded()) {
					return;
				}
				handleTradeResult(response);
				
				// When this response fails to parse, a tradeDetail left from an earlier response
				// is still shown, and its fund is looked up again.
				if (tradeDetail != null) {
					updateViews();
					
					//查询基金是否已加自选
					requestFundInfo(tradeDetail.getVc_codeoftargetfund());
				}
				
			} catch (UnsupportedEncodingException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	private void requestFundInfo(String fundcode) {
		if (isAdded()) {
			// The path template is filled with the fund code and fixed "0" values.
			String path = StringUtils.buildServerUrl("/interface/net/index/");
			path = StringUtils.formatUrl(path, "0", fundcode, "0", "0", "0", "0", "0", "0", "0", "0");
			// Only receive does any work. Timeouts, failures and the waiting dialog are all
			// no-ops, so a failed lookup passes silently.
			RequestCallback rc = new RequestCallback() {			
				@Override
				public void showWatingDialog() {
				}
				
				@Override
				public void receive(String callBackTag, Object result){
					try {
						// The result is cast to bytes, decoded, and unwrapped before it is parsed
						// as JSON.
						byte[] data = (byte[]) result;
						String value = new String(data, "utf-8");
						value = StringUtils.unwrapResponse(value);
						
						Map<String, String> fundInfoMap = parseFundInfo(value);
						// A null map means the error id was not "0" or the JSON was malformed, and
						// nothing is added.
						if (fundInfoMap != null) {
							String fundcode = fundInfoMap.get("code");
							String fundtitle = fundInfoMap.get("name");
							String fundtype = fundInfoMap.get("type");
							addToWatchlist(fundcode, fundtitle, fundtype);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void notifyRequestTimeout(String callBackTag){
				}
				
				@Override
				public void notifyRequestSuccess(String callBackTag){
				}
				
				@Override
				public void notifyRequestFail(String callBackTag){
				}
			};
			MiddleProxy.request(rc, path);
		}
	}
	
	/**
	 * Returns a map with "type", "name" and "code" only when error.id is "0". Otherwise it returns
	 * null, and a missing key also throws JSONException and returns null.
	 */
	private Map<String, String> parseFundInfo(String data) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONObject json = new JSONObject(data);
			String id = json.getJSONObject("error").getString("id");
			if ("0".equals(id)) {
				JSONObject dataObj = json.getJSONObject("data");
				String type = dataObj.getString("type");
				String title = dataObj.getString("name");
				String fundcode = dataObj.getString("code");
				
				map.put("type", type);
				map.put("name", title);
				map.put("code", fundcode);
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return map;
	}
	
	private void addToWatchlist(String fundcode, String title, String fundtype) {
		// Any null field skips the add.
		if (fundcode == null || title == null || fundtype == null) {
			return;
		}

		// A fund already in the watchlist is not saved again.
		boolean isAdded = StringUtils.isInWatchlist(getContext(), fundcode);
		if (!isAdded) {
			// The type is "1" only when fundtype equals this literal and "0" for every other
			// value. Nav and rate are saved as "--" placeholders.
			String type = "货币型".equals(fundtype) ? "1" : "0";
			FundInfo fInfo = new FundInfo();
			fInfo.setFundName(title);
			fInfo.setId(fundcode);
			fInfo.setNav("--");
			fInfo.setRate("--");
			fInfo.setFundType(type);

			SynchronizeFundUtil.SynchronizeFundAddListener listener = new SynchronizeFundUtil.SynchronizeFundAddListener() {
				@Override
				public void addSynchronizeFundSuccess() {
					// Only a successful save shows a toast; a failure is silent.
					showToast("√已为您添加至自选基金", false);
				}

				@Override
				public void addSynchronizeFundFail() {
					
				}
			};
			// The fund is saved under "financing" and keyed by its fund code.
			MiddleProxy.fundDataBase.saveObjectToDb(getContext(), "financing", fInfo, fundcode, listener, false);
		}
	}

	/**
	 * Only code "0000" counts as success. JSONObject.getString turns a JSON null into the text
	 * "null", so the case-insensitive check sends a message such as "NULL" or "" to the generic
	 * error tip. A missing key lands in the catch and shows that same tip.
	 */
	private void handleTradeResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			String message = json.getString("message");
			String code = json.getString("code");
			if (!code.equals("0000")) {
				String text = (message == null || "".equals(message) ||
						"null".equals(message.toLowerCase(Locale.getDefault()))) ? 
						getString(R.string.ft_response_error_tip) : message;
				showToast(text, false);
			} else {
				// The event is posted before parsing, so it is logged even when parseTradeDetails
				// then fails.
				postEventMethod("trade_melretor_trade_over_onclick");
				parseTradeDetails(json);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			showToast(getString(R.string.ft_response_error_tip), false);
		}
		
	}
	
	/**
	 * Each ov_cursor element replaces tradeDetail, so the last element wins. An empty array leaves
	 * it null. A missing key throws, and tradeDetail is restored to the record it held before.
	 */
	private void parseTradeDetails(JSONObject json) {
		ConvertTradeDetail previousDetail = tradeDetail;
		try {
			// Each field is read with getString, so a JSON null value arrives as the string "null"
			// rather than throwing.
			JSONArray array = json.getJSONObject("singleData").getJSONArray("ov_cursor");
			int len = array.length();
			for (int i = 0; i < len; i++) {
				JSONObject tmp = array.getJSONObject(i);
				tradeDetail = new ConvertTradeDetail();
				tradeDetail.setSeq(tmp.getString("seq"));
				tradeDetail.setVc_fundcode(tmp.getString("vc_fundcode"));
				tradeDetail.setVc_fundname(tmp.getString("vc_fundname"));
				tradeDetail.setNum(tmp.getString("num"));
				tradeDetail.setCancelflag(tmp.getString("cancelflag"));
				tradeDetail.setVc_accepttime(tmp.getString("vc_accepttime"));
				tradeDetail.setVc_transactionaccountid(tmp.getString("vc_transactionaccountid"));
				tradeDetail.setVc_transactiondate(tmp.getString("vc_transactiondate"));
				tradeDetail.setVc_transactiontime(tmp.getString("vc_transactiontime"));
				tradeDetail.setC_sharetype(tmp.getString("c_sharetype"));
				tradeDetail.setVc_businesscode(tmp.getString("vc_businesscode"));
				tradeDetail.setC_confirmflagname(tmp.getString("c_confirmflagname"));
				tradeDetail.setVc_bankaccount(tmp.getString("vc_bankaccount"));
				tradeDetail.setVc_bankname(tmp.getString("vc_bankname"));
				tradeDetail.setCapitalmethod(tmp.getString("capitalmethod"));
				tradeDetail.setCapitalmethodname(tmp.getString("capitalmethodname"));
				tradeDetail.setVc_appsheetserialno(tmp.getString("vc_appsheetserialno"));
				tradeDetail.setC_confirmflag(tmp.getString("c_confirmflag"));
				tradeDetail.setNd_applicationvol(tmp.getString("nd_applicationvol"));
				tradeDetail.setVc_codeoftargetfund(tmp.getString("vc_codeoftargetfund"));
				tradeDetail.setVc_codeoftargetfundname(tmp.getString("vc_codeoftargetfundname"));
				tradeDetail.setC_targetsharetype(tmp.getString("c_targetsharetype"));
				tradeDetail.setNd_cfmvoloftargetfund(tmp.getString("nd_cfmvoloftargetfund"));
				tradeDetail.setVc_confirmtime(tmp.getString("vc_confirmtime"));
				
			}
		} catch (JSONException e2) {
			tradeDetail = previousDetail;
			e2.printStackTrace();
		}
	}
	
	private void updateViews() {
		// The runnable reads tradeDetail when it runs, not when it is posted, so a newer response
		// can already have replaced it. isAdded is checked again for the same reason.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (isAdded() && tradeDetail != null) {
					firstMsgView.setText("转换成功，等待基金公司确认");
					// The application volume is shown as text followed by the share suffix.
					firstTimeView.setText(tradeDetail.getNd_applicationvol() + "份");
					String msg = "以" + formatTransactionDate() + "日净值成交";
					firstDescribeView.setText(msg);
					
					secondMsgView.setText("份额到账时间");
					secondTimeView.setText(formatConfirmTime(tradeDetail.getVc_confirmtime()));
					
					fundNameView.setText(tradeDetail.getVc_fundname());
					fundCodeView.setText(tradeDetail.getVc_fundcode());
					
					// The user id is read again here. A null business code, fund code or user id
					// keeps the recommendation hidden.
					showRecommend(tradeDetail.getVc_businesscode(), tradeDetail.getVc_fundcode(), UserInfoUtil.getUserId(getActivity()));
				}
			}
			
		});
	}
	
	/**
	 * Converts the transaction date from "yyyy.MM.dd" to "MM-dd" for the description line.
	 */
	private String formatTransactionDate() {
		String date = tradeDetail.getVc_transactiondate();
		date = DateFormatUtil.formatDate(date, "yyyy.MM.dd", "MM-dd");
		return date;
	}
	
	/**
	 * Converts the confirm time from "yyyy.MM.dd HH:mm" to a month, day and time form.
	 */
	private String formatConfirmTime(String str) {
		str = DateFormatUtil.formatDate(str, "yyyy.MM.dd HH:mm", "MM月dd日 HH:mm");
		return str;
	}
	
	private void showRecommend(String businesscode, String fundcode, String userID) {
		if (isAdded()) {
			
			if (businesscode == null || fundcode == null || userID == null) {
				return;
			}
			recommendLayout.setVisibility(View.VISIBLE);
			// The page URL does not depend on the arguments; they only decide whether it is shown
			// at all.
			String urlstr = StringUtils.buildServerUrl("/public/result_mob/buy.html");
			loadRecommendWeb(recommendWeb, urlstr);
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void loadRecommendWeb(WebView web, String path) {
		if (getActivity() == null) {
			return;
		}
		if (web == null || path == null) {
			return;
		}
		
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView web, String url) {
				// Returning true means the WebView never follows a link itself. tel: links are
				// neither routed nor opened, and every other URL goes to ActionRouter, which logs
				// the event only when it reports the URL handled.
				boolean shouldOpen = url.startsWith("tel:");
				if (!shouldOpen) {
					boolean b = ActionRouter.route(url, getActivity());
					if (b) {
						postEventMethod("trade_melretor_recommand_convert_onclick");
					}
				}
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error hides the whole recommendation block rather than leaving a broken
				// page on screen.
				setRecommendVisible(false);
			}

			@SuppressLint("NewApi")
            @Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// The default WebViewClient cancels the load on an SSL error, and the block is
				// then hidden.
				super.onReceivedSslError(view, handler, error);
				setRecommendVisible(false);
			}
			
		});
		
		web.loadUrl(path);
	}
	
	private void setRecommendVisible(boolean isVisible) {
		if (isVisible) {
			recommendLayout.setVisibility(View.VISIBLE);
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onError(Object error, String tag) {
		hideProgressBarLay();
		if (isAdded()) {
			showToast(getString(R.string.ft_request_error_tip), false);
		}
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			requestTradeList();
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}
}
