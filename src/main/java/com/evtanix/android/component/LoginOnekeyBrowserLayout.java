/*
 * Hosts a web view page inside the one-key login activity, where an integer runtime parameter from
 * 1 to 4 picks the URL, the title and whether the login button shows. onFinishInflate wires the
 * browser callbacks and the back and login buttons. parseRuntimeParam then loads the page and
 * records loginMode and defaultTitle, and the callbacks read both to reset the title or finish the
 * activity. onForeground applies colors and the button visibility, and onRemove tears down the
 * browser on the activity's handler. parseRuntimeParam needs inflation to have finished, because
 * it uses browser and titleView.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.plat.android.LoginOneKeyActivity;
import com.horcrux.svg.R;

import unnamed.ComponentContainer;
import unnamed.LoadFinishedListener;
import unnamed.PageComponent;
import unnamed.TitleStruct;

public class LoginOnekeyBrowserLayout extends LinearLayout implements
		PageComponent, ComponentContainer {

	private Browser browser;
	private LoginOneKeyActivity activity;
	private ImageView backButton;
	private TextView titleView;
	private TextView loginButton;
	/**
	 * Title restored by the back button, the back key and the go-back callback; it stays null
	 * until parseRuntimeParam loads a page.
	 */
	private String defaultTitle;
	/**
	 * Stays -1 until a value from 1 to 4 is parsed; the callbacks react only to 2 (title changes)
	 * and 3 (finishing the activity).
	 */
	private int loginMode = -1;	//页面类型，由运行参数传入
	/**
	 * Read only in onForeground, so a change made by parseRuntimeParam shows on the next
	 * foreground pass.
	 */
	private boolean buttonVisible = true;

	public LoginOnekeyBrowserLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginOnekeyBrowserLayout(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		// Children are looked up here because they exist only once inflation has finished.
		initViews();
	}

	public int OnNotifyProcess(String name) {

		return 0;
	}

	@Override
	public void onForeground() {
		applyTheme();
		updateButtonVisibility();
	}

	private void updateButtonVisibility(){
		if(buttonVisible){
			loginButton.setVisibility(VISIBLE);
		}else{
			// INVISIBLE rather than GONE, so the title bar keeps its layout when the button is
			// hidden.
			loginButton.setVisibility(INVISIBLE);
		}
	}
	
	@Override
	public void onBackground() {

	}

	@Override
	public void lock() {

	}


	@Override
	public void onPageFinishInflate() {
	}

	@Override
	public void unlock() {

	}

	private void initViews() {
		// Assumes the hosting context is a LoginOneKeyActivity; any other context makes this cast
		// throw ClassCastException.
		activity = (LoginOneKeyActivity) getContext();
		browser = (Browser) findViewById(R.id.onekeywebview);
		browser.setLoadFinishedListener(new LoadFinishedListener() {
			@Override
			public void onLoadFinished(String url, String title) {
				if (url == null || "".equals(url)) {
					return;
				}
				// In mode 2 only, reaching a URL that contains the register path switches the
				// title; the same URL in mode 1 leaves the title unchanged.
				if (url.contains("register.php?platform=gphone")&&loginMode==2){
					titleView.setText("设置密码");
				}
			}
		});
		browser.setOnBrowserGoBackListener(new RegisterAndForgetpwdBrowserLayout.OnBrowserGoBackListener() {
			@Override
			public void onBrowserGoBack(boolean isHisZero) {
				// In mode 2, the default title comes back when the browser reports a go-back with
				// the flag set.
				if (isHisZero&&loginMode==2){
					titleView.setText(defaultTitle);
				}
			}
		});
		browser.setBackStackClearListener(new Browser.onBackStackClearListener() {
			@Override
			public void onBackStackClear() {
				// In mode 3, emptying the browser history closes the whole activity instead of
				// leaving a blank page.
				if (loginMode == 3) {
					activity.finish();
				}
			}
		});
		backButton = (ImageView) findViewById(R.id.back_image);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == backButton) {
					// The title is reset first, then the web history is walked back, and the
					// activity goes back only once the browser has no history left.
					titleView.setText(defaultTitle);
					if (browser.canGoBack()) {
						browser.goBack();
					} else {
						activity.goBack();
					}
				}
			}
		});
		loginButton = (TextView) findViewById(2131237212);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == loginButton){
					// Opens another page through the activity by a numeric view id.
					activity.showView(2131362989, 0);
				}
			}
		});
		
	}

	private void applyTheme() {
		// Colors are reapplied on each foreground call, not once at inflation.
		setBackgroundColor(getResources().getColor(R.color.login_onekey_bg_color));
		findViewById(R.id.title).setBackgroundResource(R.drawable.login_onekey_title_bg);
		titleView.setTextColor(getResources().getColor(R.color.login_title_color));
		((ImageView)findViewById(R.id.arrows)).setBackgroundResource(R.drawable.login_onekeyarrowbg);
		loginButton.setTextColor(getResources().getColor(R.color.login_title_color));
		loginButton.setBackgroundResource(R.drawable.login_onekey_title_button);
		browser.setBackgroundColor(getResources().getColor(R.color.login_onekey_bg_color));
	}


	@Override
	public void onRemove() {
		if (browser!=null) {
			// Teardown is posted to the activity's handler, so the browser is destroyed and nulled
			// after the current call returns.
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					browser.setLoadFinishedListener(null);
					browser.setOnBrowserGoBackListener(null);
					browser.destroy();
					browser = null;
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In mode 2 the back key restores the default title, and the event still goes to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK&&(loginMode==2)){
			titleView.setText(defaultTitle);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onActivity() {
	}
	
	@Override
	public void parseRuntimeParam(EQParam param) {
		if (param == null) {
			return;
		}
		if (param != null
				&& param.getValueType() == 26) {
			Object valueObject = param.getValue();
			// Only Integer values of value type 26 are handled; any other parameter is ignored.
			if (valueObject instanceof Integer) {
				String defaultTitle = "";
				String url = "";
				if((Integer)valueObject == 2){
					defaultTitle = getResources().getString(R.string.title_pwd);
					url = getContext().getResources().getString(R.string.onekeypwdurl);
					loginMode = 2;
					buttonVisible=true;
				}else if((Integer)valueObject == 1){
					defaultTitle = getResources().getString(R.string.title_register);
					url = getContext().getResources().getString(R.string.onekeyurl);
					loginMode = 1;
					buttonVisible=true;
				}else if((Integer)valueObject == 3){
					defaultTitle = getResources().getString(R.string.title_changemobile);
					url = getContext().getResources().getString(R.string.onekeychangemobileurl);
					loginMode = 3;
					buttonVisible=false;
				}else if((Integer)valueObject == 4){
					url = getResources().getString(R.string.ones_agreement_url);
					defaultTitle = getResources().getString(R.string.safe_ones_agreement);
					loginMode = 4;
					buttonVisible=false;
				}
				// A value outside 1 to 4 leaves both strings empty, so nothing loads and the
				// previous mode and title stay.
				if (!"".equals(url)&&!"".equals(defaultTitle)) {
					browser.loadCustomerUrl(url);
					titleView.setText(defaultTitle);
					// The local defaultTitle shadows the field, so it has to be stored explicitly
					// for the back handlers to use.
					this.defaultTitle = defaultTitle;
				}

			}
		}
	}

	@Override
	public TitleStruct getTitleStruct() {
		// Returns null, so this page supplies no title structure.
		return null;
	}

	@Override
	public boolean getBottomVisiable() {
		return false;
	}

	@Override
	public boolean onMenuItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public void onComponentContainerForeground() {
	}

	@Override
	public void onComponentContainerBackground() {
	}

	@Override
	public void onComponentContainerRemove() {
	}
}
