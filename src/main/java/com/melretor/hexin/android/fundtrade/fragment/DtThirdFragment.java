/*
 * Shows the confirmation page of a scheduled investment plan and sends the plan to the server.
 * onCreate reads the fund bean, account, amount, date strings and week flag from the arguments,
 * and onCreateView writes them into the summary views. The confirm button checks that a trade
 * password was typed, shows a non-cancelable loading dialog, and posts a JSON plan with the
 * encrypted password using this fragment as the callback. onSuccess and onFailure first dismiss
 * that dialog, then read the response code and message to show a success, retry or failure dialog.
 * loadingDialog4 is the state they share: showLoading creates it lazily, and dismissCurrentDialog
 * and onDestroyView clear it.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.obj.FundTradeAccInfo;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DismissDialogTask2;
import unnamed.SuccessDialogListener;
import unnamed.FailDialogListener;
import unnamed.RetryDialogListener;
import unnamed.RequestCallback;
import unnamed.FundDtBean;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.PasswordEncryptor;
import unnamed.StringUtils;
import unnamed.ErrorLog;

/**
 * 定投预约-确认定投
 */
public class DtThirdFragment extends BaseFragment implements View.OnClickListener, RequestCallback {

	private TextView fundNameView = null;
	private TextView fundCodeView = null;
	private TextView planTitleView = null;
	private TextView confirmAmountView = null;
	private TextView accountView = null;
	private EditText tradePasswordInput = null;

	private Button confirmButton = null;
	/**
	 * Null means no dialog has been built yet or the last one was dismissed; showLoading then
	 * builds a new one.
	 */
	private Dialog loadingDialog4 = null;

	/**
	 * These are set only from the arguments in onCreate, so they must be supplied:
	 * showLoadingDialog and the request builder dereference fundDt and accountInfo with no null
	 * check.
	 */
	private FundDtBean fundDt = null;
	private FundTradeAccInfo accountInfo = null;
	private String confirmAmount = null;
	private String dtDate = null;
	private String dtFirstDate = null;
	private boolean isWeek = false;
	private TextView serviceView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			fundDt = (FundDtBean) bundle.get("fundDT");
			accountInfo = (FundTradeAccInfo) bundle.get("fundTradeAccInfo");
			confirmAmount = bundle.getString("confirmAmount");
			dtDate = bundle.getString("dtDate");
			dtFirstDate = bundle.getString("dtFirstDate");
			isWeek = bundle.getBoolean("isWeek");
		}

		// When the host is any activity other than FundTradeActivity, the entry type is set to 8
		// before any view is built.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setEntryType(8);
		}
	}

	@Override
	public void onPause() {
		setPageId("2013");
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View localView = inflater.inflate(R.layout.fund_trade_dt_third, container, false);

		ImageView title = (ImageView) localView.findViewById(R.id.title_back_view);
		title.setOnClickListener(this);

		fundNameView = (TextView) localView.findViewById(R.id.fund_dt_trade_fund_name);
		fundCodeView = (TextView) localView.findViewById(R.id.fund_dt_trade_fund_code);
		planTitleView = (TextView) localView.findViewById(R.id.fund_dt_trade_fund_plan_title);
		confirmAmountView = (TextView) localView.findViewById(R.id.fund_dt_trade_confirm_amount);
		accountView = (TextView) localView.findViewById(R.id.fund_dt_trade_account);
		tradePasswordInput = (EditText) localView.findViewById(R.id.fund_dt_trade_trade_password);
		confirmButton = (Button) localView.findViewById(R.id.fund_dt_trade_third_confirm_btn);
		serviceView = (TextView) localView.findViewById(R.id.fund_trade_activity_title_service);
		serviceView.setOnClickListener(this);

		// showLoadingDialog only fills the summary views from the argument fields, so it has to
		// run after every view above has been found.
		showLoadingDialog();

		confirmButton.setOnClickListener(this);

		return localView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.title_back_view:
			getFragmentManager().popBackStack();
			break;
		case R.id.fund_dt_trade_third_confirm_btn:
			reportEvent("trade_dt_confirm", fundDt.getFundCode());
			// dismissLoadingDialog returns true only when the password field is non-empty, and
			// only then does dismissTipDialog build and send the request; an empty field shows a
			// message dialog and sends nothing.
			if (dismissLoadingDialog()) {
				dismissTipDialog();
			} else {
				showMessageDialog(getActivity(), getString(R.string.trade_has_no_trader_pwd), getString(R.string.trade_confirm), null);
			}
			break;
		case R.id.fund_trade_activity_title_service:
			AppUtils.openServicePage(getActivity());
			break;
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (loadingDialog4 != null) {
			loadingDialog4.dismiss();
			loadingDialog4 = null;
		}
	}

	/**
	 * These static accessors give code outside this class read and write access to the private
	 * dialog and the password field.
	 */
	public static Dialog getLoadingDialog(DtThirdFragment fragment) {
		return fragment.loadingDialog4;
	}

	public static Dialog setLoadingDialog(DtThirdFragment fragment, Dialog dialog) {
		return fragment.loadingDialog4 = dialog;
	}

	public static EditText getTradePasswordInput(DtThirdFragment fragment) {
		return fragment.tradePasswordInput;
	}

	private void showLoadingDialog() {
		String fundName = fundDt.getFundName();
		String fundCode = fundDt.getFundCode();
		fundNameView.setText(fundName);
		fundCodeView.setText(fundCode);
		planTitleView.setText(dtDate + "定投(元)");
		confirmAmountView.setText(confirmAmount);
		// The bank name is followed by a tail suffix, and prefixUsage then prepends "使用"; for
		// example, an account ending in 1234 gives "使用" + name + " (尾号1234)".
		String account = accountInfo.getBankName() + formatTailSuffix(accountInfo.getBankAccount());
		accountView.setText(prefixUsage(account));
	}

	private String prefixUsage(String account) {
		if (!StringUtils.isEmpty(account)) {
			try {
				account = "使用" + account;
			} catch (Exception e) {
			}
		}

		return account;
	}

	private String formatTailSuffix(String account) {
		if (StringUtils.isEmpty(account)) {
			account = "";
		} else {
			try {
				int len = account.length();
				// For an account shorter than four characters, substring throws, the catch
				// swallows it, and the original account string is returned unchanged.
				account = " (尾号" + account.substring(len - 4, len) + ")";
			} catch (Exception e) {
			}
		}

		return account;
	}

	private void showLoading(String tip) {
		// The dialog is built once and then reused, so on later calls the tip text passed in is
		// not applied and the dialog is only shown again.
		if (loadingDialog4 == null) {
			View layout = LayoutInflater.from(getActivity()).inflate(R.layout.hexin_dialog_loading_layout, null);
			TextView msg = (TextView) layout.findViewById(R.id.msg);
			msg.setText(tip);
			loadingDialog4 = new Dialog(getActivity());
			loadingDialog4.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Because it is non-cancelable, it stays on screen until dismissCurrentDialog or
			// onDestroyView removes it.
			loadingDialog4.setCancelable(false);
			loadingDialog4.setContentView(layout);
		}
		loadingDialog4.show();
	}

	private boolean dismissLoadingDialog() {
		String tradePassword = null;
		tradePassword = tradePasswordInput.getText().toString();
		if (tradePassword.length() == 0) {
			return false;
		}
		return true;
	}

	private void showTipDialog(String text, final String code) {
		reportMobclickEvent("dt_confirm_fail", fundDt.getFundCode(), code);
		showDialogWithButton(getActivity(), getString(R.string.trade_operate_failure), text, getString(R.string.trade_confirm),
				new FailDialogListener(this));
	}

	private void showRetryDialog(String text) {
		reportMobclickEvent("dt_confirm_fail", fundDt.getFundCode(), ResponseCodes.PASSWORD_OVERDUE);
		showDialogWithButton(getActivity(), getString(R.string.trade_operate_wrong_time_failure), text, getString(R.string.trade_confirm),
				new RetryDialogListener(this));
	}

	// 确认定投
	private void dismissTipDialog() {

		// The dialog is shown before the request is built, so it has to be removed either by the
		// catch below or by onSuccess or onFailure.
		showLoading(getString(R.string.trade_is_being_dt_confirm));

		String tradePassword = tradePasswordInput.getText().toString();

		JSONObject obj = new JSONObject();

		try {
			obj.put("taCode", fundDt.getTaCode());
			obj.put("fundName", fundDt.getFundName());
			obj.put("shareType", fundDt.getShareType());
			obj.put("fundCode", fundDt.getFundCode());
			obj.put("fundType", fundDt.getFundType());
			obj.put("registrar", fundDt.getRegistrar());
			obj.put("transActionAccountId", accountInfo.getTransActionAccountId());
			obj.put("capitalMethod", accountInfo.getCapitalMethod());
			obj.put("payMode", accountInfo.getPayMode());
			obj.put("money", confirmAmount);
			// dtFirstDate arrives as yyyy-MM-dd and is sent as yyyyMMdd, or as an empty string if
			// it cannot be parsed.
			obj.put("firstAppDay", convertDateFormat(dtFirstDate));
			obj.put("endType", "1");
			obj.put("endSumAmount", "");
			obj.put("endCounter", "999");
			obj.put("agmEndDay", "");
			obj.put("purposeOfPeSubs", "");
			obj.put("frequencyOfPeSubs", "1");
			// Weekly plans send time unit "1" and every other plan sends "2".
			obj.put("periodSubTimeUnit", isWeek ? "1" : "2");
			String tradeUrl = null;
			// The password is encrypted, then upper-cased with the default locale, before it
			// enters the payload that is sent.
			tradePassword = PasswordEncryptor.encrypt(tradePassword).toUpperCase(Locale.getDefault());
			obj.put("tradePassword", tradePassword);
			obj.put("operator", StringUtils.getOperator(getActivity()));

			// the trade password is kept out of the log
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			AppConfig.log("DtThirdFragment", "obj =" + logObj.toString());

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("RsPlanDTO", obj.toString());
			// The customer id is part of the path, and the test flag changes only the host part of
			// the address.
			String url = "/rs/tradeplan/plan/" + AppUtils.getCustId(getActivity()) + "/result";
			if (AppConfig.isTestEnv) {
				// test
				tradeUrl = "https://api.example:8443" + url;
			} else {
				tradeUrl = "https://api.example" + url;
			}

			RequestParams reqParams = new RequestParams();
			reqParams.url = tradeUrl;
			reqParams.params = params;
			reqParams.method = 1;
			// The result comes back through this fragment's onSuccess or onFailure.
			HttpClient.request(reqParams, this, getActivity(), true);
		} catch (Exception e) {
			ErrorLog.record("confirmDt error," + "Exception = " + e.getMessage());
			e.printStackTrace();
			// If building the request fails, the loading dialog is removed here so that it does
			// not stay on screen.
			dismissCurrentDialog();
		}
	}

	private void dismissCurrentDialog() {
		// On the main thread the dialog is dismissed directly; from any other thread, a
		// DismissDialogTask2 is posted to mainHandler instead. Setting the field to null makes
		// showLoading build a fresh dialog next time.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (loadingDialog4 != null && loadingDialog4.isShowing()) {
				loadingDialog4.dismiss();
				loadingDialog4 = null;
			}
		} else {
			mainHandler.post(new DismissDialogTask2(this));
		}
	}

	@SuppressLint("SimpleDateFormat")
	private String convertDateFormat(String dateStr) {
		String startDate = "";
		// 定义要转换的字符串日期的格式
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat(("yyyyMMdd"));
		Date date;
		try {
			// On a parse failure the exception is only printed, and the empty startDate is
			// returned.
			date = sdf.parse(dateStr);
			startDate = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return startDate;
	}

	private void handleResponse(byte[] responseData) {
		String content = null;
		String message = null;
		String code = null;
		try {
			content = new String(responseData, "utf-8");
			JSONObject jsonObj = new JSONObject(content);
			message = jsonObj.getString("message");
			code = jsonObj.getString("code");
			// The response is parsed even when the fragment is detached, but dialogs appear only
			// while it is added. Encoding errors show nothing; JSON errors show a toast while added.
			if (isAdded()) {
				// A FAILURE code whose message contains the expired-password text gets the retry
				// dialog. Any other non-success code gets the failure dialog and has its code
				// reported.
				if (code.equals(ResponseCodes.SUCCESS)) {
					onConfirmSuccess();
				} else if (code.equals(ResponseCodes.FAILURE) && message.contains(getString(R.string.trade_secondary_card_password_out_of_date))) {
					showRetryDialog(message);
				} else {
					showTipDialog(message, code);
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			if (isAdded()) {
				showToast(getString(2131361806), false);
			}
		}
	}

	// 确认定投成功
	private void onConfirmSuccess() {
		// Caches are cleared and HttpClient caching is turned off before the success dialog
		// appears.
		AppUtils.clearCache();
		HttpClient.useCache = false;
		// The prompt format receives dtDate first and dtFirstDate second.
		String text = String.format(getString(R.string.trade_dt_confirm_success_prompt), dtDate, dtFirstDate);
		reportEvent("dt_confirm_success", fundDt.getFundCode());
		showDialogWithButton(getActivity(), getString(R.string.trade_operate_success), text, getString(R.string.trade_confirm),
				new SuccessDialogListener(this));
	}

	/**
	 * Static entry point that lets code outside this class open the plan list.
	 */
	public static void triggerPlanList(DtThirdFragment fr) {
		fr.openPlanList();
	}

	private void openPlanList() {
		FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		Bundle bundle = new Bundle();
		bundle.putString("process", "dtThird");

		PlanListFragment planListFragment = new PlanListFragment();
		planListFragment.setArguments(bundle);

		// The transaction is added to the back stack under "PlanList", so going back returns to
		// this page.
		transaction.addToBackStack("PlanList");
		transaction.replace(R.id.fund_trade_container, planListFragment);
		transaction.commit();
	}

	@Override
	public void onFailure(Object flag, String msg) {
		dismissCurrentDialog();
		if (isAdded()) {
			showToast(getString(R.string.hexin_trade_network_error), false);
		}
	}

	@Override
	public void onSuccess(byte[] responseData, String msg) {
		// Both callbacks dismiss the loading dialog first, and dismissCurrentDialog copes with
		// being called off the main thread.
		dismissCurrentDialog();
		if (responseData == null) {
			if (isAdded()) {
				// A null body shows the same toast as a body that fails to parse as JSON.
				showToast(getString(2131361806), false);
			}
		} else if (responseData != null) {
			handleResponse(responseData);
		}
	}
}
