/*
 * Drives a phone verification step of account opening. Arguments supply phone, customer id, seq,
 * branch bank, capital method and the isAllInpay choice. On view creation it requests the text and
 * target numbers for a verification SMS. The user sends that message from the device's SMS app,
 * and on return onResume runs checkSuccess. When isAllInpay is true the check submits card binding
 * at once; otherwise a one-second timer polls, and handleCheckResult binds the card once respCode
 * reads "000". The public static methods expose private fields and forward to private methods so
 * that outside classes can reach this state, while the counters keep repeated failures from
 * showing the same toast or dialog twice.
 */
package com.melretor.hexin.android.fundtrade.fragment;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BindCardCallback;
import unnamed.CheckResultRunnable;
import unnamed.HttpClient;
import unnamed.PayQueryCallback;
import unnamed.PollTimerTask;
import unnamed.QueryResultListener;
import unnamed.RequestParams;
import unnamed.ResendSmsListener;
import unnamed.ResponseCodes;
import unnamed.SendMapRunnable;
import unnamed.SmsInfoCallback2;
import unnamed.StringUtils;

/**
 * 资金账号验证页面。
 */
public class OpenAccountPhoneCheckFragment extends BaseFragment implements View.OnClickListener {

	private ImageView backButton = null;

	private Button sendSmsButton = null;

	private Button checkButton = null;

	private TextView codeView = null;

	private TextView tipView1 = null;

	private TextView tipView2 = null;

	private TextView tipView3 = null;

	private TextView tipView4 = null;

	/**
	 * Set when the SMS app is launched; onResume consumes it once to run checkSuccess when the
	 * user comes back.
	 */
	private boolean smsPending = false;

	private String phone = null;

	private String custId = null;

	/**
	 * Used only by queryPayConnect.
	 */
	private String seq = null;

	private String branchBank = null;

	/**
	 * sendInfo, sendFlag and sendMap are filled together by parseSendInfo; sendSms and
	 * checkSuccess do nothing until all three are present.
	 */
	private String sendInfo = null;

	private String sendFlag = null;

	/**
	 * Keys "1" to "4" map to target numbers, and sendFlag selects which key to text.
	 */
	private Map sendMap = new HashMap();

	// 定时器
	private Timer pollTimer = null;

	// 重试次数
	private int retryCount = 0;

	// 验证次数
	private int checkCount = 0;

	// 失败次数
	private int failCount = 0;

	// 是否通联支付
	private boolean isAllInpay = true;

	private String capitalMethod = "";

	public static TextView getCodeView(OpenAccountPhoneCheckFragment fragment) {
		return fragment.codeView;
	}

	public static TextView getTipView1(OpenAccountPhoneCheckFragment fragment) {
		return fragment.tipView1;
	}

	public static TextView getTipView2(OpenAccountPhoneCheckFragment fragment) {
		return fragment.tipView2;
	}

	public static TextView getTipView3(OpenAccountPhoneCheckFragment fragment) {
		return fragment.tipView3;
	}

	public static TextView getTipView4(OpenAccountPhoneCheckFragment fragment) {
		return fragment.tipView4;
	}

	public static int getRetryCount(OpenAccountPhoneCheckFragment fragment) {
		return fragment.retryCount;
	}

	/**
	 * Returns the value before the increment: with retryCount 0 it returns 0 and leaves the field
	 * at 1.
	 */
	public static int increaseRetryCount(OpenAccountPhoneCheckFragment fragment) {
		return fragment.retryCount++;
	}

	public static void handleSendInfo(OpenAccountPhoneCheckFragment fragment, String json) {
		fragment.parseSendInfo(json);
	}

	public static void handleCheckResponse(OpenAccountPhoneCheckFragment fragment, String json) {
		fragment.parseCheckResult(json);
	}

	public static void handleSmsCodeResponse(OpenAccountPhoneCheckFragment fragment, String json) {
		fragment.parseSmsCodeResult(json);
	}

	public static void startPayConnectQuery(OpenAccountPhoneCheckFragment fragment) {
		fragment.queryPayConnect();
	}

	public static void handleCheckFailed(OpenAccountPhoneCheckFragment fragment) {
		fragment.onCheckFailed();
	}

	public static void startSendSms(OpenAccountPhoneCheckFragment fragment) {
		fragment.sendSms();
	}

	public static void startCheck(OpenAccountPhoneCheckFragment fragment) {
		fragment.checkSuccess();
	}

	/**
	 * Chooses the test or production base address from AppConfig.isTestServer, then the
	 * card-result path for the isAllInpay variant or the plain one.
	 */
	private String buildUrl(boolean isAllInpay) {
		StringBuilder sb = new StringBuilder();
		if (AppConfig.isTestServer) {
			sb.append("https://service.example:8443");
		} else {
			sb.append("https://service.example");
		}
		if (isAllInpay) {
			sb.append("/rs/reg/open2/card/result/allinpay");
		} else {
			sb.append("/rs/reg/open2/card/result");
		}
		return sb.toString();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		case R.id.titleBack:
			getFragmentManager().popBackStack();
			break;

		case R.id.validateSend:
			sendSms();
			break;

		case R.id.validateTest:
			checkSuccess();
			break;

		case R.id.smsCodeView:
			copyCodeToClipboard();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 获取参数
		Bundle args = getArguments();
		if (args != null) {
			phone = args.getString("tel");
			custId = args.getString("custid");
			seq = args.getString("seq");
			branchBank = args.getString("branchbank");
			isAllInpay = args.getBoolean("isallInpay");
			capitalMethod = args.getString("capitalmethod");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_open_account_sms, container, false);
		bindViews(rootView);
		requestSmsInfo();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Runs the pending check exactly once per SMS launch, then clears the flag so later resumes do
	 * not repeat it.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (smsPending) {
			checkSuccess();
			smsPending = false;
		}
	}

	private void bindViews(View rootView) {
		backButton = (ImageView) rootView.findViewById(R.id.titleBack);
		sendSmsButton = (Button) rootView.findViewById(R.id.validateSend);
		checkButton = (Button) rootView.findViewById(R.id.validateTest);
		tipView1 = (TextView) rootView.findViewById(R.id.validateTip1);
		tipView2 = (TextView) rootView.findViewById(R.id.validateTip2);
		tipView3 = (TextView) rootView.findViewById(R.id.validateTip3);
		tipView4 = (TextView) rootView.findViewById(R.id.validateTip4);
		codeView = (TextView) rootView.findViewById(R.id.smsCodeView);
		backButton.setOnClickListener(this);
		sendSmsButton.setOnClickListener(this);
		checkButton.setOnClickListener(this);
		codeView.setOnClickListener(this);
	}

	/**
	 * The fragment may already be detached when this runs, so it returns before showing the
	 * loading indicator.
	 */
	private void requestSmsInfo() {
		if (!isAdded()) {
			return;
		}

		showLoading();

		String url;
		StringBuilder sb = new StringBuilder();
		if (AppConfig.isTestServer) {
			sb.append("https://service.example:8443");
		} else {
			sb.append("https://service.example");
		}
		sb.append("/rs/tradeacc/resetpwd/querySMSInfo/");
		// The customer id is the last path segment; a null custId is appended as the text "null".
		sb.append(custId);
		url = sb.toString();

		// Asks for signup SMS details for the given phone and capital method; SmsInfoCallback2
		// receives the reply.
		HashMap params = new HashMap();
		params.put("sendType", "signup");
		params.put("mobileNo", phone);
		params.put("capitalMethod", capitalMethod);

		RequestParams requestParams = new RequestParams();
		requestParams.url = url;
		requestParams.requestType = 0;
		requestParams.params = params;

		HttpClient.send(requestParams, new SmsInfoCallback2(this), getActivity(), false);
	}

	// 在主线程中处理发送信息
	private void postSendMap(Map map, String info) {
		// SendMapRunnable is run on the main thread through mainHandler, and it receives the
		// shared sendMap field itself.
		mainHandler.post(new SendMapRunnable(this, info, map));
	}

	/**
	 * 解析发送信息。
	 * 
	 * @param json
	 *            结果数据
	 */
	private void parseSendInfo(String json) {
		if (json == null) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			// A missing code or message throws, and the catch shows service_data_error when
			// attached.
			String code = object.getString("code");
			String message = object.getString("message");
			if (ResponseCodes.SUCCESS.equals(code)) {
				JSONObject singleData = object.getJSONObject("singleData");
				sendInfo = singleData.getString("sendInfo");
				sendFlag = singleData.getString("sendFlag");
				JSONObject aSendMap = singleData.getJSONObject("sendMap");
				// Only keys "1" to "4" are copied; a missing key throws after sendInfo and
				// sendFlag are already set, leaving sendMap partly filled.
				sendMap.put("1", aSendMap.getString("1"));
				sendMap.put("2", aSendMap.getString("2"));
				sendMap.put("3", aSendMap.getString("3"));
				sendMap.put("4", aSendMap.getString("4"));
				postSendMap(sendMap, sendInfo);
			} else {
				if (isAdded()) {
					showToast(message, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			if (isAdded()) {
				String msg = getString(R.string.service_data_error);
				showToast(msg, true);
			}
		}
	}

	/**
	 * 解析查询结果。
	 * 
	 * @param json
	 *            结果数据
	 */
	private void parseCheckResult(String json) {
		if (json == null) {
			return;
		}

		try {
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");
			String message = object.getString("message");
			if (ResponseCodes.SUCCESS.equals(code)) {
				handleCheckResult(object);
			} else {
				// A non-success reply ends the check: the tip dialog closes, polling stops and the
				// server message is shown.
				if (isAdded()) {
					hideTipDialog();
					stopPolling();
					showToast(message, true);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleCheckResult(JSONObject object) {
		try {
			JSONObject singleData = object.getJSONObject("singleData");
			JSONArray array = singleData.getJSONArray("hfywResult");
			// Only the first hfywResult entry is read; an empty array throws and is caught, so
			// nothing changes.
			JSONObject aObject = array.getJSONObject(0);
			String respCode = aObject.getString("respCode");
			// A blank, null or "null" respCode takes no action, leaving any running poll timer
			// scheduled for its next tick.
			if (isAdded() && respCode != null && !"".equals(respCode) && !"null".equals(respCode)) {
				if ("000".equals(respCode)) {
					hideTipDialog();
					stopPolling();
					// On "000" the card is bound with the capital account from the result, using
					// the non-isAllInpay path.
					String capitalAcco = aObject.getString("capitalAcco");
					String url = buildUrl(false);
					submitCardBinding(url, "", capitalAcco);
				} else {
					// 验证失败
					hideTipDialog();
					failCount++;
					stopPolling();
					// Because failCount is reset only by startPolling, the failure details are
					// posted once per polling run.
					if (failCount == 1) {
						mainHandler.post(new CheckResultRunnable(this, aObject));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析短信查询结果。
	 * 
	 * @param json
	 *            结果数据
	 */
	private void parseSmsCodeResult(String json) {
		if (json == null) {
			return;
		}
		// Replies arriving after the fragment has detached are ignored, since every branch needs
		// resources or dialogs.
		if (!isAdded()) {
			return;
		}
		try {
			JSONObject object = new JSONObject(json);
			String code = object.getString("code");
			String message = object.getString("message");
			if (ResponseCodes.SUCCESS.equals(code)) {
				openSuccessPage(custId);
			} else if ("8997".equals(code)) {
				String msg = getString(R.string.open_account_sms_error);
				showToast(msg, true);
			} else if ("8996".equals(code)) {
				String msg = getString(R.string.open_account_sms_error1);
				showToast(msg, true);
			} else if ("8995".equals(code)) {
				// 显示对话框引导重新发送短信或多等一段时间再查询
				reportClickEvent("openaccount_phonecheck_send_sms_onclick");
				showNoSmsDialog();
			} else if ("8994".equals(code)) {
				// 短信验证码错误
				reportClickEvent("openaccount_phonecheck_ckeckcood_error_onclick");
				showWrongCodeDialog();
			} else {
				showToast(message, true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openSuccessPage(String custId) {
		Bundle data = new Bundle();
		data.putString("cust_id", custId);
		FragmentActivity activity = getActivity();
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = new OpenAccountSuccessFragment();
		fragment.setArguments(data);
		transaction.replace(R.id.openAccountContainer, fragment);
		// Pushes the success page onto the back stack under the name "third", so back returns
		// here.
		transaction.addToBackStack("third");
		transaction.commit();
	}

	private void showNoSmsDialog() {
		if (isAdded()) {
			FragmentActivity activity = getActivity();
			String title = "系统未收到短信";
			String message = "短信可能存在一定的延迟（需用注册时使用的手机号码发送）";
			String positive = "再次发送";
			String negative = "重新查询";
			showDialogWithTwoButtons(activity, title, message, positive, negative,
					new QueryResultListener(this));
		}
	}

	private void showWrongCodeDialog() {
		if (isAdded()) {
			FragmentActivity activity = getActivity();
			String title = "验证码错误";
			String message = "请使用注册时填写的手机号码正确发送页面上的验证码";
			String resend = "重新发送";
			showDialogWithButton(activity, title, message, resend, new ResendSmsListener(this));
		}
	}

	private void sendSms() {
		// 验证发送信息的完整性
		if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
			AppConfig.logMessage("OpenAccountPhoneCheckFragment",
					"sendMessage mSendInfo or mSendFlag is null");
			return;
		}

		reportClickEvent("openaccount_phonecheck_send_sms_onclick");
		// Set before launching the SMS app so that onResume triggers the check when the user
		// returns.
		smsPending = true;
		// Example: if sendFlag is "2", the message is addressed to sendMap.get("2"), with sendInfo
		// prefilled as the body.
		Uri smsUri = Uri.parse("smsto:" + (String) sendMap.get(sendFlag));
		Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
		smsIntent.putExtra("sms_body", sendInfo);
		startActivity(smsIntent);
	}

	/**
	 * 拷贝验证码到剪切板。
	 * */
	@SuppressLint("NewApi")
	private void copyCodeToClipboard() {
		if (!isAdded() || StringUtils.isEmpty(codeView.getText().toString())) {
			return;
		}
		// API levels above 11 use the content ClipboardManager with ClipData; level 11 and below
		// fall back to the text ClipboardManager.
		if (Build.VERSION.SDK_INT > 11) {
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(
					FragmentActivity.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text", codeView.getText().toString());
			clipboard.setPrimaryClip(clip);
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getActivity()
					.getSystemService(FragmentActivity.CLIPBOARD_SERVICE);
			clipboard.setText(codeView.getText().toString());
		}
		showToast("验证码已复制到剪贴板", true);
	}

	/**
	 * 查询短信验证结果。
	 */
	private void checkSuccess() {
		// 验证发送信息的完整性
		if (StringUtils.isEmpty(sendInfo) || StringUtils.isEmpty(sendFlag) || sendMap.size() <= 0) {
			AppConfig.logMessage("OpenAccountPhoneCheckFragment",
					"requestCheckSuccess mSendInfo or mSendFlag is null");
			return;
		}
		// isAllInpay decides the path: false polls on a timer, true submits card binding
		// immediately with an empty SMS code and capital account.
		if (!isAllInpay) {
			startPolling();
		} else {
			String url = buildUrl(true);
			submitCardBinding(url, "", "");
		}
	}

	/**
	 * 开始后台请求。
	 */
	private void startPolling() {
		// Counters reset on every call, but a timer is created only when none exists, so a repeat
		// call while polling only resets them.
		checkCount = 0;
		failCount = 0;
		if (pollTimer == null) {
			String name = "requestQY";
			pollTimer = new Timer(name);
			TimerTask task = new PollTimerTask(this);
			// First run after one second, then every second until stopPolling cancels the timer.
			long delay = 1000;
			long period = 1000;
			pollTimer.schedule(task, delay, period);
		}
	}

	/**
	 * 停止后台请求。
	 */
	public void stopPolling() {
		retryCount = 0;
		if (pollTimer != null) {
			// cancel stops future runs; clearing the field lets the next startPolling create a
			// fresh timer.
			pollTimer.cancel();
			pollTimer = null;
		}
	}

	private void onCheckFailed() {
		checkCount++;
		stopPolling();
		// Each failure stops polling, but only the first since startPolling shows the toast.
		if (checkCount == 1) {
			if (isAdded()) {
				showToast(getString(R.string.validation_failed), true);
			}
		}
	}

	private void submitCardBinding(String url, String smsCode, String capitalAccount) {
		if (!isAdded()) {
			return;
		}
		showTipDialogSafe(getString(R.string.verifying), getString(R.string.please_wait));
		// optString yields "" for missing keys, but get throws for a missing bankMP or
		// tradePassword; the catch only logs, and the request is still sent with the fields added
		// so far.
		JSONObject info = HttpClient.getAccountInfo();
		JSONObject aCompositeDTO = new JSONObject();
		try {
			aCompositeDTO.put("identityTypeInBank", "0");
			aCompositeDTO.put("identityNoInBank", info.optString("certificateNo"));
			aCompositeDTO.put("bankCode", info.optString("bankCode"));
			aCompositeDTO.put("bankName", info.optString("bankName"));
			aCompositeDTO.put("bankAccount", info.optString("bankAccount"));
			aCompositeDTO.put("branchProvince", info.optString("branchProvince"));
			aCompositeDTO.put("branchCity", info.optString("branchCity"));
			aCompositeDTO.put("branchBank", branchBank == null ? "" : branchBank);
			aCompositeDTO.put("capitalMethod", info.optString("capitalMethod"));
			aCompositeDTO.put("bankAccountName", info.optString("investorName"));
			aCompositeDTO.put("telNo", "");
			aCompositeDTO.put("bankMP", info.get("bankMP"));
			aCompositeDTO.put("tradePassword", info.get("tradePassword"));
			aCompositeDTO.put("clientRiskRate", "1");
			aCompositeDTO.put("capitalAcco", capitalAccount);
			aCompositeDTO.put("operator", StringUtils.getOperator(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HashMap params = new HashMap();
		// Both callers shown pass an empty SMS code.
		params.put("SMSRandom", smsCode);
		params.put("rsPayConnectDTO", aCompositeDTO.toString());

		RequestParams requestParams = new RequestParams();
		requestParams.url = url;
		requestParams.requestType = 1;
		// Both card binding and pay-connect query use requestType 1 with timeout 100, unlike the
		// SMS info request.
		requestParams.timeout = 100;
		requestParams.params = params;

		HttpClient.send(requestParams, new BindCardCallback(this), getActivity(), false);
	}

	private void queryPayConnect() {
		if (!isAdded()) {
			return;
		}
		showTipDialogSafe(getString(R.string.any_moment),
				getString(R.string.please_wait));
		String url; // 请求的地址
		StringBuilder sb = new StringBuilder();
		if (AppConfig.isTestServer) {
			sb.append("https://service.example:8443");
		} else {
			sb.append("https://service.example");
		}
		sb.append("/rs/reg/pay/connect/query");
		url = sb.toString();

		HashMap map = new HashMap();

		JSONObject aCompositeDTO = new JSONObject();
		try {
			// The query is keyed by the seq argument alone, plus the operator value.
			aCompositeDTO.put("seq", seq);
			aCompositeDTO.put("operator", StringUtils.getOperator(getActivity()));
			map.put("rsPayConnectDTO", aCompositeDTO.toString());

			RequestParams request = new RequestParams();
			request.url = url;
			request.requestType = 1;
			request.timeout = 100;
			request.params = map;

			HttpClient.send(request, new PayQueryCallback(this), getActivity(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
