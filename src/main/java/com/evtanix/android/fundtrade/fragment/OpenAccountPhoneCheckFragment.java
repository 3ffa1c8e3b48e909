/*
 * Runs the account-opening step where the user texts a verification message from their own phone,
 * then checks the result with the server. onCreate reads the arguments, and onCreateView calls
 * loadSmsInfo to fetch the message text, the carrier numbers and the flag that picks one of them.
 * sendSmsMessage opens the SMS app and sets smsSentPending, so onResume (or the message-send
 * button) runs showSendResult. For capital method "2", showSendResult polls the pay channel once a
 * second, up to 30 times, before submitting; for any other method it submits straight away.
 * handleSubmitResponse then opens the success page or shows a toast or retry dialog. sendInfoText,
 * sendFlag and sendMap must be loaded before sending or checking does anything.
 */
package com.evtanix.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtanix.android.fundtrade.obj.RequestParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.RequestSender;
import unnamed.ResponseListener;
import unnamed.CustomDialog;
import unnamed.ResourceIds;
import unnamed.Logger;
import unnamed.StringUtils;

/**
 * 快速开户发送短信界面
 */
public class OpenAccountPhoneCheckFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * 返回按钮
	 */
	private ImageView backButton = null;
	/**
	 * 一键发送按钮
	 */
	private Button fastSendButton = null;
	/**
	 * 发送短信按钮
	 */
	private Button messageSendButton = null;
	/**
	 * 短信验证码
	 */
	private TextView checkCodeText = null;
	/**
	 * 中国移动
	 */
	private TextView chinaMobileText = null;
	/**
	 * 中国联通
	 */
	private TextView chinaUnicomText = null;
	/**
	 * 中国电信
	 */
	private TextView chinaTelecomText = null;
	/**
	 * 其他移动手机
	 */
	private TextView otherText = null;

	/**
	 * 标记状态，一键发送短信时置true，回到界面时查询开户结果
	 */
	private boolean smsSentPending = false;
	/**
	 * 手机号码
	 */
	private String phoneNumber = null;
	/**
	 * 客户号
	 */
	private String custId = null;
	/**
	 * 交易流水
	 */
	private String seqNo = null;
	/**
	 * 银行支行
	 */
	private String branchBank = null;
	/**
	 * 验证码发送内容
	 */
	private String sendInfoText = null;
	/**
	 * 发送标志
	 */
	private String sendFlag = null;
	/**
	 * 发送手机号<br>key:运营商类型，value：号码<br>1移动,2联通,3电信,4其他
	 */
	private Map<String, String> sendMap = new HashMap<String, String>();
	/**
	 * 轮询定时器
	 */
	private Timer queryTimer = null;
	/**
	 * 轮询次数
	 */
	private int pollCount = 0;
	/**
	 * 轮询失败次数<br>
	 * 只提示一次
	 */
	private int queryFailCount = 0;

	/**
	 * 请求结果失败次数<br>
	 * 只提示一次
	 */
	private int checkFailCount = 0;

	/**
	 * 请求结果成功次数<br>
	 * 只提交一次
	 */
	private int checkSuccessCount = 0;

	/**
	 * 资金方式
	 */
	private String capitalMethod = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keys read are "tel", "custid", "seq", "branchbank" and "capitalmethod". If a key is
		// missing, getString returns null, so capitalMethod can become null instead of its ""
		// default.
		Bundle bundle = getArguments();
		if (bundle != null) {
			phoneNumber = bundle.getString("tel");
			custId = bundle.getString("custid");
			seqNo = bundle.getString("seq");
			branchBank = bundle.getString("branchbank");
			capitalMethod = bundle.getString("capitalmethod");
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// loadSmsInfo runs on every view creation, so the SMS info is fetched again whenever this
		// view is rebuilt.
		View contentView = inflater.inflate(ResourceIds.Layout2.ft_phone_check_layout, container, false);
		initViews(contentView);
		loadSmsInfo();
		return contentView;
	}

	private void initViews(View contentView) {
		backButton = (ImageView) contentView.findViewById(ResourceIds.Id.left_btn);
		fastSendButton = (Button) contentView.findViewById(ResourceIds.Id.ft_phone_check_fast_send_btn);
		messageSendButton = (Button) contentView.findViewById(ResourceIds.Id.ft_phone_check_message_send);
		chinaMobileText = (TextView) contentView.findViewById(ResourceIds.Id.ft_phone_check_china_mobile_text);
		chinaUnicomText = (TextView) contentView.findViewById(ResourceIds.Id.ft_phone_check_china_unicom_text);
		chinaTelecomText = (TextView) contentView.findViewById(ResourceIds.Id.ft_phone_check_china_telecom_text);
		otherText = (TextView) contentView.findViewById(ResourceIds.Id.ft_phone_check_other_text);
		checkCodeText = (TextView) contentView.findViewById(ResourceIds.Id.ft_phone_check_check_code);
		backButton.setOnClickListener(this);
		fastSendButton.setOnClickListener(this);
		messageSendButton.setOnClickListener(this);
		// The code text is clickable so that a tap copies it through copyCheckCode.
		checkCodeText.setOnClickListener(this);
	}
	
	/**
	 * 请求短信内容
	 */
	private void loadSmsInfo() {
		if (isAdded()) {
			displayProgressBarLay();
			String requestUrl = "/rs/tradeacc/resetpwd/querySMSInfo/" + custId;
			requestUrl = StringUtils.buildUrl(requestUrl);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("sendType", "signup");
			paramsMap.put("mobileNo", phoneNumber);
			paramsMap.put("capitalMethod", capitalMethod);
			RequestParams params = new RequestParams();
			params.url = requestUrl;
			params.requestMethod = 0;
			params.params = paramsMap;
			RequestSender.sendRequest(params, new ResponseListener() {
				@Override
				public void onError(Object rspObj, String errCode) {
					hideProgressBarLay();
					if (isAdded()) {
						showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
					}
				}
				
				@Override
				public void onData(byte[] data, String errCode) {
					// The progress bar is hidden before the response is parsed, so a parse failure
					// still clears it.
					hideProgressBarLay();
					// new String(byte[]) decodes with the platform default charset.
					String returnData = new String(data);
					handleSmsInfoResponse(returnData);
				}
			}, getActivity(), false);
		}
	}
	
	/**
	 * 处理接口返回请求
	 * @param returnData 返回数据
	 */
	private void handleSmsInfoResponse(String returnData) {
		if (returnData != null) {
			try {
				JSONObject json = new JSONObject(returnData);
				String code = json.getString("code");
				String message = json.getString("message");
				// Only code "0000" is a success; any other code shows the server's message. A
				// missing field or any missing key among "1" to "4" throws, and the catch below
				// shows the generic response error.
				if ("0000".equals(code)) {
					JSONObject singleData = json.getJSONObject("singleData");
					sendInfoText = singleData.getString("sendInfo");
					// sendFlag names the sendMap key that sendSmsMessage texts. For example,
					// sendFlag "2" sends to sendMap.get("2").
					sendFlag = singleData.getString("sendFlag");
					JSONObject sendMapJson = singleData.getJSONObject("sendMap");
					// put overwrites the same four keys on each load, so the map never grows past
					// four entries.
					sendMap.put("1", sendMapJson.getString("1"));
					sendMap.put("2", sendMapJson.getString("2"));
					sendMap.put("3", sendMapJson.getString("3"));
					sendMap.put("4", sendMapJson.getString("4"));
					showSendInfo(sendMap, sendInfoText);
				} else {
					if (isAdded()) {
						showToast(message, true);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (isAdded()) {
					showToast(getString(ResourceIds.Str.ft_response_error_tip), true);
				}
			}
		}
	}
	
	/**
	 * 展示短信发送内容
	 * @param sendMapValue 运营商类型对应的号码
	 * @param sendInfoTextValue 验证码发送内容
	 */
	private void showSendInfo(final Map<String, String> sendMapValue, final String sendInfoTextValue) {
		mUiHandler.post(new Runnable() {
			@Override
			public void run() {
				// The views are updated inside a Runnable posted to mUiHandler rather than
				// directly in the response callback.
				checkCodeText.setText(sendInfoTextValue);
				chinaMobileText.setText(sendMapValue.get("1"));
				chinaUnicomText.setText(sendMapValue.get("2"));
				chinaTelecomText.setText(sendMapValue.get("3"));
				String otherIndex = sendMapValue.get("4");
				// Only the "other" number is hidden when it is empty or absent; the three carrier
				// fields are set even when empty.
				if (otherIndex == null || otherIndex.length() == 0) {
					otherText.setVisibility(View.GONE);
				} else {
					otherText.setVisibility(View.VISIBLE);
					otherText.setText(sendMapValue.get("4"));
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is set just before the SMS app is launched, so returning from it triggers
		// exactly one result check, and then the flag is cleared.
		if (smsSentPending) {
			showSendResult();
			smsSentPending = false;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == ResourceIds.Id.left_btn) {
			getFragmentManager().popBackStack();
		} else if (id == ResourceIds.Id.ft_phone_check_fast_send_btn) {
			sendSmsMessage();
		} else if (id == ResourceIds.Id.ft_phone_check_message_send) {
			// This button does not send anything; it runs the same result check as returning from
			// the SMS app.
			showSendResult();
		} else if (id == ResourceIds.Id.ft_phone_check_check_code) {
			copyCheckCode();
		}
	}
	
	/**
	 * 复制验证码
	 */
	@SuppressLint("NewApi")
	private void copyCheckCode() {
		if (isAdded()) {
			if (!StringUtils.isEmpty(checkCodeText.getText().toString())) {
				// The comparison is strict, so API 11 itself takes the older
				// android.text.ClipboardManager branch.
				if (Build.VERSION.SDK_INT > 11) {
					ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData textCd = ClipData.newPlainText("text", checkCodeText.getText().toString());
					cmb.setPrimaryClip(textCd);
				} else {
					android.text.ClipboardManager cmb = (android.text.ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(checkCodeText.getText().toString());
				}
				showToast("验证码已复制到剪贴板", true);
			}
		}
	}
	
	/**
	 * 代开户请求结果
	 */
	private void showSendResult() {
		// The check needs the loaded SMS info. If loadSmsInfo failed, this only logs and returns.
		if (StringUtils.isEmpty(sendInfoText) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
			Logger.log("OpenAccountPhoneCheckFragment",
					"requestCheckSuccess mSendInfo or mSendFlag is null");
			return; 
		}
		// Any other value, including "" or null, skips polling and submits at once with an empty
		// capitalAcco.
		if ("2".equals(capitalMethod)) {//轮询支付通道结果
			startQyPolling();
		} else {
			submitBankCheck(getResultUrl(capitalMethod), "", "");
		}
	}
	
	private String getResultUrl(String capitalMethodValue) {
		// The argument is ignored; every capital method uses the same result URL.
		return StringUtils.buildUrl("/rs/reg/open2/card/result/allchannel");
	}
	
	/**
	 * 启动轮询查询
	 */
	private void startQyPolling() {
		// The null check keeps a second tap from starting a second timer. The result counters are
		// reset only when a new polling run begins.
		if (queryTimer == null) {
			queryFailCount = 0;
			checkFailCount = 0;
			checkSuccessCount = 0;
			// The first tick fires after 1000 ms and then every 1000 ms. Each tick posts its work
			// through mUiHandler.
			queryTimer = new Timer("requestQY");
			queryTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							// A new query is sent on each tick whether or not the previous one has
							// answered, so replies can overlap; the counters in the handlers
							// account for this. pollCount values 0 to 29 send 30 queries, and the
							// tick that sees 30 stops and shows the error.
							if (pollCount < 30) {
								queryPayConnect();
								pollCount++;
							} else {
								dismissTradeProcessDialog();
								stopPolling();
								if (isAdded()) {
									showToast(getString(ResourceIds.Str.ft_response_error_tip), true);
								}
							}
						}
					});
				}
			}, 1000, 1000);
		}
	}
	
	/**
	 * 支付通道查询
	 */
	private void queryPayConnect() {
		if (isAdded()) {
			// The progress dialog is shown again on every tick while polling.
			showTradeProcessDialog(getString(ResourceIds.Str.ft_failopen_account_check_qybank), getString(ResourceIds.Str.ft_do_not_close_widow));
			String requestUrl = "/rs/reg/pay/connect/query";
			requestUrl = StringUtils.buildUrl(requestUrl);
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			JSONObject jsonObj = new JSONObject();
			try {
				// seq, taken from the arguments, identifies the transaction being queried.
				jsonObj.put("seq", seqNo);
				jsonObj.put("operator", StringUtils.getOperator(getActivity()));
				paramsMap.put("rsPayConnectDTO", jsonObj.toString());
				RequestParams params = new RequestParams();
				params.url = requestUrl;
				params.requestMethod = 1;
				params.requestType = 100;
				params.params = paramsMap;
				RequestSender.sendRequest(params, new ResponseListener() {
					@Override
					public void onError(Object rspObj, String errCode) {
						dismissTradeProcessDialog();
						// The first network error stops polling.
						onQueryFailed();
					}
					
					@Override
					public void onData(byte[] data, String errCode) {
						String returnData = new String(data);
						handlePayConnectResponse(returnData);
					}
				}, getActivity(), false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 支付通道查询返回
	 * @param returnData 返回数据
	 */
	private void handlePayConnectResponse(String returnData) {
		if (returnData != null) {
			try {
				JSONObject json = new JSONObject(returnData);
				String code = json.getString("code");
				String message = json.getString("message");
				// A non-"0000" code stops polling only while the fragment is added; otherwise the
				// timer keeps going.
				if ("0000".equals(code)) {
					handleCheckResult(json);
				} else {
					if (isAdded()) {
						dismissTradeProcessDialog();
						stopPolling();
						showToast(message, true);
					}
				}
			} catch (JSONException e) {
				// A malformed reply is only printed; polling is not stopped.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 查询失败
	 */
	private void onQueryFailed() {
		queryFailCount++;
		stopPolling();
		// queryFailCount limits the error toast to one per run when several in-flight queries
		// fail.
		if (queryFailCount == 1 && isAdded()) {
			showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
		}
	}
	
	/**
	 * 处理支付通道查询结果
	 * @param json 返回json数据
	 */
	private void handleCheckResult(JSONObject json) {
		try {
			JSONObject singleDataJson = json.getJSONObject("singleData");
			JSONArray hfywResultJsonArray = singleDataJson.getJSONArray("hfywResult");
			// Only the first hfywResult entry is read. An empty array throws, and the catch below
			// leaves polling running.
			final JSONObject result = hfywResultJsonArray.getJSONObject(0);
			final String respCode = result.getString("respCode");
			// An empty respCode, or the literal string "null", counts as still pending: nothing is
			// done and the next tick queries again.
			if (isAdded() && respCode != null && !"".equals(respCode) && !"null".equals(respCode)) {
				if ("000".equals(respCode)) {//000 表示成功
					dismissTradeProcessDialog();
					stopPolling();
					checkSuccessCount++;
					// A later success reply of the same run only counts here, so the submit
					// happens once per run.
					if (checkSuccessCount == 1) {
						// capitalAcco from the successful result is passed on to the final submit.
						String capitalAcco = result.getString("capitalAcco");
						submitBankCheck(getResultUrl(capitalMethod), "", capitalAcco);
					}
				} else {
					// Any other non-empty respCode is a failure. Polling stops, and the first
					// failure of the run shows respDesc plus a tip.
					dismissTradeProcessDialog();
					checkFailCount++;
					stopPolling();
					if (checkFailCount == 1) {
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (isAdded()) {
										String bankCradReason = result.getString("respDesc");
										String recommendMsg = getString(ResourceIds.Str.ft_check_bank_qy_tip);
										StringBuffer tipSb = new StringBuffer();
										tipSb.append(bankCradReason).append("\n").append(recommendMsg);
										showToast(tipSb.toString(), true);
										// With flags 0, every entry above the back-stack entry
										// named "second" is popped, so that entry is left showing.
										getFragmentManager().popBackStack("second", 0);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送最终结果
	 * @param url 请求url
	 * @param smsCode 短信验证码
	 * @param capitalAcco 资金账号
	 */
	private void submitBankCheck(String url, String smsCode, String capitalAcco) {
		if (isAdded()) {
			showTradeProcessDialog(getString(ResourceIds.Str.ft_check_checkcode_str), getString(ResourceIds.Str.ft_do_not_close_widow));
			// optString gives "" for a missing key, but get throws for a missing bankMP or
			// tradePassword. The exception is only printed, and the request is still sent with the
			// fields put before it.
			JSONObject openBankCardJson = RequestSender.getOpenAccountJson();
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("identityTypeInBank", "0");
				jsonObj.put("identityNoInBank", openBankCardJson.optString("certificateNo"));
				jsonObj.put("bankCode", openBankCardJson.optString("bankCode"));
				jsonObj.put("bankName", openBankCardJson.optString("bankName"));
				jsonObj.put("bankAccount", openBankCardJson.optString("bankAccount"));
				jsonObj.put("branchProvince", openBankCardJson.optString("branchProvince"));
				jsonObj.put("branchCity", openBankCardJson.optString("branchCity"));
				// branchBank comes from the fragment arguments rather than the stored account
				// JSON; null becomes "".
				jsonObj.put("branchBank", branchBank == null ? "" : branchBank);
				jsonObj.put("capitalMethod", openBankCardJson.optString("capitalMethod"));
				jsonObj.put("bankAccountName", openBankCardJson.optString("investorName"));
				jsonObj.put("telNo", "");
				jsonObj.put("bankMP", openBankCardJson.get("bankMP"));
				jsonObj.put("tradePassword", openBankCardJson.get("tradePassword"));
				jsonObj.put("clientRiskRate", "1");
				jsonObj.put("capitalAcco", capitalAcco);
				jsonObj.put("operator", StringUtils.getOperator(getActivity()));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			// Both callers in this class pass an empty smsCode.
			paramsMap.put("SMSRandom", smsCode);
			paramsMap.put("rsPayConnectDTO", jsonObj.toString());
			RequestParams params = new RequestParams();
			params.url = url;
			params.requestMethod = 1;
			params.requestType = 100;
			params.params = paramsMap;
			RequestSender.sendRequest(params, new ResponseListener() {
				@Override
				public void onError(Object rspObj, String errCode) {
					dismissTradeProcessDialog();
					if (isAdded()) {
						showToast(getString(ResourceIds.Str.ft_request_error_tip), true);
					}
				}
				
				@Override
				public void onData(byte[] data, String errCode) {
					// The dialog is dismissed before parsing, so a parse error does not leave it
					// open.
					dismissTradeProcessDialog();
					String returnData = new String(data);
					handleSubmitResponse(returnData);
				}
			}, getActivity(), false);
		}
	}
	
	/**
	 * 处理短信验证码验证结果
	 * @param returnData 返回数据
	 */
	private void handleSubmitResponse(String returnData) {
		if (returnData != null && isAdded()) {
			try {
				JSONObject json = new JSONObject(returnData);
				String code = json.getString("code");
				String message = json.getString("message");
				// "0000" opens the success page. "8997" and "8996" show the error and timeout
				// toasts, "8995" and "8994" log an event and open a retry dialog, and any other
				// code shows the server's message.
				if ("0000".equals(code)) {
					// custId from the arguments is handed to the success page as its customer id.
					openSuccessPage(custId);
				} else if ("8997".equals(code)) {
					showToast(getString(ResourceIds.Str.ft_check_checkcode_error_str),true);
				} else if ("8996".equals(code)) {
					showToast(getString(ResourceIds.Str.ft_check_checkcode_timeout_str), true);
				} else if ("8995".equals(code)) {//未收到短信
					postEventMethod("openaccount_phonecheck_send_sms_onclick");
					showNotReceivedDialog();
				} else if ("8994".equals(code)) {//校验码错误
					postEventMethod("openaccount_phonecheck_ckeckcood_error_onclick");
					showWrongCodeDialog();
				} else {
					showToast(message, true);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 验证码错误弹框
	 */
	private void showWrongCodeDialog() {
		if (isAdded()) {
			createDialog(
					getActivity(),
					"验证码错误",
					"请使用注册时填写的手机号码正确发送页面上的验证码",
					"重新发送",
					new CustomDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(Context context, CustomDialog customDialog,
								Dialog dialog, int dialogId, int which) {
							// Resending goes through sendSmsMessage, which sets smsSentPending, so
							// the result is checked again on return.
							sendSmsMessage();
							dialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * 未收到验证码弹框
	 */
	private void showNotReceivedDialog() {
		if (isAdded()) {
			createDialog(
					getActivity(),
					"系统未收到短信",
					"短信可能存在一定的延迟（需用注册时使用的手机号码发送）",
					"再次发送",
					"重新查询",
					new CustomDialog.DialogButtonListener() {
						@Override
						public void onButtonClick(Context context, CustomDialog customDialog,
								Dialog dialog, int dialogId, int which) {
							// which 0 resends the SMS; any other value reruns the result check
							// without sending.
							if (which == 0) {
								sendSmsMessage();	
							} else {
								showSendResult();
							}
							dialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * 停止轮询
	 */
	public void stopPolling() {
		// Resetting pollCount and nulling the timer lets the next startQyPolling begin a fresh
		// 30-query run.
		pollCount = 0;
		if (queryTimer != null) {
			// Timer.cancel discards tasks that are still scheduled.
			queryTimer.cancel();
			queryTimer = null;
		}
	}
	
	
	
	/**
	 * 开户成功页面
	 * @param custIdValue 客户号
	 */
	private void openSuccessPage(String custIdValue) {
		Bundle bundle = new Bundle();
		// The success page reads "cust_id". It replaces the content container and is recorded on
		// the back stack as "third".
		bundle.putString("cust_id", custIdValue);
		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		Fragment fragment = new OpenAccountSuccessFragment();
		fragment.setArguments(bundle);
		transaction.replace(ResourceIds.Id.content, fragment);
		transaction.addToBackStack("third");
		transaction.commit();
	}
	
	/**
	 * 发送短信
	 */
	private void sendSmsMessage() {
		if (StringUtils.isEmpty(sendInfoText) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
			Logger.log("OpenAccountPhoneCheckFragment",
					"sendMessage mSendInfo or mSendFlag is null");
			return;
		}
		postEventMethod("openaccount_phonecheck_send_sms_onclick");
		smsSentPending = true;
		// The recipient is the carrier number chosen by sendFlag, and the sms_body extra prefills
		// the message text.
		Uri uri = Uri.parse("smsto:" + sendMap.get(sendFlag));
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra("sms_body", sendInfoText);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// With no app to handle the SMS intent, the flag is cleared so the next onResume does
			// not check for a result.
			smsSentPending = false;
		}
	}

	@Override
	public void onPause() {
		// Only delegates to BaseFragment; the timer and flags are not touched here.
		super.onPause();
	}
	
	@Override
	public void onDestroyView() {
		// Only delegates; polling state is left as it is when the view is destroyed.
		super.onDestroyView();
	}
}
