/*
 * A help screen for recovering a password by SMS: each of three tappable rows opens the phone's
 * SMS composer addressed to that row's number, with a prefilled message body. The integer config
 * value "double_authentication" (default 0) picks the variant when views are bound after
 * inflation, and is read again on each close click and each SMS send. Variant 0 takes three fixed
 * resource strings. Variant 10000 takes the register_phone_nums array and hides rows whose entry
 * is empty. The back and close buttons call back into the hosting LoginAndRegisterActivity, and
 * every click records a statistic when a collector exists.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.plat.android.LoginAndRegisterActivity;
import com.evtanix.plat.android.R;

import java.util.Vector;

import unnamed.AppCore;
import unnamed.Component;
import unnamed.PhoneRow;
import unnamed.RuntimeParam;
import unnamed.StatCollector;

public class ForgetPasswordSms extends RelativeLayout implements Component,
		View.OnClickListener {
	public static final String FRAMEID = "smsforgetpassword";

	/**
	 * Numbers dialled by the three rows, indexed 0 to 2 in row order. It stays empty when the
	 * config value is neither 0 nor 10000, so no row click then sends anything.
	 */
	private Vector phoneNumbers;

	private LoginAndRegisterActivity mLoginAndRegisterActivity;

	private RelativeLayout mobileLayout;

	private RelativeLayout linkLayout;

	private RelativeLayout teleLayout;

	private Button backButton;

	private Button closeButton;

	public ForgetPasswordSms(Context context) {
		super(context);
	}

	public ForgetPasswordSms(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ForgetPasswordSms(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onActivity() {
	}

	@Override
	public void onForeground() {
	}

	@Override
	public void onBackground() {
	}

	@Override
	public void onRemove() {
	}

	@Override
	public void unlock() {
	}

	@Override
	public void lock() {
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {
	}

	public int OnNotifyProcess(String info) {
		return 0;
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	@Override
	public void onPageFinishInflate() {
	}

	private void initViews() {
		phoneNumbers = new Vector();
		String[] numbers = getContext().getResources().getStringArray(
				R.array.register_phone_nums);

		// The hosting Context must be a LoginAndRegisterActivity or this cast throws
		// ClassCastException. It is kept for back and close navigation.
		mLoginAndRegisterActivity = (LoginAndRegisterActivity) getContext();
		mobileLayout = ((RelativeLayout) findViewById(R.id.btn_mobile));
		mobileLayout.setOnClickListener(this);
		linkLayout = ((RelativeLayout) findViewById(R.id.btn_link));
		linkLayout.setOnClickListener(this);
		teleLayout = ((RelativeLayout) findViewById(R.id.btn_tele));
		teleLayout.setOnClickListener(this);

		backButton = (Button) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(this);
		// Value 0 uses fixed resource strings and value 10000 uses the string array and the
		// alternate texts. Any other value gets neither, leaving the layout's own texts and an
		// empty number list.
		int productId = AppCore.getAppConfig().getInt("double_authentication",
				0);
		if (productId == 10000) {
			closeButton.setText(getContext().getResources().getString(
					R.string.btn_exit_str));
		}

		TextView tv = (TextView) findViewById(R.id.sms_forgetpwd_notice);
		TextView modifyNoticeTV = (TextView) findViewById(R.id.modify_pwd_notice);
		if (productId == 10000) {
			tv.setText(getContext().getResources().getString(
					R.string.sms_forgetpwd_notice_qs));
			modifyNoticeTV.setText(getContext().getResources().getString(
					R.string.modify_pwd_qs));
		}

		if (productId == 0) {
			phoneNumbers.clear();
			phoneNumbers.add(getContext().getResources().getString(R.string.mobile_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.unicom_num));
			phoneNumbers.add(getContext().getResources().getString(R.string.tele_num));
		} else if (productId == 10000) {

			TextView yidongTV = (TextView) findViewById(R.id.yidong);
			TextView liantongTV = (TextView) findViewById(R.id.liantong);
			TextView dianxinTV = (TextView) findViewById(R.id.dianxin);
			TextView yidongNumTV = (TextView) findViewById(R.id.yidongNum);
			TextView liantongNumTV = (TextView) findViewById(R.id.liantongNum);
			TextView dianxinNumTV = (TextView) findViewById(R.id.dianxinNum);

			PhoneRow[] rows = new PhoneRow[] {
					new PhoneRow(this, mobileLayout, yidongTV, yidongNumTV),
					new PhoneRow(this, linkLayout, liantongTV, liantongNumTV),
					new PhoneRow(this, teleLayout, dianxinTV, dianxinNumTV) };
			// 设置显示哪个条目
			phoneNumbers.clear();
			// Entry i fills row i, so the array must hold no more than three entries.
			for (int i = 0; i < numbers.length; i++) {
				// Empty entries are still added so that indices in phoneNumbers keep matching the
				// rows. Their rows are hidden instead of being dropped.
				phoneNumbers.add(numbers[i]);
				if (numbers[i] == null || numbers[i].length() == 0) {
					rows[i].layout.setVisibility(View.GONE);
					rows[i].labelView.setVisibility(View.GONE);
				} else {
					rows[i].numberView.setText(numbers[i]);
				}
			}

		}

	}

	@Override
	public void onClick(View v) {
		StatCollector sc = AppCore.getStatCollector();
		String statItem = null;

		// The size checks mean a click sends nothing when fewer numbers were loaded. The statistic
		// below is still recorded.
		if (v == mobileLayout) {
			if (phoneNumbers.size() > 0) {
				sendSms((String) phoneNumbers.get(0));
			}
			statItem = FRAMEID + ".yidong";
		} else if (v == linkLayout) {
			if (phoneNumbers.size() > 1) {
				sendSms((String) phoneNumbers.get(1));
			}
			statItem = FRAMEID + ".liantong";
		} else if (v == teleLayout) {
			if (phoneNumbers.size() > 2) {
				sendSms((String) phoneNumbers.get(2));
			}
			statItem = FRAMEID + ".dianxin";
		} else if (v == backButton) {
			statItem = FRAMEID + ".back";
			mLoginAndRegisterActivity.goBack();
		} else if (v == closeButton) {
			statItem = FRAMEID + ".close";
			int productId = AppCore.getAppConfig().getInt("double_authentication",
					0);
			// Value 0 closes the page and 10000 shows the exit page. Any other value only records
			// the statistic.
			if (productId == 0) {
				mLoginAndRegisterActivity.closePage();
			} else if (productId == 10000) {
				mLoginAndRegisterActivity.showLayoutPage(R.layout.page_exit_app_qs, 2);
			}
		}

		if (sc != null) {
			sc.record(statItem, 1, StatCollector.getTimestamp());
		}
	}

	private void sendSms(String phoneNum) {
		// ACTION_SENDTO with an sms: URI addresses the composer to the number, and the sms_body
		// extra prefills the text for the matching variant. For other config values no body is
		// set.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"
				+ phoneNum));
		int productId = AppCore.getAppConfig().getInt("double_authentication",
				0);
		if (productId == 0) {
			intent.putExtra("sms_body", getContext().getResources().getString(
					R.string.prefix_pwd));
		} else if (productId == 10000) {
			intent.putExtra("sms_body", getContext().getResources().getString(
					R.string.prefix_pwd_qs));
		}
		// This needs an Activity context. When no app handles the intent, the exception is only
		// printed and the tap has no visible effect.
		try {
			((Activity) getContext()).startActivityForResult(intent, 0);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
