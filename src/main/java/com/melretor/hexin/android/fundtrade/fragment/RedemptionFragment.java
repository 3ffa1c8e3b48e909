/*
 * Runs a fund share redemption screen. When the view is created it asks the server for redemption
 * data on the fund code and transaction account passed in the arguments. It parses the reply into
 * a FundInfo and fills the views from it. The user enters a share count, which a text watcher caps
 * live at the usable volume, and a trade password. The confirm button checks the count against the
 * minimum and usable volumes before posting an encrypted submission. Replies to both requests come
 * back through onResponse or onRequestFailed, which route them by URL path.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestCallback;
import unnamed.FundInfo;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.DateUtils;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;

/**
 * Acts as the callback for both HTTP requests it sends, and listens for network reconnects so it
 * can resend the init request.
 */
public class RedemptionFragment extends BaseFragment implements ConnectionChangeReceiver.NetWorkConnectListener, RequestCallback {
	/**
	 * Holds the data from the last successful init reply. It stays null before that reply or after
	 * a failed parse, and then the watcher and the confirm check return early.
	 */
	private FundInfo fund;

	private TextView fundNameView = null; // 基金名称

	private TextView fundCodeView = null; // 基金代码

	private TextView bankAccountView = null; // 银行账号

	private TextView shareTypeView = null;

	private TextView arrivalView = null;

	private EditText amountInput = null; // 赎回份额

	private Button fullRedeemButton = null; // 全赎按钮

	private EditText passwordInput = null;

	private Button confirmButton = null; // 确定按钮

	/**
	 * Built lazily for submissions. Null means no dialog exists; closing it or destroying the view
	 * resets it to null, so the next submission builds it again.
	 */
	private Dialog loadingDialog7 = null; // 加载

	private String fundCode = null; // 基金代码

	private String fundName = null; // 基金名称

	/**
	 * Set from the fragment arguments in onCreate and reused each time the init request is sent
	 * again.
	 */
	private String accountId = null; // 交易账号

	private boolean submitting = false;

	private TextView serviceView = null;

	/**
	 * Watches the amount field so its value never stays above the usable volume from the init
	 * reply.
	 */
	private void watchAmountInput(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				double totalUsableShare = 0.00d; // 总可用份额
				if (fund == null) {
					return;
				}
				try {
					// If the usable volume or the input is not a number, the exception is only
					// logged and the text stays as typed.
					totalUsableShare = Double.parseDouble(fund.getTotalUsableVol()); // 可用份额
					String input = amountInput.getText().toString();
					if (!"".equals(input)) {
						double inputNumber = Double.parseDouble(input); // 输入份额不能大于可用份额
						if (inputNumber > totalUsableShare) {
							// Removes only the last character. Editing the Editable fires the
							// watcher again, so trimming repeats until the value fits. Example:
							// usable 100.5, typing "9" after "100.5" gives 100.59, which is
							// trimmed back to "100.5".
							s.delete(s.length() - 1, s.length());
						}
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

		});
	}

	/**
	 * Overwrites the name and code set from the arguments with the values from the server, and
	 * adds the formatted bank line.
	 */
	private void fillFundInfo(FundInfo fund) {
		if (fund == null) {
			return;
		}
		// 基金名称
		String name = fund.getFundName();
		fundNameView.setText(name);
		// 基金代码
		String code = fund.getFundCode();
		fundCodeView.setText(code);
		// 银行账号
		String bankAccount = fund.getBankAccountSummary();
		String account = formatBankAccount(bankAccount);
		bankAccountView.setText(account);
	}

	/**
	 * Shows the usable volume and puts the minimum volume into the input hint. It also wires the
	 * full-redeem button and shows the arrival time when one is given. It expects a non-null fund;
	 * its only caller runs after onResponse has checked that.
	 */
	private void showFundDetail(FundInfo fund) {
		final String shareType = fund.getTotalUsableVol();
		shareTypeView.setText(shareType);
		// 输入框
		String total = fund.getMinRedemptionVol();
		amountInput.setHint(getString(2131361907) + total + getString(2131361908));
		// 全赎按钮
		fullRedeemButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The copied value equals the watcher's cap, so the watcher leaves it whole.
				amountInput.setText(shareType);
			}

		});

		String date = fund.getToAccountTime();
		// With no arrival time in the reply, the view keeps whatever visibility the layout gave
		// it.
		if (!StringUtils.isEmpty(date)) {
			arrivalView.setText("预计 " + formatDate(date) + " 到账");
			arrivalView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sends the init GET for this holding. If either id is missing it only logs, and no loading
	 * indicator appears. It is called from onCreateView and again on reconnect, and onResponse
	 * picks out its reply by path.
	 */
	private void showTipDialog(String fundCode, String transActionAccountId) {
		if (StringUtils.isEmpty(fundCode) || StringUtils.isEmpty(transActionAccountId)) {
			Log.e("RedemptionFragment", "requestDataWithCode fundcode or transActionAccountId is null");
			return;
		}
		showLoading();
		RequestParams params = new RequestParams();
		String url = "/rs/trade/shareRedemptionByOne/" + AppUtils.getCustId(getActivity()) + "/init/" + fundCode + "/"
				+ transActionAccountId;
		// The test flag decides which base host goes in front of the path; the submission URL is
		// built the same way.
		url = AppConfig.isTest ? ("https://api.example:8443" + url) : ("https://api.example" + url);
		params.url = (url);
		params.method = 0;
		HttpClient.request(params, this, getActivity(), true);
	}

	/**
	 * Hides the keyboard and puts a TipFragment with help_tip 2 in place of the trade content. The
	 * transaction goes on the back stack, so Back returns here.
	 */
	private void showHelpTip(View v) {
		// 隐藏输入法键盘
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		bundle.putInt("help_tip", 2);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		TipFragment redemptionTipFragment = new TipFragment();
		redemptionTipFragment.setArguments(bundle);
		transaction.replace(R.id.trade_content, redemptionTipFragment);
		transaction.addToBackStack("redemptionTip");
		transaction.commit();
	}

	/**
	 * Validates the share count, then submits. With minimum 100 and usable 500: 80 is rejected
	 * with the minimum message, 600 with the over-usable message, and 200 is submitted. With
	 * minimum 100 and usable 50: only exactly 50 is submitted. With usable 0, entering 0 shows the
	 * already-redeemed message.
	 */
	private void validateAndConfirm(View v) {
		// 隐藏输入法键盘
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		if (fund == null) {
			return;
		}
		// 最低赎回份额
		String minRedemptionVolText = fund.getMinRedemptionVol();
		String errorMsg = getString(2131361893) + minRedemptionVolText + getString(2131361908);
		double minShare = Double.parseDouble(minRedemptionVolText);
		String share = amountInput.getText().toString();
		if ("".equals(share)) {
			showMessageDialog(getActivity(), getString(2131361898), getString(2131361845), null);
		} else {
			try {
				double shares = Double.parseDouble(share);
				double shareTotal = Double.parseDouble(fund.getTotalUsableVol());
				String errorMsg2 = getString(2131361896);
				if (shares < minShare) {
					if (shareTotal > minShare) { // 可用份额大于最低赎回份额时，赎回份额不能低于最低赎回份额
						showMessageDialog(getActivity(), errorMsg, getString(2131361845), null);
					} else {
						// 可用份额不高于最低赎回份额时只能全部赎回
						if (shares == shareTotal) {
							// Stores the typed text, not the parsed number, as the amount to send.
							fund.setMoney(share); // 卖出份额
							if (shareTotal == 0d) { // 可用份额为零，不能提交
								showMessageDialog(getActivity(), "您的份额已全部赎回或转换，等待基金公司确认(划款)", getString(2131361845), null);
							} else {
								submitRedemption(fund);
							}
						} else {
							showMessageDialog(getActivity(), "可用份额小于最低赎回份额，请全部赎回", getString(2131361845), null);
						}
					}
				} else {
					// 卖出份额不能大于可用份额
					if (shares > shareTotal) {
						showMessageDialog(getActivity(), errorMsg2, getString(2131361845), null);
					} else {
						fund.setMoney(share);
						submitRedemption(fund);
					}
				}
			} catch (NumberFormatException e) {
				// Reached when the entered count or the usable volume does not parse as a number.
				showMessageDialog(getActivity(), getString(2131361899), getString(2131361845), null);
			}
		}
	}

	/**
	 * Shows the blocking dialog first, then posts one form field, rsShareDTO, holding the JSON
	 * string. The password is encrypted and upper-cased in the default locale. If building the
	 * request throws, the dialog is closed again.
	 */
	private void submitRedemption(FundInfo fund) {
		dismissLoadingDialog();
		String password_ = passwordInput.getText().toString();
		JSONObject object = new JSONObject();
		try {
			object.put("fundCode", fund.getFundCode());
			object.put("shareType", fund.getShareType());
			object.put("transActionAccountId", fund.getTransActionAccountId());
			object.put("tradePassword", PasswordEncryptor.encrypt(password_).toUpperCase(Locale.getDefault()));
			object.put("money", fund.getMoney());// 卖出的份额，不是金额
			object.put("largeRedemptionSelect", "0");
			object.put("operator", StringUtils.getOperator(getActivity()));
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("rsShareDTO", object.toString());
			String url = "/rs/trade/redemption/" + AppUtils.getCustId(getActivity()) + "/result";
			url = AppConfig.isTest ? ("https://api.example:8443" + url) : ("https://api.example" + url);
			RequestParams params = new RequestParams();
			params.method = 1;
			params.params = map;
			params.url = url;
			HttpClient.request(params, this, getActivity(), true);
		} catch (Exception e) {
			e.printStackTrace();
			closeLoadingDialog();
		}
	}

	/**
	 * Builds the untitled, non-cancelable progress dialog on first use and shows it. It stays up
	 * until closeLoadingDialog or onDestroyView.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog7 == null) {
			View view = LayoutInflater.from(getActivity()).inflate(2130903363, null);
			TextView text = (TextView) view.findViewById(R.id.loadingTextView);
			text.setText(getString(2131361903));
			loadingDialog7 = new Dialog(getActivity());
			loadingDialog7.requestWindowFeature(Window.FEATURE_NO_TITLE);
			loadingDialog7.setCancelable(false);
			loadingDialog7.setContentView(view);
		}
		loadingDialog7.show();
	}

	/**
	 * Reports the failure with the server code, then shows a dialog whose button leaves this
	 * screen.
	 */
	private void showSubmitFailure(String message, String code) {
		reportMobclickEvent("redemption_confirm_fail", fund.getFundCode(), code);
		String tipTitle = getString(2131361859);
		String btnText = getString(2131361845);
		showDialogWithButton(getActivity(), tipTitle, message, btnText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getFragmentManager().getBackStackEntryCount() > 0) {
					// Pops the top back-stack entry by its own name, inclusively. With an empty
					// stack the activity is finished instead.
					String tag = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
					getFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
				} else {
					getActivity().finish();
				}
			}
		});
	}

	/**
	 * Passes the returned serial number to the success screen under "appsheetserialno".
	 */
	private void showSubmitSuccess(String tss) { // 交易序列号
		reportEvent("redemption_confirm_success", fund.getFundCode());
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		RedemptionSuccessFragment redeemResultFragment = new RedemptionSuccessFragment();
		Bundle data = new Bundle();
		data.putString("appsheetserialno", tss);
		redeemResultFragment.setArguments(data);
		transaction.addToBackStack("fundTradeRedemption");
		transaction.replace(R.id.trade_content, redeemResultFragment);
		transaction.commit();
	}

	/**
	 * Posts to the main handler the UI setup that follows a good init reply. It hides the init
	 * indicator, enables the amount field, clears the password, fills the views and opens the
	 * keyboard on the password field.
	 */
	private void showLoadingDialog() {
		mainHandler.post(new Runnable() {
			public void run() {
				hideLoading();
				amountInput.setEnabled(true);
				passwordInput.setText("");
				passwordInput.requestFocus();
				fillFundInfo(fund);
				showFundDetail(fund);
				InputMethodManager m = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(passwordInput, 0);
			}
		});
	}

	/**
	 * Dismisses and nulls the submission dialog on the main handler, so the next submission builds
	 * a new one.
	 */
	private void closeLoadingDialog() {
		mainHandler.post(new Runnable() {
			public void run() {
				if (loadingDialog7 != null) {
					loadingDialog7.dismiss();
					loadingDialog7 = null;
				}
			}
		});
	}

	/**
	 * Reformats the arrival time from the server pattern into the display pattern through
	 * DateUtils.
	 */
	private String formatDate(String date) {
		return DateUtils.format(date, "yyyy.MM.dd HH:ss", "MM月dd日 HH:ss");
	}

	/**
	 * Splits the summary on hyphens and uses the third part as the bank text. It takes four
	 * characters of the fourth part that end one before its last character: "ABCDEFGHI" gives
	 * "EFGH". With too few parts or a short fourth part, the exception is swallowed and the raw
	 * summary is returned.
	 */
	private String formatBankAccount(String bankAccount) {
		if (StringUtils.isEmpty(bankAccount)) {
			return bankAccount;
		}
		try {
			String[] strs = bankAccount.split("-");
			String bankText = "到账银行： " + strs[2] + " ";
			String tailString = strs[3];
			bankAccount = bankText + "(尾号" + tailString.substring(tailString.length() - 5, tailString.length() - 1) + ")";
		} catch (Exception e) {
		}
		return bankAccount;
	}

	/**
	 * Tests the password field, not the amount. The confirm click needs it to be non-empty before
	 * validation runs.
	 */
	private boolean hasAmountInput() {
		String amount = passwordInput.getText().toString();
		return amount.length() != 0;
	}

	/**
	 * Returns a FundInfo only when the code is SUCCESS and every required key is present.
	 * getString throws on a missing key, which ends as null with no toast. toAccountTime uses
	 * optString, so a missing time becomes an empty string.
	 */
	private FundInfo parseFundInfo(String response) {
		FundInfo fund = null;
		try {
			JSONObject jsonObject = new JSONObject(response);
			String message = jsonObject.getString("message");
			String code = jsonObject.getString("code");
			if (code.equals(ResponseCodes.SUCCESS)) {
				jsonObject = jsonObject.getJSONObject("singleData");
				FundInfo parsed = new FundInfo();
				parsed.setBankName(jsonObject.getString("bankName"));
				parsed.setTransActionAccountId(jsonObject.getString("transActionAccountId"));
				parsed.setFundValue(jsonObject.getString("fundValue"));
				parsed.setFundCode(jsonObject.getString("fundCode"));
				parsed.setFundStatus(jsonObject.getString("fundStatus"));
				parsed.setFundName(jsonObject.getString("fundName"));
				parsed.setShareType(jsonObject.getString("shareType"));
				parsed.setDefDividendMethod(jsonObject.getString("defDividendMethod"));
				parsed.setFundRiskLevel(jsonObject.getString("fundRiskLevel"));
				parsed.setNav(jsonObject.getString("nav"));
				parsed.setMaxRedemptionVol(jsonObject.getString("maxRedemptionVol"));
				parsed.setMinRedemptionVol(jsonObject.getString("minRedemptionVol"));
				parsed.setTotalUsableVol(jsonObject.getString("totalUsableVol"));
				parsed.setMinInterconvertVol(jsonObject.getString("minInterconvertVol"));
				parsed.setNavText(jsonObject.getString("navText"));
				parsed.setTotalFrozenVol(jsonObject.getString("totalFrozenVol"));
				parsed.setBankAccountSummary(jsonObject.getString("bankAccountSummary"));
				parsed.setTotalVol(jsonObject.getString("totalVol"));
				parsed.setTotalVolText(jsonObject.getString("totalVolText"));

				parsed.setTotalFrozenVolText(jsonObject.getString("totalFrozenVolText"));
				parsed.setTradeFrozenVol(jsonObject.getString("tradeFrozenVol"));
				parsed.setFundSelectText(jsonObject.getString("fundSelectText"));

				// 最大最小赎回单笔
				parsed.setMaxRedemptionVolText(jsonObject.getString("maxRedemptionVolText"));
				parsed.setMinRedemptionVolText(jsonObject.getString("minRedemptionVolText"));
				parsed.setMinInterconvertVolText(jsonObject.getString("minInterconvertVolText"));
				parsed.setTotalUsableVolText(jsonObject.getString("totalUsableVolText"));
				parsed.setToAccountTime(jsonObject.optString("toAccountTime")); // 预计赎回到账时间
				fund = parsed;
			} else {
				// The lower-case test also catches a JSON null that has been turned into the text
				// "null".
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(2131361806);
				}
				showToast(message, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fund;
	}

	/**
	 * Does nothing once the fragment is detached. The over-limit branch keeps the user on this
	 * screen and clears only the password so they can try again. Every other failure goes through
	 * showSubmitFailure, which leaves the screen.
	 */
	private void handleSubmitResponse(String response) {
		try {
			JSONObject object = new JSONObject(response);
			String message = object.getString("message");
			String code = object.getString("code");
			if (isAdded()) {
				if (ResponseCodes.SUCCESS.equals(code)) { // 提交成功
					showSubmitSuccess(object.getString("singleData"));
				} else if (ResponseCodes.TRADE_FAILED.equals(code) && message.contains(getString(2131361915))) {// 提交的份额过多
					reportMobclickEvent("redemption_confirm_fail", fund.getFundCode(), ResponseCodes.OVER_LIMIT);
					String tipTitle = getString(2131361917);
					String btnText = getString(2131361845);
					showDialogWithButton(getActivity(), tipTitle, message, btnText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							passwordInput.setText("");
						}
					});
				} else {
					showSubmitFailure(message, code);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 根据请求地址关闭对应的加载提示
	private void handleRequestFailure(String url) {
		// Runs for every finished request, failed or not. Submissions close their own dialog;
		// every other request hides the base loading indicator.
		if (url.contains("/rs/trade/redemption/")) { // 提交赎回
			closeLoadingDialog();
		} else {
			hideLoading();
		}
	}

	@Override
	public void onRequestFailed(Object tag, String url) {
		handleRequestFailure(url);
		if (isAdded()) {
			showToast(getString(2131361804), false);
		}
	}

	@Override
	public void onResponse(byte[] response, String url) {
		// The indicator is cleared before the body is checked, so it goes away even when the
		// response is null.
		handleRequestFailure(url);
		if (response == null) {
			if (isAdded()) {
				showToast(getString(2131361806), false);
			}
		} else if (response != null) {
			try {
				String responseStr = new String(response, "utf-8");
				// Replies are routed by path substring; a URL matching neither path is ignored.
				if (url.contains("/rs/trade/shareRedemptionByOne/")) {
					fund = parseFundInfo(responseStr);
					// A failed parse leaves fund null, so the views stay as they were and later
					// clicks return early.
					if (isAdded() && fund != null) {
						showLoadingDialog();
					}
				} else if (url.contains("/rs/trade/redemption/")) {
					handleSubmitResponse(responseStr);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.trade_back:
			// 隐藏输入法键盘
			InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
			break;
		case R.id.trade_help:
			reportClickEvent("redemption_help_onclick");
			showHelpTip(view);
			break;
		case R.id.fund_confirm_button:
			reportClickEvent("redemption_fund_confirm_onclick");
			// Validation runs only when the password field has text; otherwise a prompt dialog
			// appears.
			if (hasAmountInput()) {
				validateAndConfirm(view);
			} else {
				showMessageDialog(getActivity(), getString(2131361941), getString(2131361845), null);
			}
			break;
		case R.id.ebank_service:
			AppUtils.callService(getActivity());
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When hosted outside FundTradeActivity, the from-type is set to 8.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setFromType(8);
		}
		Bundle bundle = getArguments();
		if (bundle != null) {
			fundCode = bundle.getString("code");
			fundName = bundle.getString("name");
			accountId = bundle.getString("transActionAccountId");
		}
		// Registers on the shared receiver so a reconnect resends the init request.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(2130903322, container, false);
		ImageView backButton = (ImageView) view.findViewById(R.id.trade_back);
		ImageView helpButton = (ImageView) view.findViewById(R.id.trade_help);

		rootView = view.findViewById(R.id.trade_app_content);

		backButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		fundNameView = (TextView) view.findViewById(R.id.fund_name);
		fundCodeView = (TextView) view.findViewById(R.id.fund_code);
		bankAccountView = (TextView) view.findViewById(R.id.fund_bank_account_content);
		shareTypeView = (TextView) view.findViewById(R.id.fund_share_content);
		arrivalView = (TextView) view.findViewById(R.id.arrival_date);
		amountInput = (EditText) view.findViewById(R.id.fund_amount_input);
		fullRedeemButton = (Button) view.findViewById(R.id.full_redeemed);
		passwordInput = (EditText) view.findViewById(R.id.ebank_password_input);
		confirmButton = (Button) view.findViewById(R.id.fund_confirm_button);
		confirmButton.setOnClickListener(this);

		serviceView = (TextView) view.findViewById(R.id.ebank_service);
		serviceView.setOnClickListener(this);
		watchAmountInput(amountInput);
		fundCodeView.setText(fundCode);
		if (fundName != null && !"".equals(fundName)) {
			fundNameView.setText(fundName);
		}
		// The init request is sent each time the view is created, using the argument ids.
		showTipDialog(fundCode, accountId);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismisses a submission dialog still open when the view goes away and resets the field,
		// so a later view builds a new one.
		if (loadingDialog7 != null) {
			loadingDialog7.dismiss();
			loadingDialog7 = null;
		}
	}

	@Override
	public void onNetworkConnected() {
		// Resends the init request only while attached, since the reply writes to the views.
		if (isAdded()) {
			showTipDialog(fundCode, accountId);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {
	}

	@Override
	public void onPause() {
		setPageId("2026");
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
