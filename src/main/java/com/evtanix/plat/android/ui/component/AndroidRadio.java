/*
 * A radio button bound to a RadioModel: setEqModel keeps the model and shows its label as the
 * button text, ignoring models of any other type. updateModel rebinds only when the model reports
 * it needs an update, and the description is a settable string that starts as the class name.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.RadioModel;

public class AndroidRadio extends RadioButton implements EqView {

	private RadioModel eqModel;

	protected String description = "AndroidRadio";

	public AndroidRadio(Context context) {
		super(context);
	}

	public AndroidRadio(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidRadio(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getClassType() {
		return 6;
	}

	public String getDescription() {
		return description;
	}

	public EqModel getEqModel() {
		return eqModel;
	}

	public String getReqStr() {
		return "";
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel model) {
		if (model instanceof RadioModel) {
			eqModel = (RadioModel) model;
			setText(eqModel.getLabel());
		}

	}

	public void updateModel(EqModel model) {
		// The model must be non-null here, as needsUpdate is called before any type check.
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}

}
