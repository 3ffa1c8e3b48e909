/*
 * This fragment runs the second step of a fund conversion: it shows the fund bean, collects the
 * trade password and posts the convert request. ConvertFragment.showSecondPage supplies the bean
 * and process as arguments. A success reply opens ConvertSuccessFragment with the returned
 * singleData, a warning about an unsupported trade gets its own dialog, and any other code opens
 * the failure dialog. A single non-cancelable loading dialog is built lazily, closed through a
 * posted runnable and released in onDestroyView.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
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

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppUtils;
import unnamed.ConvertFailListener;
import unnamed.DismissLoadingRunnable;
import unnamed.FundBean;
import unnamed.HttpClient;
import unnamed.PasswordEncryptor;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.ResponseCodes;
import unnamed.StringUtils;
import unnamed.TipDismissListener;

public class ConvertSecondFragment extends BaseFragment
		implements RequestCallback {
    private TextView mAccountName = null;
	private TextView mFundCode = null;
	private TextView mMoney = null;
	private TextView mBalance = null;
	private EditText mPasswordEdit = null;
	private Button mConfirm = null;
	/**
	 * Read from the "FundBean" argument. When it is null the views keep their layout text, and a
	 * confirm raises an exception that requestConvert catches.
	 */
	private FundBean fundBean = null;
	/**
	 * Built at most once per view and cleared in onDestroyView, so the next view builds a fresh
	 * one.
	 */
	private Dialog loadingDialog3 = null;
	private String process = null;
	private TextView mValidPeriod = null;

	public ConvertSecondFragment() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// Back hides the keyboard before popping the back stack.
		if (id == R.id.my_back) {
			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
		} else if (id == R.id.convertsecond_confirm) {
			// An empty password shows the password prompt and sends nothing.
			if (dismissTipDialog()) {
				reportClickEvent("trade_switch_confirm");
				requestConvert(fundBean);
			} else {
				showMessageDialog(getActivity(),
						getString(R.string.fund_trade_password_tip),
						getString(R.string.fund_trade_confirm), null);
			}
		} else if (id == R.id.valid_period){
			// The valid_period text forwards the activity to AppUtils.callService.
			AppUtils.callService(getActivity());
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Under any other host activity, the shared trade type is set to 8, as in the first step.
		if (!(this.getActivity() instanceof FundTradeActivity)) 
			AppUtils.setTradeType(8);
		Bundle bundle = getArguments();
		if (bundle != null) {
			fundBean = bundle.getParcelable("FundBean");
			process = bundle.getString("process");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_convertsecond,
				container, false);
		ImageView back = (ImageView) contentView.findViewById(R.id.my_back);
		back.setOnClickListener(this);

		mAccountName = (TextView) contentView
				.findViewById(R.id.convert_title);
		mFundCode = (TextView) contentView
				.findViewById(R.id.convert_fundcode);
		mMoney = (TextView) contentView.findViewById(R.id.convertsecond_money);
		mBalance = (TextView) contentView
				.findViewById(R.id.convertsecond_balance);
		mPasswordEdit = (EditText) contentView
				.findViewById(R.id.convertsecond_pwdedit);
		mConfirm = (Button) contentView.findViewById(R.id.convertsecond_confirm);
		mValidPeriod = (TextView)contentView.findViewById(R.id.valid_period);
		mValidPeriod.setOnClickListener(this);
		bindFundInfo(fundBean);
		mConfirm.setOnClickListener(this);
		return contentView;
	}

	/**
	 * A null bean leaves every field as the layout set it.
	 */
	private void bindFundInfo(FundBean fundBean) {
		if (fundBean != null) {
			mAccountName.setText(fundBean.getBankName());
			mFundCode.setText(fundBean.getFundCode());
			mMoney.setText(fundBean.getMoney());
			mBalance.setText(fundBean.getBalance());
		}
	}

	/**
	 * The loading dialog is shown first, and any exception while building the request dismisses it
	 * again.
	 */
	private void requestConvert(FundBean fundBean) {
		showLoadingDialog();
		String pwd = mPasswordEdit.getText().toString();
		JSONObject object = new JSONObject();
		try {
			object.put("fundCode", fundBean.getFundCode());
			object.put("shareType", fundBean.getShareType());
			object.put("transActionAccountId", fundBean.getTransActionAccountId());
			// The password goes through PasswordEncryptor and is then upper-cased with the default
			// locale.
			object.put("tradePassword", PasswordEncryptor.encrypt(pwd)
					.toUpperCase(Locale.getDefault()));
			object.put("money", fundBean.getMoney());
			object.put("codeOfTargetFund", fundBean.getCodeOfTargetFund());
			object.put("shareTypeOfTargetFund", fundBean.getShareTypeOfTargetFund());
			object.put("operator", StringUtils.getOperator(getActivity()));
			// the logged copy leaves out the trade password
			JSONObject logObject = new JSONObject(object.toString());
			logObject.remove("tradePassword");
			AppConfig.logDebug("ConvertSecondFragment", "obj =" + logObject.toString());
			HashMap paramsMap = new HashMap<>();
			// The whole JSON object travels as the single form field rsShareDTO, with method 1.
			paramsMap.put("rsShareDTO", object.toString());
			String param = "/rs/trade/convert/" + AppUtils.getCustId(getActivity()) + "/result";
			String url = AppConfig.isDebug ? "https://funds.example:8443" + param
					: "https://funds.example"
					+ param;

			RequestParams params = new RequestParams();
			params.method = 1;
			params.params = paramsMap;
			params.url = url;
			HttpClient.request(params, this,getActivity(), true);

		} catch (Exception e) {
			e.printStackTrace();
			dismissLoadingDialog();
		}
	}

	@SuppressWarnings("deprecation")
	private void showSuccess(String appsheetserialno) {
		// Reports success with the fund code. commitAllowingStateLoss lets the transaction commit
		// even after the activity state has been saved.
		reportEvent("convert_confirm_success", fundBean.getFundCode());
		FragmentTransaction fragmentTransaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		ConvertSuccessFragment successFragment = new ConvertSuccessFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("appsheetserialno", appsheetserialno);
		mBundle.putString("process", process);
		successFragment.setArguments(mBundle);
		fragmentTransaction.addToBackStack("fundTradeConvert");
		fragmentTransaction.replace(R.id.fundtrade_container, successFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}
	@Override
	public void onPause() {
		setPageId("2005");
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@SuppressWarnings("deprecation")
	private void showTipDialog(String msg, final String code) {
		// Reports the failure code against the fund code before showing the message in an alert.
		reportMobclickEvent("convert_confirm_fail", fundBean.getFundCode(),
				code);
		showDialogWithButton(
				getActivity(),
				getString(R.string.fund_alert_title),
				msg,
				getString(R.string.fund_trade_confirm),
				new TipDismissListener(this));
	}

   @SuppressLint("InflateParams")
private void showLoadingDialog() {
       // The dialog is reused on later calls, so the inflate and setup run only once.
       if (loadingDialog3 == null) {
		View mView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_loading3, null);
		TextView text = (TextView) mView.findViewById(R.id.loading_text);
		text.setText(getString(R.string.request_check));
		loadingDialog3 = new Dialog(getActivity());
		loadingDialog3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so only dismissLoadingDialog or onDestroyView can close it.
		loadingDialog3.setCancelable(false);
		loadingDialog3.setContentView(mView);
       }
		loadingDialog3.show();
	}

	private void dismissLoadingDialog() {
		mainHandler.post(new DismissLoadingRunnable(this));
	}

	private boolean dismissTipDialog() {
		// Only length is checked, so a password of spaces passes.
		return mPasswordEdit.getText().toString().length() != 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is dismissed here so it does not outlive the fragment's view.
		if (loadingDialog3 != null) {
			loadingDialog3.dismiss();
			loadingDialog3 = null;
		}
	}
	@Override
	public void onRequestError(Object errorObj, String customParams) {
		dismissLoadingDialog();
		if (isAdded()) {
			showToast(getString(R.string.error_connect_failure), false);
		}
	}
	@Override
	public void onRequestResult(byte[] serverData, String customParams) {
		dismissLoadingDialog();
		if (serverData == null) {
			if (isAdded()) {
				showToast(getString(R.string.error_webservey_failure), false);
			}
		} else {
			if (serverData != null) {
				try {
					String str = new String(serverData, "utf-8");
					JSONObject obj = new JSONObject(str);
					// message and code are read even when the fragment is detached. A missing key
					// ends in the JSONException catch, which shows the failure toast while added.
					String message = obj.getString("message");
					String code = obj.getString("code");
					if (isAdded()) {
						// The warning dialog needs both CODE_WARNING and a message containing the
						// unsupported-trade text; a warning without that text goes to the general
						// failure dialog.
						if (code.equals(ResponseCodes.CODE_SUCCESS)) {
							// singleData is read as a string and passed on as the application
							// serial number.
							showSuccess(obj
									.getString("singleData"));
						} else if(code.equals(ResponseCodes.CODE_WARNING) && message.contains(getString(R.string.trade_unsurport))){
							reportMobclickEvent("convert_confirm_fail", fundBean.getFundCode(), ResponseCodes.FAILURE_REASON);
							showDialogWithButton(getActivity(),
									getString(R.string.trade_not_support_title),
									message,
									getString(R.string.fund_trade_confirm),
									new ConvertFailListener(this));
						} else {
							showTipDialog(message, code);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					if (isAdded()) {
						showToast(getString(R.string.error_webservey_failure), false);
					}
				}
			}
		}
	}

}
