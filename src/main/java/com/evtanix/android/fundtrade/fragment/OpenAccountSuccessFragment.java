/*
 * Shows the trading account number created by account opening and then logs that account in
 * automatically, using the customer id and password passed in the fragment arguments. Both the
 * login button and the back action send one login request whose JSON body is built in
 * requestLogin. The asynchronous reply arrives in onData or onError. On success, the account is
 * stored in FundTradeActivity's static fields and in preferences, and the next process is started.
 * On any failure, stored login state is cleared and the user is routed to the login page.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evtanix.android.bank.manager.SynchronizeFundUtil;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;
import com.evtanix.fund.file.MelretorSPConfig;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.FundRefreshState;
import unnamed.ResponseListener;
import unnamed.RequestSender;
import unnamed.UserInfoUtil;
import unnamed.PasswordEncryptor;
import unnamed.ResourceIds;
import unnamed.DeviceInfoUtil;
import unnamed.StringUtils;

public class OpenAccountSuccessFragment extends BaseFragment
		implements ResponseListener, android.view.View.OnClickListener{
	private TextView custIdText = null;

	private Button loginButton = null;

	private Dialog waitDialog = null;
	
	/**
	 * Defaults to empty; onCreate copies it from a FundTradeActivity host, and a non-empty
	 * "process" argument then overrides it.
	 */
	private String process = "";
	
	private String code = "";
	
	/**
	 * Read from the "cust_id" argument. It is shown on screen, sent as the certificate number, and
	 * passed to the login page on failure.
	 */
	private String custId = null;
	
	private String password = null;
	
	/**
	 * Host values are read before the arguments, so an argument-supplied process wins over the
	 * activity's one.
	 */
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		if( getActivity() instanceof FundTradeActivity){
			process = ((FundTradeActivity) getActivity()).process;
			code = ((FundTradeActivity) getActivity()).code;
		}else{
			// Runs only when the host is not a FundTradeActivity, in which case process and code
			// stay empty.
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		readArguments(getArguments());
		FundRefreshState.needRefresh = true;
		initPageName();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contentView = inflater.inflate(ResourceIds.Layout2.ft_open_account_success, container, false);
		custIdText = (TextView) contentView.findViewById(ResourceIds.Id.ft_open_account_cust_id);
		loginButton = (Button) contentView.findViewById(ResourceIds.Id.ft_open_account_login);
		// Must run after custIdText is looked up above, because showCustId writes into it.
		showCustId();
		loginButton.setOnClickListener(this);
		contentView.findViewById(ResourceIds.Id.left_btn).setOnClickListener(this);
		return contentView;
	}

	private void initPageName(){
		this.pageName = "kaihu_succ";
	}
	
	public void onResume(){
		super.onResume();
	}
	
	@Override
	public void onPause() {
		setPageTag("p_openaccount4");
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// The base class sees every click first; only the login button and the left title button
		// are handled here.
		super.onClick(v);
		if(v.getId() == ResourceIds.Id.ft_open_account_login){
			login();
		}else if(v.getId() == ResourceIds.Id.left_btn){
			onBackPressed();
		}
	}
	private void readArguments(Bundle arg){
		if(arg != null){
			custId = arg.getString("cust_id");
			password = arg.getString("password");
			String processStr = arg.getString("process");
			if(!TextUtils.isEmpty(processStr)){
				process = processStr;
			}
		}
	}
	private void showCustId(){
		// A null or empty id leaves the layout's own text in the TextView.
		if(custId == null || "".equals(custId)){
			return;
		}
		String text = "您的交易账户：" + custId;
		custIdText.setText(text);
	}

	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		login();
		return true;
	}

	private void login(){
		requestLogin(custId, password);
	}
	private void requestLogin(String cId, String password2){
		// If either value is missing or empty, a toast is shown and no request or wait dialog is
		// started.
		if(cId == null || password2 == null || "".equals(cId) || "".equals(password2)){
			this.showToast(this.getString(ResourceIds.Str.ft_request_error_tip), false);
			return;
		}
		JSONObject jo = new JSONObject();
		try {
			jo.put("serviceId", "null");
			jo.put("operator", StringUtils.getOperator(this.getActivity()));
			jo.put("dataSource", "null");
			// The certificate type depends only on the id length: a 12-character id sends "T", and
			// any other length, e.g. 18 characters, sends "0".
			jo.put("certificateType", cId.length() == 12 ? "T" : "0");
			jo.put("certificateNo", cId.toUpperCase(Locale.getDefault()));
			// The password is encrypted first, and the encrypted result is then upper-cased with
			// the default locale.
			jo.put("tradePassword", PasswordEncryptor.encrypt( password2 ).toUpperCase( Locale.getDefault() ));
			jo.put("ipAddress", DeviceInfoUtil.getIpAddress());
			String macAdd = DeviceInfoUtil.getMacAddress(this.getActivity());
			// A missing MAC address is sent as the literal text "null", not as a JSON null.
			jo.put("macAddress", macAdd == null ? "null" : macAdd);
			jo.put("rsConType", "ANDROID");
			HashMap<String, String> dataMap = new HashMap<String, String>();
			// The whole login DTO travels as one serialized JSON string under the single form key
			// rsLoginDto.
			dataMap.put("rsLoginDto", jo.toString());
			String accountUrl = StringUtils.buildUrl("/rs/loginservice/login/withoutmobile");
			RequestParams rp = new RequestParams();
			rp.url = accountUrl;
			rp.requestMethod = 1;
			rp.requestType = 100;
			rp.params = dataMap;
			// The dialog is shown only after every field is added, so a JSONException above never
			// leaves it open. onData and onError both hide it.
			showWaitDialog();
			RequestSender.sendRequest(rp, this, this.getActivity(), false);
		} catch (JSONException e) {
			e.printStackTrace();
			this.showToast(this.getString(ResourceIds.Str.ft_software_error_tip), false);
		}
	}

	@Override
	public void onData(byte[] data, String type) {
		// The dialog is dismissed first on every outcome, including the early returns below.
		hideWaitDialog();
		// A null body counts as a failed login. The toast needs the fragment to be attached, but
		// the navigation still runs.
		if (data == null) {
			if(this.isAdded()){
				this.showToast(this.getString(ResourceIds.Str.ft_response_error_tip), false);
			}
			postEvent(this.pageName + ".error","func_login");
			returnToLoginPage();
			return;
		}
		// The body is decoded with the platform default charset.
		String str = new String(data);
		JSONObject jo;
		try {
			jo = new JSONObject(str);
			// Only the code "0000" counts as success. Any other code takes the message branch
			// below.
			if ("0000".equals(jo.getString("code"))) {
				AccountInfo info = new AccountInfo();
				JSONObject joSingleData = jo.getJSONObject("singleData");
				if (null == joSingleData) {
					return;
				}
				
				JSONArray accountinfos = joSingleData.getJSONArray("accountInfo");
				// An empty account list is treated like a failed login and resets to the login
				// page.
				if (accountinfos.length() <= 0) {
					this.showToast(this.getString(ResourceIds.Str.ft_response_error_tip), false);
					returnToLoginPage();
					return;
				}
				
				//保存服务器返回的登录密钥
				String key3 = joSingleData.optString("key3", "");
				String key4 = joSingleData.optString("key4", "");
				String key5 = joSingleData.optString("key5", "");
				
				MelretorSPConfig.saveValue(this.getActivity(), "login_key3",	key3, "sp_hexin_new" );
				MelretorSPConfig.saveValue(this.getActivity(), "login_key4",	key4, "sp_hexin_new" );
				MelretorSPConfig.saveValue(this.getActivity(), "login_key5",	key5, "sp_hexin_new" );
				
				// Only the first account is used. Each getString throws on a missing field, which
				// lands in the catch block and returns to the login page.
				JSONObject accounts = accountinfos.getJSONObject(0);
				info.setCertificateNo(accounts.getString("certificateNo"));
				info.setCertificateType(accounts.getString("certificateType"));
				info.setClientRiskRate(accounts.getString("clientRiskRate"));
				info.setClientRiskRateText(accounts.getString("clientRiskRateText"));
				info.setCustId(accounts.getString("custId"));
				info.setInvestorName(accounts.getString("investorName"));
				info.setIpAddress(accounts.getString("ipAddress"));
				info.setLastLogTime(accounts.getString("lastLogTime"));
				info.setMacAddress(accounts.getString("macAddress"));
				info.setOpenAccoSteps(accounts.getString("openAccoSteps"));
				info.setVerifyInfo(accounts.getString("verifyInfo"));
				info.setMobileNumber(accounts.getString("mobileTelNo"));
				info.setTradePassword(accounts.getString("tradePassword"));
				//更新账户信息
				UserInfoUtil.clearAccount();
				UserInfoUtil.clearCache(getActivity());
				FundTradeActivity.accountInfo = info;
				FundTradeActivity.custId = info.getCustId();
				FundTradeActivity.mobileNumber = info.getMobileNumber();
				//同步登录
				SynchronizeFundUtil.synchronizeFundGetUserId(getActivity(), info.getMobileNumber(), info.getCertificateNo(), null);
				//如果开户未完成
				if("2".equals(info.getOpenAccoSteps())){
					postEvent(this.pageName + ".error","func_login");
					returnToLoginPage();
					return;
				}else{//开户已完成，直接登录
					postEvent(this.pageName + ".ok","seat_null");
					//保存账号信息
					if(!custId.contains("**")){
						MelretorSPConfig.saveValue(this.getActivity(), "login_account",custId, "login_new");
					}
					//添加fundaccountinfo
					RequestSender.setFundAccountInfo(str);
					// The raw response string is kept both in RequestSender and in the login_new
					// preferences.
					MelretorSPConfig.saveValue(this.getActivity(), "account_info",str, "login_new");
					MelretorSPConfig.saveValue(this.getActivity(), "user_name",	info.getCustId(), "login_new");
					MelretorSPConfig.saveValue(this.getActivity(),	"mobile_num", info.getMobileNumber(), "login_new");
					//同步verify_info	
					RequestSender.syncVerifyInfo(this.getActivity(), false);
					jumpAfterLogin();
				}
			} else {
				postEvent(this.pageName + ".error","func_login");
				String message = jo.getString("message");
				// A null, empty or any-case "null" message is replaced by the default tip, but
				// only while the fragment is attached. A missing "message" key throws and goes to
				// the catch block.
				if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))){
					if(this.isAdded()){
						message = this.getString(ResourceIds.Str.ft_response_error_tip);
					}
				}
				showToast(message, false);
				
				returnToLoginPage();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if(this.isAdded()){
				this.showToast(this.getString(ResourceIds.Str.ft_response_error_tip), false);
			}
			returnToLoginPage();
		}

	}

	@Override
	public void onError(Object data, String type) {
		// The navigation runs even when the fragment is detached; only the toast depends on
		// isAdded.
		hideWaitDialog();
		returnToLoginPage();
		if(this.isAdded()){
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
		}
	}

	private void showWaitDialog(){
		// The dialog is built lazily. hideWaitDialog nulls the field, so each later show builds a
		// fresh one.
		if (waitDialog == null) {
			View contentView = LayoutInflater.from(getActivity()).inflate(
					ResourceIds.Layout2.ft_trade_processing_item, null);
			TextView view = (TextView) contentView.findViewById(ResourceIds.Id.text_doing);
			view.setText(this.getString(ResourceIds.Str.ft_login_wait_tips));
			waitDialog = new Dialog(getActivity());
			waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog cannot be cancelled, so it stays up until onData or onError hides it.
			waitDialog.setCancelable(false);
			waitDialog.setContentView(contentView);
		}
		waitDialog.show();
	}
	private void hideWaitDialog(){
		// Off the main thread, the dismissal is posted to mUiHandler so the dialog is touched only
		// on the UI thread.
		if(Looper.myLooper() == Looper.getMainLooper()){
			if (waitDialog != null && waitDialog.isShowing()) {
				waitDialog.dismiss();
				waitDialog = null;
			}
		}else{
			mUiHandler.post(new Runnable(){
				@Override
				public void run() {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
						waitDialog = null;
					}
				}
			});
		}
		
	}
	private void jumpAfterLogin(){
		// Inside FundTradeActivity, the stored process is started and the activity closes.
		// Otherwise this fragment is replaced by a LoginFragment flagged "auto_login" that carries
		// process and code.
		if (getActivity() instanceof FundTradeActivity) {
			UserInfoUtil.startProcess(getActivity(), process, code);
			getActivity().finish();
		}else{
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			LoginFragment fragment = new LoginFragment();
			Bundle bundle = new Bundle();
			bundle.putString("flag", "auto_login");
			bundle.putString("process", process);
			bundle.putString("code", code);
			fragment.setArguments(bundle);
			transaction.replace(ResourceIds.Id.content, fragment);
			transaction.commit();
		}
	}
	private void returnToLoginPage(){
		// A detached fragment has no activity, so nothing is cleared or navigated.
		if(getActivity() != null){
			//清除UserInfoUtil中存储的登录信息
			UserInfoUtil.clearAccount();
			UserInfoUtil.clearCache(getActivity());
			FundTradeActivity.accountInfo = null;
			FundTradeActivity.mobileNumber = null;
			if(getActivity() instanceof FundTradeActivity){
				UserInfoUtil.gotoLogin(getActivity(), custId);
				getActivity().finish();
			}else{
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				LoginFragment fragment = new LoginFragment();
				Bundle bundle = new Bundle();
				// Outside FundTradeActivity, the login page is opened with the fixed process
				// "login_myaccount" plus the current custId.
				bundle.putString("process", "login_myaccount");
				bundle.putString("custId", custId);
				fragment.setArguments(bundle);
				transaction.replace(ResourceIds.Id.content, fragment);
				transaction.commit();
			}
		}
	}
}
