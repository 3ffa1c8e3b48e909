/*
 * A two-button bar: the OK button dispatches an ExitMessage and the cancel button dispatches a
 * ClickMessage through AppCore. The listeners are attached once the layout has been inflated.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ClickMessage;
import unnamed.Component;
import unnamed.ExitMessage;
import unnamed.RuntimeParam;

public class ExitDialogButtonBar extends LinearLayout implements View.OnClickListener, Component {

	public ExitDialogButtonBar(Context context) {
		super(context);
	}

	public ExitDialogButtonBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The inflated layout must contain btn_ok and btn_cancel; otherwise findViewById returns null
	 * and setting the listener fails.
	 */
	private void initButtons() {
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(this);
		Button btnCalcle = (Button) findViewById(R.id.btn_cancel);
		btnCalcle.setOnClickListener(this);
	}

	public int OnNotifyProcess(String sInputInfo) {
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
		int nId = v.getId();
		if (nId == R.id.btn_ok) {
			AppCore.dispatch(new ExitMessage(1));
		} else if (nId == R.id.btn_cancel) {
			AppCore.dispatch(new ClickMessage(1));
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initButtons();
	}

	@Override
	public void onForeground() {

	}

	@Override
	public void onPageFinishInflate() {

	}

	@Override
	public void onRemove() {

	}

	@Override
	public void parseRuntimeParam(RuntimeParam param) {

	}

	@Override
	public void unlock() {

	}

}
