/*
 * Shows one fund holding and lets the user switch its dividend method to the other of the two
 * values the server reports. onCreate reads the fund code, name and account id from the arguments
 * and registers for network reconnects, and onCreateView binds the views and fires the init
 * request. onData and onError route each response by its URL: an "/init" reply is parsed into
 * fundBean, which swaps the labels and stores the opposite method in defDividendMethod, while a
 * "/result" reply from submitDividend ends in a success or failure dialog. A submit does nothing
 * until an init reply has been parsed.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.ConnectionChangeReceiver;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.Logger;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * Acts as the listener for its own requests, for the password field's focus and for reconnect
 * events, so all three callbacks share the fields below.
 */
public class DividendFragment extends BaseFragment implements ResponseListener, View.OnFocusChangeListener,
		ConnectionChangeReceiver.NetWorkConnectListener {

	private TextView fundNameView = null;

	private TextView fundCodeView = null;

	private EditText passwordEdit = null;

	private Button confirmButton = null;

	private TextView originalDividendView = null;

	private TextView modifyDividendView = null;

	private TextView tipOneView = null;

	private TextView tipTwoView = null;

	private FundBean fundBean = null;

	/**
	 * Holds the method to submit, not the current one; refreshDividendView sets it to the opposite
	 * of the server's value, so it has no meaning until an init reply is parsed.
	 */
	private int defDividendMethod = 0;

	/**
	 * Built lazily by showProcessingDialog and set back to null on every dismissal, so the next
	 * submit builds a new one.
	 */
	private Dialog processingDialog = null;

	private String fundCode = null;

	private String fundName = null;

	private String transActionAccountId = null;

	private TextView forgetPwdView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sends code 8 to the host when it is not a FundTradeActivity; setup still continues after
		// that.
		if (!(getActivity() instanceof FundTradeActivity)) {
			UserInfoUtil.notifyActivity(8, getActivity());
		}

		Bundle bundle = getArguments();
		// Without arguments all three fields stay null, and the init URL is then built with "null"
		// in those segments.
		if (bundle != null) {
			fundCode = bundle.getString("code");
			fundName = bundle.getString("name");
			transActionAccountId = bundle.getString("transActionAccountId");
		}

		// The listener is removed only in onDestroy, not onDestroyView, so reconnect events can
		// arrive while no view exists; onNetworkConnected checks isAdded for that case.
		ConnectionChangeReceiver.getInstance().setNetworkConnectListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.Layout2.ft_dividend_layout, container, false);

		ImageView rightView = (ImageView) view.findViewById(ResourceIds.Id.right_btn);
		ImageView leftView = (ImageView) view.findViewById(ResourceIds.Id.left_btn);
		leftView.setOnClickListener(this);
		rightView.setOnClickListener(this);
		fundNameView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_title_fund_name);
		fundCodeView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_title_fund_code);
		passwordEdit = (EditText) view.findViewById(ResourceIds.Id.ft_dividend_password_edit);
		confirmButton = (Button) view.findViewById(ResourceIds.Id.ft_confirm_dividend);
		originalDividendView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_orignal_dividend);
		modifyDividendView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_modify_dividend);
		tipOneView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_tip1);
		tipTwoView = (TextView) view.findViewById(ResourceIds.Id.ft_dividend_tip2);
		forgetPwdView = (TextView) view.findViewById(ResourceIds.Id.ft_trade_forget_pwd_text);
		forgetPwdView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		if (ConfigUtils.isIjijin()) {
			passwordEdit.setHint(getString(ResourceIds.Str.ijijin_passwd));
		} else {
			passwordEdit.setHint(getString(ResourceIds.Str.ft_confirm_password_edit));
		}

		fundCodeView.setText(fundCode);
		// The code is always set, but a null or empty name keeps the layout's default text.
		if (fundName != null && !"".equals(fundName)) {
			fundNameView.setText(fundName);
		}

		passwordEdit.setOnFocusChangeListener(this);
		// Runs on every view creation, including a return from the help tip on the back stack, so
		// the page reloads its data each time.
		requestDividendInfo(fundCode, transActionAccountId);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		setPageTag("p_trade_fenhongxiugai");
		super.onPause();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == ResourceIds.Id.left_btn) {
			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard before popping, so it does not stay open over the previous page.
			inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
		} else if (id == ResourceIds.Id.right_btn) {
			postEventMethod("dividend_help_onclick");
			openHelpTip(view);
		} else if (id == ResourceIds.Id.ft_confirm_dividend) {
			// Only checks that the field is non-empty; any other rule on the password is left to
			// the server.
			if (isPasswordEntered()) {
				postEventMethod("trade_dividend_set");
				submitDividend();
			} else {
				createNoTitleDialog(getActivity(), getString(ResourceIds.Str.ft_input_password),
						getString(ResourceIds.Str.ft_confirm), null);
			}

		} else if (id == ResourceIds.Id.ft_trade_forget_pwd_text) {
			UserInfoUtil.gotoForgetPassword(getActivity());
		}
	}

	private void openHelpTip(View view) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		Bundle bundle = new Bundle();
		bundle.putInt("help_tip", 4);
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		TipFragment tipFragment = new TipFragment();
		tipFragment.setArguments(bundle);
		// Replaces the whole content container and adds the tip to the back stack as
		// "dividendTip", so Back returns here and this view is rebuilt.
		fragmentTransaction.replace(ResourceIds.Id.content, tipFragment);
		fragmentTransaction.addToBackStack("dividendTip");
		fragmentTransaction.commit();
	}

	private void requestDividendInfo(String code, String accountId) {
		displayProgressBarLay();
		RequestParams requestParams = new RequestParams();
		// Builds /rs/trade/dividendsByOne/{userId}/init/{code}/{accountId}; the "/init" segment is
		// what onData and onError use to recognise the reply.
		requestParams.url = StringUtils.buildUrl("/rs/trade/dividendsByOne/" + UserInfoUtil.getUserId(getActivity())
				+ "/init/" + code + "/" + accountId);

		requestParams.requestMethod = 0;
		RequestSender.send(requestParams, this, getActivity(), true);
	}

	private void submitDividend() {
		// fundBean exists only after a successful init reply, so a confirm tapped earlier, or
		// after a failed parse, is dropped with just a debug log.
		if (null == fundBean) {
			Logger.debug("DividendFragment", "param is error");
			return;
		}

		// The dialog goes up before the JSON is built; the catch below takes it down if building
		// or sending throws.
		showProcessingDialog();
		String password = passwordEdit.getText().toString();
		JSONObject obj = new JSONObject();
		try {
			obj.put("fundCode", fundBean.getFundCode());
			obj.put("shareType", fundBean.getShareType());
			obj.put("transActionAccountId", fundBean.getTransActionAccountId());
			// The encrypted password is upper-cased with the default locale before it is put in
			// the body.
			password = PasswordEncryptor.encrypt(password).toUpperCase(Locale.getDefault());
			obj.put("tradePassword", password);
			// Sent as a string, e.g. "1" when the server reported "0".
			obj.put("defDividendMethod", defDividendMethod + "");
			obj.put("operator", StringUtils.getOperator(getActivity()));
			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			logObj.remove("tradePassword");
			Logger.debug("DividendFragment", "obj =" + logObj.toString());

			HashMap<String, String> params = new HashMap<String, String>();
			// The whole DTO travels as one parameter whose value is the JSON text.
			params.put("rsDividendsDTO", obj.toString());
			// The "/result" suffix is what routes the reply back to the submit handling in onData.
			final String url = StringUtils.buildUrl("/rs/trade/dividends/" + UserInfoUtil.getUserId(getActivity())
					+ "/result");

			RequestParams requestParams = new RequestParams();
			requestParams.requestMethod = 1;
			requestParams.params = params;
			requestParams.url = url;
			RequestSender.send(requestParams, this, getActivity(), true);
		} catch (Exception e) {
			DebugLog.log("confirmDividend error,Exception = " + e.getMessage());
			e.printStackTrace();
			dismissProcessingDialog();
		}
	}

	@Override
	public void onData(byte[] data, final String requestUrl) {
		// An init reply hides the page progress bar, and a submit reply closes the processing
		// dialog; this runs before any other check, so the busy state ends even on failure.
		if (!requestUrl.contains("/result")) {
			hideProgressBarLay();
		} else {
			dismissProcessingDialog();
		}

		// No body counts as a failed reply: the tip is shown only while the fragment is attached,
		// and nothing is parsed.
		if (null == data) {
			if (isAdded()) {
				showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
			}
			return;
		}

		if (data != null) {
			try {
				String result = new String(data, "utf-8");
				// Parsing calls getString and showToast, which need an attached fragment, so a
				// reply arriving after detach is dropped.
				if (!isAdded()) {
					return;
				}
				if (requestUrl.contains("/init")) { // 查询分红初始化接口
					if (requestUrl.contains("/rs/trade/dividendsByOne/")) {
						// Overwrites the field even with null, so a failed reparse, for example
						// after a reconnect, also blocks later submits.
						fundBean = parseFundBean(result);
						if (fundBean != null) {
							postRefreshView();
						}

					}
				} else {
					// 修改分红方式确认
					if (requestUrl.contains("/result")) {
						handleConfirmResult(result);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onError(Object error, String requestUrl) {
		// Opposite test to onData, but both URLs are told apart the same way, since only the init
		// URL has "/init" and only the submit URL has "/result".
		if (requestUrl.contains("/init")) {
			hideProgressBarLay();
		} else {
			dismissProcessingDialog();
		}

		if (isAdded()) {
			showToast(getString(ResourceIds.Str.ft_request_error_tip), false);
		}
	}

	/**
	 * Returns a bean only when the code is "0000" and every key read below exists in singleData;
	 * otherwise it shows a toast and returns null.
	 */
	private FundBean parseFundBean(String result) {
		JSONObject obj = null;
		try {
			obj = new JSONObject(result);
			String message = obj.getString("message");
			String resultCode = obj.getString("code");
			// Only "0000" counts as success. A missing field makes getString throw, and that path
			// returns null with the error tip, so the page keeps its default labels.
			if (resultCode.equals("0000")) {
				// Each key read here must be present, since a missing one throws and the catch
				// returns null after the generic error tip.
				JSONObject dataObj = obj.getJSONObject("singleData");
				FundBean fundBean = new FundBean();
				fundBean.setBankName(dataObj.getString("bankName"));
				fundBean.setTransActionAccountId(dataObj.getString("transActionAccountId"));
				fundBean.setFundValue(dataObj.getString("fundValue"));
				fundBean.setFundCode(dataObj.getString("fundCode"));
				fundBean.setFundStatus(dataObj.getString("fundStatus"));
				fundBean.setFundName(dataObj.getString("fundName"));
				fundBean.setShareType(dataObj.getString("shareType"));
				fundBean.setDefDividendMethod(dataObj.getString("defDividendMethod"));
				fundBean.setFundRiskLevel(dataObj.getString("fundRiskLevel"));
				fundBean.setNav(dataObj.getString("nav"));
				fundBean.setMaxRedemptionVol(dataObj.getString("maxRedemptionVol"));
				fundBean.setMinInterconvertVol(dataObj.getString("minInterconvertVol"));
				fundBean.setNavText(dataObj.getString("navText"));
				fundBean.setTotalFrozenVol(dataObj.getString("totalFrozenVol"));
				fundBean.setBankAccountSummary(dataObj.getString("bankAccountSummary"));
				fundBean.setTotalVol(dataObj.getString("totalVol"));
				fundBean.setTotalVolText(dataObj.getString("totalVolText"));
				fundBean.setTotalFrozenVolText(dataObj.getString("totalFrozenVolText"));
				fundBean.setTradeFrozenVol(dataObj.getString("tradeFrozenVol"));
				fundBean.setFundSelectText(dataObj.getString("fundSelectText"));
				fundBean.setMaxRedemptionVolText(dataObj.getString("maxRedemptionVolText"));
				fundBean.setMinRedemptionVolText(dataObj.getString("minRedemptionVolText"));
				fundBean.setMinInterconvertVolText(dataObj.getString("minInterconvertVolText"));
				fundBean.setTotalUsableVolText(dataObj.getString("totalUsableVolText"));
				return fundBean;
			} else {
				// An empty server message, or the literal text "null" in any case, is replaced by
				// the generic error tip.
				if (message == null || "".equals(message) || "null".equals(message.toLowerCase(Locale.getDefault()))) {
					message = getString(ResourceIds.Str.ft_response_error_tip);
				}
				showToast(message, false);
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToast(getString(ResourceIds.Str.ft_response_error_tip), false);
		}
		return null;
	}

	private void postRefreshView() {
		// fundBean is checked again when the runnable runs, because the field can be reassigned
		// between posting and running.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (fundBean != null) {
					refreshDividendView(fundBean);
				}
			}
		});
	}

	private void refreshDividendView(FundBean fundBean) {
		// Example: server "0" shows bonus as original and cash as the new choice, then stores 1;
		// any other value, such as "1", shows the reverse and stores 0.
		if (fundBean.getDefDividendMethod().equals("0")) {
			originalDividendView.setText(getString(ResourceIds.Str.ft_bonus_dividend));
			modifyDividendView.setText(getString(ResourceIds.Str.ft_cash_dividend));
			tipOneView.setText(getString(ResourceIds.Str.ft_bonus_dividend_tip));
			tipTwoView.setText(getString(ResourceIds.Str.ft_cash_dividend_tip));
			defDividendMethod = 1;
		} else {
			originalDividendView.setText(getString(ResourceIds.Str.ft_cash_dividend));
			modifyDividendView.setText(getString(ResourceIds.Str.ft_bonus_dividend));
			tipOneView.setText(getString(ResourceIds.Str.ft_cash_dividend_tip));
			tipTwoView.setText(getString(ResourceIds.Str.ft_bonus_dividend_tip));
			defDividendMethod = 0;
		}
	}

	/**
	 * Code "0000" is success; code "2000" whose message contains the password-error text gets its
	 * own dialog; every other code goes to the generic failure dialog. A reply that is not valid
	 * JSON only prints a stack trace.
	 */
	private void handleConfirmResult(String result) {
		if (result != null) {
			JSONObject obj;
			try {
				obj = new JSONObject(result);
				String message = obj.getString("message");
				String resultCode = obj.getString("code");
				if (resultCode.equals("0000")) {
					showConfirmSuccessDialog();
				} else {
					if (resultCode.equals("2000") && message.contains(getString(ResourceIds.Str.ft_password_error))) {
						// Reports the fixed value "-1000" here instead of the server's code.
						postEventMethod("dividend_confirm_fail", fundBean.getFundCode(), "-1000");

						createDialog(getActivity(), getString(ResourceIds.Str.ft_dialog_password_error), message,
								getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

									@Override
									public void onClick(Context context, CustomDialog customDialog, Dialog dialog,
											int viewId, int flag) {
										// Clears the field so the user must type the password
										// again before the next submit.
										passwordEdit.setText("");
									}
								});
					} else {
						showConfirmFailDialog(message, resultCode);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void showConfirmSuccessDialog() {
		// Notifies the trade listeners and logs the event before the dialog; the request cache is
		// cleared only when the user confirms, just before the page closes.
		UserInfoUtil.notifyTradeSuccess();
		postEventMethod("dividend_confirm_success", fundBean.getFundCode());
		createDialog(getActivity(), getString(ResourceIds.Str.ft_dividend_fundtade_success),
				getString(ResourceIds.Str.ft_dividend_fundtade_success_message),
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId,
							int flag) {
						dialog.dismiss();
						RequestSender.clearCache();
						closePage();
					}
				});

	}

	private void showConfirmFailDialog(String message, String resultCode) {
		postEventMethod("dividend_confirm_fail", fundBean.getFundCode(), resultCode);
		createDialog(getActivity(), getString(ResourceIds.Str.ft_fundtade_fail), message,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onClick(Context context, CustomDialog customDialog, Dialog dialog, int viewId,
							int flag) {
						dialog.dismiss();

					}
				});
	}

	private void closePage() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentManager.popBackStack();

	}

	private void showProcessingDialog() {
		// Reused while it exists; it is rebuilt only after a dismissal has set it back to null.
		if (processingDialog == null) {
			LayoutInflater inflater = LayoutInflater.from(getActivity());
			View view = inflater.inflate(ResourceIds.Layout2.ft_trade_processing_item, null);

			TextView textView = (TextView) view.findViewById(ResourceIds.Id.text_doing);
			textView.setText(getString(ResourceIds.Str.ft_trade_wait_tips));

			processingDialog = new Dialog(getActivity());
			processingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so the user cannot dismiss it while the submit is in flight; only a
			// reply, an error or a destroyed view closes it.
			processingDialog.setCancelable(false);

			processingDialog.setContentView(view);
		}
		processingDialog.show();
	}

	private void dismissProcessingDialog() {
		// Dismissal runs later through mUiHandler, and the showing check makes extra calls, such
		// as one after onDestroyView has already cleared the field, harmless.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (processingDialog != null && processingDialog.isShowing()) {
					processingDialog.dismiss();
					processingDialog = null;
				}
			}
		});
	}

	/**
	 * 输入密码验证
	 */
	private boolean isPasswordEntered() {
		String password = passwordEdit.getText().toString();
		// Only a zero length counts as missing, so a password made of spaces passes this check.
		if (password.length() == 0) {
			return false;
		}
		return true;
	}

	@Override
	public void onNetworkConnected() {
		if (isAdded()) {
			// Reloads the fund data after a reconnect, but only while the fragment is attached.
			requestDividendInfo(fundCode, transActionAccountId);
		}
	}

	@Override
	public void onNetWorkDisConnedted() {

	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Closes the dialog together with the view, so it cannot outlive the page it covers.
		if (processingDialog != null) {
			processingDialog.dismiss();
			processingDialog = null;
		}
	}
	
	@Override
	public void onDestroy() {
		ConnectionChangeReceiver.getInstance().removeNetworkConnectListener(this);
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus is logged; losing focus is ignored.
		if (hasFocus) {
			postEventMethod("trade_dividend_input_onclick");
		}
	}
}
