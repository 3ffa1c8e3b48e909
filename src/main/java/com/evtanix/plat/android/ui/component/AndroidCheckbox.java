/*
 * A checkbox takes its label from a CheckboxModel and is exposed through CheckboxBindable, with
 * class type 8 and an empty request string.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import unnamed.CheckboxBindable;
import unnamed.CheckboxModel;
import unnamed.EqModel;

public class AndroidCheckbox extends CheckBox implements CheckboxBindable {
	private CheckboxModel model;
	protected String description = "AndroidCheckbox";
	
	public AndroidCheckbox(Context context) {
		super(context);
	}

	public AndroidCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AndroidCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public int getClassType() {
		return 8;
	}
	
	public String getDescription() {
		return description;
	}

	public EqModel getEqModel() {
		return model;
	}

	public String getReqStr() {
		return "";
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel model) {
		// Only the label is taken from the model. Other model types are ignored, and the checked
		// state is left as it is.
		if (model instanceof CheckboxModel) {
			this.model = (CheckboxModel) model;
			this.setText(this.model.getText());
		}
	}

	public void updateModel(EqModel model) {
		// Reapplies the model only when it is flagged as updated. The model must be non-null.
		if (model.isUpdated()) {
			setEqModel(model);
		}
	}	
}
