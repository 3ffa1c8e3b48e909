/*
 * Runs the confirmation step of a fund conversion. It shows the source fund, target fund and
 * volume taken from the fragment arguments, collects the trade password and submits the
 * conversion. onCreate reads the arguments, onCreateView binds and fills the views, and a confirm
 * click with a non-empty password calls submitConvert. submitConvert shows a blocking progress
 * dialog and sends the request with this fragment as listener. onData or onError then dismisses
 * the dialog and opens the success page, a password-error dialog or a failure dialog.
 * processingDialog is the shared state that ties showProcessingDialog, dismissProcessingDialog and
 * onDestroyView together.
 */
package com.evtanix.android.fundtrade.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import com.evtanix.android.fundtrade.activity.FundTradeActivity;
import com.evtanix.android.fundtrade.obj.FundBean;
import com.evtanix.android.fundtrade.obj.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CustomDialog;
import unnamed.PasswordEncryptor;
import unnamed.RequestSender;
import unnamed.R;
import unnamed.ResponseListener;
import unnamed.ConfigUtils;
import unnamed.Logger;
import unnamed.StringUtils;
import unnamed.UserInfoUtil;

public class ConvertSecondFragment extends BaseFragment implements ResponseListener
, View.OnFocusChangeListener
{

	/**
	 * 标题： 基金名称
	 */
	private TextView fundNameText = null;

	/**
	 * 标题： 基金代码
	 */
	private TextView fundCodeText = null;

	/**
	 * 转换份额
	 */
	private TextView confirmVolText = null;

	/**
	 * 转入基金名称
	 */
	private TextView targetFundNameText = null;

	/**
	 * 交易密码输入框
	 */
	private EditText passwordEdit = null;

	/**
	 * 确定转换按钮
	 */
	private Button confirmButton = null;

	/**
	 * 保存传递过来的基金信息
	 */
	private FundBean fundBean = null;

	/**
	 * 进度提示框
	 */
	private Dialog processingDialog = null;

	/**
	 * 来源页面信息
	 */
	private String process = null;

	/**
	 * 忘记密码
	 */

	private TextView forgetPwdText = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// When the host is any activity other than FundTradeActivity, it is notified through
		// UserInfoUtil with code 8. Reading the arguments still continues afterwards.
		if( getActivity() instanceof FundTradeActivity == false )
		{
			UserInfoUtil.notifyActivity(8, getActivity());
		}
		Bundle bundle = getArguments();
		// Without arguments fundBean stays null, and showFundInfo then leaves every view unfilled.
		if (bundle != null) {
			fundBean = bundle.getParcelable("FundBean");
			process = bundle.getString("process");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.ft_convert_second_layout, container, false);
		ImageView backBtn = (ImageView) contentView.findViewById(R.id.left_btn);
		// The back button, the confirm button and the forgot-password text all route to onClick
		// below, which tells them apart by view id.
		backBtn.setOnClickListener(this);
		fundNameText = (TextView) contentView
				.findViewById(R.id.ft_convert_title_fund_name);
		fundCodeText = (TextView) contentView
				.findViewById(R.id.ft_convert_title_fund_code);

		confirmVolText = (TextView) contentView
				.findViewById(R.id.ft_convert_confirm_vol_text);

		targetFundNameText = (TextView) contentView
				.findViewById(R.id.ft_convert_in_fund_name);

		passwordEdit = (EditText) contentView
				.findViewById(R.id.ft_convert_confirm_password_edit);

		confirmButton = (Button) contentView
				.findViewById(R.id.ft_confirm_convert);

		forgetPwdText = (TextView) contentView
				.findViewById(R.id.ft_trade_forget_pwd_text);
		forgetPwdText.setOnClickListener(this);

		passwordEdit.setOnFocusChangeListener(this);
		showFundInfo(fundBean);
		confirmButton.setOnClickListener(this);
		return contentView;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		// The tag is set before super.onPause, so any use of it inside the base class's pause
		// handling sees this value.
		setPageTag("p_trade_zhuanhuan_sure");
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.left_btn) {
			// 隐藏软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden with the clicked view's window token before the back stack is
			// popped, so it does not stay open over the previous page.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			getFragmentManager().popBackStack();
		} else if (id == R.id.ft_confirm_convert) {
			// Only emptiness is checked, so any non-empty text, whitespace included, is submitted.
			// An empty field gets a dialog that has no button listener.
			if (hasPasswordInput()) {
				postEventMethod("trade_switch_confirm");
				submitConvert(fundBean);
			} else {

				createNoTitleDialog(
						getActivity(),
						getString(R.string.ft_input_password),
						getString(R.string.ft_confirm),
						null);
			}

		} else if (id == R.id.ft_trade_forget_pwd_text) {

			UserInfoUtil.gotoForgetPassword(getActivity());

		}

	}

	private void showFundInfo(FundBean fundBean) {
		if (fundBean != null) {
			fundNameText.setText(fundBean.getFundName());
			fundCodeText.setText(fundBean.getFundCode());
			// The same money value is shown here as the converted volume and is sent as "money" in
			// the request.
			confirmVolText.setText(fundBean.getMoney());
			targetFundNameText.setText(fundBean.getTargetFundName());

			// 提示语更改“交易密码”为“爱基金密码”
			if (ConfigUtils.isIjijin()) {
				passwordEdit.setHint(getString(R.string.ijijin_passwd));
			} else {
				passwordEdit
						.setHint(getString(R.string.ft_confirm_password_edit));
			}
		}
	}

	private void submitConvert(FundBean fundBean) {
		// The dialog goes up before the request is built. The catch block, onData and onError each
		// dismiss it.
		showProcessingDialog();
		String password = passwordEdit.getText().toString();
		JSONObject obj = new JSONObject();
		try {

			obj.put("fundCode", fundBean.getFundCode());
			obj.put("shareType", fundBean.getShareType());
			obj.put("transActionAccountId",
					fundBean.getTransActionAccountId());
			// Only the encrypted form, upper-cased with the default locale, goes into the request
			// body.
			obj.put("tradePassword",
					PasswordEncryptor.encrypt(password)
							.toUpperCase(Locale.getDefault()));
			obj.put("money", fundBean.getMoney());
			obj.put("codeOfTargetFund", fundBean.getTargetFundCode());
			obj.put("shareTypeOfTargetFund", fundBean.getTargetShareType());
			obj.put("operator", StringUtils.getOperator(
					getActivity()));

			// 日志中不输出交易密码
			JSONObject logObj = new JSONObject(obj.toString());
			// logObj is a separate object parsed from obj's text, so removing the key leaves the
			// request body in obj untouched.
			logObj.remove("tradePassword");
			Logger.debug("ConvertSecondFragment", "obj =" + logObj.toString());
			HashMap<String, String> params = new HashMap<String, String>();
			// The whole DTO travels as JSON text in the single parameter "rsShareDTO".
			params.put("rsShareDTO", obj.toString());
			// The customer id is embedded in the path. For id 123 this gives
			// "/rs/trade/convert/123/result", which buildRequestUrl then turns into the full URL.
			String url = ("/rs/trade/convert/"
							+ UserInfoUtil.getCustId(
									getActivity()) + "/result");
			RequestParams rps = new RequestParams();
			rps.requestMethod = 1;
			rps.params = params;
			rps.url = StringUtils
					.buildRequestUrl(url);

			// Passing this as the listener makes the outcome arrive in onData or onError.
			RequestSender.sendRequest(rps, this,
					getActivity(), true);
		} catch (Exception e) {
			// Any failure while building the request, JSONException included, sends nothing and
			// shows no message. It only closes the progress dialog.
			e.printStackTrace();
			dismissProcessingDialog();

		}

	}

	@Override
	public void onData(byte[] bytes, String tag) {

		// The dialog is closed first, whatever the outcome of the request.
		dismissProcessingDialog();

		if (bytes == null) // 网络问题等原因，请求失败
		{
			// isAdded guards getString and the UI, because the fragment may be detached by the
			// time the response arrives, and getString throws IllegalStateException then.
			if (isAdded()) {
				showToast(getString(R.string.ft_response_error_tip), false);
			}
		}

		else {
			if (null != bytes) {

				try {
					String responseData = new String(bytes, "utf-8");
					JSONObject object = new JSONObject(responseData);
					// A missing "message" or "code" throws JSONException, which is logged
					// below and shown to the user as a response error.
					String messageString = object.getString("message");
					String code = object.getString("code");
					if (isAdded()) {
						// Code "0000" means success, with the serial number in "singleData".
						// "2000" whose message contains the password-error text opens the retry
						// dialog. Any other case, including "2000" with a different message, goes
						// to the generic failure dialog with the server code.
						if (code.equals("0000")) {
							String appSheetSerialNo = object.getString("singleData");
							onConvertSuccess(appSheetSerialNo);
						} else if (code.equals("2000")
								&& messageString.contains(getString(R.string.ft_password_error))) {

							// The event records "-1000" here instead of the server's "2000".
							postEventMethod("convert_confirm_fail",
											fundBean.getFundCode(),
											"-1000");

							createDialog(
										getActivity(),
										getString(R.string.ft_dialog_password_error),
										messageString,
										getString(R.string.ft_confirm),
										new CustomDialog.DialogButtonListener() {

											@Override
											public void onButtonClick(
													Context context,
													CustomDialog customDialog,
													Dialog dialog,
													int button, int position) {

												dialog.dismiss();
												// The field is cleared so the user types the
												// password again before retrying.
												passwordEdit.setText("");

											}
										});
						} else {
							showConvertFailDialog(messageString, code);
						}
					}

				} catch (UnsupportedEncodingException e) {
					// The platform guarantees UTF-8, so this branch shows nothing to the user.
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					if (isAdded()) {
						showToast(getString(R.string.ft_response_error_tip), false);
					}
				}

			}
		}
	}

	@Override
	public void onError(Object errorData, String requestString) {
		// Transport-level failures land here with their own tip text. Failures reported by the
		// server are handled in onData.
		dismissProcessingDialog();
		if (isAdded()) {
			showToast(getString(R.string.ft_request_error_tip),
					false);
		}

	}

	/*
	 * 转换成功
	 */
	private void onConvertSuccess(String appsheetserialno) {

		postEventMethod("convert_confirm_success",
						fundBean.getFundCode());

		// The success page replaces the content container and is kept on the back stack under
		// "fundTradeConvert". The commit allows state loss because the response may arrive after
		// the activity has saved its state.
		FragmentTransaction transaction = getActivity()
				.getSupportFragmentManager().beginTransaction();
		Fragment fragment = new ConvertSuccessFragment();

		Bundle bundle = new Bundle();
		bundle.putString("appsheetserialno", appsheetserialno);
		// The success page always receives this fixed process value, not the one this fragment
		// read from its arguments.
		bundle.putString("process", "process_singlefunddetail_convert");
		fragment.setArguments(bundle);
		transaction.addToBackStack("fundTradeConvert");
		transaction.replace(R.id.content, fragment);
		transaction.commitAllowingStateLoss();
	}

	/*
	 * 显示转换失败提示
	 */
	private void showConvertFailDialog(String msg, String code) {
		postEventMethod("convert_confirm_fail", fundBean.getFundCode(),
						code);
		createDialog(
				getActivity(),
				getString(R.string.ft_fundtade_fail),
				msg,
				getString(R.string.ft_confirm),
				new CustomDialog.DialogButtonListener() {

					@Override
					public void onButtonClick(Context context,
							CustomDialog customDialog, Dialog dialog,
							int button, int position) {
						dialog.dismiss();
					}
				});
	}

	/*
	 * 显示交易处理中提示框
	 */
	private void showProcessingDialog() {
		// The dialog is built lazily and reused while it exists. After a dismissal resets it to
		// null, the next call builds it again. Setting it non-cancelable keeps the user from
		// closing it before a response comes.
		if (processingDialog == null) {
			View viewContent = LayoutInflater.from(getActivity()).inflate(
					R.layout.ft_trade_processing_item, null);
			TextView textView = (TextView) viewContent
					.findViewById(R.id.text_doing);
			textView.setText(getString(R.string.ft_trade_wait_tips));
			processingDialog = new Dialog(getActivity());
			processingDialog
					.requestWindowFeature(Window.FEATURE_NO_TITLE);
			processingDialog.setCancelable(false);
			processingDialog.setContentView(viewContent);
		}
		processingDialog.show();
	}

	/*
	 * 隐藏进度条提示框
	 */
	private void dismissProcessingDialog() {
		// Dismissal is posted through mUiHandler rather than run directly, so the dialog is
		// touched on that handler's thread whichever thread calls this. The null and isShowing
		// check makes repeated calls harmless.
		mUiHandler.post(new Runnable() {

			@Override
			public void run() {
				if (processingDialog != null
						&& processingDialog.isShowing()) {
					processingDialog.dismiss();
					processingDialog = null;
				}
			}
		});
	}

	private boolean hasPasswordInput() {
		return passwordEdit.getText().toString().length() != 0;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The dialog is closed here because the view it was shown over is going away. Nulling it
		// makes the next view build a fresh one.
		if (processingDialog != null) {
			processingDialog.dismiss();
			processingDialog = null;
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Only gaining focus posts the event; losing focus does nothing.
		if (hasFocus) {
			postEventMethod("trade_convert_comfirm_input_onclick");
		}

	}

}
