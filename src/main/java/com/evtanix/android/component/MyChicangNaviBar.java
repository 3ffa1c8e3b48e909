/*
 * Navigation bar whose right button, once the layout is inflated, makes AppCore run a
 * FrameOperation built from the values 1 and 2299.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.FrameOperation;

public class MyChicangNaviBar extends RelativeLayout implements View.OnClickListener {
	
	private Button rightButton;
	
	public MyChicangNaviBar(Context context) {
		super(context);
	}
	
	public MyChicangNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyChicangNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * When the layout has no view with this id, no listener is set and the bar does nothing on
	 * click.
	 */
	private void bindRightButton(){
		rightButton = (Button)findViewById(R.id.captial_right_btn);
		if(rightButton != null){
			rightButton.setOnClickListener(this);
		}
	}

	public void onClick(View v) {
		switch(v.getId()){
		case R.id.captial_right_btn:
			FrameOperation fop2 = new FrameOperation(
					1, 2299);
			AppCore.executeFrameOperation(fop2);
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// The children are already inflated here, so the button can be bound before the superclass
		// call.
		bindRightButton();
		super.onFinishInflate();
	}

}
