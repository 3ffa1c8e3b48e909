/*
 * Checkable list row for a SalesSettingItemModel, so a multiple-choice ListView can set its
 * checked state. The state lives in one boolean, and every change is mirrored to a CheckedTextView
 * and to a pair of off and on views, exactly one of which is visible.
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

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.SalesSettingItemModel;

public class AndroidSalesSettingListItem extends LinearLayout implements EqView,Checkable{
	
	public AndroidSalesSettingListItem(Context context) {
		super(context);
	}
	
	public AndroidSalesSettingListItem(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	private SalesSettingItemModel model;
	protected String description = "AndroidSalesSettingListItem";
	private boolean checked = false;
	private CheckedTextView checkedTextView;
	private View checkOffView;
	private View checkOnView;
	
	@Override
	public int getClassType() {
		return 0;
	}

	/**
	 * Other model types are ignored, and the previous model and text are kept.
	 */
	@Override
	public void setEqModel(EqModel eqmodel) {
		if(eqmodel instanceof SalesSettingItemModel){
			model = (SalesSettingItemModel) eqmodel;
			String msg = model.getName();
			TextView tv = (TextView) findViewById(R.id.sales_item_text);
			tv.setText(msg);
		}
		
	}

	@Override
	public void updateModel(EqModel eqmodel) {
		if (eqmodel.isUpdated()) {
			setEqModel(eqmodel);
		}
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	protected void onFinishInflate() {
		// The three check views are looked up here, so setChecked and toggle must not run before
		// inflation finishes.
		checkedTextView = (CheckedTextView) findViewById(R.id.view_sales_check);
		checkOffView = findViewById(R.id.btn_check_off_01);
		checkOnView = findViewById(R.id.btn_check_on_02);
		super.onFinishInflate();
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
	
	/**
	 * INVISIBLE rather than GONE keeps both views' space, so swapping them does not move the rest
	 * of the row.
	 */
	private void refreshCheckState(){
		checkedTextView.setChecked(isChecked());
		checkOffView.setVisibility(isChecked()? View.INVISIBLE: View.VISIBLE);
		checkOnView.setVisibility(isChecked()? View.VISIBLE: View.INVISIBLE);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		refreshCheckState();
	}

	/**
	 * Flips the stored state, for example from false to true, then redraws through the same path
	 * as setChecked.
	 */
	@Override
	public void toggle() {
		this.checked = !this.checked;
		refreshCheckState();
	}

}
