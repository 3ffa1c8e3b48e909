/*
 * A button takes its text, text colour and background drawable from a ButtonModel and reports its
 * current label as its request string.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import unnamed.ButtonModel;
import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ResourceUtil;

public class AndroidButton extends Button implements EqView {

	protected ButtonModel model;
	protected String description = "AndroidButton";
	
	public AndroidButton(Context context) {
		super(context, null);
	}
	
	public AndroidButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public AndroidButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getClassType() {
		return 2;
	}

	public String getDescription() {
		return description;
	}

	public ButtonModel getEqModel() {
		return model;
	}

	public String getReqStr() {
		return this.getText().toString();
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEqModel(EqModel eqModel) {
		if (eqModel instanceof ButtonModel) {
			model = (ButtonModel) eqModel;
			String s = model.getText();
			// If the model text is null or empty, the button keeps whatever text it already shows.
			if (s != null && s.length() > 0) {
				this.setText(s);
			}
			int textColor = model.getTextColor();
			// Only non-zero values are applied. Colour ints whose alpha byte is 0x80 or more
			// are negative, so they are applied as well.
			if (textColor != 0) {
				this.setTextColor(textColor);
			}
			// 从模型中取
			String skinName = model.getBackgroundName();
			// The background name is looked up as a drawable resource id through ResourceUtil each
			// time a model is applied.
			if (skinName != null) {
				int opts = ResourceUtil.DRAWABLE_TYPE;
				// 加载skin
				if (skinName != null) {
					setBackgroundResource(ResourceUtil.getResourceId(skinName, opts));
				}
			}
		}
	}

	public void updateModel(EqModel model) {
		// Only models flagged as updated are reapplied. The model must be non-null, since
		// isUpdated is called on it directly.
		if (model.isUpdated()) {
			setEqModel(model);
		}
	}

}
