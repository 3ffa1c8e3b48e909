/*
 * Dialog content for logging in with an SMS check code sent to a preset number, either as phone
 * login or as device authentication (dialogType 1002). The caller supplies the dialog, the number
 * to send to, the number to display, the type and the login activity; setmDialog ties
 * countdown-listener registration to the dialog being shown and dismissed. Clicking get-code
 * starts the 120 countdown at once and requests a code, and submit becomes clickable at exactly
 * six characters. A successful login saves the user name unless it is a device login, refreshes
 * several managers, dismisses the dialog and posts finishLogin; a failure shows a toast and clears
 * the code.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.AccountStateManager;
import unnamed.ArrayUtils;
import unnamed.AuthCallbackBase;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.CustomToast;
import unnamed.LoginRequester;
import unnamed.LoginValidator;
import unnamed.SessionManager;
import unnamed.SimpleTextWatcher;
import unnamed.UiHandler;
import unnamed.UserDataManager;

public class LoginCheckCodeDialogView extends LinearLayout implements OnClickListener {

	TextView countryCodeText;// 手机国家代码（设备认证与注册风格保持统一）
	TextView titleText;// 标题
	TextView bottomDivider;// 分割线
	TextView topDivider;// 分割线
	TextView countdownText;// 显示倒计时
	TextView getCodeButton;// 获取验证码
	TextView cancelButton;// dialog取消
	TextView submitButton;// dialog确认
	EditText codeEdit;// 验证码
	TextView mobileDisplayText;// 用于显示手机号

	/**
	 * 1002 means device authentication; any other value is treated as phone login.
	 */
	int dialogType = 0;// dialog对话框类型 （普通登陆-- 手机号; 设备认证--设备号）
	/**
	 * Only the shown text; the number sent with requests is requestMobileNum, which is set
	 * separately.
	 */
	String displayMobileNum = "";// 目前服务中显示手机号
	String requestMobileNum = "";// 目前服务中待验证手机号
	/**
	 * Increased on each successful code result; values above 1 make a get-code click log
	 * "reobtain".
	 */
	int obtainCount = 1;// 重发验证码计数

	Dialog dialog;// 所属dialog
	
	LoginAndRegisterActivity loginActivity;	//登录成功后通知所属login activity
	
	ClearCodeManager.CountdownListener timerListener = new ClearCodeManager.CountdownListener() {
		
		@Override
		public void onTimerOver() {
			countdownText.setVisibility(View.GONE);
			// Unlike the page component, the get-code button state is not recomputed here.
			getCodeButton.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onTimerChanged(int time) {
			updateCountdownText(time);
		}
		
		@Override
		public void onTimerStarted(int time) {
			codeEdit.setText("");
			countdownText.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.GONE);
			updateCountdownText(time);
		}
	};

	AuthCallbackBase verifyCallback = new AuthCallbackBase() {

		@Override
		public void onSuccess(int errorCode) {
			//设备认证时不保存用户名
			super.onSuccess(errorCode);
			boolean isDeviceType = dialogType == 1002;
			
			if(!isDeviceType){
				// The user name is saved with the result code and the country code text, which
				// initViews fixes at "+86".
				HexinUtils.saveTHSLastUserName(requestMobileNum, HexinApplication.getInstance(), errorCode, countryCodeText.getText().toString());
			}
			//登录成功后刷新数据
			ArrayUtils.reset();
			SessionManager.getInstance().refresh();
			UserDataManager.getInstance().reload();
			AccountStateManager.getInstance().update();
			
			//关闭当前的dialog
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			
			// finishLogin is posted to run after this callback returns and is skipped if the
			// activity is already finishing.
			UiHandler.post(new Runnable() {
				
				@Override
				public void run() {
					if(loginActivity != null && !loginActivity.isFinishing()){
						loginActivity.finishLogin(true);
					}
				}
			});
		}

		@Override
		public void onFail(int type, int errorCode, String errorMsg) {
			super.onFail(type, errorCode, errorMsg);
			CustomToast.makeText(getContext(), errorMsg, 2000,
					1).show();
			MiddlewareProxy.saveBehaviorStr("login.acc.error");
			// Clearing the code also makes submit unclickable again through codeWatcher.
			codeEdit.setText("");
		}
	};
	
	TextWatcher codeWatcher = new SimpleTextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Exactly six characters enables submit; five or seven disable it. The text is not
			// trimmed.
			if (!TextUtils.isEmpty(s) && s.length() == 6) {
				submitButton.setClickable(true);
				submitButton.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.blue_btn));
			} else {
				submitButton.setClickable(false);
				submitButton.setBackgroundResource(ThemeManager.getDrawableRes(
						getContext(), R.drawable.grey_btn));
			}
		}
	};
	

	public LoginCheckCodeDialogView(Context context) {
		super(context);
	}

	public LoginCheckCodeDialogView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(!isInEditMode()){
			initViews();
			applyTheme();
		}
		
	}
	
	private void initViews(){
		titleText = (TextView) findViewById(R.id.auth_code_title_text);
		countryCodeText = (TextView) findViewById(R.id.mobile_country_code_view);
		topDivider = (TextView) findViewById(R.id.auth_top_divider);
		bottomDivider = (TextView) findViewById(R.id.auth_bottom_divider);
		mobileDisplayText = (TextView) findViewById(R.id.auth_mobile_display);
		codeEdit = (EditText) findViewById(R.id.auth_code_edit);
		codeEdit.addTextChangedListener(codeWatcher);
		getCodeButton = (TextView) findViewById(R.id.confirm_mobile_code_btn);
		countdownText = (TextView) findViewById(R.id.count_down_text);
		cancelButton = (TextView) findViewById(R.id.auth_cancel_btn);
		submitButton = (TextView) findViewById(R.id.auth_submit_btn);
		
		getCodeButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		submitButton.setClickable(false);
		// Fixed at "+86"; only used when saving the user name after success.
		countryCodeText.setText("+86");
	}
	
	private void applyTheme(){//setTextColor
		countryCodeText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
		
		titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_txt_color));;
		mobileDisplayText.setTextColor(ThemeManager.getColor(getContext(), R.color.login_txt_color));
		getCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.hot_search_blue));
		countdownText.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_two));
		codeEdit.setHintTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_two));
		codeEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_one));
		topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wryf_gray_line_one));
		bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wryf_gray_line_one));
		// submitButton was made unclickable in initViews, so this always picks the grey background
		// at inflation.
		int drawableRes = submitButton.isClickable() ? 
				R.drawable.blue_btn : R.drawable.grey_btn;
		submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), drawableRes));
	}
	
	private void startTimer(){
		ClearCodeManager.getInstance().start(120, timerListener);
	}
	
	private void updateCountdownText(int time){
		// Ticks update the text only while it is visible; onTimerStarted makes it visible before
		// its first update.
		if(countdownText.getVisibility() == View.VISIBLE){
			String countDown = LoginValidator.formatCountdown(time);
			countdownText.setText(countDown);
		}
	}

	@Override
	public void onClick(View view) {
		// A behavior string is logged for every click; an unknown id logs the bare prefix.
		String prefix = getCBASObjPrefix();
		switch (view.getId()) {
		case R.id.confirm_mobile_code_btn:
			getCheckCode();
			prefix += obtainCount > 1 ? "reobtain" : "obtain";
			break;
		case R.id.auth_cancel_btn:
			if(dialog != null){
				dialog.dismiss();
			}				
			prefix += "quxiao";
			break;
		case R.id.auth_submit_btn:
			submitVerify();
			prefix+="ok";
			break;
		default:
			break;
		}

		MiddlewareProxy.saveBehaviorStr(prefix);
	}
	
	private void submitVerify() {
		// The code is not checked for emptiness; submit is clickable only at six characters.
		String checkCode = codeEdit.getText().toString().trim();
		boolean isDeviceType = dialogType == 1002;
		
		LoginRequester.INSTANCE.loginWithCheckCode(getContext(), 
				4, requestMobileNum, checkCode, "", verifyCallback, isDeviceType);
	}
	
	public void setDisplayMobileNum(String mobileNum){
		// Setting the same number again leaves the view untouched.
		if(!TextUtils.equals(displayMobileNum, mobileNum)){
			mobileDisplayText.setText(mobileNum);
			displayMobileNum = mobileNum;
		}
	}
	
	public void setRequestMobileNum(String mobileNum){
		requestMobileNum = mobileNum;
	}
	
	public void setmDialog(Dialog dialog){
		this.dialog = dialog;
		if(dialog != null){
			// The countdown listener is registered only while the dialog is showing, so a
			// dismissed dialog gets no ticks.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialogInterface) {
					ClearCodeManager.getInstance().unregister(timerListener);
				}
			});
			dialog.setOnShowListener(new DialogInterface.OnShowListener() {
				
				@Override
				public void onShow(DialogInterface dialogInterface) {
					ClearCodeManager.getInstance().register(timerListener);
				}
			});
		}
	}
	
	private void getCheckCode() {
		// With no request number neither the timer nor the request starts.
		if(TextUtils.isEmpty(requestMobileNum)){
			return;
		}
		
		// The countdown starts before the request and whatever its outcome, unlike the page
		// component, which waits for result 0.
		startTimer();
		boolean isDeviceType = dialogType == 1002;
		LoginRequester.INSTANCE.requestLoginCheckCode(getContext(), 
				0, requestMobileNum, 
				"", "", isDeviceType, new CheckCodeHelper.CheckCodeListener() {
					
					@Override
					public void onResult(int type, int result) {
						if (result == 0) {
							++obtainCount;
						} else if(LoginValidator.isOverLimit(result)){
							MiddlewareProxy.saveBehaviorStr("login.acc.obtain.outstrip");
						}else{
							MiddlewareProxy.saveBehaviorStr("login.acc.obtain.error");
						}
					}
				});
	}
	
	public void setmType(int type){
		this.dialogType = type;
	}
	
	public void setActivity(LoginAndRegisterActivity activity){
		loginActivity = activity;
	}
	
	private String getCBASObjPrefix(){
		String prefix;
		// Device dialogs log under "login.acc.dev."; every other type uses "login.acc.phone.".
		if(dialogType == 1002){
			prefix = "login.acc.dev.";
		}else{
			prefix = "login.acc.phone.";
		}
		
		return prefix;
	}


}
