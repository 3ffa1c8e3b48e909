/*
 * Binds a text view to a StaticModel, copying the model's text and, when a background name is
 * given, the drawable resource found under that name.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import unnamed.EqModel;
import unnamed.EqView;
import unnamed.ResourceUtil;
import unnamed.StaticModel;

public class AndroidStatic extends TextView implements EqView {

	public AndroidStatic(Context context) {
		this(context, null);
	}

	public AndroidStatic(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidStatic(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	protected String	description	= "AndroidStatic";

	@Override
	public String getDescription() {
		return description;
	}

	protected StaticModel	model;

	@Override
	public EqModel getEqModel() {
		return model;
	}

	@Override
	public String getReqStr() {
		return "";
	}

	@Override
	public void setDescription(String k) {
		description = k;
	}

	@Override
	public void setEqModel(EqModel model) {
		// Models of any other type, including null, are ignored and the view keeps its previous
		// state.
		if (model instanceof StaticModel) {
			this.model = (StaticModel) model;
			String text = this.model.getText();
			// A null text leaves the text already shown in place rather than clearing it.
			if (text != null) {
				setText(text);
			}

			String backgroundName = this.model.getBackgroundName();
			if (backgroundName != null && !backgroundName.equals("")) {
				// The name is turned into a resource id through ResourceUtil's drawable lookup
				// before it is applied.
				int backgroundR = ResourceUtil.getResourceId(
						backgroundName,
						ResourceUtil.DRAWABLE_TYPE);
				setBackgroundResource(backgroundR);
			}

		}
	}

	@Override
	public void updateModel(EqModel model) {
		if (model.needsUpdate()) {
			setEqModel(model);
		}
	}
}
