/*
 * Lets the user type a mobile number and an SMS check code, request the code and submit it for
 * verification, with the flow after success chosen by verifyType. After inflation the views are
 * bound, themed and the callbacks created, and text watchers recompute the submit and get-code
 * buttons on every edit. A code request goes through CheckCodeHelper and LoginRequester; its
 * result either starts the shared ClearCodeManager countdown or, for result -3102, opens a
 * set-username dialog. A successful verification stores submittedMobile on the user info, saves
 * the login user and runs an action picked by verifyType. onForeground registers the countdown
 * listener and loads the chosen country code, and onRemove unregisters it and resets the obtain
 * counter.
 */
package com.evtanix.android.component.checkcodelogin.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.landevex.theme.CommonThemeManager;

import unnamed.Action;
import unnamed.BehaviorStatistics;
import unnamed.CheckCodeHelper;
import unnamed.ClearCodeManager;
import unnamed.EQAction;
import unnamed.InputValidator;
import unnamed.LoginRequester;
import unnamed.LoginValidator;
import unnamed.PageComponent;
import unnamed.RuntimeDataManager;
import unnamed.SharedPrefUtil;
import unnamed.SimpleTextWatcher;
import unnamed.StockContext;
import unnamed.StringUtils;
import unnamed.StyleableIds;
import unnamed.UrlBuilder;
import unnamed.UserDataSaver;
import unnamed.UserInfo;

/**
 * 
 * 获取/输入验证码
 * 
 */
public class GetAndVerifyCheckCodeComponent extends RelativeLayout implements OnClickListener, PageComponent {

	/* 修改密码流程中的验证页面 */
	public static final int VERIFY_TYPE_MODIFY_PSD = 0;

	/* 手机验证页面 首次绑定手机号 */
	public static final int VERIFY_TYPE_FIRST_BIND_MODILE = 0x01;

	/* 手机验证页面 修改绑定手机号 */
	public static final int VERIFY_TYPE_MODIFY_BIND_MODILE = 0x02;

	/**
	 * 当前页面类型
	 */
	int verifyType;

	TextView countryCodeText;// 手机国家代码
	TextView titleText;// 标题
	TextView bottomDivider;// 分割线
	TextView topDivider;// 分割线
	TextView countdownText;// 显示倒计时
	TextView getCodeButton;// 获取验证码
	TextView submitButton;// 提交
	EditText mobileEdit;// 手机号
	EditText codeEdit;// 验证码
	RelativeLayout clearMobileButton;// 清除手机号
	RelativeLayout clearCodeButton;// 清除验证码
	RelativeLayout extraLayout;// 额外布局
	ImageView clearCodeIcon;// 清除验证码的图标
	ImageView clearMobileIcon;// 清除手机号的图标

	View chooseAreaView;// 点击手机前国家编码,选择区域

	/**
	 * These three listeners are created in initCallbacks, so they stay null until onFinishInflate
	 * has run outside edit mode.
	 */
	CheckCodeHelper.CheckCodeListener codeRequestCallback;
	CheckCodeHelper.CheckCodeListener verifyCallback;
	RetryListener retryListener;

	/**
	 * 获取验证码的次数
	 */
	private int obtainCount = 1;

	/**
	 * 最近一次提交验证的手机号
	 */
	private String submittedMobile;

	/**
	 * Reads verifyType from XML; if the attribute is absent it becomes 1
	 * (VERIFY_TYPE_FIRST_BIND_MODILE).
	 */
	public GetAndVerifyCheckCodeComponent(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	/**
	 * No attributes are read here, so verifyType keeps the field default 0, which is
	 * VERIFY_TYPE_MODIFY_PSD, not the XML default of 1.
	 */
	public GetAndVerifyCheckCodeComponent(Context context) {
		super(context);
	}

	public GetAndVerifyCheckCodeComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the view lookups, theme calls and callbacks are skipped, so every
		// view field stays null there.
		if (!isInEditMode()) {
			bindViews();
			applyTheme();
			initCallbacks();
		}
	}

	private void initCallbacks() {
		codeRequestCallback = new CheckCodeHelper.CheckCodeListener() {

			@Override
			public void onResult(int type, int result) {
				// requestCheckCode disabled the button when it sent the request, so it is
				// re-enabled here whatever the result.
				setGetCheckCodeEnable(true);
				if (result == 0) {
					// 启动倒计时,更新页面
					startCountdown();
					// After the first success obtainCount is 2, so later clicks on the get-code
					// button log ".reobtain" instead of ".obtain".
					++obtainCount;
				} else if (result == -3102) {
					// 当前手机号被占用，弹出设置用户名页提醒
					showSetUsernameDialog();
				} else if (LoginValidator.isOverLimit(result)) {
					sendBehavior(getCBASPrefix() + ".obtain.outstrip");
				} else {
					sendBehavior(getCBASPrefix() + ".obtain.error");
				}
			}
		};

		verifyCallback = new CheckCodeHelper.CheckCodeListener() {

			@Override
			public void onResult(int type, int result) {
				if (result == 0) {
					// The number is the one that was sent for verification, not the field's
					// current text.
					String mobileNum = submittedMobile;

					UserInfo userInfo = MiddlewareProxy.getUserInfo();
					if (userInfo != null) {
						userInfo.setMobile(mobileNum);
					}

					// The mobile is stored before saveLoginUser and the page action run, so both
					// already see the new number.
					saveLoginUser();
					executeVerifyAction();
				} else {
					sendBehavior(getCBASPrefix() + ".ok.error");
				}
			}
		};

		// Handed to the set-username dialog; onRetry starts this page's countdown as if a code had
		// been obtained here.
		retryListener = new RetryListener() {

			@Override
			public void onRetry() {
				// 在该页面 启动倒计时
				startCountdown();
				++obtainCount;
			}
		};
	};

	private void showSetUsernameDialog() {
		// Inflated with a null root, so the dialog size comes from the window attributes set
		// below, not from the layout root.
		SetUserNameView v = (SetUserNameView) LayoutInflater.from(getContext()).inflate(R.layout.page_set_username, null);
		v.setmMobile(mobileEdit.getText().toString().trim());
		v.setmSetUsernameRetListener(retryListener);
		v.setCbasPrefix(getCBASPrefix());

		Dialog dialog = new Dialog(getContext());
		Window window = dialog.getWindow();
		// Android requires requestFeature before any content is set, so this must precede
		// setContentView.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		v.setmDialog(dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);

		WindowManager.LayoutParams lp = window.getAttributes();

		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		lp.width = getResources().getDimensionPixelSize(R.dimen.set_user_name_dialog_width);
		lp.height = LayoutParams.WRAP_CONTENT;

		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		lp.windowAnimations = R.style.DialogWindowAnim;
		window.setBackgroundDrawableResource(ThemeManager.getDrawableRes(getContext(), R.drawable.transparent_bg));

		// Pushes the edited gravity, dim, size and animation to the window before it is shown.
		dialog.onWindowAttributesChanged(lp);
		dialog.show();
		BehaviorStatistics.sendEvent(0, getCBASPrefix() + ".setname.show", null, false);
	}

	private void executeVerifyAction() {
		Action action = null;
		// 2793 is also the value logged when verifyType matches no case: then no action runs but
		// ".ok" is still sent with 2793.
		int stuffId = 2793;
		switch (verifyType) {
		case VERIFY_TYPE_FIRST_BIND_MODILE:
		case VERIFY_TYPE_MODIFY_BIND_MODILE:
			// 修改绑定、首次绑定都跳转到用户中心
			action = buildGotoRequest(UrlBuilder.build(MiddlewareProxy.getUserCenterUrl(getContext()), "", ""));
			stuffId = 2793;
			break;
		case VERIFY_TYPE_MODIFY_PSD:
			// 修改密码时需要带上验证码
			stuffId = 2751;
			action = new EQAction(1, stuffId);
			// Parameter key 75 carries the trimmed check code to page 2751.
			EQParam param = new EQParam(75, codeEdit.getText().toString().trim());
			action.setParam(param);
			break;
		default:
			break;
		}

		if (action != null) {
			MiddlewareProxy.executorAction(action);
		}

		sendBehaviorWithCode(getCBASPrefix() + ".ok", stuffId);
	}

	private Action buildGotoRequest(String url) {
		Action eqAction = new EQAction(1, 2793);
		eqAction.setParam(new EQGotoParam(19, url));
		return eqAction;
	}

	private void readAttributes(Context cxt, AttributeSet attrs) {
		TypedArray ta = cxt.obtainStyledAttributes(attrs, StyleableIds.Styleable.GetAndVerifyCheckCodeComponent);

		/* GetAndVerifyCheckCodeComponent中的index为0的属性 */
		verifyType = ta.getInt(0, 1);

		// The TypedArray must be recycled after reading; it is not used afterwards.
		ta.recycle();
	}

	private void bindViews() {
		countryCodeText = (TextView) findViewById(R.id.mobile_country_code_view);
		chooseAreaView = findViewById(R.id.mobile_country_code_lyt);
		titleText = (TextView) findViewById(R.id.mobile_country_code_title);
		topDivider = (TextView) findViewById(R.id.top_divider);
		bottomDivider = (TextView) findViewById(R.id.bottom_divider);
		countdownText = (TextView) findViewById(R.id.count_down_text);
		getCodeButton = (TextView) findViewById(R.id.confirm_mobile_code_btn);
		submitButton = (TextView) findViewById(R.id.submit_mobile_modify);
		mobileEdit = (EditText) findViewById(R.id.mobile_num);
		codeEdit = (EditText) findViewById(R.id.mobile_code);

		// The watchers are field initializers, so they already exist when bindViews runs in
		// onFinishInflate.
		mobileEdit.addTextChangedListener(mobileWatcher);
		codeEdit.addTextChangedListener(codeWatcher);

		clearMobileButton = (RelativeLayout) findViewById(R.id.clear_mobile_num);
		clearCodeButton = (RelativeLayout) findViewById(R.id.clear_mobile_code);
		extraLayout = (RelativeLayout) findViewById(R.id.extra_input_layout);
		clearCodeIcon = (ImageView) findViewById(R.id.clear_mobile_code_icon);
		clearMobileIcon = (ImageView) findViewById(R.id.clear_mobile_num_icon);

		chooseAreaView.setOnClickListener(this);
		clearMobileButton.setOnClickListener(this);
		clearCodeButton.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);

		// Both buttons start unclickable; a text watcher or loadCountryCode enables them once
		// input is valid.
		submitButton.setClickable(false);
		getCodeButton.setClickable(false);
	}

	private void applyTheme() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.login_bg));
		// 手机号区域
		countryCodeText.setTextColor(ThemeManager.getColor(getContext(), R.color.new_blue));
		titleText.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_one));
		getCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_two));
		countdownText.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_two));

		// 手机号和验证码输入框
		submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.grey_btn));
		mobileEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_one));
		codeEdit.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_one));
		mobileEdit.setHintTextColor(CommonThemeManager.getColor(getContext(), R.color.new_gray_f2));
		codeEdit.setHintTextColor(CommonThemeManager.getColor(getContext(), R.color.new_gray_f2));
		bottomDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wryf_gray_line_one));
		topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wryf_gray_line_one));
		// 清除的图标
		clearMobileIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.clear));
		clearCodeIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.clear));

		findViewById(R.id.view998).setBackgroundColor(ThemeManager.getColor(getContext(), R.color.wryf_bg_color));

		// pd1 and pd2 are null-checked because the layout may omit them; view998 above is not.
		TextView pd1 = (TextView) findViewById(R.id.pd1_view);
		if (pd1 != null) {
			pd1.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_title_color));
		}

		TextView pd2 = (TextView) findViewById(R.id.pd2_view);
		if (pd2 != null) {
			pd2.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_title_color));
		}
	}

	/**
	 * 加载Country code
	 * 
	 * */
	private void loadCountryCode() {
		// "+86" is set only when the field is empty, so a code chosen on an earlier visit is kept.
		if (TextUtils.isEmpty(countryCodeText.getText().toString())) {
			countryCodeText.setText("+86");
		}

		RuntimeDataManager runtimeManager = MiddlewareProxy.getmRuntimeDataManager();
		if (runtimeManager != null) {
			MobileCountryCodeSelect.CountryCode countryCode = runtimeManager.getSelectedCountryCode();
			// The selection is cleared after reading, so each choice from the area page is applied
			// once.
			MiddlewareProxy.getmRuntimeDataManager().setSelectedCountryCode(null);
			if (countryCode != null && countryCode.getCode() != null) {
				// Any "+" is stripped and one is prepended, so both "86" and "+86" display as
				// "+86".
				String code = StringUtils.replace(countryCode.getCode(), "+", "");
				countryCodeText.setText("+" + code);

				// Mobile validity depends on the country code, so the get-code button is rechecked
				// after a change.
				updateGetCodeState();
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.mobile_country_code_lyt:
			// 点击选择手机前国家代码区域
			openAreaChooser();
			break;
		case R.id.clear_mobile_num:
			mobileEdit.setText("");
			break;
		case R.id.clear_mobile_code:
			codeEdit.setText("");
			break;
		case R.id.confirm_mobile_code_btn:
			getCheckCode();
			// obtainCount still reads 1 until a success result, so the first click logs ".obtain".
			sendBehavior(getCBASPrefix() + (obtainCount > 1 ? ".reobtain" : ".obtain"));
			break;
		case R.id.submit_mobile_modify:
			verifyCheckCode();
			break;
		default:
			break;
		}
	}

	private void startCountdown() {
		// timerListener gets start, tick and finish callbacks; starting it clears the code field
		// and hides the get-code button.
		ClearCodeManager.getInstance().start(120, timerListener);
	}

	private void updateCountdownText(int time) {
		String countDown = LoginValidator.formatCountdown(time);
		countdownText.setText(countDown);
	}

	private void sendBehavior(String id) {
		BehaviorStatistics.sendEvent(1, id, null, false);
	}

	private void sendBehaviorWithCode(String id, int value) {
		StockContext stockContext = new StockContext();
		stockContext.setValue(String.valueOf(value));
		BehaviorStatistics.sendEventWithParam(1, id, false, null, null, stockContext);
	}

	private void getCheckCode() {
		// Request action 4 is used when changing the bound mobile and 1 for first binding and
		// password change.
		if(verifyType == VERIFY_TYPE_MODIFY_BIND_MODILE){
			requestCheckCode(4);
		}else{
			requestCheckCode(1);
		}
	}

	private void requestCheckCode(final int action) {
		final String mobile = mobileEdit.getText().toString().trim();

		// An empty trimmed mobile sends nothing and leaves the button state unchanged.
		if (TextUtils.isEmpty(mobile)) {
			return;
		}

		CheckCodeHelper.request(getContext(), new CheckCodeHelper.CheckCodeAction() {

			@Override
			public boolean execute() {
				// The country code is read when the helper runs execute, not when the button was
				// clicked.
				String countryCode = countryCodeText.getText().toString()
						.trim();
				boolean shouldReq = LoginRequester.INSTANCE.requestCheckCode(getContext(), action,
						mobile, StringUtils.replace(countryCode, "+", ""), "",
						codeRequestCallback);
				// The button is disabled only when a request was actually sent;
				// codeRequestCallback enables it again.
				if(shouldReq){
					setGetCheckCodeEnable(false);
				}
				return shouldReq;
			}
		});
	}

	private TextWatcher mobileWatcher = new SimpleTextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				clearMobileButton.setVisibility(View.VISIBLE);
			} else {
				clearMobileButton.setVisibility(View.GONE);
			}

			// Every edit re-evaluates both the submit button and the get-code button.
			refreshSubmitState();
		};

	};

	private TextWatcher codeWatcher = new SimpleTextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (!TextUtils.isEmpty(s)) {
				clearCodeButton.setVisibility(View.VISIBLE);
			} else {
				clearCodeButton.setVisibility(View.GONE);
			}

			refreshSubmitState();
		};
	};

	/***
	 * 确认
	 ***/
	private void verifyCheckCode() {
		// Verification type 8 is used when changing the bound mobile and 6 for the other two
		// types.
		if(verifyType == VERIFY_TYPE_MODIFY_BIND_MODILE){
			submitVerify(8);
		}else{
			submitVerify(6);
		}
	}

	private void openAreaChooser() {
		EQAction action = new EQAction(1, 2755);
		MiddlewareProxy.executorAction(action);
		BehaviorStatistics.sendJumpEvent("login.phone.choosearea", 2755, false);
	}

	private void submitVerify(int type) {
		String mobile = mobileEdit.getText().toString().trim();
		String checkCode = codeEdit.getText().toString().trim();
		// Both trimmed fields must be non-empty, otherwise no request is sent and submittedMobile
		// keeps its old value.
		if (TextUtils.isEmpty(mobile) || TextUtils.isEmpty(checkCode)) {
			return;
		}

		String countryCode = countryCodeText.getText().toString().trim();
		// Recorded just before the request so verifyCallback saves the number that was actually
		// verified.
		submittedMobile = mobile;
		LoginRequester.INSTANCE.verifyCheckCode(getContext(), type, mobile,
				StringUtils.replace(countryCode, "+", ""), checkCode, verifyCallback);
	}

	private void refreshSubmitState(){
		if(isInputValid()){
			submitButton.setClickable(true);
		}else{
			submitButton.setClickable(false);
		}

		updateSubmitBackground();
		updateGetCodeState();
	}

	/**
	 * 
	 * 手机号和验证码是否有效
	 * 
	 */
	private boolean isInputValid() {
		String mobile = mobileEdit.getText().toString();
		String code = codeEdit.getText().toString();
		// Unlike submitVerify these values are not trimmed before validation.
		return isMobileValid(mobile) && LoginValidator.isValidCheckCode(code);
	}

	private void updateSubmitBackground() {
		// The background follows clickability, so callers must set clickable first, as
		// refreshSubmitState does.
		if (!submitButton.isClickable()) {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.grey_btn));
		} else {
			submitButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.blue_round_rect_btn_bg));
		}
	}
	
	private void updateGetCodeState(){
		setGetCheckCodeEnable(isMobileValid(mobileEdit.getText().toString()));
	}

	private void setGetCheckCodeEnable(boolean enable) {
		if (enable) {
			getCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.new_color_recommend));
			getCodeButton.setClickable(true);
		} else {
			getCodeButton.setTextColor(ThemeManager.getColor(getContext(), R.color.wryf_txt_color_two));
			getCodeButton.setClickable(false);
		}
	}

	private boolean isMobileValid(String mobile) {
		// For example "+86" becomes "86" before being passed with the number to the validator.
		String countryCode = countryCodeText.getText().toString();
		countryCode = StringUtils.replace(countryCode, "+", "");
		return InputValidator.isValidMobile(mobile, countryCode);
	}

	private String getCBASPrefix() {
		// VERIFY_TYPE_MODIFY_PSD gets the password prefix; both binding types share
		// "login_modifyphone".
		return verifyType == VERIFY_TYPE_MODIFY_PSD ? "login_modifypwd_register" : "login_modifyphone";
	}

	@Override
	public void onPageFinishInflate() {

	}

	public int OnNotifyProcess(String text) {

		return 0;
	}

	@Override
	public void onBackground() {

	}

	@Override
	public void onForeground() {
		// Registering on each foreground lets a countdown already running in ClearCodeManager keep
		// updating this view.
		ClearCodeManager.getInstance().register(timerListener);

		BehaviorStatistics.sendPageEvent(getCBASPrefix(), (EQBasicStockInfo) null, false);
		loadCountryCode();
	}

	@Override
	public void onRemove() {
		// Resetting to 1 makes the next get-code click on a new visit log ".obtain" again.
		obtainCount = 1;
		ClearCodeManager.getInstance().unregister(timerListener);
	}

	@Override
	public void onActivity() {

	}

	@Override
	public void lock() {

	}

	@Override
	public void unlock() {

	}

	@Override
	public void parseRuntimeParam(EQParam param) {

	}

	/**
	 * 保存登录用户通行证
	 */
	private void saveLoginUser() {
		Activity activity = MiddlewareProxy.getCurrentActivity();
		UserInfo userInfo = MiddlewareProxy.getUserInfo();

		// 通行证没有数据保存过才新增用户通行证
		if (userInfo != null && !MiddlewareProxy.isUserInfoTemp()) {
			// The flag is keyed by user name in the "simple_database" preferences; a missing key
			// counts as not saved.
			boolean hasSave = SharedPrefUtil.getBoolean(activity, "simple_database", userInfo.getUserName(), false);
			if (!hasSave) {
				// 新增用户通行证
				UserDataSaver userDataProcess = new UserDataSaver(HexinApplication.getInstance());
				userDataProcess.addUser(MiddlewareProxy.getUserId());
			}
		}
	}
	
	ClearCodeManager.CountdownListener timerListener = new ClearCodeManager.CountdownListener() {
		
		@Override
		public void onTimerOver() {
			countdownText.setVisibility(View.GONE);
			getCodeButton.setVisibility(View.VISIBLE);
			// The button is shown again but is enabled only if the current mobile is still valid.
			updateGetCodeState();
		}
		
		@Override
		public void onTimerChanged(int time) {
			updateCountdownText(time);
		}
		
		@Override
		public void onTimerStarted(int time) {
			// Each new countdown clears the previously typed code.
			codeEdit.setText("");
			countdownText.setVisibility(View.VISIBLE);
			getCodeButton.setVisibility(View.GONE);
			updateCountdownText(time);
		}
	};
	
	/**
	 * Callback the set-username dialog uses to start this page's countdown.
	 */
	public interface RetryListener{
		void onRetry();
	}

}
