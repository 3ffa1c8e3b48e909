/*
 * Shows the final page of mail registration. parseRuntimeParam takes a RegisterInfo, keeps the
 * address and the originating RegisterMail view, builds a VerifyHelper on that view, and queues
 * FinishInit on this view. The login-mail button takes the address's domain, finds it in the
 * suffix array, and opens the web address at the same index with an ACTION_VIEW intent. If the
 * domain is not listed, it shows a notice instead. Back and close go to the activity, and each
 * click records a statistic.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.FinishInit;
import unnamed.Message2;
import unnamed.PacketReceiver;
import unnamed.RegisterInfo;
import unnamed.RuntimeParam;
import unnamed.StatCollector;
import unnamed.VerifyHelper;

/**
 * 注册流程完成
 */
public class RegisterMailFinish extends LinearLayout
	implements Component, View.OnClickListener, PacketReceiver {
	public static final String FRAMEID = "mailregisterfinish"; //邮箱注册完成界面
	public static final int REINPUT_MAIL_ID = 1;
	private Button loginMailButton;  //登录邮箱按钮
	private Button backButton;       //返回
	private Button closeButton;      //关闭
	private TextView noticeView;     //提示文本框
	private String mailAddress;      //注册邮箱
	private RegisterMail registerMailView;
	private VerifyHelper  loginHelper;
	/**
	 * Parallel to mailWebAddresses: a suffix at index i belongs to the web address at index i,
	 * which is how onClick pairs them.
	 */
	private String[] mailSuffixes; //邮箱后缀
	private String[] mailWebAddresses; //邮箱登录网址
	private LoginAndRegisterActivity activity;
		
	public RegisterMailFinish(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RegisterMailFinish(Context context) {
		super(context);
	}
	
	/**
	 * @param suffix 要查询的邮箱后缀
	 * @return 返回要查询的邮箱后缀在邮箱数组中对应的索引，未检索到返回-1
	 */
	private int indexOfSuffix(String suffix) {
		// Runs an exact, case-sensitive linear scan and returns the first match. For example,
		// "example.com" in {"a.com","example.com"} gives 1.
		int index = -1;
		for (int i = 0; i < mailSuffixes.length ; i++) {
			if (mailSuffixes[i].equals(suffix)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 初始化各个邮箱信息
	 */
	private void initResources() {
		 mailSuffixes = getContext().getResources().
							    getStringArray(R.array.register_mail_suffix);
		 mailWebAddresses = getContext().getResources().	 
		        getStringArray(R.array.register_mail_web_address);
		 // The cast requires the hosting context to be a LoginAndRegisterActivity.
		 activity = (LoginAndRegisterActivity)getContext();


	}
	

	/**
	 * Button事件处理
	 */
	public void onClick(View view) {
		StatCollector statCollector = AppCore.getStatCollector();
		String bkName = null;
		
		if (view.getId() == R.id.btn_login_mail) {
			bkName = "mailregisterfinish.loginmail";
		  
			if (mailAddress != null) {
				int index = mailAddress.indexOf("@");
				String suffix = mailAddress.substring(index + 1);
				int sindex = indexOfSuffix(suffix);
			    if (sindex != -1) {
	             String targetUrl = mailWebAddresses[sindex];
	             Intent intent=new Intent("android.intent.action.VIEW", Uri.parse(targetUrl));
	             ((Activity)getContext()).startActivityForResult(intent, 0);
	             if (statCollector != null) {
						statCollector.record("mailregisterfinish.loginmail", 
								1, StatCollector.getTimestamp());
					}
	             // Returns here because the statistic was already recorded above, which skips the
	             // shared record at the end.
	             return;
			    }
			}
			// Reached when no address was passed in or its domain is not in the list. Flow then
			// continues to the shared record with bkName "mailregisterfinish.loginmail".
			activity.showNotice(R.string.revise_notice, R.string.register_login_mail_tip);
		}
		
		if (view.getId() == R.id.btn_back) {
			bkName = "mailregisterfinish.back";
			activity.goBack();
		}
		
		if (view.getId() == R.id.btn_close) {
			bkName = "mailregisterfinish.close";
			activity.closePage();
		}
		
		if (statCollector != null) {
			statCollector.record(bkName, 1, StatCollector.getTimestamp());
		}
	}
	
	/**
	 * 控件初始化
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		loginMailButton = (Button) findViewById(R.id.btn_login_mail);
		backButton = (Button) findViewById(R.id.btn_back);
		closeButton = (Button) findViewById(R.id.btn_close);
		loginMailButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		noticeView = (TextView) findViewById(R.id.notice);
		initResources();
	}
	
	public void lock() {
		
	}

	public int OnNotifyProcess(String message) {
		return 0;
	}

	public void onActivity() {
		
	}

	public void onBackground() {
		
	}

	public void onForeground() {
		
	}

	public void onPageFinishInflate() {
		
	}

	public void onRemove() {
		
	}

	public void parseRuntimeParam(RuntimeParam data) {
		// A null parameter or any other value type is ignored and leaves the fields unset.
		if (data != null && data.getValue() instanceof RegisterInfo) {
			RegisterInfo registerInfo = (RegisterInfo) data.getValue();
			registerMailView = registerInfo.registerMail;
			mailAddress = registerInfo.mail;
			loginHelper = new VerifyHelper(registerMailView);
			// post queues FinishInit on this view's message queue, so it runs after the current
			// work on the UI thread.
			post(new FinishInit(this));
		}	
	}

	public void receive(Message2 message) {
		
	}

	public void request() {
		
	}

	public void unlock() {
		
	}
	
	public static String getMailAddress(RegisterMailFinish finish) {
		return finish.mailAddress;
	}
	
	public static TextView getNoticeView(RegisterMailFinish finish) {
		return finish.noticeView;
	}

}
