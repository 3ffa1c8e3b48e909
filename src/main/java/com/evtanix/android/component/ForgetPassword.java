/*
 * Menu page of the password-recovery flow, offering back, close, SMS reset, e-mail reset and
 * dialling the support number. Views are bound after inflation. Each tap is handed to the hosting
 * LoginAndRegisterActivity for navigation, then logged to the stat collector under FRAMEID plus a
 * suffix. onRemove tears down the embedded Browser.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.RuntimeParam;
import unnamed.StatCollector;

/**
 * 忘记密码
 */
public class ForgetPassword extends RelativeLayout implements View.OnClickListener, Component {
    /**
     * 忘记密码页面的统计前缀
     */
    public static final String FRAMEID = "forgetpassword";

    /**
     * 返回按钮
     */
    private Button backButton;

    /**
     * Host activity taken from the view's context; the cast means the page must live inside
     * LoginAndRegisterActivity.
     */
    private LoginAndRegisterActivity activity;

    /**
     * 关闭按钮
     */
    private Button closeButton;

    /**
     * Sms 重设密码
     */
    private RelativeLayout smsResetLayout;

    /**
     * Email 新密码
     */
    private RelativeLayout emailResetLayout;

    /**
     * 拨打客服电话
     */
    private RelativeLayout kefuLayout;

    /**
     * Embedded browser view, destroyed and cleared in onRemove.
     */
    private Browser webView;

    public ForgetPassword(Context context) {
	super(context);
    }

    public ForgetPassword(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    private void bindViews() {
	// Must run after inflation so findViewById finds the children; a missing id would leave a null
	// field and fail at setOnClickListener.
	activity = (LoginAndRegisterActivity) getContext();

	backButton = (Button) findViewById(R.id.back);
	backButton.setOnClickListener(this);

	closeButton = (Button) findViewById(R.id.close);
	closeButton.setOnClickListener(this);

	smsResetLayout = (RelativeLayout) findViewById(R.id.sms_reset);
	smsResetLayout.setOnClickListener(this);

	emailResetLayout = (RelativeLayout) findViewById(R.id.email_reset);
	emailResetLayout.setOnClickListener(this);

	kefuLayout = (RelativeLayout) findViewById(R.id.kefu_number);
	kefuLayout.setOnClickListener(this);

	webView = (Browser) findViewById(R.id.forget_passwd_webview);
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void onClick(View view) {
	// Stays null when the view matches none of the five, and that null is still passed to the
	// collector.
	String frameId = null;
	StatCollector collector = AppCore.getStatCollector();

	if (view == backButton) {
	    /* 返回上级页面 */
	    frameId = FRAMEID + ".back";
	    activity.goBack();
	} else if (view == closeButton) {
	    frameId = FRAMEID + ".close";
	    activity.closePage();
	} else if (view == smsResetLayout) {
	    frameId = FRAMEID + ".smsforget";
	    activity.gotoPage(R.layout.page_forget_password_sms, 0);
	} else if (view == emailResetLayout) {
	    frameId = FRAMEID + ".emailforget";
	    activity.gotoPage(R.layout.page_forget_password_mail, 0);
	} else if (view == kefuLayout) {
	    frameId = FRAMEID + ".kefunumber";
	    // ACTION_DIAL opens the dialer with the kefu_num string filled in, without placing the
	    // call.
	    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(activity.getResources().getString(
		    R.string.kefu_num)));
	    activity.startActivity(intent);
	}
	// Logged only when a collector exists; navigation has already been triggered by this point.
	if (collector != null) {
	    collector.collect(frameId, 1, StatCollector.getTimestamp());
	}
    }

    @Override
    public void onFinishInflate() {
	super.onFinishInflate();
	bindViews();
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    public void onRemove() {
    	// Destroy errors are caught and printed so removal continues; clearing the field stops a
    	// second destroy.
    	try {
    	    if (webView != null) {
    	    	webView.destroy();
    	    	webView = null;
    	    }
    	} catch (Exception e) {
    	    e.printStackTrace();
    	}
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void lock() {
    }

    public int OnNotifyProcess(String cmd) {
	return 0;
    }

    @Override
    public void unlock() {
    }
}
