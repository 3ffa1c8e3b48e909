/*
 * One row of the rate list: a layout with a name label, a hint label and a CheckedTextView,
 * implementing Checkable so a single-choice ListView can drive its checked state. The checked flag
 * is kept in this view and mirrored to the check box on every change. setEqModel fills the labels
 * from a ConfigItemModel and shows or hides the check box by its check type.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

import unnamed.ConfigItemModel;
import unnamed.EqModel;
import unnamed.EqView;

public class AndroidRateConfigItem extends LinearLayout implements EqView,
		Checkable {

	protected String description = "AndroidRateConfigItem";

	private ConfigItemModel eqModel;

	private CheckedTextView checkBox;

	/**
	 * Source of truth for isChecked; the check box only mirrors it.
	 */
	private boolean checked = false;

	public AndroidRateConfigItem(Context context) {
		super(context);
	}

	public AndroidRateConfigItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void refreshCheck() {
		checkBox.setChecked(isChecked());
	}

	public int getClassType() {
		return 0;
	}

	public String getDescription() {
		return description;
	}

	public EqModel getEqModel() {
		return eqModel;
	}

	public String getReqStr() {
		return null;
	}

	public boolean isChecked() {
		return this.checked;
	}

	protected void onFinishInflate() {
		// The check box exists only after inflation, and setChecked, toggle and setCheckedVisible
		// all use it, so they must not run before this.
		checkBox = (CheckedTextView) findViewById(R.id.rate_check);
		super.onFinishInflate();
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshCheck();
	}

	public void setCheckedVisible(boolean bVisible) {
		if (bVisible) {
			checkBox.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE still reserves the check box's space in the layout.
			checkBox.setVisibility(View.INVISIBLE);
		}
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel model) {
		if (model instanceof ConfigItemModel) {
			eqModel = (ConfigItemModel) model;

			TextView tv = (TextView) findViewById(R.id.rate_name);
			tv.setText(eqModel.getName());

			tv = (TextView) findViewById(R.id.rate_hint);
			tv.setText(eqModel.getHint());

			// Check type 1 shows the box, 0 hides it, and any other value leaves its visibility as
			// it was.
			if (eqModel.getCheckType() == 1) {
				setCheckedVisible(true);
			} else if (eqModel.getCheckType() == 0) {
				setCheckedVisible(false);
			}

		}
	}

	public void setHintColor(int color) {
		TextView tv = (TextView) findViewById(R.id.rate_hint);
		tv.setTextColor(color);

	}

	public void setNameColor(int color) {
		TextView tv = (TextView) findViewById(R.id.rate_name);
		tv.setTextColor(color);

	}

	public void toggle() {
		checked = !checked;
		refreshCheck();
	}

	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}

	}
}
