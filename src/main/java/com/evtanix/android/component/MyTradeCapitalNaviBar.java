/*
 * Navigation bar whose right button, after inflation, makes AppCore run a FrameOperation built
 * from the values 1 and 2299; it holds no other state.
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

public class MyTradeCapitalNaviBar extends RelativeLayout implements View.OnClickListener{
	private Context context=null;
	private Button rightButton=null;
	
	public MyTradeCapitalNaviBar(Context context){
		super(context);
	}
	
	public MyTradeCapitalNaviBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor stores the context.
		this.context = context;
	}
	
	public MyTradeCapitalNaviBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private void bindRightButton(){
		// A layout without this id leaves the button null and unbound.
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
		// Any other view id falls through with no action.
		default:
			break;
		}
	}
	
	@Override
	protected void onFinishInflate() {
		// Binding happens once, when the XML children exist.
		bindRightButton();
		super.onFinishInflate();

	}
}
