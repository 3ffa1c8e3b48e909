/*
 * Runs the final confirmation step of setting up a recurring fund investment (定投), then submits
 * the plan with the entered trade password and reports the server's answer. onCreate reads the
 * fund, account, amount, schedule text, first date and weekly flag from the arguments, and
 * onCreateView binds them to the views through refreshViews. The confirm button calls
 * submitDtRequest, which shows a blocking progress dialog and sends the plan. The reply arrives in
 * onData or onError, and both dismiss the dialog first. handleResponse then chooses between the
 * success, password-error and failure dialogs, and the success dialog's button leads into
 * navigateAfterSuccess.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.bank.melretor.activity.MelreTorTabActivity;
import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundDtBean;
import com.evtanix.android.fundtrade.obj.FundTradeAccInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.DebugLog;
import unnamed.PasswordEncryptor;
import unnamed.ConfigUtils;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.FundRefreshState;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class DtThirdFragment extends BaseFragment implements ResponseListener, OnClickListener, OnFocusChangeListener{
	private TextView fundNameText = null;
	private TextView fundCodeText = null;

	private TextView confirmDateText = null;
	private TextView confirmVolText = null;

	private TextView bankText = null;

	private EditText passwordEdit = null;
	private Button confirmButton = null;
	private Dialog progressDialog = null;

	/**
	 * Set from the fragment arguments in onCreate. refreshViews, onClick and submitDtRequest
	 * dereference these without null checks, so the "fundDT" and "fundTradeAccInfo" arguments must
	 * be supplied.
	 */
	private FundDtBean fundDtBean = null;
	private FundTradeAccInfo accountInfo = null;
	private String confirmAmount = null;
	private String dtDate = null;
	private String dtFirstDate = null;
	/**
	 * Chooses periodSubTimeUnit in the request: "1" when true, "2" otherwise.
	 */
	private boolean isWeek = false;
	private TextView forgetPwdText = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getArguments();
		if (bundle != null) {
			fundDtBean = (FundDtBean) bundle.get("fundDT");
			accountInfo = (FundTradeAccInfo) bundle.get("fundTradeAccInfo");
			confirmAmount = bundle.getString("confirmAmount");
			dtDate = bundle.getString("dtDate");
			dtFirstDate = bundle.getString("dtFirstDate");
			isWeek = bundle.getBoolean("isWeek");
		}
		// Outside FundTradeActivity, the host activity is notified through UserInfoUtil with the
		// code 8.
		if(!(getActivity() instanceof FundTradeActivity)){
			UserInfoUtil.notifyActivity(8, getActivity());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.Layout2.ft_dt_third_layout,
				container, false);

		ImageView backImage = (ImageView) view
				.findViewById(ResourceIds.Id.left_btn);
		backImage.setOnClickListener(this);

		fundNameText = (TextView) view
				.findViewById(ResourceIds.Id.ft_dt_title_fund_name);
		fundCodeText = (TextView) view
				.findViewById(ResourceIds.Id.ft_dt_title_fund_code);

		confirmDateText = (TextView) view
				.findViewById(ResourceIds.Id.ft_dt_confirm_date);
		confirmVolText = (TextView) view
				.findViewById(ResourceIds.Id.ft_dt_confirm_vol_text);

		bankText = (TextView) view
				.findViewById(ResourceIds.Id.ft_dt_confirm_bank_text);

		passwordEdit = (EditText) view
				.findViewById(ResourceIds.Id.ft_dt_confirm_password_edit);
		passwordEdit.setOnFocusChangeListener(this);

		confirmButton = (Button) view.findViewById(ResourceIds.Id.ft_confirm_dt);
		
		forgetPwdText = (TextView) view.findViewById(ResourceIds.Id.ft_trade_forget_pwd_text);
		forgetPwdText.setOnClickListener(this);
		
		refreshViews();
		confirmButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The page tag is set before super.onPause(), so the base class sees this page's tag while
		// it pauses.
		setPageTag("p_trade_dingtou_sure");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == ResourceIds.Id.left_btn) {
			getFragmentManager().popBackStack();
		} else if (viewId == ResourceIds.Id.ft_confirm_dt) {
			// The event is logged on every press, including presses refused below for an empty
			// password.
			postEventMethod("trade_dt_confirm", fundDtBean.getFundCode());
			if (hasPassword()) {
				submitDtRequest();
			} else {
				String inputPass = getString(ResourceIds.Str.ft_input_password);
				String cancel = getString(ResourceIds.Str.ft_confirm);
				createNoTitleDialog(getActivity(), inputPass, cancel, null);
			}
		} else if (viewId == ResourceIds.Id.ft_trade_forget_pwd_text) {
			UserInfoUtil.startForgetPassword(getActivity());
			postEventMethod("trade_dt_sure_forget_password_onclick");
		}
	}

	private void refreshViews() {

		String fundName = fundDtBean.getFundName();
		String fundCode = fundDtBean.getFundCode();

		fundNameText.setText(fundName);
		fundCodeText.setText(fundCode);

		// dtDate is the schedule text built by the caller, shown with a fixed "定投(元)" suffix.
		confirmDateText.setText(dtDate + "定投(元)");
		confirmVolText.setText(confirmAmount);
		
		// The label is the bank name followed by the masked account tail, for example a bank name
		// plus " (尾号1234)" when the account ends in 1234.
		String bankText = accountInfo.getBankName()
				+ formatAccountTail(accountInfo.getBankAccount());

		this.bankText.setText(formatBankName(bankText));

		if (ConfigUtils.isIjijinUser()){ 
			passwordEdit.setHint(getString(ResourceIds.Str.ijijin_passwd));
		}else{
			passwordEdit.setHint(getString(ResourceIds.Str.ft_confirm_password_edit));
		}
	}

	/**
	 * 格式化银行卡号
	 */
	private String formatAccountTail(String account) {
		// An empty account adds nothing to the label. An account shorter than four characters
		// makes substring throw, and the empty catch then returns the whole account string
		// unchanged.
		if (StringUtils.isEmpty(account)) {
			account = "";
		} else {
			try {
				account = " (尾号" + account.substring(account.length() - 4)
						+ ")";
			} catch (Exception e) {
			}
		}
		return account;
	}

	/**
	 * 格式化银行名称
	 */
	private String formatBankName(String bank) {
		String result = bank;
		// The input here is always the concatenation built in refreshViews, so in practice the
		// "使用" prefix is always added.
		if (!StringUtils.isEmpty(bank)) {
			try {
				result = "使用" + bank;
			} catch (Exception e) {
			}
		}
		return result;
	}

	private boolean hasPassword() {
		String password = passwordEdit.getText().toString();
		// Only the length is checked, so a password made only of spaces still counts as present.
		return password.length() == 0 ? false : true;
	}

	private void submitDtRequest() {
		// The progress dialog is cancelable(false), so the user stays blocked until onData,
		// onError or the catch below dismisses it.
		showProgress(getString(ResourceIds.Str.ft_trade_wait_tips));

		String enPassword = passwordEdit.getText().toString();
		// All plan fields are collected in one JSON object, which is sent as a string under the
		// single form key "RsPlanDTO".
		JSONObject obj = new JSONObject();
		try {
			obj.put("taCode", fundDtBean.getTaCode());
			obj.put("fundName", fundDtBean.getFundName());
			obj.put("shareType", fundDtBean.getShareType());
			obj.put("fundCode", fundDtBean.getFundCode());
			obj.put("fundType", fundDtBean.getFundType());
			obj.put("registrar", fundDtBean.getRegistrar());
			obj.put("transActionAccountId",
					accountInfo.getTransActionAccountId());
			obj.put("capitalMethod", accountInfo.getCapitalMethod());
			obj.put("payMode", accountInfo.getPayMode());
			obj.put("money", confirmAmount);
			// The first deduction day is sent in yyyyMMdd form. If dtFirstDate does not parse as
			// yyyy-MM-dd, formatDate returns "" and the field is sent empty.
			String dFirstDate = formatDate(dtFirstDate);
			obj.put("firstAppDay", dFirstDate);
			obj.put("endType", "1");
			obj.put("endSumAmount", "");
			obj.put("endCounter", "999");
			obj.put("agmEndDay", "");
			obj.put("purposeOfPeSubs", "");
			obj.put("frequencyOfPeSubs", "1");
			obj.put("periodSubTimeUnit", isWeek ? "1" : "2");

			// The clear-text password is never sent. Only the PasswordEncryptor output,
			// upper-cased with the default locale, goes into the request.
			obj.put("tradePassword",
					PasswordEncryptor.encrypt(enPassword).toUpperCase(Locale.getDefault()));
			String operator = StringUtils.getOperator(getActivity());
			obj.put("operator", operator);
			
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("RsPlanDTO", obj.toString());
			
			String accType = UserInfoUtil.getAccountId(getActivity());
			// The account id from UserInfoUtil goes into the path, so the plan is created under
			// the current user's account.
			String url = "/rs/tradeplan/plan/" + accType + "/result";
			url = StringUtils.buildUrl(url);
			
			RequestParams params = new RequestParams();
			params.requestMethod=1;
			params.params=map;
			params.url=url;
			// The reply comes back through this fragment's onData or onError callbacks.
			RequestSender.send(params, (ResponseListener)this, getActivity(), true);
		} catch (Exception e) {
			// Any failure while building or sending the request dismisses the progress dialog, so
			// the screen does not stay blocked.
			DebugLog.print("confirmDt error,Exception = " + e.getMessage());
			e.printStackTrace();
			dismissProgress();
		}

	}

	@SuppressLint("SimpleDateFormat")
	private String formatDate(String date) {
		// Turns a yyyy-MM-dd string into yyyyMMdd by dropping the hyphens. A ParseException is
		// logged, and the initial "" is returned instead.
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		Date date1;
		String strDate = "";
		try {
			date1 = sdf1.parse(date);
			strDate = sdf2.format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return strDate;
	}

	@Override
	public void onData(byte[] data, String url) {
		// The dialog is dismissed before any check, so it closes even when the fragment is no
		// longer added.
		dismissProgress();
		if (data == null) {
			if(isAdded()){
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
		}else{
			// This check is always true on this branch, because data is non-null here.
			if (data != null) {
				handleResponse(data);
			}
		}

	}

	@Override
	public void onError(Object error, String url) {
		dismissProgress();
		// isAdded guards getString and the toast, because the reply can arrive after the fragment
		// has been detached.
		if(isAdded()){
			showToast(getString(ResourceIds.Str.ft_request_error_tip),false);
		}

	}
	
	/**
	 * A missing "message" or "code" key throws JSONException, which shows the response error tip
	 * while the fragment is added.
	 */
	private void handleResponse(byte[] bytes) {
		try {
			String response = new String(bytes, "utf-8");
			
			JSONObject jsonObject = new JSONObject(response);
			String message = jsonObject.getString("message");
			String code= jsonObject.getString("code");
			
			if (isAdded()) {
				// "0000" means success. "2000" is treated as a password error only when the
				// message also contains the localized password-error text. Any other code, or a
				// "2000" with a different message, falls through to the generic failure dialog.
				if (code.equals("0000")) {
					showSuccessDialog();
				} else if(code.equals("2000") && message.contains(getString(ResourceIds.Str.ft_password_error))){
					showPasswordError(message);
				}else{
                    showFailDialog(message, code);
                }
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only logged, and no message is shown to the user.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
			if(isAdded()){
				showToast(getString(ResourceIds.Str.ft_response_error_tip),false);
			}
		}
	}
	
	private void showProgress(String progressTip) {
		// An existing dialog is reused with its original tip. dismissProgress sets the field back
		// to null only when it actually closes a showing dialog.
		if (progressDialog == null) {
			View view = LayoutInflater.from(getActivity()).inflate(
					ResourceIds.Layout2.ft_trade_processing_item, null);
			TextView textView = (TextView) view
					.findViewById(ResourceIds.Id.text_doing);
			textView.setText(progressTip);
			progressDialog = new Dialog(getActivity());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCancelable(false);
			progressDialog.setContentView(view);
		}
		progressDialog.show();
	}

	private void dismissProgress() {
		// Dialogs must be dismissed on the main thread, so a callback running on another thread
		// posts the same dismissal to mUiHandler.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} else {
			mUiHandler.post(new Runnable() {

				@Override
				public void run() {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			});
		}
	}

	/**
	 * 定投开通请求成功后弹出的Dialog
	 */
	private void showSuccessDialog() {
		postEventMethod("trade_dt_sure_success_dialog");
		// Cached user info is cleared and RequestSender.cacheValid is set to false, so later
		// screens reload data that now includes the new plan.
		UserInfoUtil.clear();
		RequestSender.cacheValid = false;
		String descRes = getString(ResourceIds.Str.ft_dt_start_success_msg);
		
		// The format string receives dtDate first and dtFirstDate second, in the order of its
		// placeholders.
		String resultMsg = String.format(descRes, dtDate, dtFirstDate);
		postEventMethod("dt_confirm_success", fundDtBean.getFundCode());
		createDialog(getActivity(), getString(ResourceIds.Str.ft_dt_success), resultMsg, getString(ResourceIds.Str.ft_confirm),
				new CustomDialog.DialogButtonListener() {

					@Override
					public void onClick(Context context, CustomDialog customDialog,
							Dialog dialog, int viewId, int buttonIndex) {
						postEventMethod("trade_dt_success_dialog_confirm");
						dialog.dismiss();
						navigateAfterSuccess();
					}
				});
		
	}

	/**
	 * 请求失败时弹出Dialog
	 * @param resultMsg
	 * @param code
	 */
    private void showFailDialog(String resultMsg, String code) {
    	// The server's code is logged with the failure event, so failures can be told apart.
    	postEventMethod("dt_confirm_fail", fundDtBean.getFundCode(), code);
		createDialog(getActivity(), getString(ResourceIds.Str.ft_dt_fail), resultMsg,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onClick(Context context, CustomDialog customDialog,
							Dialog dialog, int viewId, int buttonIndex) {
						dialog.dismiss();
					}
				});
	}
	
	/**
	 * 请求成功跳转的页面
	 */
	private void navigateAfterSuccess() {	    
	    // FundRefreshState.fromMelreTorTab is a static flag that is used once: it is cleared
	    // before leaving, so the next success goes to the plan list.
	    if (FundRefreshState.fromMelreTorTab) {
	        FundRefreshState.fromMelreTorTab = false;	        
	        startActivity(new Intent(getActivity(), MelreTorTabActivity.class));	        
	    } else {
	        FragmentTransaction transaction = getFragmentManager().beginTransaction();
            Bundle savedInstanceState = new Bundle();
            // The "process" value "dtThird" tells PlanListFragment that it was opened after this
            // flow. The transaction is added to the back stack under "PlanList".
            savedInstanceState.putString("process", "dtThird");                 
	        PlanListFragment planListFragment = new PlanListFragment();
            planListFragment.setArguments(savedInstanceState);
            transaction.addToBackStack("PlanList");
            transaction.replace(ResourceIds.Id.content, planListFragment);
            transaction.commit();
	    }
	}

	private void showPasswordError(String message) {
		// Password errors are logged under the same failure event as other failures, with the
		// fixed code "-1000" in place of the server's code.
		postEventMethod("dt_confirm_fail", fundDtBean.getFundCode(), "-1000");
		createDialog(getActivity(), getString(ResourceIds.Str.ft_dialog_password_error), message,
				getString(ResourceIds.Str.ft_confirm), new CustomDialog.DialogButtonListener() {

					@Override
					public void onClick(Context context, CustomDialog customDialog,
							Dialog dialog, int viewId, int buttonIndex) {
						// Clearing the field makes the next confirm press show the input-password
						// prompt until a new password is typed.
						passwordEdit.setText("");
						dialog.dismiss();
					}
				});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dismissing the dialog here keeps it from outliving the fragment's view when the fragment
		// is torn down while a request is pending.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if(hasFocus){
			postEventMethod("trade_dt_sure_password_input_onclick");
		}
	}
}
