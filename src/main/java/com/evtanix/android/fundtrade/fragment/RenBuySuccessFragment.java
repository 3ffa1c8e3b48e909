/*
 * Shows the confirmation screen after a fund subscription order and then fills it in from the
 * server. onCreate reads the order serial number, the process name and the follow-up flags from
 * the arguments, and registers for network reconnects. onCreateView shows placeholder text, shows
 * or hides the follow-up action rows, and queries the trade list for that serial number. onData
 * parses the reply into tradeDetail, refreshes the header on the UI handler, and then looks up the
 * fund so it can be added to the user's watch list if it is not already saved. In embedded mode, a
 * download guide may also be inflated from a ViewStub.
 */
package com.evtanix.android.fundtrade.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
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

import unnamed.R;
import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.RequestCallback;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;
import unnamed.ConfigUtils;

public class RenBuySuccessFragment extends BaseFragment implements
                                        ResponseListener,
                                        View.OnClickListener,
                                        ConnectionChangeReceiver.NetWorkConnectListener{
	private static final String TAG = "RenBuySuccessFragment";
	private Bundle arguments = null;
	/**
	 * Order serial number taken from the arguments. It is sent as the trade-list query parameter
	 * and passed on to the detail screen.
	 */
	private String appSheetSerialNo = null;
	/**
	 * Holds the row parsed from the trade-list reply. It is set to null when the reply code is not
	 * "0000". rebuy and refreshSuccessViews both depend on it being non-null.
	 */
	private ShenBuyTradeDetail tradeDetail = null;
	/**
	 * Forwarded to the rebuy and detail screens. finishFlow also compares it with "fundValueBuy"
	 * to choose which back-stack entry to return to.
	 */
	private String process = null;
	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView firstMsgView = null;
	private TextView firstTimeView = null;
	private TextView secondMsgView = null;
	private TextView secondTimeView = null;
	private LinearLayout recommendLayout = null;
	private WebView recommendWebView = null;
	private View rootView;
	private RelativeLayout buyAgainLayout = null;
	private RelativeLayout addBankCardLayout = null;
	private RelativeLayout riskEvaluationLayout = null;
	private ViewStub bottomStub = null;
	
	/**
	 * Set only once the download guide is actually shown. The click handler reads its URL from
	 * here.
	 */
	private LoadApkBean loadApkBean = null;
	private TextView loadApkContentOneView = null;
	private TextView loadApkContentTwoView = null;
	private TextView loadApkTitleView = null;
	
	/**
	 * These three flags come from the arguments. Bundle.getBoolean gives false for a missing key,
	 * so a row whose flag is absent stays hidden.
	 */
	private boolean isAddBankCard = false;
	private boolean isShowRisk = false;
	private boolean isBuyAgain = false;
	/**
	 * When this is non-empty, rebuy forwards it together with bankBuyMoney and a "buy_again"
	 * marker.
	 */
	private String bankCardName ;
	private String bankBuyMoney ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // The UserInfoUtil notification is sent only when the host is not FundTradeActivity. The
	    // same check in finishFlow decides between finishing the activity and popping the back
	    // stack.
	    if(!(getActivity() instanceof FundTradeActivity)){
	        UserInfoUtil.notifyActivity(8, getActivity());
	    }
	    UserInfoUtil.prepareTrade();
		arguments = getArguments();
		if(arguments != null) {
			appSheetSerialNo = arguments.getString("appsheetserialno");
			process = arguments.getString("process");
			isAddBankCard = arguments.getBoolean("isAddBankCard");
			isShowRisk = arguments.getBoolean("isShowRisk");
			isBuyAgain = arguments.getBoolean("isBuyAgain");
			bankCardName = arguments.getString("bank_card_name") ;
			bankBuyMoney = arguments.getString("bank_buy_money") ;
		}
		// The listener is removed in onDestroy. Until then, every reconnect re-runs the trade-list
		// query through onNetworkConnected.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this) ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.ft_trade_success_layout, container, false);
		rootView.findViewById(R.id.right_btn).setOnClickListener(this);
		rootView.findViewById(R.id.ft_trade_detail_layout).setOnClickListener(this);
		firstMsgView = (TextView) rootView.findViewById(R.id.ft_trade_detail_frist_msg);
		firstTimeView = (TextView) rootView.findViewById(R.id.ft_trade_detail_frist_time);
		secondMsgView = (TextView) rootView.findViewById(R.id.ft_trade_detail_second_msg);
		secondTimeView = (TextView) rootView.findViewById(R.id.ft_trade_detail_second_time);
		fundNameView = (TextView) rootView.findViewById(R.id.ft_title_fund_name);
		fundCodeView = (TextView) rootView.findViewById(R.id.ft_title_fund_code);
		recommendLayout = (LinearLayout) rootView.findViewById(R.id.ft_trade_success_recommand_layout);
		recommendWebView = (WebView) rootView.findViewById(R.id.ft_trade_recommand_fund_web);
		// The recommendation section is hidden here, and nothing in this class shows it again.
		recommendLayout.setVisibility(View.GONE);
        if(ConfigUtils.isEmbeddedMode()){
            LinearLayout buyServiceContainer =
                    (LinearLayout) rootView.findViewById(R.id.buy_service_container);
            buyServiceContainer.setVisibility(View.GONE);
        }
		// Placeholder text shown until the reply arrives. The "0元" amount is replaced in
		// refreshSuccessViews with the real application amount.
		firstMsgView.setText("认购成功，等待基金公司确认");
		firstTimeView.setText("0元");
		secondMsgView.setText("份额到账时间");
		secondTimeView.setText("新基金需正式成立后到账");
		buyAgainLayout = (RelativeLayout) rootView.findViewById(R.id.buy_again);
		addBankCardLayout = (RelativeLayout) rootView.findViewById(R.id.add_other_bank_card);
		riskEvaluationLayout = (RelativeLayout) rootView.findViewById(R.id.finish_risk_evaluation);
		buyAgainLayout.setOnClickListener(this);
		addBankCardLayout.setOnClickListener(this);
		riskEvaluationLayout.setOnClickListener(this);
		// Visibility is decided once from the argument flags. Each row that is shown also posts
		// its own tip event.
		updateBankCardVisibility();
		updateRiskVisibility();
		updateBuyAgainVisibility();
		// The query runs on every view creation, so a recreated view fetches the trade again.
		requestShenBuyTradeList();
		if(ConfigUtils.isEmbeddedMode()){
			requestLoadApkGuide(getActivity());
		}
		return rootView;
	}
	
	/**
	 * A ViewStub can be inflated only once. After that the stub leaves the hierarchy, so this
	 * method must run at most once per view.
	 */
	private void inflateBottomLayout(){
		bottomStub = (ViewStub)rootView.findViewById(R.id.success_bottom_layout);
		bottomStub.inflate();
		RelativeLayout loadApkLayout = (RelativeLayout)rootView.findViewById(R.id.load_apk_layout);
		loadApkTitleView = (TextView)rootView.findViewById(R.id.load_apk_title);
		loadApkContentOneView = (TextView)rootView.findViewById(R.id.load_apk_content_one);
		loadApkContentTwoView = (TextView)rootView.findViewById(R.id.load_apk_content_two);
		loadApkLayout.setOnClickListener(this);
	}
	
	private void requestLoadApkGuide(final Context context){
		AppInitDate.readLoadApkGuideData(context, new AppInitDate.onRequestLoadApkListener() {
			
			@Override
			public void onRequestSuccess(LoadApkBean loadApkBean) {
				// The callback can arrive after the fragment is detached. The isAdded check keeps
				// getActivity from being used when there is no activity.
				if(isAdded() && loadApkBean != null){
					dispatchLoadApkGuide(getActivity(), loadApkBean);
				}
			}
		});
	}
	
	private void dispatchLoadApkGuide (final Context context, final LoadApkBean loadApkBean){
		// The thread the callback runs on is not fixed. Views may be touched only on the main
		// thread, so off-main calls are posted to mUiHandler.
		if(Looper.myLooper() == Looper.getMainLooper()){
			fillLoadApkGuide(context, loadApkBean);
		}else{
			mUiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					fillLoadApkGuide(context, loadApkBean);
				}
			});
		}
	}
	
	private void fillLoadApkGuide (Context context, LoadApkBean loadApkBean){
		if(loadApkBean != null && isAdded()){
			// The guide is built only when getIsShow returns exactly "0" and the bean reports
			// itself valid. Otherwise the stub stays uninflated and loadApkBean stays null.
			if("0".equals(loadApkBean.getIsShow()) && loadApkBean.isBeanValid()){
				inflateBottomLayout();
				String contentOne = null;
				String contentTwo = null;
				this.loadApkBean = loadApkBean;
				loadApkTitleView.setText(loadApkBean.getTitle());
				contentOne = loadApkBean.getContentOne();
				contentTwo = loadApkBean.getContentTwo();
				// A null or empty content line hides its TextView instead of leaving a blank row.
				if(contentOne != null && !"".equals(contentOne)){
					loadApkContentOneView.setText(contentOne);
					loadApkContentOneView.setVisibility(View.VISIBLE);
				}else{
					loadApkContentOneView.setVisibility(View.GONE);
				}
				if(contentTwo != null && !"".equals(contentTwo)){
					loadApkContentTwoView.setText(contentTwo);
					loadApkContentTwoView.setVisibility(View.VISIBLE);
				}else{
					loadApkContentTwoView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void requestShenBuyTradeList(){
		// The progress bar shown here is hidden again in onData or onError, whichever reply
		// arrives.
		displayProgressBarLay();
		RequestParams params = new RequestParams();
		
        // The user id is appended as the last path segment. The serial number travels separately
        // as a request parameter.
        params.url = StringUtils.buildTradeUrl(
                "/rs/query/shenbuytradelist/" + UserInfoUtil.getUserId(getActivity()));
		params.requestMethod = 0;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("appsheetserialno", this.appSheetSerialNo);
		params.params = requestParams;
		RequestSender.sendRequest(params, this, getActivity(), true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		// The page tag is set before delegating to the base class pause.
		setPageTag("p_trade_buy_success");
		super.onPause();
	}
	

	@Override
	public void onClick(View v) {
		// The base class sees every click first; the branches below then dispatch on the view id.
		super.onClick(v);
		int id = v.getId();
		if(id == R.id.buy_again){
			postEventMethod("trade_buy_success_rebuy_onclick");
			rebuy();
		}else if(id == R.id.add_other_bank_card){
			postEventMethod("trade_buy_success_bank_onclick");
			openBankCardManager();
		}else if(id == R.id.finish_risk_evaluation){
			postEventMethod("trade_buy_success_risk_onclick");
			openRiskEvaluation();
		}else if(id == R.id.right_btn){
			finishFlow();
		}else if(id == R.id.ft_trade_detail_layout){
			// No event is posted here. openTradeDetail posts its own event, and only when the
			// serial number is present.
			openTradeDetail(appSheetSerialNo);
		}else if(id == R.id.load_apk_layout){
			postEventMethod("trade_success_download_app_onclick");
			// The click event is posted even when no guide URL is available. Only the URL opening
			// is skipped.
			if(loadApkBean != null && loadApkBean.getUrl() != null){
				StringUtils.openUrl(loadApkBean.getUrl(), getActivity());
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		finishFlow();
		return true;
	}

	private void updateBuyAgainVisibility(){
		if(isBuyAgain && !ConfigUtils.isEmbeddedMode()){
			postEventMethod("trade_buy_success_rebuy_tip");
			buyAgainLayout.setVisibility(View.VISIBLE);
		}else{
			buyAgainLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateBankCardVisibility(){
		if(isAddBankCard && !ConfigUtils.isEmbeddedMode()){
			postEventMethod("trade_buy_success_bank_tip");
			addBankCardLayout.setVisibility(View.VISIBLE);
		}else{
			addBankCardLayout.setVisibility(View.GONE);
		}
	}
	
	private void updateRiskVisibility(){
		if(isShowRisk && !ConfigUtils.isEmbeddedMode()){
		    postEventMethod("trade_buy_success_risk_tip");
			riskEvaluationLayout.setVisibility(View.VISIBLE);
		}else{
			riskEvaluationLayout.setVisibility(View.GONE);
		}
	}
	
	private void rebuy(){
		// tradeDetail is null while the reply is pending or after a failed reply. In that case a
		// toast is shown instead of opening the buy screen.
		if(tradeDetail == null){
			showToast(getString(R.string.ft_error_request_tips), true);
		}else{
			Bundle arguments = new Bundle();
			arguments.putString("name", tradeDetail.getVc_fundname());
			arguments.putString("code", tradeDetail.getVc_fundcode());
			arguments.putString("process", process);
			// The bank fields are forwarded only when a card name exists. bankBuyMoney is passed
			// as it stands and may be null.
			if(!TextUtils.isEmpty(bankCardName)){
				arguments.putString("bank_card_name",bankCardName);
				arguments.putString("bank_buy_money",bankBuyMoney);
				arguments.putString("shouyibao_buy","buy_again");
			}
			FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			Fragment buySecondFragment = new BuySecondFragment();
			buySecondFragment.setArguments(arguments);
			transaction.replace(R.id.content, buySecondFragment);
			// Added to the back stack, so pressing back from the buy screen returns to this one.
			transaction.addToBackStack("singleFundDetail_add");
			transaction.commit();
		}
	}
	
	private void openBankCardManager(){
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		MyAccountBankCardFragment bankCard = new MyAccountBankCardFragment();
		transaction.replace(R.id.content, bankCard);
		transaction.addToBackStack("toBankCardManager");
		transaction.commit();
	}
	
	private void openRiskEvaluation(){
		Intent intent = new Intent(getActivity(), InvestmentStyleActivity.class);
		intent.putExtra("investmentstyleflag", "flag_assess");
		startActivity(intent);
	}
	
	private void openTradeDetail(String appsheetserialno){
		// Called only with the appSheetSerialNo field, so the null and empty check here and the
		// value put below are the same string.
		if(appsheetserialno != null && !"".equals(appsheetserialno)){
            postEventMethod("renbuy_success_detail_onclick");
			FragmentTransaction transaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			Bundle arguments = new Bundle();
			arguments.putString("appsheetserialno", appSheetSerialNo);
			arguments.putString("process", process);
			// Marks the detail screen as opened from the success screen.
			arguments.putString("process_isTradeSuccess", "process_fundTradeSuccess");
			TradeShenBuyDetailFragment tradeShenBuyDetailFragment = new TradeShenBuyDetailFragment();
			tradeShenBuyDetailFragment.setArguments(arguments);
			transaction.replace(R.id.content, tradeShenBuyDetailFragment);
			transaction.addToBackStack("fundTradeSuccess");
			transaction.commit();
		}else{
			Log.e(TAG, "appsheetserialno is null");
		}
	}
	
	private void finishFlow() {
		postEventMethod("trade_buy_success_complete_onclick");
		// With an empty back stack there is nothing to return to. This screen is replaced by
		// FundValueDetailFragment without adding a back-stack entry.
		if(getFragmentManager().getBackStackEntryCount() == 0){
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			FundValueDetailFragment fundValueDetailFragment = new FundValueDetailFragment();
			transaction.replace(R.id.content, fundValueDetailFragment);
			transaction.commit();
		}else{
			// Inside FundTradeActivity the whole activity closes. Otherwise the stack is popped to
			// a named entry.
			if(getActivity() instanceof FundTradeActivity){
				getActivity().finish();
			}else{
				// Flag 0 leaves the named entry itself on top. For example, process "fundValueBuy"
				// returns to "FundValueDetail", and any other value, including null, returns to
				// "myAccount".
				if("fundValueBuy".equals(process)){
					getFragmentManager().popBackStack("FundValueDetail", 0);
				}else{
					getFragmentManager().popBackStack("myAccount", 0);
				}
			}
		}
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	}

	@Override
	public void onDestroy() {
	    // Unregistering here, before super, pairs with the registration in onCreate.
	    ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this) ;
	    super.onDestroy();
	}

	@Override
	public void onData(byte[] data, String flag) {
		// The progress bar is hidden first, so it goes away whether the data is usable or not.
		hideProgressBarLay();
		if(data == null){
			if(isAdded()){
				showToast(getString(R.string.ft_response_error_tip), false);
			}
		}else if(data != null){
			try {
				String result = new String(data, "utf-8");
				// Parsing and view work run only while the fragment is attached, because both use
				// resources and the activity.
				if(isAdded()){
					handleTradeResult(result);
					// The header refresh and the fund lookup run only when a trade row is held
					// after parsing.
					if(tradeDetail != null){
						refreshSuccessViews();
						requestFundDetail(tradeDetail.getVc_fundcode());
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	private void handleTradeResult(String result){
		try {
			JSONObject jsonObject = new JSONObject(result);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			// Any code other than "0000" counts as a failure. If "message" or "code" is missing,
			// getString throws, the exception is printed, and tradeDetail is left unchanged.
			if(!code.equals("0000")){
                String content;
                // A null or empty message, or the literal text null in any case, falls back to the
                // generic error text. For example, "NULL" lowercases to "null" and shows the
                // generic tip.
                if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
                    content = getString(R.string.ft_response_error_tip);
                } else {
                    content = message;
                }
                showToast(content, false);
                // Cleared so that rebuy shows an error instead of reusing an earlier row.
                tradeDetail = null;
			}else{
			    postEventMethod("trade_melretor_trade_over_onclick");
				parseTradeDetail(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void parseTradeDetail(JSONObject jsonObject){
		try {
			JSONObject jSingleData = jsonObject.getJSONObject("singleData");
			JSONArray jsonArray = jSingleData.getJSONArray("ov_cursor");
			int length = jsonArray.length();
			// Each row replaces tradeDetail, so the last row wins. With three rows, the third is
			// kept. An empty array leaves tradeDetail as it was.
			for(int i=0; i<length; i++){
				 // A missing key throws and ends the loop. tradeDetail then holds the object for
				 // that row, filled only up to the failing field.
				 JSONObject object = jsonArray.getJSONObject(i);
				 tradeDetail = new ShenBuyTradeDetail();
	             tradeDetail.setSeq(object.getString("seq"));
	             tradeDetail.setVc_fundcode(object.getString("vc_fundcode"));
	             tradeDetail.setVc_fundname(object.getString("vc_fundname"));
	             tradeDetail.setNum(object.getString("num"));
	             tradeDetail.setCancelflag(object.getString("cancelflag"));
	             tradeDetail.setVc_accepttime(object.getString("vc_accepttime"));
	             tradeDetail.setVc_transactionaccountid(object.getString("vc_transactionaccountid"));
	             tradeDetail.setVc_transactiondate(object.getString("vc_transactiondate"));
	             tradeDetail.setVc_transactiontime(object.getString("vc_transactiontime"));
	             tradeDetail.setC_sharetype(object.getString("c_sharetype"));
	             tradeDetail.setVc_businesscode(object.getString("vc_businesscode"));
	             tradeDetail.setNd_applicationamount(object.getString("nd_applicationamount"));
	             tradeDetail.setNd_confirmedvol(object.getString("nd_confirmedvol"));
	             tradeDetail.setNd_nav(object.getString("nd_nav"));
	             tradeDetail.setC_confirmflagname(object.getString("c_confirmflagname"));
	             tradeDetail.setC_checkflag(object.getString("c_checkflag"));
	             tradeDetail.setVc_bankaccount(object.getString("vc_bankaccount"));
	             tradeDetail.setVc_bankname(object.getString("vc_bankname"));
	             tradeDetail.setCapitalmethod(object.getString("capitalmethod"));
	             tradeDetail.setCapitalmethodname(object.getString("capitalmethodname"));
	             tradeDetail.setVc_appsheetserialno(object.getString("vc_appsheetserialno"));
	             tradeDetail.setCheckflagname(object.getString("checkflagname"));
	             tradeDetail.setC_confirmflag(object.getString("c_confirmflag"));
	             tradeDetail.setVc_confirmtime(object.getString("vc_confirmtime"));
	             tradeDetail.setVc_toaccounttime(object.getString("vc_toaccounttime"));

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void refreshSuccessViews(){
		// The update is posted to the UI handler, and isAdded is checked again when it runs,
		// because the fragment may detach in between.
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				if(isAdded() && tradeDetail != null){
					firstMsgView.setText("认购成功，等待基金公司确认");
					// The amount string gets "元" appended as it stands. For example, "100.00" is
					// shown as "100.00元".
					firstTimeView.setText(tradeDetail.getNd_applicationamount()+"元");
					secondMsgView.setText("份额到账时间");
					secondTimeView.setText("新基金需正式成立后到账");
					fundNameView.setText(tradeDetail.getVc_fundname());
					fundCodeView.setText(tradeDetail.getVc_fundcode());
				}
			}
		});
	}
	
	private void requestFundDetail(String fundCode){
		if(isAdded()){
			String url = StringUtils.buildIndexUrl("/interface/net/index/");
			// The fund code fills one slot of the URL template, and "0" fills each of the other
			// nine.
			url = StringUtils.formatUrl(url, "0", fundCode, "0", "0", "0",
					"0", "0", "0", "0", "0");
			MiddleProxy.request(
					new RequestCallback() {

						@Override
						public void showWatingDialog() {

						}

						@Override
						public void receive(String flag, Object result) {
							// Nothing is done if the fragment detached while the request was
							// running.
							if(!isAdded()){
								return;
							}
							// The result is cast to a byte array and decoded as UTF-8. It is
							// passed through processResponse before JSON parsing.
							byte[] data = (byte[]) result;
							try {
								String response = new String(data, "utf-8");
								response = StringUtils.processResponse(response);
								Map<String, String> fundMap = parseFundDetail(response);
								if(fundMap != null){
									addToWatchList(
											fundMap.get("code"),
											fundMap.get("name"),
											fundMap.get("type"));
								}
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
						}

						// Timeout and failure callbacks are empty, so a failed lookup simply adds
						// nothing to the watch list.
						@Override
						public void notifyRequestTimeout(String flag) {
						}

						@Override
						public void notifyRequestSuccess(String flag) {
						}

						@Override
						public void notifyRequestFail(String flag) {
						}
					}, url);
		}
	}
	private Map<String, String> parseFundDetail(String response){
    	// map stays null unless error.id is "0" and all three data fields parse. Because fundMap
    	// is exposed only after every put, a partly filled map is never returned.
    	Map<String, String> map = null;
    	Map<String, String> fundMap = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject(response);
            JSONObject errorJsonObject = object.getJSONObject("error");
            String id = errorJsonObject.getString("id");
            if ("0".equals(id)) {
                JSONObject dataJSONObject = object.getJSONObject("data");
                String type = dataJSONObject.getString("type");
                String name = dataJSONObject.getString("name");
                String code = dataJSONObject.getString("code");
                fundMap.put("type", type);
                fundMap.put("name", name);
                fundMap.put("code", code);
                map = fundMap;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
	private void addToWatchList(String code, String name, String type) {
        Context context = getContext();
        // All three values must be non-null. A fund that is already saved is skipped, so no
        // duplicate entry and no toast result.
        if (code != null && name != null && type != null) {
        	if(!StringUtils.isFundSaved(context, code)){
        		// Only the type "货币型" (money-market) maps to "1". Every other type string maps to
        		// "0".
        		String typeString = "货币型".equals(type) ? "1" : "0";
        		FundInfo fundInfo = new FundInfo();
                fundInfo.setFundName(name);
                fundInfo.setId(code);
                // There is no net value or rate at this point, so "--" is stored for both.
                fundInfo.setNav("--");
                fundInfo.setRate("--");
                fundInfo.setFundType(typeString);
                SynchronizeFundUtil.SynchronizeFundAddListener mAddListener = new SynchronizeFundUtil
                        .SynchronizeFundAddListener() {
                    @Override
                    public void addSynchronizeFundSuccess() {
                    	// The confirmation toast appears only when the database reports a
                    	// successful add. The failure callback does nothing.
                    	showToast("√已为您添加至自选基金", false);
                    }

                    @Override
                    public void addSynchronizeFundFail() {
                    }
                };
                // The fund is stored under the "financing" group, keyed by its code.
                MiddleProxy.fundDataBase
                        .saveObjectToDb(
                                context, "financing",
                                fundInfo, code, mAddListener,
                                false);
        	}
        }
    }

	@Override
	public void onError(Object error, String flag) {
		// A transport error hides the progress bar and shows a toast if attached. It leaves
		// tradeDetail as it was.
		hideProgressBarLay();
		if(isAdded()){
			showToast(getString(R.string.ft_request_error_tip), false);
		}
	}

	@Override
	public void onNetworkConnected() {
	    // On reconnect the trade list is re-queried while the fragment is attached. The query
	    // shows the progress bar again until a reply arrives.
	    if(isAdded()){
	        requestShenBuyTradeList();
	    }
	}

	@Override
	public void onNetWorkDisConnedted() {
		
	}
}
