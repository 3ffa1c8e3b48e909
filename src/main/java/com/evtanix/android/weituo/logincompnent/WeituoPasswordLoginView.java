/*
 * Password login form shown inside the login panel, built on the fields and request flow of
 * WeituoLogin. showLoginComponentView resets the form, installs a keyboard scroll listener, sets
 * the account and focuses the password field after 200 ms. The login button is made unclickable
 * until isInputComplete finds the visible password fields filled. A tap reports the click,
 * dismisses the panel and sends the login request. After the response the login finishes, unless
 * needRebindAccount is set; in that case a binding request is sent, and the binding callbacks
 * either finish the login or reopen this form.
 */
package com.evtanix.android.weituo.logincompnent;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeituoLogin;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.AccountManager;
import unnamed.DataStruct;
import unnamed.DialogUtils;
import unnamed.KeyboardView;
import unnamed.LoginComponentView;
import unnamed.LoginManager;
import unnamed.LoginResponse;
import unnamed.PositionEntry;
import unnamed.RequestSender;
import unnamed.ResponseData;

/**
 * 密码登陆界面
 * 
 */
public class WeituoPasswordLoginView extends WeituoLogin implements LoginComponentView,
		RequestSender.Callback {
	/**
	 * Set by the base view when the form is built and passed back whenever the form is reopened
	 * after a failed binding or an error dialog; cleared after a successful binding.
	 */
	private boolean needRebindAccount = false;

	/**
	 * On show, scrolls the content by the distance the keyboard computes between loginButton and
	 * the focused field, clamped at zero, and shrinks the scroll view. On hide, scrolls back by
	 * the stored offset and restores the full content height.
	 */
	private KeyboardView.KeyboardScrollListener scrollListener = new KeyboardView.KeyboardScrollListener() {

		// Last scroll applied on show, undone on hide; zero until the keyboard has been shown.
		private int scrollOffest = 0;

		@Override
		public void onKeyboardHide(int keyCode, View currentEt) {
			contentScrollView.scrollBy(contentScrollView.getLeft(), -scrollOffest);
			int contentHeight = context.getResources().getDimensionPixelOffset(
					R.dimen.weituo_login_component_content_height);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentScrollView.getLayoutParams();
			params.height = contentHeight;
			contentScrollView.setLayoutParams(params);
		}

		@Override
		public void onKeyboardShow(int keyCode, View currentEt) {
			if (keyboard != null) {
				int scrollHeight = keyboard.getScrollDistance(loginButton, currentEt);
				if (scrollHeight < 0) {
					scrollHeight = 0;
				}
				scrollOffest = scrollHeight;
				contentScrollView.scrollBy(contentScrollView.getLeft(), scrollHeight);
				// Four rows of keys plus 10 pixels. With a key height of 50 px, 210 px is taken
				// off the content height, so a 600 px content area becomes 390 px.
				int keyHeight = context.getResources().getDimensionPixelSize(R.dimen.key_height) * 4 + 10;
				int contentHeight = context.getResources().getDimensionPixelOffset(
						R.dimen.weituo_login_component_content_height);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentScrollView.getLayoutParams();
				params.height = contentHeight - keyHeight;
				contentScrollView.setLayoutParams(params);
			}
		}
	};
	
	/**
	 * Focus is cleared before it is requested again, so the request takes effect even when the
	 * field already had focus. Both binding and focus requests post this with a 200 ms delay.
	 */
	private Runnable focusRunnable = new Runnable() {
		@Override
		public void run() {
			if (passwordEdit != null) {
				passwordEdit.clearFocus();
				passwordEdit.setFocusable(true);
				passwordEdit.requestFocus();
				passwordEdit.setFocusableInTouchMode(true);
			}
		}
	};

	public WeituoPasswordLoginView(Context context) {
		super(context);
	}

	public WeituoPasswordLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// Hides the spacer, help link and tip view set up by the parent form, since the panel's
		// header supplies its own close and help controls.
		findViewById(R.id.space_view).setVisibility(GONE);
		findViewById(R.id.help_login).setVisibility(GONE);
		loginTipView.setVisibility(GONE);
	}

	@Override
	public void showLoginComponentView(PositionEntry accountInfo) {
		bindAccount(accountInfo);
	}

	@Override
	public void hideLoginComponentView() {
		if (keyboard != null) {
			keyboard.hideKeyboard();
		}
	}

	@Override
	public void requestLoginComponentFocus() {
		postDelayed(focusRunnable, 200);
	}

	@Override
	public void onWeituoLoginComponentRemove() {
		if (keyboard != null) {
			keyboard.release();
		}
		// The keyboard is released before the parent's removal handling runs.
		super.onRemove();
	}

	@Override
	protected boolean isInputComplete() {
		boolean flag = true;
		if (accountType == 1) { //普通用户
			if (passwordEdit != null && passwordEdit.getVisibility() == View.VISIBLE) {
				flag = !TextUtils.isEmpty(passwordEdit.getText().toString());
			}
		} else if (accountType == 2) { //信用用户
			if (creditPasswordEdit != null && creditPasswordEdit.getVisibility() == View.VISIBLE) {
				flag = !TextUtils.isEmpty(creditPasswordEdit.getText().toString());
			}
		} else if (accountType == 6) {
			if (passwordEdit != null && passwordEdit.getVisibility() == View.VISIBLE) {
				flag = !(TextUtils.isEmpty(passwordEdit.getText().toString()));
			}

			if (creditPasswordEdit != null && creditPasswordEdit.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(creditPasswordEdit.getText().toString())) {
					flag = false;
				}
			}
		}
		return flag;
	}

	@Override
	public void loginThs(int accountType) {
		// Incomplete input sends nothing. Otherwise the panel is dismissed before the login
		// request goes out with the request page and the response data built for this account
		// type.
		if (isInputComplete()) {
			LoginManager.getInstance().dismissLoginComponent();
			requestLogin(loginRequestPage, createResponseData(accountType), 0, accountType);
		}
	}

	@Override
	protected void onInputChanged() {
		updateLoginButton();
	}

	@Override
	public void showDialog(final String title, final String message) {
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				String okString = getResources().getString(
						R.string.button_ok);
				final Dialog dialog = DialogUtils.createDialog(getContext(), title, message, okString);
				Button rightButton = (Button) dialog.findViewById(R.id.ok_btn);
				rightButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						LoginManager.getInstance().showLoginComponent(getContext(), 1, currentAccount, needRebindAccount);
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.weituo_btn_login:
			// interceptLogin can block the login based on the current user info. Otherwise the
			// click is reported and the login runs with the current account type.
			if (!interceptLogin(MiddlewareProxy.getUserInfo())) {
				reportLoginClick(loginButton);
				loginThs(accountType);
			}
			break;
		default:
			break;
		}
	}

	private void reportLoginClick(View loginBtn) {
		if (loginBtn == loginButton) {
			String pageId;
			// Types 2 and 6 report under their own page id, refined by the checkbox state when the
			// credit option row is visible; every other type reports the plain login id.
			if (accountType == 2 || accountType == 6) {
				pageId = "login.rzrq";
				if (creditOptionLayout != null && creditOptionLayout.getVisibility() == View.VISIBLE) {
					if (creditOptionCheckBox.isChecked()) {
						pageId = "login.rzrqche";
					} else {
						pageId = "login.rzrqunche";
					}
				}
			} else {
				pageId = "login";
			}
			LoginManager.getInstance().reportClick(pageId);
		}
	}

	public void setNeedRebindAccount(boolean needRebindAccount) {
		this.needRebindAccount = needRebindAccount;
	}

	@Override
	public void onWeituoBindingSuccess(String titleString, String messageString, ResponseData responseData) {
		// Marks the current user as bound and clears the rebind flag, so a later login response on
		// this view goes straight to finishing.
		AccountManager.getInstance().setBindingState(MiddlewareProxy.getUserId(), true);
		needRebindAccount = false;
		LoginManager.getInstance().onLoginFinished();
	}

	@Override
	public void onWeituoBindingFaild(String titleString, String messageString, ResponseData responseData) {
		// An account with a binding time above zero still finishes the login; an unbound one gets
		// the password form back.
		if (currentAccount.getBindingTime() > 0) {
			LoginManager.getInstance().onLoginFinished();
		} else {
			LoginManager.getInstance().showLoginComponent(getContext(), 1, currentAccount, needRebindAccount);
		}
	}

	@Override
	protected void onLoginResponse(LoginResponse response, String message, boolean needRedirect) {
		// When a rebind is needed, finishing is left to the binding callbacks that the request
		// from requestLoginInfo triggers.
		if (needRebindAccount) {
			requestLoginInfo();
		} else {
			LoginManager.getInstance().onLoginFinished();

		}
	}


	private void requestLoginInfo() {
		ResponseData responseData = createResponseData(currentAccount.getAccountType());
		if (responseData != null && currentAccount != null) {
			// The extra info is the device id prefixed by devId=, sent with the account's broker
			// info, type, branch and extra info. Nothing is sent when no response data can be
			// built.
			String bindingExtInfo = "devId=" + AccountManager.getDeviceId();
			int accountType = currentAccount.getAccountType();
			RequestSender.getInstance().sendBindingRequest(this, responseData, currentAccount.getQsInfo(), accountType,
					bindingExtInfo, currentAccount.getBranchId(), currentAccount.getExtraInfo());
		}
	}

	@Override
	public void handleReceiveData(DataStruct dataStruct, ResponseData responseData) {

	}

	private void bindAccount(PositionEntry accountInfo) {
		// The scroll listener and account are set before updateAccountViews and updateLoginButton,
		// which read the current account and its visible fields.
		resetLoginView();

		setKeyboardScrollListener(scrollListener);

		setCurrentAccount(accountInfo);
		updateAccountViews(currentAccount);
		updateLoginButton();
		postDelayed(focusRunnable, 200);
	}

	private void updateLoginButton() {
		// Enabling and disabling change only clickability and colors. onInputChanged calls this on
		// every edit, so the button follows the fields.
		if (isInputComplete()) {
			loginButton.setClickable(true);
			loginButton.setTextColor(getResources().getColor(R.color.white));
			loginButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(),
					R.drawable.jiaoyi_login_btn_bg));
		} else {
			loginButton.setTextColor(ThemeManager.getColor(getContext(), R.color.flash_order_cancel_text_color));
			loginButton.setClickable(false);
			loginButton.setBackgroundColor(ThemeManager.getColor(getContext(),
					R.color.fenshi_tab_color_select));
		}
	}
}
