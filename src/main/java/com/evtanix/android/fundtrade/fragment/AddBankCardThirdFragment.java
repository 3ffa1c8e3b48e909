/*
 * Runs the SMS-code step of adding a bank card: it shows the masked phone number, runs a resend
 * countdown, and submits the entered code along with the card details. A java.util.Timer ticks
 * about once a second on its own thread and sends a message to countdownHandler on the main
 * looper, which counts down and updates the resend view. The timer is cancelled when the count
 * passes zero or the view is destroyed. The resend request uses an inline listener. The add-card
 * request passes the fragment itself, so its onData and onError handle that result and close the
 * trade progress dialog that submitAddBankCard opened.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.AccountInfo;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NumberFormatUtil;
import unnamed.RequestSender;
import unnamed.ResourceIds;
import unnamed.ResponseListener;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

/**
 * 添加银行卡第二步
 */
@SuppressLint("HandlerLeak")
public class AddBankCardThirdFragment extends BaseFragment implements
		ResponseListener, View.OnClickListener, View.OnFocusChangeListener {
	
	private TextView phoneTextView = null;
	private EditText checkCodeEditText = null;
	private TextView resendCodeTextView = null;
	private Button nextStepButton = null;
	private TextView titleTextView = null;
	
	// 电话
	private String phoneNumber = null;
	
	// 倒计时变量
	private Timer countdownTimer = null;
	/**
	 * Seconds left before resend is offered. Each tick decrements first, so after a reset to 60
	 * the first tick shows 59.
	 */
	private int countdownSeconds = 60;
	
	/**
	 * Filled in submitAddBankCard and supplies the trade password and client risk rate to the
	 * request.
	 */
	private AccountInfo accountInfo = null; // 账户信息
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// phoneNumber stays null when the fragment has no arguments or the key is absent.
		readPhoneNumber(getArguments());
	}

	private void readPhoneNumber(Bundle bundle) {
		if (bundle != null) {
			phoneNumber = bundle.getString("bundle_phone_number");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceIds.layout.ft_open_account_third, container, false);
		view.findViewById(ResourceIds.id.left_btn).setOnClickListener(this);
		view.findViewById(ResourceIds.id.right_btn).setVisibility(View.GONE);
		titleTextView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_thrid_title);
		phoneTextView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_tel_content);
		checkCodeEditText = (EditText) view.findViewById(ResourceIds.id.ft_open_account_checkcode_edit);
		resendCodeTextView = (TextView) view.findViewById(ResourceIds.id.ft_open_account_resend_checkcode);
		nextStepButton = (Button) view.findViewById(ResourceIds.id.ft_open_account_next_step);
		
		// Needs the title, phone and button views bound above, and also starts the first
		// countdown.
		showPhoneCheckHint();
		resendCodeTextView.setOnClickListener(this);
		nextStepButton.setOnClickListener(this);
		
		// Resend starts disabled; the countdown handler enables it only once the count is used up.
		resendCodeTextView.setClickable(false);
		checkCodeEditText.setOnFocusChangeListener(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View clickedView) {
		super.onClick(clickedView);
		int viewId = clickedView.getId();
		if (viewId == ResourceIds.id.left_btn) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Hides the soft keyboard using the clicked view's window token, then pops this
			// fragment off the back stack.
			imm.hideSoftInputFromWindow(clickedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			getFragmentManager().popBackStack();
		} else if (viewId == ResourceIds.id.ft_open_account_resend_checkcode) {
			onResendClick();
		} else if (viewId == ResourceIds.id.ft_open_account_next_step) {
			onNextStepClick(clickedView);
		}
		
	}

	private void showPhoneCheckHint() {
		if (!isAdded()) {
			return;
		}
		titleTextView.setText(getString(ResourceIds.string.ft_phone_check));
		nextStepButton.setText("完成");
		// 设置加星号的手机号
		String phone_string = StringUtils.maskPhoneNumber(phoneNumber);
		String phoneCheckStr = getString(ResourceIds.string.ft_open_account_tel_content);
		// The resource string is a format pattern whose placeholder receives the masked number.
		String phoneCheckFinalStr = String.format(phoneCheckStr, phone_string);
		phoneTextView.setText(phoneCheckFinalStr);
		// 设置倒计时
		startCountdown();
	}
	
	
	private void startCountdown() {
		// A running timer is reused. stopCountdown nulls the field, so after a finished countdown
		// a new Timer is built, since a cancelled Timer accepts no new tasks.
		if (countdownTimer == null) {
			countdownTimer = new Timer("forgetpassword_checkcode");
		}
		// The first tick fires immediately, then about every 1000 ms. The task only sends a
		// message, leaving view changes to the main-looper handler.
		countdownTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 0;
				countdownHandler.sendMessage(message);
			}
		}, 0, 1000);
	}
	
	private void stopCountdown() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}
	
	/**
	 * Bound to the main looper, so ticks from the timer thread update views on the UI thread.
	 */
	private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 更新倒计时
				// From 60 the ticks show 59, 58 … 1; the 60th tick, about 59 s after start,
				// reaches 0 and takes the else branch. Starting from 0, one tick gives -1 and also
				// ends the countdown.
				countdownSeconds--;
				// 如果倒计时没完成
				if (countdownSeconds > 0) {
					resendCodeTextView.setClickable(false);
					resendCodeTextView.setText(countdownSeconds + "秒后重发");
					resendCodeTextView.setBackgroundResource(ResourceIds.drawable.ft_open_account_gray_item);
				} else { // 倒计时完成
					resendCodeTextView.setClickable(true);
					resendCodeTextView.setText("未收到验证码");
					resendCodeTextView.setBackgroundResource(ResourceIds.drawable.ft_open_account_resendcode_selecor);
					// Cancels every task on this timer and nulls it, so the next startCountdown
					// builds a fresh one.
					stopCountdown();
				}
				
				break;
			}
		}
		
	};
	
	/**
	 * 重新发送验证码
	 */
	private void onResendClick() {
		
		boolean isNetConnected = StringUtils.isNetworkAvailable(getActivity());
		// When offline only a toast is shown; the countdown does not restart and resend stays
		// enabled.
		if (!isNetConnected) {
			showToast(getString(ResourceIds.string.ft_request_error_tip), false);
		} else {
			postEventMethod("add_bankcard_resend_code_onclick");
			// Resend is clickable only after the previous countdown stopped, so this starts a new
			// timer from 60 before the request goes out.
			countdownSeconds = 60;
			startCountdown();
			requestResendCode();
		}
		
	}

	private void requestResendCode() {
		JSONObject registerInfo = RequestSender.getOpenAccountInfo();
		
		HashMap<String, String> params = new HashMap<String, String>();
		// The stored open-account info is sent as one JSON string under strRsOpenInfoDTO.
		params.put("strRsOpenInfoDTO", registerInfo.toString());
		
		String url = StringUtils.buildRequestUrl("/rs/tradeacc/addTradeAcc/init");
		RequestParams resendParams = new RequestParams();
		resendParams.url = url;
		resendParams.requestMethod = 1;
		resendParams.params = params;
		RequestSender.sendRequest(resendParams, new ResponseListener() {
			@Override
			public void onError(Object object, String errorMessage) {
				if (isAdded()) {
					// 显示网络出错提示
					showToast(getString(ResourceIds.string.ft_request_error_tip), false);
					// Zero makes the next tick decrement to -1, which ends the countdown and
					// re-enables resend at once instead of after the full wait.
					countdownSeconds = 0;
					startCountdown();
				}
			}
			
			@Override
			public void onData(byte[] data, String url) {
				String result = new String(data);
				if (null != result) {
					try {
						JSONObject jobj = new JSONObject(result);
						// getString throws if "code" is missing; a missing "message" reads as empty. The
						// JSONException shows the response error tip and re-enables resend.
						String errorCode = jobj.getString("code");
						String errorMessage = jobj.optString("message");
						// Only code 0000 counts as sent; any other code shows the server message
						// with the second showToast argument set to true.
						if ("0000".equals(errorCode)) {
							showToast("√验证码已重新发送", false);
						} else {
							if (isAdded()) {
								showToast(errorMessage, true);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (isAdded()) {
							showResponseError();
							countdownSeconds = 0;
							startCountdown();
						}
					}
				}
			}
		}, getActivity(), false);
	}
	
	private void onNextStepClick(View v) {
		if (!isAdded()) {
			return;
		}
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		// 判断当前短信验证码是否为空
		String inputStr = checkCodeEditText.getText().toString().trim();
		// Input that is empty after trimming, such as only spaces, shows a toast and sends
		// nothing.
		if ("".equals(inputStr)) {
			showToast(getString(ResourceIds.string.ft_check_checkcode_empty_str), false);
		} else {
			postEventMethod("add_bankcard_second_step_over_onclick");
			submitAddBankCard(checkCodeEditText.getText().toString().trim());
		}
	}	
	
	private void submitAddBankCard(String seccodestr) {
		if (StringUtils.isEmpty(seccodestr)) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		
		// Taken from FundTradeActivity's static field first, falling back to UserInfoUtil's stored
		// copy when that is null.
		accountInfo = FundTradeActivity.accountInfo; 
		// 登入之后的信息记录下来
		if (null == accountInfo) {
			accountInfo = UserInfoUtil.getAccountInfo(getActivity());
		}
		
		JSONObject registerInfo = RequestSender.getOpenAccountInfo();
		// Maps open-account fields to the names this endpoint takes, e.g. certificateType becomes
		// identityTypeInBank and investorName becomes bankAccountName. optString turns absent
		// fields into empty strings.
		JSONObject rsPayInfo = new JSONObject();
		try {
			rsPayInfo.put("identityTypeInBank", registerInfo.optString("certificateType"));
			rsPayInfo.put("identityNoInBank", registerInfo.optString("certificateNo"));
			rsPayInfo.put("bankCode", registerInfo.optString("bankCode"));
			rsPayInfo.put("bankName", registerInfo.optString("bankName"));
			rsPayInfo.put("bankAccount", registerInfo.optString("bankAccount"));
			rsPayInfo.put("branchProvince", registerInfo.optString("branchProvince"));
			rsPayInfo.put("branchCity", registerInfo.optString("branchCity"));
			rsPayInfo.put("capitalMethod", registerInfo.optString("capitalMethod"));
			rsPayInfo.put("bankAccountName", registerInfo.optString("investorName"));
			rsPayInfo.put("bankMP", registerInfo.optString("bankMP"));
			
			rsPayInfo.put("tradePassword", accountInfo.getTradePassword());
			rsPayInfo.put("clientRiskRate", accountInfo.getClientRiskRate());
			rsPayInfo.put("operator", registerInfo.optString("operator"));
			rsPayInfo.put("thsBranchCode", registerInfo.optString("thsBranchCode"));
		
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", UserInfoUtil.getUserId(getActivity()));
			params.put("SMSRandom", seccodestr);
			params.put("rsPayConnectDTO", rsPayInfo.toString());
			
			String url = StringUtils.buildRequestUrl("/rs/tradeacc/addTradeAccAllChannel");
			RequestParams resendParams = new RequestParams();
			resendParams.url = url;
			resendParams.requestMethod = 1;
			// requestType is set on this request only, not on the resend request.
			resendParams.requestType = 100;
			resendParams.params = params;
			// 显示交易请求框
			showTradeProcessDialog(getString(ResourceIds.string.ft_forget_password_check_smscode_str),
					getString(ResourceIds.string.ft_do_not_close_widow));
			// Passing this fragment as listener routes the result to onData or onError below,
			// which close the dialog opened just before.
			RequestSender.sendRequest(resendParams, this, getActivity(), false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}	
	}

	@Override
	public void onData(byte[] data, String url) {
		// Dismissed before any branch, so null data and parse failures also close the dialog.
		dismissTradeProcessDialog();
		if (null == data) {
			showResponseError();
		} else {
			handleAddBankCardResponse(data, url);
		}
	}
	
	@Override
	public void onError(Object object, String errorMessage) {
		dismissTradeProcessDialog();
		if (isAdded()) {
			showToast(getString(ResourceIds.string.ft_request_error_tip), false);
		}
	}
	
	private void showResponseError() {
		if (isAdded()) {
			showToast(getString(ResourceIds.string.ft_response_error_tip), false);
		}
	}
	
	private void handleAddBankCardResponse(byte[] data, String url) {
		String result = new String(data);
		if (null != result) {
			try {
				JSONObject jobj = new JSONObject(result);
				// getString throws when code is absent, which lands in the catch and shows the
				// response-error toast.
				String errorCode = jobj.getString("code");
				String errorMessage = jobj.optString("message");
				if ("0000".equals(errorCode)) {
					// The card count is kept as a string. On success it is parsed, incremented and
					// stored back, e.g. "2" becomes "3".
					int bankCardCount = NumberFormatUtil.parseInt(FundTradeActivity.bankCardCount) + 1;
					FundTradeActivity.bankCardCount = bankCardCount + "";
					// Runs whether or not the fragment is still added; only the UI steps below
					// need isAdded.
					UserInfoUtil.clearCachedData();
					if (isAdded()) {
						postEventMethod("add_bankcard_add_card_success_onclick");
						showToast("√添加银行卡成功", false);
						// Flags 0 pops every entry above the one named bankManager but keeps that
						// entry, so the user returns to it.
						getFragmentManager().popBackStack("bankManager", 0);
					}
					
				} else if ("8997".equals(errorCode)) {
					if (isAdded()) {
						showToast(getString(ResourceIds.string.ft_forget_password_check_sms_error), false);
					}     
				} else if ("8996".equals(errorCode)) {
					if (isAdded()) {
						showToast(getString(ResourceIds.string.ft_forget_password_check_sms_timeout), false);	
					}    
				} else {
					if (isAdded()) {
						showToast(errorMessage, false);	
					}    
				}
			} catch (JSONException e) {
				e.printStackTrace();
				showResponseError();
			}
		}

	}
	
	
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling the timer stops ticks from reaching views that are being released.
		stopCountdown();
		
	}
	@Override
	public void onFocusChange(View focusedView, boolean isFocus) {
		// Logs an event only when the code field gains focus, not when it loses it.
		if (isFocus) {
			postEventMethod("add_bankcard_code_input_onclick");
		}
		
	}

}
