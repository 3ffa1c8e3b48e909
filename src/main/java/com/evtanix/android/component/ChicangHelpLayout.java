/*
 * Help panel whose customer-service row opens the phone dialer with the number URI read from
 * resources; the other component callbacks do nothing.
 */
package com.evtanix.android.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.Component;
import unnamed.RuntimeParam;

public class ChicangHelpLayout extends LinearLayout implements Component,View.OnClickListener{
	
	private RelativeLayout kefuView;
	private Activity activity;

	public ChicangHelpLayout(Context context) {
		super(context);
	}

	public ChicangHelpLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int OnNotifyProcess(String text)
	{
		return 0;
	}

	@Override
	public void lock()
	{
	}

	@Override
	public void onActivity()
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	public void onClick(View view) {
		if(view == kefuView){
			try {
				// Any failure while building or starting the dial intent is swallowed, so a tap
				// then does nothing.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL,Uri.parse(getContext().getResources().getString(R.string.kefu_num)));
				this.activity.startActivity(dialIntent);
			} catch (Exception e) {}
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		kefuView = (RelativeLayout)findViewById(R.id.kefu_number);
		kefuView.setOnClickListener(this);
		// The cast throws ClassCastException if the view was inflated with a context that is not
		// an Activity.
		this.activity = (Activity)this.getContext();
	}

	@Override
	public void onForeground()
	{
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onRemove()
	{
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
	}

	@Override
	public void unlock()
	{
	}

}
