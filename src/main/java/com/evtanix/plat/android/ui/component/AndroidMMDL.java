/*
 * Gives a RelativeLayout the EqView contract without any model behaviour. It reports class type 0
 * and returns null for its description, model and request string. Every setter and update call
 * ignores its argument.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import unnamed.EqModel;
import unnamed.EqView;

public class AndroidMMDL extends RelativeLayout implements EqView {

	public AndroidMMDL(Context context) {
		this(context, null);
	}

	public AndroidMMDL(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AndroidMMDL(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public int getClassType() {
		return 0;
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return null;
	}

	@Override
	public String getReqStr() {
		return null;
	}

	@Override
	public void setDescription(String desc) {

	}

	@Override
	public void setEqModel(EqModel model) {
	}

	@Override
	public void updateModel(EqModel model) {

	}

}
