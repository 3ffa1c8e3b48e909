/*
 * Drives a login form: it reads the carrier code, area and area name from SpInfoStore, wires the
 * username and password fields and four buttons, checks input on focus changes and taps, and
 * records each tap with the stat collector. Feedback is shown by posting small task objects built
 * with this view, so tip changes run later from the view's message queue. usernameValid,
 * passwordLogin and loginRequested carry state between focus handling, the login tap and
 * UsernameValidator. The static accessors let outside code read and set this private state and
 * call the private tip methods.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.MailUtil;
import unnamed.AppCore;
import unnamed.SpInfoStore;
import unnamed.UsernameInvalidTip;
import unnamed.PasswordEmptyTask;
import unnamed.UsernameEmptyTask;
import unnamed.PasswordHintTask;
import unnamed.HideErrorTask;
import unnamed.UsernameValidator;
import unnamed.LoginTask;
import unnamed.StatCollector;
import unnamed.Component;
import unnamed.Logger;
import unnamed.RuntimeParam;

public class LoginSP extends LinearLayout implements View.OnClickListener,
		View.OnFocusChangeListener, View.OnTouchListener, Component {
	public static final String ChinaMobile="ChinaMobile", ChinaTelecom="ChinaTelecom", ChinaUnicom="ChinaUnicom";
	public static final int PAGEID=1001, FRAMEID=2054;
	private EditText usernameInput;
	private EditText passwordInput;
	private Button loginButton;
	private Button forgetPasswordButton;
	private Button registerButton;
	private Button closeButton;
	private TextView errorInfoTip;
	/**
	 * Set back to true whenever the username field gains focus, and set to false when the text
	 * fails the MailUtil format check.
	 */
	private boolean usernameValid = true;
	/**
	 * Chooses the login path: true sends a LoginTask with the password, while false only asks
	 * UsernameValidator to check the name. Focusing the username field sets it back to false.
	 */
	private boolean passwordLogin = false;
	/**
	 * Set on the login tap just before validate(false) runs.
	 */
	private boolean loginRequested = false;
	private LoginAndRegisterActivity activity;
	private ImageView logoImage;
	private String spCode;// 运营商代号
	private String spArea;// 运营商地区
	private String spAreaName;// 运营商所在中文名称
	private StringBuffer requestBuffer;
	private LoginTask loginTask;

	public LoginSP(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginSP(Context context) {
		super(context);
	}

	/**
	 * Static accessors like this one expose private fields and methods to code holding a LoginSP.
	 * Each setter returns the value it stores.
	 */
	public static TextView getErrorInfoTip(LoginSP sp) {
		return sp.errorInfoTip;
	}

	public static LoginTask setLoginTask(LoginSP sp, LoginTask task) {
		sp.loginTask = task;
		return task;
	}

	public static String requestBodyOf(LoginSP sp, String username, String password) {
		return sp.buildRequestBody(username, password);
	}

	public static boolean setPasswordLogin(LoginSP sp, boolean passwordLogin) {
		sp.passwordLogin = passwordLogin;
		return passwordLogin;
	}

	public static ImageView getLogoImage(LoginSP sp) {
		return sp.logoImage;
	}

	public static boolean setUsernameValid(LoginSP sp, boolean usernameValid) {
		sp.usernameValid = usernameValid;
		return usernameValid;
	}

	public static EditText getUsernameInput(LoginSP sp) {
		return sp.usernameInput;
	}

	public static boolean setLoginRequested(LoginSP sp, boolean loginRequested) {
		sp.loginRequested = loginRequested;
		return loginRequested;
	}

	public static EditText getPasswordInput(LoginSP sp) {
		return sp.passwordInput;
	}

	public static LoginAndRegisterActivity getActivity(LoginSP sp) {
		return sp.activity;
	}

	public static String getSpCode(LoginSP sp) {
		return sp.spCode;
	}

	public static String getSpArea(LoginSP sp) {
		return sp.spArea;
	}

	public static boolean isLoginRequested(LoginSP sp) {
		return sp.loginRequested;
	}

	public static void triggerPasswordEmptyTip(LoginSP sp) {
		sp.showPasswordEmptyTip();
	}

	public static LoginTask getLoginTask(LoginSP sp) {
		return sp.loginTask;
	}

	public static void triggerPasswordHint(LoginSP sp) {
		sp.showPasswordHint();
	}

	public static String getSpAreaName(LoginSP sp) {
		return sp.spAreaName;
	}

	/**
	 * 组合登录请求数据
	 */
	private String buildRequestBody(String username, String password) {
		// Builds CRLF-separated key=value lines: a count of two controls, the username, the
		// password and a final reqctrl line. For a and b the result is ctrlcount=2,
		// ctrlid_0=34338, ctrlvalue_0=a, ctrlid_1=34339, ctrlvalue_1=b and reqctrl=4304, joined by
		// CRLF. Values are appended as given, and the buffer is replaced on each call.
		requestBuffer = new StringBuffer();
		requestBuffer.append("ctrlcount=2\r\n").append("ctrlid_0=34338")
				.append("\r\n").append("ctrlvalue_0=").append(username)
				.append("\r\n").append("ctrlid_1=34339").append("\r\n")
				.append("ctrlvalue_1=").append(password).append("\r\n")
				.append("reqctrl=4304");
		return requestBuffer.toString();
	}

	private void bindActivity() {
		// The view must be inflated inside a LoginAndRegisterActivity, because any other context
		// makes this cast throw.
		activity = (LoginAndRegisterActivity) getContext();
	}

	public int OnNotifyProcess(String processNotify) {
		return 0;
	}

	@Override
	public void lock() {

	}

	@Override
	public void onActivity() {

	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onClick(View v) {
		
		try {
			// page names the tapped control for statistics. It stays null for a view that matches
			// none of the buttons.
			StatCollector statCollector = AppCore.getStatCollector();
			String page = null;
			if (v == registerButton) {
				hideKeyboard();
				page = "login.register";
				// Register and forget-password both switch to this same layout.
				activity.switchPage(R.layout.page_sms_register_sp, 0);
			}
			if (v == loginButton) {
				// The tap stops if the name is already marked invalid. It also stops if the name
				// field still has focus and fails validateUsername, because no focus-loss check
				// has run yet.
				if (!usernameValid || (usernameInput.hasFocus()&& !validateUsername())) {
					return;
				} 
					page="login.login";
					String username = usernameInput.getText().toString();
					// An empty name shows its tip and records the tap here, then returns, so the
					// shared record at the end never runs a second time.
					if (username == null || "".equals(username)) {
						showUsernameEmptyTip();
						if (statCollector != null) {
							statCollector.record(page, 1,StatCollector.now());
						}
						return;
					}
					String password = passwordInput.getText().toString();
					if (passwordLogin) {
						if (usernameValid) {
							if (password == null || "".equals(password)) {
								showPasswordEmptyTip();
								if (statCollector != null) {
									statCollector.record(page, 1,StatCollector.now());
								}
								return;
							}
							// Password path: the task is kept in loginTask and sent through
							// AppCore, and then the password hint is posted.
							loginTask = new LoginTask(this, username, password);
							AppCore.send(loginTask);
							showPasswordHint();
						}
					} else {
						// Without password login only the name is checked; loginRequested marks
						// that this check came from a login tap.
						loginRequested = true;
						new UsernameValidator(this).validate(false);
					}
				}
				if (v == forgetPasswordButton) {
					hideKeyboard();
					page = "login.forget_password";
					activity.switchPage(R.layout.page_sms_register_sp, 0);
				}
				if (v == closeButton) {
					page = "login.jump_button";
					activity.skipLogin();
				}
				// Records once per tap for register, forget-password and close, and for a login
				// that got past the early returns.
				if (statCollector != null) {
					statCollector.record(page, 1, StatCollector.now());
				}
			} catch (Exception e) {
			// Any exception in the handlers is logged with its stack trace, and the tap is
			// otherwise dropped.
			Logger.info("Login", "Catch Exception: " + Log.getStackTraceString(e));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		errorInfoTip = (TextView) findViewById(R.id.error_info_tip);
		logoImage = (ImageView) findViewById(R.id.img1);
		// The carrier values are read before the hint is built, so the area name can be formatted
		// into it.
		SpInfoStore spInfoStore = new SpInfoStore(getContext());
		spCode = spInfoStore.getValue("sp");
				spArea = spInfoStore.getValue("sp_area");
				spAreaName = spInfoStore.getValue("sp_area_name");

		usernameInput = (EditText) findViewById(R.id.edit_username_signin);
		String accountHint = getContext().getResources().getString(R.string.sp_account_input);
		accountHint = MailUtil.format(accountHint, spAreaName);
		usernameInput.setHint(accountHint);
		usernameInput.setOnFocusChangeListener(this);
				passwordInput = (EditText)findViewById(R.id.edit_password_signin);
				passwordInput.setOnFocusChangeListener(this);
				registerButton = (Button) findViewById(R.id.btn_register);
				loginButton = (Button) findViewById(R.id.btn_login);
				forgetPasswordButton = (Button) findViewById(R.id.btn_forget_password);
				closeButton = (Button) findViewById(R.id.btn_close);

				registerButton.setOnClickListener(this);
				loginButton.setOnClickListener(this);
				forgetPasswordButton.setOnClickListener(this);
				closeButton.setOnClickListener(this);
				usernameInput.setOnTouchListener(this);
				passwordInput.setOnTouchListener(this);
				// activity is set only here, so the page switches and skipLogin in onClick rely on
				// inflation having finished.
				bindActivity();
			}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {

	}

	/**
	 * 隐藏输入法键盘
	 */
	private void hideKeyboard() {
		// Each field asks the input method to hide the keyboard by its own window token.
		// HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
		if (usernameInput!=null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernameInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		if (passwordInput != null) {
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Logger.info("LoginSP", "onFocusChange hasFocus==>" + hasFocus);
		if (v == usernameInput) {
			// Leaving a non-empty name field checks its format: a valid name goes to
			// UsernameValidator, and an invalid one is marked and gets its tip. An empty field is
			// left alone.
			if (!hasFocus) {
				String username = usernameInput.getText().toString();
				if (username != null && !"".equals(username)) {
					if (MailUtil.isValid(username)) {
						new UsernameValidator(this).validate(true);
					} else {
						usernameValid = false;
						post(new UsernameInvalidTip(this));
					}
				}
			} else {
				// Entering the name field resets both flags and hides any tip, so editing starts
				// fresh.
				passwordLogin = false;
				usernameValid = true;
				post(new HideErrorTask(this));
			}
		} else if (v == passwordInput) {
			if (hasFocus) {
				// The password hint appears only while the name is not marked invalid.
				if (usernameValid) {
					showPasswordHint();
				}
			}
		}

	}

	/**
	 * 隐藏信息提示
	 */
	private void hideErrorTip() {
		post(new HideErrorTask(this));
	}

	/**
	 * 显示密码为空提示信息
	 */
	private void showPasswordEmptyTip() {
		// Any current tip is hidden first. Both tasks are posted, so they run in this order.
		hideErrorTip();
		post(new PasswordEmptyTask(this));
	}

	/**
	 * 显示密码提示
	 */
	private void showPasswordHint() {
		post(new PasswordHintTask(this));
	}

	private void showUsernameEmptyTip() {
		post(new UsernameEmptyTask(this));
	}

	/**
	 * 校验用户名
	 */

	private boolean validateUsername() {
		// Returns true only for a name that passes the format check, after starting
		// UsernameValidator. An empty name shows its tip but leaves usernameValid as it was.
		String username = usernameInput.getText().toString();
		if (username == null || "".equals(username)) {
			hideErrorTip();
			showUsernameEmptyTip();
		} else if (MailUtil.isValid(username)) {
			new UsernameValidator(this).validate(true);
			return true;
		} else {
			usernameValid = false;
			hideErrorTip();
			post(new UsernameInvalidTip(this));
		}
		return false;
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN counts, so each press counts once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			StatCollector statCollector = AppCore.getStatCollector();
			String page = null;
			if (v == usernameInput) {
				page = "login.user";
			}
			if (v == passwordInput) {
				page = "login.pass";
			}
			
			/**
			 * 统计采集
			 */
			if (statCollector != null) {
				// A touch on a view other than the two fields is recorded with a null page.
				statCollector.record(page, 1,StatCollector.now());
			}
		}
			// Returning false lets the field handle the touch as usual, so focus and the cursor
			// still work.
			return false;
		}

	@Override
	public void unlock() {

	}

}
