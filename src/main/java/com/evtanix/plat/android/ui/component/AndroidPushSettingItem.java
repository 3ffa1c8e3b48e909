/*
 * One row of the push settings list, holding name, hint and check views that are looked up by id
 * after inflation. Checkable calls are forwarded to the check view, so the list's multiple-choice
 * mode can drive it.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.PushItem;

/**
 * 推送设置项.
 * 
 */
public class AndroidPushSettingItem extends LinearLayout implements Checkable {

	private TextView mNameView;
	private TextView mHintView;
	private CheckedTextView mCheckView;
	
	public AndroidPushSettingItem(Context context) {
		super(context);
	}
	
	public AndroidPushSettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * A null item leaves the row unchanged. Otherwise the box is always checked, and the owning
	 * list can override that through setItemChecked.
	 */
	public void bind(PushItem item) {
		if (item == null) {
			return;
		}
		String name = item.getName();
		mNameView.setText(name);
		String hint = item.getHint();
		mHintView.setText(hint);
		mCheckView.setChecked(true);
	}

	@Override
	public boolean isChecked() {
		return mCheckView.isChecked();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child views are only found here, so bind and the Checkable methods assume the row
		// was inflated from a layout that has these ids.
		mNameView = (TextView) findViewById(R.id.push_name);
		mHintView = (TextView) findViewById(R.id.push_hint);
		mCheckView = (CheckedTextView) findViewById(R.id.push_check);
	}

	@Override
	public void setChecked(boolean checked) {
		mCheckView.setChecked(checked);
	}

	@Override
	public void toggle() {
		setChecked(!isChecked());
	}
}
