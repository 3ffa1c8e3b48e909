/*
 * Shows the account number a user got after opening a fund account, lets them copy it, and on the
 * login button sends an automatic login request built from the custId and password in the fragment
 * arguments. onCreate reads the arguments and the trade keys of a hosting FundTradeActivity, and
 * onCreateView puts the account number on screen. onClick sends taps to either the login path or
 * the copy path. The login response arrives in onSuccess or onFailure, which close the progress
 * dialog. They then either store the returned account in FundTradeActivity's static fields and
 * return to trading, or clear login state and open the login screen.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreferenceHelper;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.NetworkUtil2;
import unnamed.StringUtils2;

public class OpenAccountSuccessFragment extends BaseFragment implements View.OnClickListener, RequestCallback{
    private TextView accountText 			= null;
	private Button loginButton 				= null;
	private Dialog loadingDialog6 = null;
	/**
	 * Copied from a FundTradeActivity host in onCreate and handed to AppUtils.returnToTrade after
	 * a successful login; they stay "" when the host is any other activity.
	 */
	private String tradeKeyOne = "";
	private String tradeKeyTwo = "";
    /**
     * Both come from the "cust_id" and "password" arguments; custId is also shown on screen and
     * passed to AppUtils.openLogin on every exit to the login screen.
     */
    private String custId = null;
    private String password = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        if(activity instanceof FundTradeActivity){
        	FundTradeActivity ttRef = (FundTradeActivity) activity;
        	tradeKeyOne = ttRef.tradeKeyOne;
        	tradeKeyTwo = ttRef.tradeKeyTwo;
        }else{
        	// A host that is not FundTradeActivity sets trade type 8 here instead of copying trade
        	// keys.
        	AppUtils.setTradeType(8);
        }	
    	// Must run before onCreateView, because showLoadingDialog there reads custId.
    	readArguments(getArguments());
        HttpClient.needRefresh = true;
        reportClickEvent("open_account_success_onclick");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.trade_open_account_success, container, false);

        accountText = (TextView) view.findViewById(R.id.trading_account_text_view);
        loginButton = (Button) view.findViewById(R.id.login_button);

		View copyButton = view.findViewById(R.id.copy_textview);
		copyButton.setOnClickListener(this);
        // Despite its name, showLoadingDialog only writes a non-empty custId into accountText, so
        // it must follow the findViewById calls.
        showLoadingDialog();
        // 设置点击监听
		loginButton.setOnClickListener(this);
        return view;
    }
    
    /**
     * 获取用户号和密码
     */
    private void readArguments(Bundle args){
    	// Null arguments leave custId and password null, which makes the login button skip the
    	// request and go to dismissCurrentDialog.
    	if(args != null){
    		custId = args.getString("cust_id");
			password = args.getString("password");
    	}
    }

    /**
     * 从自动登录接口获取交易账户
     */
	private void showTipDialog(String userAccountInfo, String passwordInfo) {
		if (userAccountInfo == null || passwordInfo == null || "".equals(userAccountInfo) || "".equals(passwordInfo)) {
			showToast(getString(R.string.loading_failed), false);
		}
		// 获取交易账户
		JSONObject loginObj = new JSONObject();
		try {
			loginObj.put("serviceId", "null");
			loginObj.put("operator", StringUtils2.getOperator(getActivity()));
			loginObj.put("dataSource", "null");
			// A 12-character account gets certificate type "T" and any other length gets "0"; the
			// account and the encrypted password are both uppercased with the default locale.
			loginObj.put("certificateType", (userAccountInfo.length() == 12 ? "T" : "0"));
			loginObj.put("certificateNo", userAccountInfo.toUpperCase(Locale.getDefault()));
			loginObj.put("tradePassword", PasswordEncryptor.encrypt(passwordInfo).toUpperCase(Locale.getDefault()));
			loginObj.put("ipAddress", NetworkUtil2.getIpAddress());
            String macAddress = NetworkUtil2.getMacAddress(getActivity());
            // A missing MAC address is sent as the literal string "null", like serviceId and
            // dataSource above.
            if (macAddress == null)
                macAddress = "null";
            loginObj.put("macAddress", macAddress);
            loginObj.put("rsConType", "ANDROID");
            loginObj.put("thsUserId", AppUtils.getUserId(getActivity()));

			// 封装成请求参数
			HashMap<String, String> hashMap = new HashMap<String, String>();
			// The whole login object travels as one serialized JSON string under the rsLoginDto
			// parameter.
			hashMap.put("rsLoginDto", loginObj.toString());

			String requestUrl = null;
			// Only the host and port differ between the test and live servers; the path is the
			// same.
			if (AppConfig.isTestServer) {
				requestUrl = "https://trade.fundservice.example:8443" + "/rs/loginservice/login";
			}else{
				requestUrl = "https://trade.fundservice.example" + "/rs/loginservice/login";
			}
			RequestParams requestParms = new RequestParams();
			requestParms.url = requestUrl;
			requestParms.requestMethod = 1;
			requestParms.requestCode = 100;
			requestParms.params = hashMap;
			// The dialog is shown before sending and closed by dismissLoadingDialog3 in both
			// onSuccess and onFailure, since this fragment is the request callback.
			showLoadingDialog3();
			HttpClient.sendRequest(requestParms, this, getActivity(), false);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(R.string.login_error), false);
		}
	}

	private void showLoadingDialog(){
		if (custId != null && !"".equals(custId)) {
			accountText.setText(custId);
		}
	}

	private void dismissLoadingDialog() {
		reportClickEvent("openaccount_forth_login_onclick");
		// Without both custId and password the request is never sent and the user goes straight to
		// the login screen.
		if (custId == null || "".equals(custId) || password == null || "".equals(password)) {
			dismissCurrentDialog();
		} else {
			showTipDialog(custId, password);
		}
		
	}

    private void dismissTipDialog(){
        Activity activity = getActivity();
        // A FundTradeActivity host is sent back to trading with the saved keys and finished; any
        // other host takes the same path as a failed login.
        if(activity instanceof FundTradeActivity){
        	AppUtils.returnToTrade(getActivity(), tradeKeyOne, tradeKeyTwo);
        	getActivity().finish();
        }else{
        	dismissCurrentDialog();
        }    
    }

    private void dismissCurrentDialog(){
        // Guarded because network callbacks can arrive after the fragment is detached. It clears
        // the session, stored login info and the static account fields, then opens login with
        // custId and finishes the activity.
        if(getActivity() != null){
            AppUtils.clearSession();
            AppUtils.clearLoginInfo(getActivity());
            FundTradeActivity.accountInfo = null;
            FundTradeActivity.tradeAccountId = null;
            AppUtils.openLogin(getActivity(), custId);
			getActivity().finish();
		}
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int clickedViewId = v.getId();
        if(clickedViewId == R.id.login_button){
            dismissLoadingDialog();
        }else if(clickedViewId == R.id.copy_textview){
			copyAccountToClipboard();
		}
    }

	@SuppressLint("NewApi")
	private void copyAccountToClipboard() {
		// Copies only when attached and the text is non-empty. Above HONEYCOMB it uses
		// android.content.ClipboardManager with ClipData, and below it the older
		// android.text.ClipboardManager, hence the NewApi suppression.
		if (isAdded() && !StringUtils2.isEmpty(accountText.getText().toString())) {
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
				android.content.ClipboardManager cmb = (android.content.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipdata = ClipData.newPlainText("text", accountText.getText().toString());
				cmb.setPrimaryClip(clipdata);
			} else {
				android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(accountText.getText().toString());
			}
			showToast("√帐号已复制到剪贴板", true);
		}
		
	}

	private void showLoadingDialog3() {
		// Built once, without a title and not cancelable, then reused while non-null;
		// dismissLoadingDialog3 sets it back to null, so the next show builds a fresh dialog.
		if (loadingDialog6 == null) {
			View customView = LayoutInflater.from(getActivity()).inflate(R.layout.update_dialog_layout, null);
			((TextView) customView.findViewById(R.id.toast_view)).setText(getString(R.string.click_auto_login));
			loadingDialog6 = new Dialog(getActivity());
			loadingDialog6.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog6.setCancelable(false);
			loadingDialog6.setContentView(customView);
		}
		loadingDialog6.show();
	}

	private void dismissLoadingDialog3() {
		// Dismissing must happen on the main thread, so a call from another thread reposts itself
		// through mainHandler and passes this check on the second run.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (loadingDialog6 != null && loadingDialog6.isShowing()) {
				loadingDialog6.dismiss();
				loadingDialog6 = null;
			}
		} else {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dismissLoadingDialog3();
				}
			});
		}
	}
	
	@Override
	public void onFailure(Object ex, String url) {
		dismissLoadingDialog3();
		// Any transport failure clears login state and returns to the login screen; the toast is
		// skipped when the fragment is no longer attached.
		dismissCurrentDialog();
		if(isAdded()){
			showToast(getString(R.string.loading_failed), false);
		}
	}

	@Override
	public void onSuccess(byte[] body, String url) {
		dismissLoadingDialog3();
		// A null body is handled as a failed login.
		if(body == null){
			if(isAdded()){
				showToast(getString(R.string.login_failed), false);
			}	
			dismissCurrentDialog();
		}else{
			String resultStr = new String(body);
			try {
				JSONObject responseJson = new JSONObject(resultStr);
				String code = responseJson.getString("code");
				// 0000 表示成功
				if ("0000".equals(code)) {
					AccountInfo accountInfo = new AccountInfo();
					JSONObject singleDataObject = responseJson.getJSONObject("singleData");
					if (singleDataObject != null) {
						JSONArray accountArray = singleDataObject.getJSONArray("accountInfo");
						// An empty accountInfo array counts as a failed login.
						if(accountArray.length() <= 0){
							showToast(getString(R.string.login_failed), false);
							dismissCurrentDialog();
							return;
						}
						// Only the first account in the array is used.
						JSONObject accountObject = accountArray.getJSONObject(0);
						accountInfo.setCertificateNo(accountObject.getString("certificateNo"));
						accountInfo.setCertificateType(accountObject.getString("certificateType"));
						accountInfo.setClientRiskRate(accountObject.getString("clientRiskRate"));
						accountInfo.setClientRiskRateText(accountObject.getString("clientRiskRateText"));
						accountInfo.setCustId(accountObject.getString("custId"));
						accountInfo.setInvestorName(accountObject.getString("investorName"));
						accountInfo.setIpAddress(accountObject.getString("ipAddress"));
						accountInfo.setLastLogTime(accountObject.getString("lastLogTime"));
						accountInfo.setMacAddress(accountObject.getString("macAddress"));
						accountInfo.setOpenAccoSteps(accountObject.getString("openAccoSteps"));
						accountInfo.setVerifyInfo(accountObject.getString("verifyInfo"));
                        // The trade account id stored here is read from the response's mobileTelNo
                        // field.
                        accountInfo.setTradeAccountId(accountObject.getString("mobileTelNo"));
						accountInfo.setTradePassword(accountObject.getString("tradePassword"));
                        // Earlier session and login info are cleared before the new account is
                        // published in FundTradeActivity's static fields.
                        AppUtils.clearSession();
                        AppUtils.clearLoginInfo(getActivity());
						FundTradeActivity.accountInfo = accountInfo;
						FundTradeActivity.custId = accountInfo.getCustId();
						// 获取到交易账号
						FundTradeActivity.tradeAccountId = accountInfo.getTradeAccountId();
						// openAccoSteps "2" still sends the user to the login screen, which also
						// clears the fields just set; any other value persists the login and
						// returns to trading.
						if ("2".equals(accountInfo.getOpenAccoSteps())) {
							dismissCurrentDialog();
						} else {
                            // 更新新用户名
                            if (!custId.contains("**"))
                                PreferenceHelper.putString(getActivity(), "login_account", custId, "login_new");
							// The raw response string is kept both through HttpClient and under
							// "account_info" in the "login_new" preferences.
							HttpClient.saveAccountInfo(resultStr);
							PreferenceHelper.putString(getActivity(), "account_info", resultStr, "login_new");
							PreferenceHelper.putString(getActivity(), "user_name", accountInfo.getCustId(), "login_new");
							HttpClient.verifyAccount(getActivity(), false);
							dismissTipDialog();
						}
					}
				} else {
					String message = responseJson.getString("message");
					if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
						message = getString(R.string.login_failed);
					}
					showToast(message, false);
					dismissCurrentDialog();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(isAdded()){
					showToast(getString(R.string.login_failed), false);
				}
				dismissCurrentDialog();
			}
		}
		
	}

	@Override
	public boolean onBackPressed() {
		dismissCurrentDialog();
		return true;
	}
}
