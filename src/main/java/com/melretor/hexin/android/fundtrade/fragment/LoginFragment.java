/*
 * Drives the fund-trade login screen: it checks an ID or account number, a password and, after
 * repeated failures, a six-digit captcha made on the device, then posts the login request and
 * handles the JSON reply. The fragment is its own click, focus, text-change and request callback,
 * so every view event and both network outcomes arrive in its own methods. Routing values
 * (process, nextPage, mode, sessionKey) are copied from a FundTradeActivity host in onCreate, and
 * after a successful login they decide which screen replaces this one. Public static accessors
 * expose private fields and methods to helper tasks posted on mainHandler.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.Browser;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.activity.FundTradeApplication;
import com.melretor.hexin.android.fundtrade.bitmap.HexinFundImageView;
import com.melretor.hexin.android.fundtrade.obj.AccountInfo;
import com.melretor.hexin.android.manager.AppInitDate;
import com.melretor.hexin.android.manager.LoginAdvBean;
import com.melretor.hexin.android.manager.OperationProtocol;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.PreferenceHelper;
import unnamed.PasswordWatcher;
import unnamed.AccountRefreshTask;
import unnamed.LoginAdvCallback;
import unnamed.LoginSuccessTask;
import unnamed.SybTask;
import unnamed.ShowCaptchaTask;
import unnamed.HideCaptchaTask;
import unnamed.DismissDialogTask3;
import unnamed.ShowOpenAccountDialogTask;
import unnamed.RequestCallback;
import unnamed.AccountTypeItem;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.NetworkUtil2;
import unnamed.StringUtils;

/**
 * Registered as the click, focus and text-change listener for its own views, and passed to
 * HttpClient as the RequestCallback for the login request.
 */
public class LoginFragment extends BaseFragment implements TextWatcher, View.OnFocusChangeListener, RequestCallback {

	private EditText idCardInput = null;
	private EditText passwordInput = null;
	private RelativeLayout captchaLayout = null;
	private EditText captchaInput = null;
	private ImageView clearIdCardButton = null;
	private ImageView clearPasswordButton = null;
	private ImageView clearCaptchaButton = null;
	private TextView captchaText = null;
	
	private ImageView backButton = null;
	private Button loginButton = null;
	private Button openAccountButton = null;
	private Button forgetPasswordButton = null;
	/**
	 * The captcha the user must type; set only by refreshCaptcha and compared exactly, as a
	 * string, in submitLogin.
	 */
	private String captchaCode = null;
	private HexinFundImageView keepLoginToggle = null;
	/**
	 * Starts true, is replaced in onCreateView by the stored preference, and is written back to
	 * preferences on every toggle.
	 */
	private boolean keepLogin = true;
	/**
	 * Holds the saved account after showLoadingDialog runs and the checked input after
	 * submitLogin; helper tasks read it through getAccountId.
	 */
	private String accountId = null;
	
	/**
	 * Built lazily by showLoadingDialog2 and set to null whenever this class dismisses it, so the
	 * next show builds a fresh dialog.
	 */
	private Dialog loadingDialog5 = null;
	private Dialog openAccountDialog = null;
	
	// process to continue after login
	private String process = "";
	/**
	 * Captured in onCreate; only a FundTradeActivity host supplies routing values and lets
	 * returnToHost act.
	 */
	private Activity host = null;
	/**
	 * Holds a fund code for the buy and dt routes, or the code handed to the recharge screen.
	 */
	private String nextPage = "";
	
	/**
	 * When this is "auto_login", onCreateView routes onward straight away instead of waiting for
	 * input.
	 */
	private String mode = null; // 登录模式
	/**
	 * Copied from the host and only read through getSessionKey.
	 */
	private String sessionKey = null;
	
	private RelativeLayout advLayout = null; //登录广告layout
	private ImageView advImage = null; //登录广告图片
	private LoginAdvBean advBean = null; //广告数据
	
	// accessors used by the helper tasks and callbacks
	public static Dialog setLoadingDialog(LoginFragment fragment, Dialog dialog) {
		// Each setter returns the value it stores, so a caller can assign the field and use the
		// value in one expression.
		fragment.loadingDialog5 = dialog;
		return dialog;
	}
	
	public static EditText getPasswordInput(LoginFragment fragment) {
		return fragment.passwordInput;
	}
	
	public static LoginAdvBean setAdvBean(LoginFragment fragment, LoginAdvBean bean) {
		fragment.advBean = bean;
		return bean;
	}
	
	public static String maskAccountNumberFor(LoginFragment fragment, String account) {
		return fragment.maskAccountNumber(account);
	}
	
	public static Dialog setOpenAccountDialog(LoginFragment fragment, Dialog dialog) {
		fragment.openAccountDialog = dialog;
		return dialog;
	}
	
	public static Button getLoginButton(LoginFragment fragment) {
		return fragment.loginButton;
	}
	
	public static void refreshCaptchaFor(LoginFragment fragment) {
		fragment.refreshCaptcha();
	}
	
	public static String getAccountId(LoginFragment fragment) {
		return fragment.accountId;
	}
	
	public static EditText getIdCardInput(LoginFragment fragment) {
		return fragment.idCardInput;
	}
	
	public static String getSessionKey(LoginFragment fragment) {
		return fragment.sessionKey;
	}
	
	public static RelativeLayout getAdvLayout(LoginFragment fragment) {
		return fragment.advLayout;
	}
	
	public static void showPasswordKeyboardFor(LoginFragment fragment) {
		fragment.showPasswordKeyboard();
	}
	
	public static void loadLoginAdvFor(LoginFragment fragment) {
		// Despite the accessor's name, this calls dismissTipDialog, which starts reading the login
		// advertisement data.
		fragment.dismissTipDialog();
	}
	
	public static ImageView getAdvImage(LoginFragment fragment) {
		return fragment.advImage;
	}
	
	public static RelativeLayout getCaptchaLayout(LoginFragment fragment) {
		return fragment.captchaLayout;
	}
	
	public static Dialog getLoadingDialog(LoginFragment fragment) {
		return fragment.loadingDialog5;
	}
	
	public static Dialog getOpenAccountDialog(LoginFragment fragment) {
		return fragment.openAccountDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.host = getActivity();
		
		// A FundTradeActivity host supplies all four routing values; no other host supplies any.
		if(this.host instanceof FundTradeActivity) {
			this.process = ((FundTradeActivity)this.host).process;
			this.nextPage = ((FundTradeActivity)this.host).nextPage;
			this.mode = ((FundTradeActivity)this.host).loginMode;
			this.sessionKey = ((FundTradeActivity)this.host).sessionKey;
		} else {
			// For any other host the entry mode is reset to 0, and process keeps "", which routes
			// to my account after login.
			AppUtils.setEntryMode(0);
		}
		
		Bundle bundle = getArguments();
		// A "process" argument overrides the host's value only when it is "login_myaccount" or
		// "introduction_syb"; any other value is ignored.
		if(null != bundle) {
			String process = bundle.getString("process");
			if(process.equals("login_myaccount")) {
				this.process = bundle.getString("process");
			} else if(process.equals("introduction_syb")){
				this.process = bundle.getString("process");
			}
			
		}
		
		hideLoading();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(2130903275, null);
		
		backButton = (ImageView)view.findViewById(2131166387);
		backButton.setOnClickListener(this);
		idCardInput = (EditText)view.findViewById(2131166389);
		
		passwordInput = (EditText)view.findViewById(2131166391);
		
		captchaLayout = (RelativeLayout)view.findViewById(2131166393);
		
		captchaInput = (EditText)view.findViewById(2131166395);
		captchaText = (TextView)view.findViewById(2131166394);
		captchaText.setOnClickListener(this);
		// The captcha row appears once the stored failure count is 2 or more, the same threshold
		// onLoginResponse uses. Refreshing here makes sure a code exists before submitLogin
		// compares against it.
		if(HttpClient.getLoginFailCount() >= 2) {
			captchaLayout.setVisibility(View.VISIBLE);
			refreshCaptcha();
		} else {
			captchaLayout.setVisibility(View.GONE);
		}
		
		loginButton = (Button)view.findViewById(2131166400);
		loginButton.setOnClickListener(this);
		openAccountButton = (Button)view.findViewById(2131166399);
		openAccountButton.setOnClickListener(this);
		forgetPasswordButton = (Button)view.findViewById(2131166398);
		forgetPasswordButton.setOnClickListener(this);
		keepLoginToggle = (HexinFundImageView)view.findViewById(2131166397);
		keepLoginToggle.setOnClickListener(this);
		if(this.getActivity() != null){
			// The preference is read with a default of true and written straight back, so it
			// exists in storage even before the user touches the toggle.
			keepLogin = PreferenceHelper.getBoolean(this.getActivity(), "login_new", "keep_live_state", true);
			if(keepLogin){//保持登录
				keepLoginToggle.setBackgroundResource(2130838094);
			}else{//不保持登录
				keepLoginToggle.setBackgroundResource(2130838093);
			}
			PreferenceHelper.putValue(this.getActivity(), "keep_live_state", keepLogin, "login_new");
			
			//标志为"1"时隐藏保持登录选项
			String keepStatus = PreferenceHelper.getString(this.getActivity(), "sp_hexin_new", "key_login_keep_live_show");
		    // A stored flag of exactly "1" hides the keep-login toggle; any other value, or none,
		    // shows it.
		    if("1".equals(keepStatus)){
		    	keepLoginToggle.setVisibility(View.GONE);
		    }else{
		    	keepLoginToggle.setVisibility(View.VISIBLE);
		    }
		}
		
		clearIdCardButton = (ImageView)view.findViewById(2131166390);
		clearPasswordButton = (ImageView)view.findViewById(2131166392);
		clearCaptchaButton = (ImageView)view.findViewById(2131166396);
		advLayout = (RelativeLayout)view.findViewById(2131166401);
		advImage = (ImageView)view.findViewById(2131166402);
		
		idCardInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		captchaInput.setOnFocusChangeListener(this);
		clearIdCardButton.setOnClickListener(this);
		clearPasswordButton.setOnClickListener(this);
		clearCaptchaButton.setOnClickListener(this);
		advImage.setOnClickListener(this);
		
		// PasswordWatcher stays attached for the life of the view, unlike this fragment's own
		// watcher, which is only added when a field gains focus.
		passwordInput.addTextChangedListener(new PasswordWatcher(this));
		
		// In auto-login mode no input is taken: the fragment routes straight on by process, as it
		// does after a successful login.
		if("auto_login".equals(this.mode)) {
			this.dismissLoadingDialog();
		}
		
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Both dialogs belong to the activity window, so they are dismissed with the view and
		// cleared so they can be rebuilt later.
		if(null!=openAccountDialog) {
			openAccountDialog.dismiss();
			openAccountDialog = null;
		}
		if(this.loadingDialog5 != null) {
			this.loadingDialog5.dismiss();
			this.loadingDialog5 = null;
		}
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// For each of the three fields, losing focus hides its clear button. Gaining focus shows
		// the button only when the field has text, logs an analytics event, and registers this
		// fragment as a TextWatcher so afterTextChanged keeps the button in step while typing.
		switch(v.getId()) {
		case 2131166389:
			if(hasFocus == false) {
				if(clearIdCardButton.getVisibility() == View.VISIBLE) {
					clearIdCardButton.setVisibility(View.GONE);
				}
			} else {
				if(idCardInput.getText().toString().length() > 0) {
					clearIdCardButton.setVisibility(View.VISIBLE);
				}
				this.reportClickEvent("login_idcard_onclick");
				idCardInput.addTextChangedListener(this);
			}
			break;
		case 2131166391:
			if(hasFocus == false) {
				if(clearPasswordButton.getVisibility() == View.VISIBLE) {
					clearPasswordButton.setVisibility(View.GONE);
				}
			} else {
				if(passwordInput.getText().toString().length() > 0) {
					clearPasswordButton.setVisibility(View.VISIBLE);
				}
				this.reportClickEvent("login_password_onclick");
				passwordInput.addTextChangedListener(this);
			}
			break;
		case 2131166395:
			if(hasFocus == false) {
				if(clearCaptchaButton.getVisibility() == View.VISIBLE) {
					clearCaptchaButton.setVisibility(View.GONE);
				}
			} else {
				if(captchaInput.getText().toString().length() > 0) {
					clearCaptchaButton.setVisibility(View.VISIBLE);
				}
				this.reportClickEvent("login_verificationcode_onclick");
				captchaInput.addTextChangedListener(this);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Every resume reloads the saved account into accountId and posts AccountRefreshTask to
		// mainHandler.
		this.showLoadingDialog();
		if(!(this.host instanceof FundTradeActivity)) {
			AppUtils.setEntryMode(0);
		}
	}
	
	@Override
	public void onPause() {
		this.setPageId("2017");
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		// The base class handles the click first, then this class dispatches by view id; ids not
		// listed here do nothing more.
		super.onClick(v);
		if (v.getId() == 2131166387) {
			this.onBackClick(v);
		} else if (v.getId() == 2131166399) {
			// The analytics event name for opening an account depends on whether the flow came
			// from the syb introduction.
			if("introduction_syb".equals(this.process)) {
				MobclickAgent.onEvent(getActivity(), "syb_introduction_openacount");
			} else {
				MobclickAgent.onEvent(getActivity(), "login_open_account");
			}
			this.onOpenAccountClick(v);
		} else if (v.getId() == 2131166394) {
			this.refreshCaptcha();
		} else if (v.getId() == 2131166400) {
			if("introduction_syb".equals(this.process)) {
				MobclickAgent.onEvent(getActivity(), "syb_introduction_login");
			}
			this.submitLogin();
		} else if (v.getId() == 2131166397) {
			// The flip is saved at once, so the choice persists even if no login follows.
			if(keepLogin) {
				MobclickAgent.onEvent(getActivity(), "login_keep_login_off");
				keepLogin = false;
				keepLoginToggle.setBackgroundResource(2130838093);
			} else {
				MobclickAgent.onEvent(getActivity(), "login_keep_login_on");
				keepLogin = true;
				keepLoginToggle.setBackgroundResource(2130838094);
			}
			PreferenceHelper.putValue(this.getActivity(), "keep_live_state", keepLogin, "login_new");
		} else if(v.getId() == 2131166390) {
			idCardInput.setText("");
		} else if(v.getId() == 2131166392) {
			passwordInput.setText("");
		} else if(v.getId() == 2131166396) {
			captchaInput.setText("");
		} else if (v.getId() == 2131166398) {
			this.hideKeyboard();
			MobclickAgent.onEvent(getActivity(), "trade_forgotpassword_onclick");
			this.openForgetPassword();
		} else if(v.getId() == 2131166402){
			this.reportClickEvent("trade_login_adv_onclick");
			//点击事件处理
			handleAdvClick(advBean,this.getActivity());
		}
	}
	/**
	 * 点击广告事件
	 */
	private void handleAdvClick(LoginAdvBean advData,Context context) {
		// Nothing happens when the bean, its URL or the context is null, for example before
		// advertisement data has arrived. URLs that start with "action" go to OperationProtocol;
		// any other URL opens in Browser, with a default title when the bean has none.
		if(advData != null && advData.getUrl() != null && context != null){
			if(advData.getUrl().startsWith("action")) {
				OperationProtocol protocol = new OperationProtocol(context);
				protocol.protocolUrl(advData.getUrl());
			}else{
				Intent intent =new Intent(context,Browser.class);
				intent.putExtra("title", (advData.getTitle()==null)?"开户":advData.getTitle());
				intent.putExtra("html",advData.getUrl());
				//启动activity
				context.startActivity(intent);
			}
		}
	}
	
	private void onBackClick(View v) {
		this.hideKeyboard();
		// Under FundTradeApplication the activity just finishes. Otherwise the activity is cast to
		// FundTradeActivity, which throws for any other type, and after the back press the global
		// login callback is told the login was cancelled.
		if(this.getActivity().getApplicationContext() instanceof FundTradeApplication) {
			this.getActivity().finish();
		} else {
			((FundTradeActivity)this.getActivity()).onBackPressed();
			if(AppUtils.loginCallback != null) {
				AppUtils.loginCallback.onLoginCancelled();
			}
		}
	}
	
	private void onOpenAccountClick(View v) {
		this.hideKeyboard();
		// The first account-opening step is added to the back stack, so pressing back returns to
		// this login screen.
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        Fragment userinfoFragment = new OpenAccountFirstStep();
        fragmentTransaction.replace(2131165658, userinfoFragment);
        fragmentTransaction.addToBackStack("openAccount");
        fragmentTransaction.commit();

	}
	
	private void showSybRecharge(String nextPageStr){
		// nextPage is passed as "code"; no back-stack entry is added, so back does not return to
		// login.
		Bundle bundle = new Bundle();
		bundle.putString("code",nextPageStr);
		
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment buySecondFragment = new SybRechargeSecondFragment();
		buySecondFragment.setArguments(bundle);
		fragmentTransaction.replace(2131165658, buySecondFragment);
		fragmentTransaction.commit();
		
	}
	
	private void showPasswordKeyboard() {
		if (passwordInput != null) {
			// The field is made focusable before requestFocus, because requestFocus fails on a
			// view that cannot take focus. SHOW_FORCED then opens the keyboard even without a
			// touch.
			passwordInput.setFocusableInTouchMode(true);
			passwordInput.setFocusable(true);
			passwordInput.requestFocus();
			InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(passwordInput, InputMethodManager.SHOW_FORCED);
		}
	}
	
	private void refreshCaptcha() {
		// This is rejection sampling: draws below 100000 are thrown away. For example, 42 is
		// rejected and the loop runs again, while 523901 is kept, so the code always has six
		// digits, from 100000 to 999999. The old input is cleared so the user must type the new
		// code.
		Random random = new Random();
		int captcha = 0;
		while (true) {
			captcha = random.nextInt(1000000);
			if (captcha >= 100000) {
				break;
			}
		}
		captchaCode = String.valueOf(captcha);
		captchaText.setText(captchaCode);
		captchaInput.setText("");
	}
	
	private void submitLogin() {
		// The checks run in order and each failure shows a toast and returns, so no request is
		// sent unless every check passes.
		if (idCardInput == null || passwordInput == null
				|| captchaInput == null) {
			showToast(getString(2131361807), false);
			return;
		}
		accountId = idCardInput.getText().toString();
		// The field may show the saved account in masked form. If the typed text equals that mask,
		// the stored full number is used instead, so a prefilled field still logs in.
		String name = PreferenceHelper.getString(this.getActivity(), "login_new", "login_account");
		String secretAccount = maskAccountNumber(name);
		if(accountId.equals(secretAccount)){
			accountId = name;
		}
		// Fewer than 12 characters is rejected. Lengths 15 and 18 must also pass isIdCardNo, while
		// other lengths of 12 or more pass with no format check.
		if (null == accountId || "".equals(accountId) || accountId.length()<12) {
			showToast(getString(2131362005), false);
			return;
		}
		if(accountId.length() == 15 || accountId.length() == 18) {
			if(!StringUtils.isIdCardNo(accountId)) {
				showToast(getString(2131362005), false);
				return;
			}
		}
		String password = passwordInput.getText().toString();
		if (null == password || "".equals(password)) {
			showToast(getString(2131362006), false);
			return;
		}
		// The captcha is checked only while its row is visible, and only an exact string match
		// passes.
		if(captchaLayout.getVisibility() == View.VISIBLE) {
			String captcha = captchaInput.getText().toString();
			if(captcha == null || "".equals(captcha) || !captcha.equals(captchaCode)) {
				showToast(getString(2131362010), false);
				return;
			}
		}

		try {
			JSONObject accountJson = new JSONObject();
			accountJson.put("serviceId", "null");
			accountJson.put("operator", StringUtils.getOperatorId(this.getActivity()));
			accountJson.put("dataSource", "null");
			// Exactly 12 characters is sent as certificate type "T" and anything longer as "0": a
			// 12-character account gives "T" and an 18-character ID gives "0".
			accountJson.put("certificateType", (accountId.length() == 12) ? "T" : "0");
			accountJson.put("certificateNo", accountId.toUpperCase(Locale.getDefault()));
			// The password is encrypted before it goes into the request, and the result is
			// upper-cased like the certificate number.
			accountJson.put("tradePassword", PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault()));
			accountJson.put("ipAddress", NetworkUtil2.getIpAddress());
			String mac = NetworkUtil2.getMacAddress(getActivity());
			// A missing MAC is sent as the literal string "null", matching serviceId and
			// dataSource.
			accountJson.put("macAddress", mac == null ? "null" : mac);
			accountJson.put("rsConType", "ANDROID");
			accountJson.put("thsUserId", AppUtils.getThsUserId(getActivity()));

			HashMap<String, String> loginBody = new HashMap<String, String>();
			// The whole DTO is sent as one serialized JSON value under the form key "rsLoginDto".
			loginBody.put("rsLoginDto", accountJson.toString());

			String url = "https://api.broker.example";
			String urlTest = "https://api.broker.example:8443";
			
			// The test host replaces the base URL before the service path is added, so both
			// environments share the same path.
			if(AppConfig.isTestEnvironment){
				url = urlTest;
			}

			url += "/rs/loginservice/login";

			RequestParams param = new RequestParams();
			
			param.url = url;
			param.method = 1;
			param.requestCode = 100;
			param.params = loginBody;
			
			// The dialog is shown and the keyboard hidden before sending. Both onLoginResponse and
			// onLoginFailure close the dialog through dismissLoadingDialog2.
			this.showLoadingDialog2();
			this.hideKeyboard();
			HttpClient.sendRequest(param, this, this.getActivity(), false);
		} catch (JSONException e) {
			e.printStackTrace();
			showToast(getString(2131361807), false);
		}
		
	}

	private String maskAccountNumber(String account){
		// Only strings that pass isIdCardNo and are longer than 4 are masked: the first four
		// characters, ten asterisks, then the last four. An 18-character ID gives 4+10+4 = 18
		// characters, and a 15-character ID also becomes 18 characters. Anything else is returned
		// unchanged.
		if(StringUtils.isIdCardNo(account)){
			if(account.length()>4){
				int len = account.length();
				StringBuffer sb = new StringBuffer();
				String start = account.substring(0,4);
				String end = account.substring(len-4,len);
				account = sb.append(start).append("**********").append(end).toString();
			}
		}
		return account;
	}
	
	public void showLoadingDialog() {
		// No dialog is shown here: the saved account is loaded into accountId and
		// AccountRefreshTask is posted to the main handler to act on it.
		this.accountId = PreferenceHelper.getString(this.getActivity(), "login_new", "login_account");
		mainHandler.post(new AccountRefreshTask(this));

	}
	
	/**
	 * 广告
	 */
	private void dismissTipDialog() {

		// The advertisement data is read asynchronously; LoginAdvCallback receives it on behalf of
		// this fragment.
		AppInitDate.readLoginAdvData(getActivity(),
				new LoginAdvCallback(this));
	}
	
	private void dismissLoadingDialog() {	
		// Picks the screen to show after a successful or automatic login, based on process.
		if("login_myaccount".equals(this.process)) {
			this.openMyAccount();
		} else if("login_buy".equals(this.process)) {
			// The fund code is stored in HttpClient before the buy or dt screen is created.
			HttpClient.setFundCode(nextPage);
			this.openBuySecond();
		} else if("login_dt".equals(this.process)) {
			HttpClient.setFundCode(nextPage);
			this.openDtSecond();
		} else if("introduction_syb".equals(this.process)) {
			this.openSyb();
		} else if("login_syb".equals(this.process)) {
			this.openSyb();
		} else if("login_fundvalue".equals(this.process)) {
			this.openFundValue();
		} else if("login_fundtradehome".equals(this.process)){
			this.openTradeHome();
		} else if("login_login".equals(this.process)) {
			this.returnToHost();
		} else if("login_sybrecharge".equals(this.process)){
			this.showSybRecharge(nextPage);
		}else if("login_searchfundbuy".equals(this.process)) {
			this.openBuy();
		}
		else if("openAccount".equals(this.process)) {
			this.returnToHost();
		} else {
			// An empty or unknown process falls back to my account.
			this.openMyAccount();
		}
	}
	
	private void openMyAccount() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		// The new fragment is also stored in FundTradeActivity's static field. The transaction is
		// added to the back stack, unlike openTradeHome, which does the same replacement without
		// one.
		FundTradeActivity.myAccountFragment = new MyAccountFragment();
		fragmentTransaction.replace(2131165658, FundTradeActivity.myAccountFragment);
		fragmentTransaction.addToBackStack("myAccount");
		fragmentTransaction.commit();
	}
	
	
	
	private void openTradeHome() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		FundTradeActivity.myAccountFragment = new MyAccountFragment();
		fragmentTransaction.replace(2131165658, FundTradeActivity.myAccountFragment);
		fragmentTransaction.commit();
	}
	
	private void openBuy() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.replace(2131165658, new BuyFragment());
		fragmentTransaction.commit();
	}
	
	
	private void returnToHost() {
		// Does nothing unless the host is a FundTradeActivity. Otherwise it posts
		// LoginSuccessTask, notifies the global login callback and finishes the activity.
		if(this.host instanceof FundTradeActivity) {
			mainHandler.post(new LoginSuccessTask(this));
			if(AppUtils.loginCallback != null) {
				AppUtils.loginCallback.onLoginSucceeded();
			}
			this.getActivity().finish();
		}
	}
	
	private void openBuySecond() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment buySecondFragment = new BuySecondFragment();
		fragmentTransaction.replace(2131165658, buySecondFragment);
		fragmentTransaction.commit();
	}
	
	private void openDtSecond() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment dtSecondFragment = new DtSecondFragment();
		fragmentTransaction.replace(2131165658, dtSecondFragment);
		fragmentTransaction.commit();
	}
	
	private void openSyb() {
		// SybTask is only queued here and runs after this method returns, after the replacement
		// has been committed.
		mainHandler.post(new SybTask(this));
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment sybFragment = new SybFragment();
		fragmentTransaction.replace(2131165658, sybFragment);
		fragmentTransaction.commit();
	}
	
	private void openFundValue() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fundValueFragnent = new FundValueDetailFragment();
		fragmentTransaction.replace(2131165658, fundValueFragnent);
		fragmentTransaction.commit();
	}
	
	private void openForgetPassword() {
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment forgetPasswordFragment = new ForgetPasswordUserInfoFragment();
		fragmentTransaction.replace(2131165658, forgetPasswordFragment);
		fragmentTransaction.addToBackStack("forgetpassword");
		fragmentTransaction.commit();
	}
	
	
	private void showLoadingDialog2() {
		// The dialog is built once and made non-cancelable, so the user cannot dismiss it while
		// the login request is in flight.
		if(this.loadingDialog5 == null) {
	        View logView = LayoutInflater.from(this.getActivity()).inflate(
	                2130903363, null);
	        TextView waitTxt = (TextView) logView.findViewById(2131166640);
	        waitTxt.setText(getString(2131361904));

	        this.loadingDialog5 = new Dialog(this.getActivity());
	        this.loadingDialog5.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        this.loadingDialog5.setCancelable(false);
	        this.loadingDialog5.setContentView(logView);
        }
        this.loadingDialog5.show();
	}
	
	private void dismissLoadingDialog2() {
		// Dialogs must be dismissed on the main thread; from any other thread the work is posted
		// as DismissDialogTask3.
		if(Looper.myLooper() == Looper.getMainLooper()) {
			if (this.loadingDialog5 != null && this.loadingDialog5.isShowing()) {
				this.loadingDialog5.dismiss();
				this.loadingDialog5 = null;
			}
		} else {
			mainHandler.post(new DismissDialogTask3(this));
		}
	}
	
	private void hideKeyboard() {
		// When no view has focus there is no window token to use, so nothing is done.
		View currentFocus = this.getActivity().getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}
	
	private void showOpenAccountDialog(){
		// Logs the event, then posts ShowOpenAccountDialogTask, which builds the dialog on the
		// main handler.
		MobclickAgent.onEvent(getActivity(), "login_fade_open_account_dialog");
		mainHandler.post(new ShowOpenAccountDialogTask(this));
	}
	
	private void showOpenAccountSecondStep(String cardID,String investorName,String mobile,String password,String custID){
		MobclickAgent.onEvent(getActivity(), "login_fade_open_account");
		// Any earlier open-account result is cleared, and custId and mobile are stored in
		// HttpClient before the second step opens. The typed password is passed along as an
		// argument.
		HttpClient.setOpenAccountResult(null);
		HttpClient.setOpenAccountCustId(custID);
		HttpClient.setOpenAccountMobile(mobile);
		FragmentTransaction fragmentTransaction = this.getActivity().getSupportFragmentManager().beginTransaction();
		Fragment openAccountSecondFragment = new OpenAccountSecondStep();
		Bundle b = new Bundle();
		b.putString("idcard", cardID);
		b.putString("name", investorName);
		b.putString("tel", mobile);
		b.putString("password", password);
		openAccountSecondFragment.setArguments(b);
		fragmentTransaction.replace(2131165658, openAccountSecondFragment);
		fragmentTransaction.addToBackStack("openaccount_second");
		fragmentTransaction.commit();
	}
	
	@Override
	public void onLoginFailure(Object error, String extra) {
		// The toast runs only while the fragment is attached, because getString needs an attached
		// fragment.
		this.dismissLoadingDialog2();
		if(this.isAdded()){
			this.showToast(this.getString(2131361804), false);
		}
	}
	/**
	 * 开户记录中是否有状态为"1"或"2"的记录
	 * @param accountTypes 开户记录
	 * @return boolean
	 */
	private boolean hasOpenedAccount(List<AccountTypeItem> accountTypes){
		// An empty list gives false; the loop stops at the first record with status "1" or "2".
		boolean hasopend = false;
		for(AccountTypeItem item:accountTypes){
			String isOpen =  item.getOpenStatus();
			if("2".equals(isOpen) || "1".equals(isOpen)){
				hasopend = true;
				break;
			}
		}
		return hasopend;
	}
	@Override
	public void onLoginResponse(byte[] responseBody, String extra) {
		
		// The dialog is closed first, on every path through this method.
		this.dismissLoadingDialog2();
		
		if(null == responseBody) {
			if(this.isAdded()){
				this.showToast(this.getString(2131361806), false);
			}
			
		} else {
			String response = new String(responseBody);
			try {
				JSONObject result = new JSONObject(response);
				// Only the code "0000" counts as success; any other code takes the message branch
				// below.
				if("0000".equals(result.getString("code"))) {
					AccountInfo accountInfo = new AccountInfo();
					JSONObject singleData = result.getJSONObject("singleData");
					if(singleData != null) {
						// optString gives "" for missing keys, so these three are always stored,
						// possibly empty.
						String key3 = singleData.optString("key3", "");
						String key4 = singleData.optString("key4", "");
						String key5 = singleData.optString("key5", "");
						PreferenceHelper.putValue(this.getActivity(), "login_key3", key3, "sp_hexin_new");
						PreferenceHelper.putValue(this.getActivity(), "login_key4", key4, "sp_hexin_new");
						PreferenceHelper.putValue(this.getActivity(), "login_key5", key5, "sp_hexin_new");
						
						JSONArray accounts = singleData.getJSONArray("accountInfo");
						// With no account entries the login is treated as failed; otherwise only
						// the first entry is used.
						if(accounts.length() <= 0){
							showToast(this.getString(2131361806), false);
							return;
						}
						JSONObject accountInfoRaw = accounts.getJSONObject(0);
						// getString throws JSONException for any missing key, which drops to the
						// outer catch and its generic failure toast.
						accountInfo.setCertificateNo(accountInfoRaw.getString("certificateNo"));
						accountInfo.setCertificateType(accountInfoRaw.getString("certificateType"));
						accountInfo.setClientRiskRate(accountInfoRaw.getString("clientRiskRate"));
						accountInfo.setClientRiskRateText(accountInfoRaw.getString("clientRiskRateText"));
						accountInfo.setCustId(accountInfoRaw.getString("custId"));
						accountInfo.setInvestorName(accountInfoRaw.getString("investorName"));
						accountInfo.setIpAddress(accountInfoRaw.getString("ipAddress"));
						accountInfo.setLastLogTime(accountInfoRaw.getString("lastLogTime"));
						accountInfo.setMacAddress(accountInfoRaw.getString("macAddress"));
						accountInfo.setOpenAccoSteps(accountInfoRaw.getString("openAccoSteps"));
						accountInfo.setVerifyInfo(accountInfoRaw.getString("verifyInfo"));
						accountInfo.setMobileTelNo(accountInfoRaw.getString("mobileTelNo"));
						accountInfo.setTradePassword(accountInfoRaw.getString("tradePassword"));
						
						// These static fields on FundTradeActivity carry the logged-in account to
						// the rest of the app.
						FundTradeActivity.accountInfo = accountInfo;
						FundTradeActivity.custId = accountInfo.getCustId();
						FundTradeActivity.ipAddress = accountInfo.getIpAddress();
						
						
						// Open-account step "2" means account opening is not finished. If any
						// stored record has status "1" or "2" the user goes to the second step;
						// otherwise, or when no records are stored, the open-account dialog is
						// shown. The login is not saved on this path.
						if("2".equals(accountInfo.getOpenAccoSteps())) {
							//有开户记录时，判断是否已有完成的开户
							if(AppUtils.getAccountTypes() != null){
								List<AccountTypeItem> accountTypes = AppUtils.getAccountTypes();
								if(hasOpenedAccount(accountTypes)){
									//跳到开户第二步
									showOpenAccountSecondStep(accountInfo.getCertificateNo(),accountInfo.getInvestorName(),accountInfo.getMobileTelNo(),this.passwordInput.getText().toString(),accountInfo.getCustId());
								}else{
									showOpenAccountDialog();
								}
							}else{
								showOpenAccountDialog();
							}
							
						} else {
							
							String account = idCardInput.getText().toString();
							// Text containing "**" is the masked prefill, so the saved account is
							// not overwritten with its mask.
							if(!account.contains("**")){
								PreferenceHelper.putValue(this.getActivity(), "login_account", account, "login_new");
							}
							HttpClient.setAccountInfoJson(response);
							PreferenceHelper.putValue(this.getActivity(), "account_info", response, "login_new");
							PreferenceHelper.putValue(this.getActivity(), "user_name", accountInfo.getCustId(), "login_new");
							HttpClient.updateLoginState(this.getActivity(), false);
							
							// Only after everything is saved and the login state updated does the
							// fragment route onward by process.
							this.dismissLoadingDialog();
						}
						
					}
				} else {
					String message = result.getString("message");
					// A null, empty, or "null" message in any letter case is replaced by the
					// default failure text.
					if(message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
						message = this.getString(2131361806);
					} else {
						// When the message contains a specific resource string, the one character
						// third from the end is parsed as the failure count. For a 20-character
						// message that is substring(17,18). A count of 2 or more shows the captcha
						// and a lower count hides it; if parsing fails the exception is caught and
						// the count stays unchanged.
						if(this.isAdded() && message.contains(getString(2131361915))) {
							int length = message.length();
							try {
								int count = Integer.parseInt(message.substring(length - 3, length - 2));
								HttpClient.setLoginFailCount(count);
								if(count >= 2) {
									mainHandler.post(new ShowCaptchaTask(this));
								} else {
									mainHandler.post(new HideCaptchaTask(this));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					// The server or default message is shown whether or not the failure count was
					// parsed.
					this.showToast(message, false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if(this.isAdded()){
					this.showToast(this.getString(2131361806), false);
				}
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The same watcher may be attached to all three fields, so every clear button is
		// recomputed on each change. A button is shown only for the focused field, and only when
		// that field has text.
		if(idCardInput.isFocused()) {
			if(idCardInput.getText().toString().length() > 0) {
				clearIdCardButton.setVisibility(View.VISIBLE);
			} else {
				clearIdCardButton.setVisibility(View.GONE);
			}
		} else {
			clearIdCardButton.setVisibility(View.GONE);
		}
		if(passwordInput.isFocused()) {
			if(passwordInput.getText().toString().length() > 0) {
				clearPasswordButton.setVisibility(View.VISIBLE);
			} else {
				clearPasswordButton.setVisibility(View.GONE);
			}
		} else {
			clearPasswordButton.setVisibility(View.GONE);
		}
		if(captchaInput.isFocused()) {
			if(captchaInput.getText().toString().length() > 0) {
				clearCaptchaButton.setVisibility(View.VISIBLE);
			} else {
				clearCaptchaButton.setVisibility(View.GONE);
			}
		} else {
			clearCaptchaButton.setVisibility(View.GONE);
		}
		
	}
}
