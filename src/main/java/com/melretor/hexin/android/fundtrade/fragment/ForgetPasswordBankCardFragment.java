/*
 * Collects a bank card number as a step of the forgotten-password flow and checks it against the
 * server. The customer id, phone, name and id card come from the arguments and are forwarded
 * unchanged. The field's text and focus listeners keep the clear icon and the next button's look
 * and clickability in step with its content. Pressing next checks the network and the card format,
 * shows a wait dialog, and sends the card number with the customer id. On a success code,
 * capitalMethod is read from singleData, and if every identity value is present, the container is
 * replaced with ForgetPasswordCheckPhoneFragment, switching to the main thread through
 * CheckPhoneTask when needed.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.melretor.hexin.android.fundtrade.activity.FundTradeActivity;
import com.melretor.hexin.android.fundtrade.view.FormatEditText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CheckPhoneTask;
import unnamed.RequestCallback;
import unnamed.RequestParams;
import unnamed.HttpClient;
import unnamed.ResponseCodes;
import unnamed.AppUtils;
import unnamed.AppConfig;
import unnamed.StringUtils;

/**
 * forget password function, input bank card
 * 调用接口 /rs/tradeacc/resetpwd/verifyBankacco/{CustId}
 */

public class ForgetPasswordBankCardFragment extends BaseFragment implements TextWatcher, View.OnFocusChangeListener, RequestCallback {

	private FormatEditText cardNumberInput = null;
	private ImageView clearIcon = null;
	private Button nextButton = null;

	/**
	 * These are read only in onCreate; custId uses the key "bundler_cust_id", and openCheckPhone
	 * writes the same key when forwarding.
	 */
	private String phoneNumber = null;
	private String custId = null;
	private String userName = null;
	private String idCard = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the host is any activity other than FundTradeActivity, the entry type is set to 8.
		if (!(getActivity() instanceof FundTradeActivity)) {
			AppUtils.setEntryType(8);
		}
		readArguments(getArguments());
	}

	// get arguments
	private void readArguments(Bundle bundle) {

		if (bundle != null) {
			phoneNumber = bundle.getString("bundle_phone_number");
			custId = bundle.getString("bundler_cust_id");
			userName = bundle.getString("bundle_user_name");
			idCard = bundle.getString("bundle_id_card");
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		toggleClearIcon(view, hasFocus);

		if (hasFocus) {
			reportClickEvent("forgetpassword_bank_card_onclick");
		}
	}

	private void toggleClearIcon(View view, boolean hasFocus) {

		if (view.getId() == R.id.forget_password_bank_card_number_input) {
			if (hasFocus) {
				if (cardNumberInput.getText().toString().length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
				}
			} else if (cardNumberInput.getVisibility() == View.VISIBLE) {
				clearIcon.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (cardNumberInput != null) {
			updateClearIcon(cardNumberInput, clearIcon);
			String bankCardNumber = cardNumberInput.getText().toString().trim();

			// The button is enabled only when the trimmed raw text is longer than 18 characters,
			// and any spaces it contains are counted.
			if (!StringUtils.isEmpty(bankCardNumber) && bankCardNumber.length() > 18) {
				setNextEnabled(true);
			} else {
				setNextEnabled(false);
			}
		}
	}

	private void updateClearIcon(EditText et, ImageView ci) {

		if (et.isFocused()) {
			if (et.getText().toString().length() > 0) {
				ci.setVisibility(View.VISIBLE);
			} else {
				ci.setVisibility(View.GONE);
			}
		} else {
			ci.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// inflate View
		View view = inflater.inflate(R.layout.fund_trade_forget_password_bank_card, container, false);
		// get title view
		ImageView title = (ImageView) view.findViewById(R.id.title_back_view);
		title.setOnClickListener(this);

		cardNumberInput = (FormatEditText) view.findViewById(R.id.forget_password_bank_card_number_input);
		clearIcon = (ImageView) view.findViewById(R.id.forget_password_bank_card_number_clear);
		nextButton = (Button) view.findViewById(R.id.forget_password_bank_card_to_forget_2);

		cardNumberInput.setShowType(3);

		clearIcon.setOnClickListener(this);

		cardNumberInput.setOnFocusChangeListener(this);
		cardNumberInput.addTextChangedListener(this);
		nextButton.setOnClickListener(this);

		// The button starts in its disabled look until afterTextChanged sees enough characters.
		setNextEnabled(false);

		return view;
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first, and then this fragment handles its own view ids.
		super.onClick(view);

		switch (view.getId()) {
		case R.id.title_back_view:
			// hide input method when back
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before popping so that it does not stay open over the
			// previous page.
			imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
			break;
		case R.id.forget_password_bank_card_number_clear:
			cardNumberInput.setText("");
			break;
		case R.id.forget_password_bank_card_to_forget_2:
			showLoadingDialog();
			break;
		}
	}

	private void showLoadingDialog() {

		if (isAdded()) {
			// network
			if (!isNetworkAvailable(getActivity())) {
				showToast(getString(R.string.hexin_trade_network_error), false);
			} else {
				// Validation uses getTextStr, while the card number later forwarded is taken from
				// getText with the spaces removed.
				String bankCard = cardNumberInput.getTextStr().trim();
				if (StringUtils.isEmpty(bankCard)) {
					showToast(getString(R.string.trade_bank_card_null), false);
				} else if (!StringUtils.isBankCardValid(bankCard)) {
					showToast(getString(R.string.trade_bank_card_error), false);
				} else {
					// request data
					reportClickEvent("forgetpassword_bank_card_second_step_onclick");
					// showTipDialog sends the request only when both the card and custId are
					// non-empty; with an empty custId, nothing is sent and no dialog or message
					// appears.
					showTipDialog(custId, bankCard);
				}
			}
		}
	}

	// judge acc is exist or not
	private void showTipDialog(String custId, String bankCard) {
		if (!StringUtils.isEmpty(bankCard) && !StringUtils.isEmpty(custId)) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("bankAccount", bankCard); // 根据银行卡号查询
			verifyBankAccount(custId, params);

		}
	}

	private void verifyBankAccount(String custId, HashMap<String, String> params) {
		// 显示对话框
		showTipDialogSafe(getString(R.string.trade_please_wait_second), getString(R.string.trade_isbeingrequested));
		String url = null;
		if (AppConfig.isTestEnv) {
			url = "https://api.example:8443" + "/rs/tradeacc/resetpwd/verifyBankacco/" + custId;
		} else {
			url = "https://api.example" + "/rs/tradeacc/resetpwd/verifyBankacco/" + custId;
		}
		RequestParams reqParams = new RequestParams();
		reqParams.url = url;
		reqParams.method = 0;
		reqParams.params = params;
		HttpClient.request(reqParams, this, getActivity(), false);
	}

	private void hideTipDialog() {
		dismiss();
	}

	private void dismissLoadingDialog() {
		if (isAdded()) {
			showToast(getString(R.string.trade_bank_card_not_found), false);
		}
	}

	@Override
	public void onFailure(Object flag, String msg) {
		hideTipDialog();
		if (isAdded()) {
			showToast(getString(R.string.hexin_trade_network_error), false);
		}
	}

	@Override
	public void onSuccess(byte[] responseData, String msg) {
		hideTipDialog();
		if (responseData == null) {
			// A null body shows the card-not-found toast.
			dismissLoadingDialog();
		} else {
			handleVerifyResponse(responseData, msg);
		}

	}

	private void handleVerifyResponse(byte[] responseData, String msg) {
		// The bytes are decoded with the platform's default charset.
		String content = new String(responseData);
		if (content == null) {
			return;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(content);
			String code = obj.getString("code");
			JSONObject singleData = obj.optJSONObject("singleData");
			if (ResponseCodes.SUCCESS.equals(code)) { // success
				if (isAdded()) {
					String capitalMethod = singleData.optString("capitalMethod");
					// The forwarded card number is read again from the field with every space
					// removed; for example, "1234 5678" becomes "12345678".
					String bankAccount = cardNumberInput.getText().toString().trim().replace(" ", "");
					dispatchOpenCheckPhone(custId, phoneNumber, userName, idCard, capitalMethod, bankAccount);
				}
			} else {
				if (isAdded()) {
					// Any non-success code and any malformed JSON show the same wrong-card toast.
					showToast("银行卡号有误！", false);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			if (isAdded()) {
				showToast("银行卡号有误！", false);
			}
		}

	}

	private void dispatchOpenCheckPhone(final String custId, final String phoneNumber, final String userName, final String idCard, String capitalMethod,
			String bankAccount) {

		// The four identity strings and the card must all be non-empty, while capitalMethod is not
		// checked. If any check fails, nothing opens and no message is shown.
		if (!StringUtils.isEmpty(custId) && !StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(userName) && !StringUtils.isEmpty(idCard) && !StringUtils.isEmpty(bankAccount)) {
			// Off the main thread, a CheckPhoneTask carrying the same values is posted to
			// mainHandler instead of opening the page directly.
			if (Looper.getMainLooper() != Looper.myLooper()) {
				mainHandler.post(new CheckPhoneTask(this, custId, phoneNumber, userName, idCard, capitalMethod, bankAccount));
			} else {
				openCheckPhone(custId, phoneNumber, userName, idCard, capitalMethod, bankAccount);
			}
		}
	}

	/**
	 * Static entry point that lets code outside this class open the phone-check step.
	 */
	public static void openCheckPhoneFor(ForgetPasswordBankCardFragment fr, String custId, String phoneNumber, String userName, String idCard,
			String capitalMethod, String bankAccount) {
		fr.openCheckPhone(custId, phoneNumber, userName, idCard, capitalMethod, bankAccount);

	}

	private void openCheckPhone(String custId, String phoneNumber, String userName, String idCard, String capitalMethod, String bankAccount) {

		// The bundle reuses the argument keys read by readArguments and adds the card number and
		// capitalMethod.
		Bundle bundle = new Bundle();
		bundle.putString("bundle_phone_number", phoneNumber); // 手机号
		bundle.putString("bundler_cust_id", custId); // custId
		bundle.putString("bundle_user_name", userName); // userName
		bundle.putString("bundle_id_card", idCard); // idCard
		bundle.putString("bundle_bank_account", bankAccount); // 银行卡号！！！
		bundle.putString("bundle_bank_capitalmethod", capitalMethod);

		// This check runs when the method runs, which may be later through a posted task, so a
		// fragment that has been detached by then skips the transaction.
		if (!isAdded() || getActivity() == null) {
			return;
		}
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		Fragment checkPhoneFragment = new ForgetPasswordCheckPhoneFragment();
		checkPhoneFragment.setArguments(bundle);
		transaction.replace(R.id.fund_trade_container, checkPhoneFragment);
		String tag = "forgetpasswrod_phoneNumber";
		transaction.addToBackStack(tag);
		// commitAllowingStateLoss lets the replace go through even if the activity has already
		// saved its state.
		transaction.commitAllowingStateLoss();
	}

	private void setNextEnabled(boolean isEnabled) {
		if (nextButton != null) {
			// Disabling only makes the button unclickable and swaps its background; the view
			// itself stays enabled.
			nextButton.setClickable(isEnabled);
			if (isEnabled) {
				nextButton.setBackgroundResource(R.drawable.hexin_btn_yellow_style);
			} else {
				nextButton.setBackgroundResource(R.drawable.fund_trade_button_unclick_yellow_stype);
			}
		}
	}

	/**
	 * whether or not network is available;
	 */
	private boolean isNetworkAvailable(Context context) {
		// In debug builds the check always passes.
		if (AppConfig.isDebug()) {
			return true;
		}
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null active network and a network that is not available both count as offline.
		if (info != null) {
			if (info.isAvailable()) {
				return true;
			}
		}
		return false;
	}
}
