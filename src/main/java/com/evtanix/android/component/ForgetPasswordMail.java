/*
 * Collects an e-mail address, asks the server to start a password reset for it, and reacts to the
 * reply. A tap on reset validates the input, stores it in requestMail and sends a data request
 * tagged with this view's instance id. receive later parses the XML answer and posts a success or
 * failure task on the handler created during inflation. The static accessors let helper classes
 * such as MailSuffixAdapter and the result tasks read this view's fields. Back and close delegate
 * to the host activity, and taps are logged to the stat collector.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.io.ByteArrayInputStream;

import unnamed.AppCore;
import unnamed.BaseStruct;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.MailSuffixAdapter;
import unnamed.MailUtil;
import unnamed.Message2;
import unnamed.NewsStruct;
import unnamed.PacketReceiver;
import unnamed.ResetFailureTask;
import unnamed.ResetSuccessTask;
import unnamed.RuntimeParam;
import unnamed.StatCollector;
import unnamed.XmlParser;

public class ForgetPasswordMail extends LinearLayout implements View.OnClickListener, View.OnTouchListener, Component, PacketReceiver {

    // 需要输入邮箱地址
    private Button resetButton;
    private Button backButton; // 后退
    private Button closeButton; // 关闭
    /**
     * Address input that offers suffix suggestions from MailSuffixAdapter after one typed
     * character.
     */
    private AutoCompleteTextView mailInput;

    /**
     * Suffix list and its parallel web addresses, loaded from resources in setupAutoComplete;
     * findSuffixIndex returns an index into the suffix list.
     */
    private String[] mailSuffixes;
    private String[] mailWebAddresses;
    private String mailAddress;

    private LoginAndRegisterActivity activity;

    /**
     * Last address sent to the server, kept so it can be read after the reply arrives.
     */
    private String requestMail;

    /**
     * Created during inflation, so posted tasks run on the thread that inflated the view.
     */
    private Handler handler;

    public ForgetPasswordMail(Context context) {
	super(context);
    }

    public ForgetPasswordMail(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    public static int indexOfSuffix(ForgetPasswordMail mail, String suffix) {
	return mail.findSuffixIndex(suffix);
    }

    public static String getRequestMail(ForgetPasswordMail mail) {
	return mail.requestMail;
    }

    /**
     * Stores the address and returns it unchanged.
     */
    public static String setMailAddress(ForgetPasswordMail mail, String address) {
	mail.mailAddress = address;
	return address;
    }

    public static String[] getMailWebAddresses(ForgetPasswordMail mail) {
	return mail.mailWebAddresses;
    }

    public static String getMailAddress(ForgetPasswordMail mail) {
	return mail.mailAddress;
    }

    public static LoginAndRegisterActivity getActivity(ForgetPasswordMail mail) {
	return mail.activity;
    }

    public static AutoCompleteTextView getMailInput(ForgetPasswordMail mail) {
	return mail.mailInput;
    }

    public static Handler getMailHandler(ForgetPasswordMail mail) {
	return mail.handler;
    }

    public static String[] getMailSuffixes(ForgetPasswordMail mail) {
	return mail.mailSuffixes;
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void onBackground() {
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String text) {
	return 0;
    }

    @Override
    protected void onFinishInflate() {
	super.onFinishInflate();
	mailInput = (AutoCompleteTextView) findViewById(R.id.bind_mail);
	resetButton = (Button) findViewById(R.id.btn_reset_password);
	backButton = (Button) findViewById(R.id.btn_back);
	closeButton = (Button) findViewById(R.id.btn_close);

	resetButton.setOnClickListener(this);
	backButton.setOnClickListener(this);
	closeButton.setOnClickListener(this);
	mailInput.setOnTouchListener(this);
	// Runs after the views are found because it configures mailInput.
	setupAutoComplete();
    }

    private void setupAutoComplete() {
	handler = new Handler();
	activity = (LoginAndRegisterActivity) getContext();
	mailSuffixes = this.getContext().getResources().getStringArray(R.array.register_mail_suffix);
	mailWebAddresses = this.getContext().getResources().getStringArray(R.array.register_mail_web_address);
	mailInput.setThreshold(1);
	mailInput.setFocusable(true);
	mailInput.setAdapter(new MailSuffixAdapter(this, null));
    }

    public String getRequestMailStr(String mail) {
	// Builds the request body from a string template in which '^' stands for '&', then lets
	// MailUtil combine it with the address.
	String strompl = getContext().getString(R.string.forget_passowrd_mail_request_text).replace('^', '&');
	return MailUtil.buildRequest(strompl, mail);
    }

    private int getMailIndex() {
	// Falls back to -1 if InstanceManager cannot give an id for this view.
	int index = -1;
	try {
	    index = InstanceManager.getInstanceId(this);
	} catch (ComponentException e) {
	    e.printStackTrace();
	}
	return index;
    }

    /**
     * 返回后缀在后缀列表中的下标，找不到时返回 -1
     */
    private int findSuffixIndex(String suffix) {
	int index = -1;
	// Exact, case-sensitive match where the first hit wins: with suffixes {"x.com", "y.com"},
	// "y.com" yields 1 and "Y.com" yields -1.
	for (int i = 0; i < mailSuffixes.length; i++) {
	    if (mailSuffixes[i].equals(suffix)) {
		index = i;
		break;
	    }
	}
	return index;
    }

    @Override
    public void lock() {
    }

    @Override
    public void unlock() {
    }

    @Override
    public void onClick(View view) {
	StatCollector collector = AppCore.getStatCollector();
	String frameId = null;
	if (view == resetButton) {
	    frameId = "mailforgetpassword.resetpassword";
	    String mail = mailInput.getText().toString();
	    // Empty or invalid input shows a notice, logs the reset tap and returns before any request
	    // is sent.
	    if (mail == null || mail.length() == 0) {
		activity.showMessage(R.string.notice, R.string.bind_mail_tip);
		if (collector != null) {
		    collector.collect("mailforgetpassword.resetpassword", 1, StatCollector
			    .getTimestamp());
		}
		return;
	    }
	    if (!MailUtil.isValidMail(mail)) {
		activity.showMessage(R.string.notice, R.string.register_email_not_valid);
		if (collector != null) {
		    collector.collect("mailforgetpassword.resetpassword", 1, StatCollector
			    .getTimestamp());
		}
		return;
	    }

	    // Set before sending so the address is available when the reply arrives.
	    requestMail = mail;
	    AppCore.sendDataRequest(2018, 1004, getMailIndex(), getRequestMailStr(mail));
	}

	// Back and close are matched by view id rather than by field reference.
	if (view.getId() == R.id.btn_back) {
	    frameId = "mailforgetpassword.back";
	    activity.goBack();
	}
	if (view.getId() == R.id.btn_close) {
	    frameId = "mailforgetpassword.close";
	    activity.closePage();
	}
	// A valid reset reaches this point and is logged once under the resetpassword name; frameId is
	// null if no branch matched.
	if (collector != null) {
	    collector.collect(frameId, 1, StatCollector.getTimestamp());
	}
    }

    @Override
    public void onForeground() {
    }

    private void onResetSuccess() {
	// The result is handled by posting a task to the handler, so its work runs on the handler's
	// thread rather than in receive's caller.
	handler.post(new ResetSuccessTask(this));
    }

    private void onResetFailure() {
	handler.post(new ResetFailureTask(this));
    }

    @Override
    public void onRemove() {
	// Unregisters this view from InstanceManager, the same registry getMailIndex reads the id
	// from.
	InstanceManager.removeInstance(this);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
	// Logs only the initial press on the input. Returning false lets the touch still reach the
	// view's normal handling, so the field can take focus.
	if (event.getAction() == MotionEvent.ACTION_DOWN) {
	    String frameId = null;
	    StatCollector collector = AppCore.getStatCollector();
	    if (view == mailInput) {
		frameId = "mailforgetpassword.mail";
	    }
	    if (collector != null) {
		collector.collect(frameId, 1, StatCollector.getTimestamp());
	    }
	}
	return false;
    }

    @Override
    public void receive(Message2 message) {
	if (message instanceof DataMessage) {
	    DataMessage ms = (DataMessage) message;
	    // Only data messages of type 4 are handled; others are ignored.
	    if (ms.getType() == 4) {
		byte[] bytes = ms.getData();
		Logger.log("ForgetPasswordMail", "xml=========>" + new String(bytes));
		BaseStruct struct = XmlParser.parse(new ByteArrayInputStream(bytes));
		if (struct instanceof NewsStruct) {
		    // The first value of the code field decides the outcome: "0" means success and any
		    // other value means failure. A reply that does not parse to a NewsStruct triggers
		    // neither.
		    String code = ((NewsStruct) struct).getValues("code")[0];
		    if ("0".equals(code)) {
			onResetSuccess();
		    } else {
			onResetFailure();
		    }
		}
	    }
	}
    }

    @Override
    public void request() {
    }

}
