/*
 * Runs the second step of a fund recharge. When the view is created it sends an init request for
 * the fund code and parses the reply into a BuyBean, a list of bank accounts and a map of bonus
 * algorithms per account; a main-thread runnable then fills the bank spinner. On confirm it checks
 * the entered amount against a minimum and checks the selected card's validity and single-purchase
 * limit, then submits an order to the shen or ren endpoint chosen by the buyUrl from init. Replies
 * come back through onRequestSuccess and onRequestError, which route by URL; an order reply for
 * payMode "0" starts a withhold request, and when that succeeds the third-step fragment opens with
 * the serial number saved from the order reply. Callback classes elsewhere reach the private
 * fields through the static accessors, and the progress dialog is shared state that is built
 * lazily, reused, and cleared when it is dismissed.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.FundTradeAccInfo;
import com.melretor.hexin.android.fundtrade.obj.ParamOpenFundAccBean;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AmountTextWatcher;
import unnamed.PasswordTextWatcher;
import unnamed.BuyInitErrorRunnable;
import unnamed.BankListRunnable;
import unnamed.DismissDialogRunnable;
import unnamed.RechargeSuccessClickListener;
import unnamed.RetryFailClickListener;
import unnamed.RequestCallback;
import unnamed.BuyBean;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ExpressionCalculator;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;

/**
 * The fragment is itself the focus listener, the network listener and the HttpClient callback, so
 * every request it sends reports back to onRequestSuccess or onRequestError on this same instance.
 */
public class SybRechargeSecondFragment extends BaseFragment implements View.OnFocusChangeListener,
		ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {

	private String fundCode = "";
	private String fundName = "";
	/**
	 * A non-empty value from the arguments takes precedence over the minBuy from the init reply
	 * when confirmRecharge validates the amount.
	 */
	private String minAmount = "";
	/**
	 * Names the flow that opened this screen; dismissCurrentDialog uses it to pick the back-stack
	 * target, and it is passed on to the third step.
	 */
	private String process = "";
	/**
	 * Stays null until an init reply parses successfully; confirmRecharge returns early while it
	 * is null, and the response handlers read the selected account and fund code from it.
	 */
	private BuyBean rechargeDetail = null;
	/**
	 * Holds FundTradeAccInfo items and is replaced only after every account in a successful init
	 * reply has been parsed.
	 */
	private List accountList = null;
	/*
	 * 按基金交易账户ID保存的收益算法
	 */
	private HashMap bonusAlgMap = null;
	/**
	 * Read and written only through the static accessors setPendingSerialNo and
	 * getPendingSerialNo.
	 */
	private String pendingSerialNo = null;
	/**
	 * Saved from a successful order reply and read when the withhold reply succeeds, so the
	 * withhold path relies on the order reply having been handled first.
	 */
	private String appSheetSerialNo = null;

	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView amountView = null;
	private EditText amountInput = null;
	private EditText passwordInput = null;
	private Button confirmButton = null;
	private Spinner bankSpinner = null;
	private ArrayAdapter spinnerAdapter = null;
	/**
	 * Exposed only through getBusy and setBusy so that the external callback classes can share the
	 * flag.
	 */
	private boolean busy = false;
	/**
	 * Built lazily by showProgressDialog; it is reset to null after a main-thread dismiss, so the
	 * next show builds a new dialog that carries the new message.
	 */
	private Dialog progressDialog = null;
	private TextView helpLink = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys missing from the arguments leave the "" defaults, and the minimum is read under the
		// key "minAmmount" exactly as spelled here.
		Bundle bundle = getArguments();
		if (null != bundle){
			if (bundle.containsKey("code")) {
				fundCode = bundle.getString("code");
			}
			
			if (bundle.containsKey("name")) {
				fundName = bundle.getString("name");
			}
			
			if (bundle.containsKey("minAmmount")) {
				minAmount = bundle.getString("minAmmount");
			}
			if (bundle.containsKey("process")){
				process = bundle.getString("process");
			}
		}
		
		// When the host is not a FundTradeActivity, the shared navigation is hidden.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setNavigationVisibility(View.GONE);
		}
		
		// Registering here lets onNetworkConnected repeat the init request once connectivity
		// returns.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.recharge_second_layout, container, false);
		ImageView backImage = (ImageView)ret.findViewById(R.id.go_back_button);
		backImage.setOnClickListener(this);
		
		fundNameView = (TextView)ret.findViewById(R.id.tv_recharge_second_fund_name);
		fundCodeView = (TextView)ret.findViewById(R.id.tv_recharge_second_fund_code);
		amountInput = (EditText)ret.findViewById(R.id.et_recharge_second_amount);
		passwordInput = (EditText)ret.findViewById(R.id.et_recharge_second_password);
		amountView = (TextView)ret.findViewById(R.id.tv_recharge_second_amount);
		confirmButton = (Button)ret.findViewById(R.id.btn_recharge_second_confirm);
		bankSpinner = (Spinner)ret.findViewById(R.id.spinner_recharge_second_bank);
		helpLink = (TextView)ret.findViewById(R.id.tv_recharge_second_help_link);
		helpLink.setOnClickListener(this);
		
		if (fundName != null && !"".equals(fundName)) {
			fundNameView.setText(fundName);
		}
		
		if (fundCode != null && !"".equals(fundCode)) {
			fundCodeView.setText(fundCode);
		}
		
		amountInput.setOnFocusChangeListener(this);
		passwordInput.setOnFocusChangeListener(this);
		
		// Each watcher receives this fragment and reaches its fields through the static accessors
		// below.
		amountInput.addTextChangedListener(new AmountTextWatcher(this));
		confirmButton.setOnClickListener(this);
		// The confirm button starts disabled and unclickable; this class sets it up only here, and
		// the watchers can reach it through getConfirmButton.
		confirmButton.setBackgroundResource(R.drawable.big_button_background_disable);
		confirmButton.setClickable(false);

		passwordInput.addTextChangedListener(new PasswordTextWatcher(this));

		// The init request is sent every time the view is created, including when a back-stack pop
		// brings this fragment back.
		requestBuyInit(fundCode);

		return ret;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing here keeps a progress dialog from staying on screen after the view that
		// launched it is gone.
		dismissLoadingDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onNetworkConnected() {
		// The request is repeated only while the fragment is attached and a fund code is known.
		if (isAdded() && fundCode != null && !"".equals(fundCode)) {
			requestBuyInit(fundCode);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.go_back_button) {// 返回按钮
			// The soft keyboard is hidden before leaving so it does not stay open over the
			// previous screen.
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// An empty back stack leaves nothing to pop, so the whole activity finishes.
			if (getFragmentManager().getBackStackEntryCount() == 0) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		} else if (id == R.id.btn_recharge_second_confirm) {// 确认充值
			// rechargeDetail may still be null if init has not succeeded yet; confirmRecharge
			// checks for that.
			confirmRecharge(rechargeDetail);
		} else if (id == R.id.tv_recharge_second_help_link) {// 帮助
			AppUtils.showHelp(getActivity());
		}
	}

	/**
	 * 将金额代入公式计算，并显示结果的整数部分
	 * 
	 * @param amount
	 * @param dialogTip
	 */
	private void showTipDialog(String amount, String dialogTip) {
		// The "_$m" token in the formula is replaced with the amount, the expression is evaluated,
		// and the result is truncated toward zero; for example, an evaluated result of "123.9"
		// displays as "123". Empty input or an empty formula leaves the view unchanged.
		try {
			if (null != amount && null != dialogTip && !"".equals(dialogTip)
					&& !"".equals(amount)) {
				dialogTip = dialogTip.replace("_$m", amount);
				if (null != dialogTip && !"".equals(dialogTip)) {
					dialogTip = ExpressionCalculator.calculate(dialogTip);
					double amoutDouble = Double.parseDouble(dialogTip);
					int showAmout = (int) amoutDouble;
					amountView.setText("" + showAmout);
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 确认充值
	 */
	private void confirmRecharge(BuyBean syb) {
		// Without init data there is no account or fund parameters to submit, so the tap is only
		// logged.
		if (syb == null){
			AppConfig.log("SybRechargeSecondFragment", "confirmRecharge mSybRechargeDetail is null");
			return; 
		}
		reportClickEvent("recharge_second_confirm_recharge_onclick");
		String safeAmount = "", safeAmountTip = "";
		// With minAmount "100" and minBuy "10", the check uses 100; with minAmount "", it falls
		// back to minBuy, 10.
		if (minAmount != null && !"".equals(minAmount)) {
			safeAmount = minAmount;
		} else {
			safeAmount = syb.getMinBuy();
		}
		safeAmountTip = getString(R.string.recharge_second_min_amount) + safeAmount + getString(R.string.rmb_tip);

		// A minimum that cannot be parsed ends the confirmation silently, without a dialog.
		double safeAmountDouble = 0;
		try {
			safeAmountDouble = Double.parseDouble(safeAmount);
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
			return;
		}

		String amountStr = amountInput.getText().toString();
		if ("".equals(amountStr)) {
			showMessageDialog(getActivity(), getString(R.string.recharge_second_amount_null), getString(R.string.safe_confirm), null);
			return;
		} else {
			try {
				double currentAmountDouble = Double.parseDouble(amountStr);
				// With a minimum of 100, entering "50" shows the minimum-amount tip and stops,
				// while "150" goes on to the bank check.
				if (currentAmountDouble < safeAmountDouble) {
					showMessageDialog(getActivity(), safeAmountTip, getString(R.string.safe_confirm), null);
					return;
				}
				// The result is 0 to proceed, 1 for an invalid card, or 2 when the single-purchase
				// limit is exceeded.
				int isVaild = checkBankAccount(syb, currentAmountDouble);
				Log.d("SybRechargeSecondFragment", "Syb Recharge isVaild = " + isVaild);
				if (isVaild != 0) {
					Log.d("SybRechargeSecondFragment", "FundBuy the bank is not valid");
					showBankCheckResult(isVaild, syb);

					// When the bank check fails, an analytics event records the card, bank, time,
					// phone, customer id and attempted amount; a JSON error here skips only the
					// report.
					JSONObject describeJson = new JSONObject();
					try {
						describeJson.put("bankAccount", syb.getSelectedAccount().getBankAccount());
						describeJson.put("bankName", syb.getSelectedAccount().getBankName());
						describeJson.put("purchaseTime", DateUtils.getCurrentTime()); // 当日时间
						describeJson.put("phone", FundTradeActivity.phone);
						describeJson.put("custId",FundTradeActivity.custId);
						describeJson.put("purchaseAmount", "" + currentAmountDouble); // 购买金额
						JSONObject dataJson = new JSONObject();
						dataJson.put("describe", describeJson);
						reportEventWithData("trade_buy_second_big_amount_onclick", dataJson);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

				} else {
					// The amount is stored as the entered text, not the parsed double, and the
					// order payload sends that text.
					syb.setMoney(amountStr);
					// A buyUrl of exactly "shen" selects the shen endpoint; any other value goes
					// to ren.
					if(syb.getParamOpenFundAccBean().getBuyUrl().equals("shen"))
					{
						submitShenOrder(syb);
					}
					else
					{
						submitRenOrder(syb);
					}
				}

			} catch (NumberFormatException e) {
				// Input such as "abc" or "1.2.3" fails to parse and shows the amount-format error.
				showMessageDialog(getActivity(), getString(R.string.recharge_second_amount_error), getString(R.string.safe_confirm), null);
				return;
			}
		}
	}
	

	/**
	 * Sends the withhold request, with the fields taken from the order reply wrapped as a JSON
	 * string under the key rsPayDTO.
	 */
	private void submitWithhold(JSONObject obj){
		try {
			HashMap map = new HashMap();
			AppConfig.log("SybRechargeSecondFragment", "jsonObj = " + obj.toString());
			map.put("rsPayDTO", obj.toString());
			String path = "/rs/pay/allinpay/withhold";
			String url;
			// The test-environment flag selects the host with an explicit port; the path is the
			// same for both hosts.
			if (AppConfig.isTestEnv) {
				url = "https://trade.fundhost.example:8443" + path;
			} else {
				url = "https://trade.fundhost.example" + path;
			}
			RequestParams params = new RequestParams();
			params.method = 1;
			params.paramMap = map;
			params.url = url;
			// The reply returns through onRequestSuccess, and because its URL contains the
			// withhold path, handleResponse takes the withhold branch.
			HttpClient.sendRequest(params, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 供外部回调类访问的静态方法
	public static boolean getBusy(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.busy;
	}
	
	/**
	 * Assigns the flag and returns the value that was assigned.
	 */
	public static boolean setBusy(SybRechargeSecondFragment sybRechargeSecondFragment, boolean bis){
		return sybRechargeSecondFragment.busy = bis;
	}
	
	public static EditText getAmountInput(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.amountInput;
	}

	public static EditText getPasswordInput(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.passwordInput;
	}

	public static Button getConfirmButton(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.confirmButton;
	}

	public static BuyBean getRechargeDetail(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.rechargeDetail;
	}

	public static Spinner getBankSpinner(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.bankSpinner;
	}

	public static TextView getFundNameView(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.fundNameView;
	}

	public static TextView getFundCodeView(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.fundCodeView;
	}

	public static String getMinAmount(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.minAmount;
	}

	public static TextView getAmountView(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.amountView;
	}

	public static List getAccountList(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.accountList;
	}

	public static ArrayAdapter getSpinnerAdapter(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.spinnerAdapter;
	}

	/**
	 * Replaces the adapter so the bank-list runnable can keep it for later reads.
	 */
	public static ArrayAdapter setSpinnerAdapter(SybRechargeSecondFragment sybRechargeSecondFragment, ArrayAdapter adapter){
		sybRechargeSecondFragment.spinnerAdapter = adapter;
		return adapter;
	}

	public static HashMap getBonusAlgMap(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.bonusAlgMap;
	}

	public static Dialog getProgressDialog(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.progressDialog;
	}

	/**
	 * Lets an external runnable store or clear the shared dialog reference.
	 */
	public static Dialog setProgressDialog(SybRechargeSecondFragment sybRechargeSecondFragment, Dialog dialog){
		sybRechargeSecondFragment.progressDialog = dialog;
		return dialog;
	}

	public static String setPendingSerialNo(SybRechargeSecondFragment sybRechargeSecondFragment, String serialNo){
		sybRechargeSecondFragment.pendingSerialNo = serialNo;
		return serialNo;
	}

	/**
	 * Delegates to formatAccountLabels, so the result is null for a null or empty list.
	 */
	public static List buildAccountLabels(SybRechargeSecondFragment sybRechargeSecondFragment, List auts){
		return sybRechargeSecondFragment.formatAccountLabels(auts);
	}

	/**
	 * Delegates to showTipDialog, which fills amountView with the truncated value of the formula.
	 */
	public static void updateAmountView(SybRechargeSecondFragment sybRechargeSecondFragment, String amount, String dialogTip){
		sybRechargeSecondFragment.showTipDialog(amount, dialogTip);
	}

	/**
	 * Delegates to dismissCurrentDialog, which pops to a back-stack entry or finishes the
	 * activity, depending on process.
	 */
	public static void navigateBack(SybRechargeSecondFragment sybRechargeSecondFragment){
		sybRechargeSecondFragment.dismissCurrentDialog();
	}

	/**
	 * 提交申购订单（shen 接口）
	 * 
	 * @param syb
	 */
	private void submitShenOrder(BuyBean syb) {
		// The plain password is read at submit time and placed in the payload only in encrypted
		// form.
		String password = passwordInput.getText().toString();
		JSONObject obj = new JSONObject();
		ParamOpenFundAccBean param = syb.getParamOpenFundAccBean();
		try {
			obj.put("fundCode", param.getFundCode());
			obj.put("fundName", param.getFundName());
			obj.put("registrar", param.getRegistrar());
			obj.put("supportShareType", param.getSupportShareType());
			obj.put("taCode", param.getTaCode());

			obj.put("transActionAccountId", syb.getSelectedAccount().getTransActionAccountId());
			// The encrypted password is uppercased with the default locale before it is sent.
			obj.put("tradePassword", PasswordEncryptor.encrypt(password)
					.toUpperCase(Locale.getDefault()));
			obj.put("money", syb.getMoney());
			obj.put("userName", AppUtils.getUserName(getActivity()));
			obj.put("operator", StringUtils.getOperator(getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			AppConfig.log("SybRechargeSecondFragment", "obj =" + logObj.toString());
			HashMap map = new HashMap();

			map.put("rsBuyDTO", obj.toString());
			// The user name is part of the path as well as the payload.
			String path = "/rs/trade/shen/" + AppUtils.getUserName(getActivity()) + "/result";
			
			String url;
			if (AppConfig.isTestEnv) {
				url = "https://trade.fundhost.example:8443" + path;
			} else {
				url = "https://trade.fundhost.example" + path;
			}
			
			// 按支付方式选择提示文字
			if (syb.getSelectedAccount().getPayMode().equals("0")) {
				
				// If a dialog already exists, showProgressDialog shows it again with its old text,
				// so this message appears only when no dialog is cached.
				showProgressDialog(getString(R.string.recharge_second_payment_loading_text));
			} else {
				showProgressDialog(getString(R.string.recharge_second_loading_text));
			}

			RequestParams params = new RequestParams();
			params.method = 1;
			params.paramMap = map;
			params.url = url;
			// The reply URL contains neither "/rs/trade/buy/" nor the withhold path, so
			// onRequestSuccess sends it to the order branch of handleResponse.
			HttpClient.sendRequest(params, this, getActivity(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交申购订单（ren 接口）
	 * 
	 * @param syb
	 */
	private void submitRenOrder(BuyBean syb) {
		// Builds the same payload as submitShenOrder, and the progress text and callback routing
		// also match; only the path segment differs.
		String password = passwordInput.getText().toString();
		JSONObject obj = new JSONObject();
		ParamOpenFundAccBean param = syb.getParamOpenFundAccBean();
		try {
			obj.put("fundCode", param.getFundCode());
			obj.put("fundName", param.getFundName());
			obj.put("registrar", param.getRegistrar());
			obj.put("supportShareType", param.getSupportShareType());
			obj.put("taCode", param.getTaCode());

			obj.put("transActionAccountId", syb.getSelectedAccount().getTransActionAccountId());
			obj.put("tradePassword", PasswordEncryptor.encrypt(password)
					.toUpperCase(Locale.getDefault()));
			obj.put("money", syb.getMoney());
			obj.put("userName", AppUtils.getUserName(getActivity()));
			obj.put("operator", StringUtils.getOperator(getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			AppConfig.log("SybRechargeSecondFragment", "obj =" + logObj.toString());
			HashMap map = new HashMap();

			map.put("rsBuyDTO", obj.toString());
			String path = "/rs/trade/ren/" + AppUtils.getUserName(getActivity()) + "/result";
			
			String url;
			if (AppConfig.isTestEnv) {
				url = "https://trade.fundhost.example:8443" + path;
			} else {
				url = "https://trade.fundhost.example" + path;
			}
			
			// 按支付方式选择提示文字
			if (syb.getSelectedAccount().getPayMode().equals("0")) {
				
				showProgressDialog(getString(R.string.recharge_second_payment_loading_text));
			} else {
				showProgressDialog(getString(R.string.recharge_second_loading_text));
			}

			RequestParams params = new RequestParams();
			params.method = 1;
			params.paramMap = map;
			params.url = url;
			HttpClient.sendRequest(params, this, getActivity(), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送buy/init请求
	 * 
	 * @param fundCode
	 */
	private void requestBuyInit(String fundCode) {
		// The loading indicator shown here is hidden in both onRequestSuccess and onRequestError
		// for this URL.
		showLoading();
		RequestParams params = new RequestParams();

		// Both callbacks recognise this reply by the "/rs/trade/buy/" segment, so any new path
		// must not contain that segment unless it should be parsed as init.
		String requestName = "/rs/trade/buy/" + AppUtils.getUserName(getActivity()) + "/init/" + fundCode;
		String url ;
		if (AppConfig.isTestEnv) {
			url = "https://trade.fundhost.example:8443" + requestName;
		} else {
			url = "https://trade.fundhost.example" + requestName;
		}
		params.url = url;
		// Init uses method 0, whereas the order and withhold requests use method 1.
		params.method = 0;
		HttpClient.sendRequest(params, this, getActivity(), true);
	}

	public static String getPendingSerialNo(SybRechargeSecondFragment sybRechargeSecondFragment){
		return sybRechargeSecondFragment.pendingSerialNo;
	}
	/**
	 * 解析下单及代扣请求的返回结果
	 * 
	 * @param result
	 * @param requestUrl
	 */
	private void handleResponse(byte[] result, String requestUrl){
		// Handles order and withhold replies; the branch is chosen by whether the request URL
		// contains the withhold path.
		String str = null;
		try {
			str = new String(result, "utf-8");
			JSONObject object = new JSONObject(str);
			String respMsg = object.getString("message");
			String respCode = object.getString("code");
			
			// The check comes after parsing and before any getString or dialog call, since those
			// need an attached fragment.
			if (!isAdded()) {
				return;
			}
			
			if (!requestUrl.contains("/rs/pay/allinpay/withhold")) {
				
				if (respCode.equals(ResponseCodes.M_RESP_CODE_SUCCESS)) {
					// For payMode "0", a successful order is not the end of the flow: a withhold
					// request follows, built from the reply's singleData.
					if (rechargeDetail.getSelectedAccount().getPayMode().equals("0")) {
						JSONObject dataObject = object.getJSONObject("singleData");
						JSONObject obj = new JSONObject();
						obj.put("txAmount", rechargeDetail.getMoney());
						// Kept in a field because openThirdStep runs later, in the withhold reply,
						// and needs this serial number.
						appSheetSerialNo = dataObject.getString("appSheetSerialNo");
						obj.put("appSheetSerialNo",dataObject.getString("appSheetSerialNo"));
						obj.put("bankID",dataObject.getString("bankID"));
						obj.put("capitalAcc",dataObject.getString("capitalAcc"));
						obj.put("certificateNo",dataObject.getString("certificateNo"));
						obj.put("cardNo",dataObject.getString("cardNo"));
						obj.put("certificateTypeID",dataObject.getString("certificateTypeID"));
						obj.put("fundNo",dataObject.getString("fundNo"));
						obj.put("billNo",dataObject.getString("billNo"));

						submitWithhold(obj);
					}else{
						// For any payMode other than "0", a successful order finishes here, with
						// the success dialog.
						dismissLoadingDialog();
						dismissTipDialog();
					}
				} else if (respCode.equals(ResponseCodes.M_RESP_CODE_FAILED)) {
					// A failure message that contains this resource string gets the retry dialog;
					// other failures get the plain failure dialog and a fail event carrying the
					// real code.
					if(respMsg.contains(getString(R.string.recharge_second_switch_decode_error))){
						dismissLoadingDialog();
						showRetryDialog(respMsg);
					} else {
						dismissLoadingDialog();
						// 申购失败，统计
						reportMobclickEvent("syb_recharge_confirm_fail", rechargeDetail.getParamOpenFundAccBean().getFundCode(),
								respCode);
						showDialogWithButton(getActivity(), getString(R.string.recharge_second_payment_fail), respMsg, getString(R.string.safe_confirm), null);
					}
				} else {
					dismissLoadingDialog();
					// 申购失败，统计
					reportMobclickEvent("syb_recharge_confirm_fail", rechargeDetail.getParamOpenFundAccBean().getFundCode(),
							respCode);
					showDialogWithButton(getActivity(), getString(R.string.recharge_second_payment_fail), respMsg, getString(R.string.safe_confirm),null);
				}
			}else{
				// Only a successful withhold leads to the third step; failures follow the same
				// message rules as the order branch.
				if (respCode.equals(ResponseCodes.M_RESP_CODE_SUCCESS)){
					dismissLoadingDialog();
					reportEvent("syb_recharge_confirm_success", rechargeDetail.getParamOpenFundAccBean().getFundCode());
					openThirdStep(appSheetSerialNo);
				}else if (respCode.equals(ResponseCodes.M_RESP_CODE_FAILED)){
					if(respMsg.contains(getString(R.string.recharge_second_switch_decode_error))){
						dismissLoadingDialog();
						showRetryDialog(respMsg);
					}else{
						dismissLoadingDialog();
						// 申购失败，统计
						reportMobclickEvent("syb_recharge_confirm_fail", rechargeDetail.getParamOpenFundAccBean().getFundCode(),
								respCode);
						showDialogWithButton(getActivity(), getString(R.string.recharge_second_payment_fail), respMsg, getString(R.string.safe_confirm), null);
					}
				}else{
					dismissLoadingDialog();
					// 申购失败，统计
					reportMobclickEvent("syb_recharge_confirm_fail", rechargeDetail.getParamOpenFundAccBean().getFundCode(),
							respCode);
					showDialogWithButton(getActivity(), getString(R.string.recharge_second_payment_fail), respMsg, getString(R.string.safe_confirm), null);
				}
			}

		} catch (UnsupportedEncodingException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		} catch (JSONException e) {
			dismissLoadingDialog();
			e.printStackTrace();
		}
	}
	/**
	 * 解析 buy/init 返回的基金及账户信息
	 * 
	 * @param respstr
	 * @return
	 */
	private BuyBean parseBuyInitResponse(String respstr) {
		// Returns null on a non-success code or any parse error, and on success it also sets
		// bonusAlgMap and accountList as side effects.
		BuyBean ret = null;
		BuyBean mSybRechargeDetail = new BuyBean();
		List mBankList = new ArrayList();
		try {
			JSONObject object = new JSONObject(respstr);
			String respMsg = object.getString("message");
			String respCode = object.getString("code");
			// An empty message, or the text "null" in any case, is replaced by the generic
			// account-list failure text.
			if (!respCode.equals(ResponseCodes.M_RESP_CODE_SUCCESS)) {
				if (respMsg == null || "".equals(respMsg)
						|| "null".equals(respMsg.toLowerCase(Locale.getDefault()))) {
					respMsg = getString(R.string.recharge_second_get_account_list_failed);
				}
				showToast(respMsg, false);
			} else {
				JSONObject dataObject = object.getJSONObject("singleData");
				// The array is read under the key "bounsList" exactly as spelled in the reply.
				JSONArray bonusList = dataObject.getJSONArray("bounsList");
				bonusAlgMap = new HashMap();
				for(int i=0; i < bonusList.length(); i++){
					JSONObject bonusItem = bonusList.getJSONObject(i);
					// Only items whose own code is the success code add an entry; later items with
					// the same account id overwrite earlier ones.
					if(ResponseCodes.M_RESP_CODE_SUCCESS.equals(bonusItem.getString("code"))){
						bonusAlgMap.put(bonusItem.getString("transActionAccountId"), bonusItem.getString("alg"));
					}
				}
				
				JSONArray fundTradeAccInfoList = dataObject
						.getJSONArray("fundTradeAccInfoList");
				int count = fundTradeAccInfoList.length();

				for (int i = 0; i < count; i++) {
					JSONObject fundTradeAccInfoObject = fundTradeAccInfoList
							.getJSONObject(i);
					FundTradeAccInfo fundTrade = new FundTradeAccInfo();
					fundTrade.setCapitalMethod(fundTradeAccInfoObject
							.getString("capitalMethod")); // 资金方式
					fundTrade.setBankName(fundTradeAccInfoObject.getString("bankName")); // 银行名
					fundTrade.setBranchBank(fundTradeAccInfoObject
							.getString("branchBank")); // 支行名
					fundTrade.setBankCode(fundTradeAccInfoObject.getString("bankCode")); // 银行代码
					fundTrade.setCapitalAcco(fundTradeAccInfoObject
							.getString("capitalAcco")); // 资金账号
					fundTrade.setIdentityTypeInBank(fundTradeAccInfoObject
							.getString("identityTypeInBank")); // 银行证件类型
					fundTrade.setIdentityNoInBank(fundTradeAccInfoObject
							.getString("identityNoInBank")); // 银行证件号
					fundTrade.setBankAccount(fundTradeAccInfoObject
							.getString("bankAccount")); // 银行账户
					fundTrade.setTransActionAccountId(fundTradeAccInfoObject
							.getString("transActionAccountId")); // 基金交易账户ID
					fundTrade.setFundTradeAccountSummary(fundTradeAccInfoObject
							.getString("fundTradeAccountSummary")); // 基金交易账户描述
					fundTrade.setPayMode(fundTradeAccInfoObject.getString("payMode")); // 支付方式

					fundTrade.setBranchBankName(fundTradeAccInfoObject
							.getString("branchBankName")); // 支行名称
					fundTrade.setIdentityTypeInBankText(fundTradeAccInfoObject
							.getString("identityTypeInBankText")); // 银行证件类型 (中文)
					fundTrade.setCapitalMethodText(fundTradeAccInfoObject
							.getString("capitalMethodText")); // 资金方式

					// The test looks for the key anywhere in the raw reply; when found, optString
					// gives "" for any account that lacks it, and otherwise the field is never
					// set.
					if (respstr.contains("indiMaxPurchase")) {
						fundTrade.setIndiMaxPurchase(fundTradeAccInfoObject
								.optString("indiMaxPurchase")); // 个人单笔上限
					}

					if (respstr.contains("indiDayMaxSumBuy")) {
						fundTrade.setIndiDayMaxSumBuy(fundTradeAccInfoObject
								.optString("indiDayMaxSumBuy")); // 个人日限额
					}

					if (respstr.contains("valid")) {
						fundTrade.setValid(fundTradeAccInfoObject
								.optString("valid")); // 银行卡是否有效
					}

					mBankList.add(fundTrade);
				}

				// A missing required key throws JSONException, which sends the parse to the catch
				// below and yields null.
				mSybRechargeDetail
						.setFundRiskLevel(dataObject.getString("fundRiskLevel")); // 风险
				mSybRechargeDetail.setFundStatus(dataObject.getString("fundStatus")); // 基金状态
				mSybRechargeDetail.setMinBuy(dataObject.getString("minBuy")); // 最小购买
				mSybRechargeDetail.setMaxBuy(dataObject.getString("maxBuy")); // 最大购买
				JSONObject paramOpenFundAccBeanObject = dataObject
						.getJSONObject("paramOpenFundAccBean"); // 基金开户信息
				ParamOpenFundAccBean pofab = new ParamOpenFundAccBean();
				pofab.setCapitalMethod(paramOpenFundAccBeanObject
						.getString("capitalMethod")); // 资金方式
				pofab.setTaCode(paramOpenFundAccBeanObject.getString("taCode")); // TA代码
				pofab.setTransActionAccountId(paramOpenFundAccBeanObject
						.getString("transActionAccountId")); // 基金交易账户ID
				pofab.setFundTradeAccountSummary(paramOpenFundAccBeanObject
						.getString("fundTradeAccountSummary")); // 基金交易账户描述
				pofab.setFundCode(paramOpenFundAccBeanObject.getString("fundCode")); // 基金代码
				pofab.setFundName(paramOpenFundAccBeanObject.getString("fundName")); // 基金名称
				pofab.setSupportShareType(paramOpenFundAccBeanObject
						.getString("supportShareType")); // 支持份额类别
				pofab.setFundType(paramOpenFundAccBeanObject.getString("fundType")); // 基金类型
				pofab.setRegistrar(paramOpenFundAccBeanObject.getString("registrar")); // 登记机构
				pofab.setBuyUrl(paramOpenFundAccBeanObject.getString("buyUrl")); // 购买地址

				// accountList is assigned only after the loop finishes, so a failure partway
				// through keeps the previous list even though bonusAlgMap was already replaced.
				accountList = mBankList;
				mSybRechargeDetail.setParamOpenFundAccBean(pofab);
				ret = mSybRechargeDetail;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (isAdded()) {
				showToast(getString(R.string.recharge_second_get_account_list_failed), false);
			}
		}
		return ret;
	}

	/**
	 * 在主线程中填充银行卡下拉框
	 */
	private void showLoadingDialog(){
		// The spinner is filled by a runnable posted to the main handler, so this can be called
		// from a callback running on another thread.
		mainHandler.post(new BankListRunnable(this));
	}
	/**
	 * 格式化账户信息的并添加到下拉框
	 * 
	 * @param auts
	 * @return
	 */
	private List formatAccountLabels(List auts) {
		// A null or empty input returns null rather than an empty list; otherwise each label is
		// the bank name followed by the masked account.
		List ret = null;
		if (auts != null && auts.size() > 0) {
			ret = new ArrayList();
			FundTradeAccInfo fundTradeAccInfo;
			String name, accountNum;
			Iterator iterator = auts.iterator();
			while (iterator.hasNext()) {
				fundTradeAccInfo = (FundTradeAccInfo) iterator.next();
				name = fundTradeAccInfo.getBankName();
				accountNum = fundTradeAccInfo.getBankAccount();
				accountNum = maskAccountNo(accountNum);
				ret.add(name + accountNum);
			}

		}

		return ret;
	}
	/**
	 * 隐藏账号
	 * 
	 * @param accountNo
	 * @return
	 */
	private String maskAccountNo(String accountNo) {
		// An account such as "6222001234" becomes " (尾号1234)", and a null or empty account becomes
		// "".
		if(StringUtils.isEmpty(accountNo)){
			accountNo = "";
		}else {
			try{
				accountNo = " (尾号" + accountNo.substring(accountNo.length() - 4,  accountNo.length()) + ")";
			}catch (Exception e) {}
		}
		return accountNo;
	}
	
	/**
	 * 检测银行卡是否有效及单笔限额
	 * 
	 * @param syb
	 * @param purchaseAmount
	 * @return 0 有效，1 银行卡无效，2 超出单笔限额
	 */
	private int checkBankAccount(BuyBean syb, double purchaseAmount) {
		// With valid "1", indiMaxPurchase "50000" and an amount of 60000, the result is 2; an
		// amount of 30000 gives 0; valid "0" gives 1; an empty valid skips both checks and gives
		// 0.
		int ret = 0;
		FundTradeAccInfo bankInfo = syb.getSelectedAccount();
		String maxEverTime = bankInfo.getIndiMaxPurchase();
		String isValid = bankInfo.getValid();
		if (!isBlank(isValid)) {
			if ("1".equals(isValid)) {
				if (!isBlank(maxEverTime)) {
					double maxEverTimeDouble = parseAmount(maxEverTime);
					// A limit of 0, which includes a limit that failed to parse, counts as no
					// limit.
					if (!(maxEverTimeDouble == 0
							|| purchaseAmount <= maxEverTimeDouble)) {
						ret = 2;
						return ret;
					}
				}
			} else {
				ret = 1;
				return ret;
			}
		}
		return ret;
	}
	/**
	 * 是否为null或空串
	 * 
	 * @param str
	 * @return
	 */
	private boolean isBlank(String str) {
		return str == null || "".equals(str);
	}
	/**
	 * 将String金额转double
	 * 
	 * @param amount
	 * @return
	 */
	private double parseAmount(String amount) {
		// Text that cannot be parsed is logged and yields 0.
		double ret = 0;
		try {
			ret = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * 可用额度校验结果
	 * 
	 * @param checkResult
	 */
	private void showBankCheckResult(int checkResult, BuyBean syb) {
		// checkResult comes from checkBankAccount; 1 and 2 have their own messages, and any other
		// value shows the generic limit-error text.
		FundTradeAccInfo info = syb.getSelectedAccount();
		String maxEverTime = info.getIndiMaxPurchase();
		String maxDay = info.getIndiDayMaxSumBuy();
		if (checkResult == 1) {
			showMessageDialog(getActivity(), getString(R.string.recharge_second_bank_not_vail),
					getString(R.string.safe_confirm), null);
		} else if (checkResult == 2) {
			// 超出银行限额提示
			maxEverTime = formatWanAmount(maxEverTime);
			maxDay = formatWanAmount(maxDay);
			// Both limits are passed in the 万 form, so the format string receives two string
			// arguments.
			showMessageDialog(getActivity(),
					String.format(getString(R.string.recharge_second_big_amount_tip), maxEverTime, maxDay),
					getString(R.string.safe_confirm), null);
		} else {
			showMessageDialog(getActivity(), getString(R.string.recharge_second_get_bank_limit_error),
					getString(R.string.safe_confirm), null);
		}
	}

	/**
	 * 格式化金额(万)
	 * 
	 * @param amount
	 * @return
	 */
	private String formatWanAmount(String amount) {
		// "50000" becomes "5万", "5000" stays "5000" because 5000 / 10000 is 0, text that is not an
		// integer becomes "", and null becomes "".
		if (amount == null) {
			amount = "";
		} else {
			try {
				int amountInt = Integer.parseInt(amount);
				amountInt = amountInt / 10000;
				if (amountInt > 0) {
					amount = amountInt + "万";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				amount = "";
			}
		}
		return amount;
	}
	/**
	 * 取消loading
	 */
	private void dismissLoadingDialog(){
		// The dismiss happens inline on the main thread; from any other thread it is posted to the
		// main handler through DismissDialogRunnable.
		if(Looper.myLooper()==Looper.getMainLooper())//UI线程
		{
			if(progressDialog != null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		else
		{
			// The reference is cleared inline only on the main-thread path.
			mainHandler.post(new DismissDialogRunnable(this));
		}
	}
	/**
	 * 充值成功提示
	 */
	private void dismissTipDialog() {
		// Despite its name, this reports success, notifies through AppUtils and shows the success
		// dialog, whose button listener receives this fragment.
		AppUtils.notifyTradeSuccess();
		reportEvent("syb_recharge_confirm_success", rechargeDetail.getParamOpenFundAccBean().getFundCode());
		showDialogWithButton(getActivity(), getString(R.string.recharge_second_payment_success), getString(R.string.recharge_second_payment_success_tip),
				getString(R.string.safe_confirm), new RechargeSuccessClickListener(this));
	}
	/**
	 * 按来源流程返回
	 */
	private void dismissCurrentDialog() {
		// popBackStack with a name and flag 0 pops down to that named entry and leaves it on top.
		if("process_singleFundDetail_syb_recharge".equals(process)) {
			getFragmentManager().popBackStack("singleFundDetail", 0);
		} else if("process_syb".equals(process)) {
			getFragmentManager().popBackStack("syb", 0);
		}else if("process_myaccount_goto_recharge".equals(process)){
			// Used when the flow started from the account page, so the whole back stack is
			// unwound.
			popAllBackStack();
		}else{
			if(getActivity() instanceof FundTradeActivity) {
				getActivity().finish();
			} else {
				getFragmentManager().popBackStack();
			}
		}
	}
	/**
	 * 进入第三步 待确认
	 * @param appsheetserialno
	 */
	private void openThirdStep(String appsheetserialno) {
		// The third step is given the serial number and the process, so it can navigate back the
		// same way.
		AppUtils.notifyTradeSuccess();
		Bundle args = new Bundle();
		args.putString("appsheetserialno", appsheetserialno);
		args.putString("process", process);
		FragmentManager fgm = getActivity().getSupportFragmentManager();
		FragmentTransaction ft = fgm.beginTransaction();
		SybRechargeThirdFragment sybRechargeThirdFragment = new SybRechargeThirdFragment();
		sybRechargeThirdFragment.setArguments(args);
		ft.replace(R.id.safe_buy_container, sybRechargeThirdFragment);
		ft.addToBackStack("rechargeThird");
		// commitAllowingStateLoss lets the transaction run even if a network callback arrives
		// after the activity has saved its state.
		ft.commitAllowingStateLoss();
	}

	/**
	 * 清空回退栈
	 */
	private void popAllBackStack() {
		// popBackStack is asynchronous, so the loop queues one pop per entry counted before the
		// loop.
		int count = getFragmentManager().getBackStackEntryCount();
		for(int i = count; i > 0; i--) {
			getFragmentManager().popBackStack();
		}
	}
	
	/**
	 * The fail event always records the repeat-submit code, whatever code the server returned.
	 */
	private void showRetryDialog(String respMsg){
		// 申购失败，统计
		reportMobclickEvent("syb_recharge_confirm_fail",
				rechargeDetail.getParamOpenFundAccBean().getFundCode(), ResponseCodes.M_RESP_CODE_REPEAT_SUBMIT);
		showDialogWithButton(getActivity(),
				getString(R.string.recharge_second_retry_payment_fail), respMsg,
				getString(R.string.safe_confirm), new RetryFailClickListener(this));
	}
	
	/**
	 * 请求失败回调
	 */
	@Override
	public void onRequestError(Object originalResponse, String requestURL){
		// Init failures hide the loading view and post BuyInitErrorRunnable to the main thread;
		// order and withhold failures only dismiss the progress dialog.
		if(requestURL.contains("/rs/trade/buy/")) {
			hideLoading();
			mainHandler.post(new BuyInitErrorRunnable(this));
			
		} else {
			dismissLoadingDialog();
		}
		
		// The network-error toast is shown only while attached, since getString needs a context.
		if(isAdded()){
			showToast(getString(R.string.net_error), false);
		}
		
	}
	/**
	 * 获取网络响应数据
	 */
	@Override
	public void onRequestSuccess(byte[] response, String requestURL){
		// Init replies are matched by URL first; all other replies go to handleResponse.
		if(requestURL.contains("/rs/trade/buy/")) {
			hideLoading();
			// A null body shows the account-list failure toast and leaves rechargeDetail
			// unchanged.
			if(response == null){
				if(isAdded()){
					showToast(getString(R.string.recharge_second_get_account_list_failed),  false);
				}
			}else if (response != null) {
				// 解析基金基本信息和账户信息
				try {
					rechargeDetail = parseBuyInitResponse(new String(response,"utf-8"));
					// The bank list is shown only when parsing succeeded and at least one account
					// came back; otherwise the failure toast from parsing is all the user sees.
					if(isAdded() && rechargeDetail != null && accountList != null && accountList.size() > 0) {
						showLoadingDialog();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} 
		}else{
			// A null body reaching this call makes the String constructor throw before any JSON
			// handling.
			handleResponse(response, requestURL);
		}
	}
	
	private void showProgressDialog(String message){
		// The message is set only when the dialog is built, because later calls reuse the cached
		// dialog as it is.
		if(null == progressDialog){
			View progressDialogView = LayoutInflater.from(getActivity()).inflate(R.layout.progress_dialog_layout,
					null);
			TextView tipInfo = (TextView) progressDialogView
					.findViewById(R.id.tv_progerss_diaplay_msg);
			tipInfo.setText(message);
			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Since the dialog cannot be cancelled, only dismissLoadingDialog or onDestroyView
			// closes it.
			progressDialog.setCancelable(false);
			progressDialog.setContentView(progressDialogView);
		}
		progressDialog.show();
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		// Focus changes are used only to report which field was tapped.
		if (hasFocus) {
			if (id == R.id.et_recharge_second_amount) { // 金额
				reportClickEvent("sybfund_buy_amount_onclick");
			} else if (id == R.id.et_recharge_second_password) { // 交易密码
				reportClickEvent("sybfund_buy_password_onclick");
			}
		}
	}
	
	@Override
	public void onPause() {
		// The page id is set before super.onPause, presumably so that base-class handling of the
		// pause sees it.
		setPageId("2035");
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
}
