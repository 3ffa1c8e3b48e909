/*
 * Navigation bar whose search button, wired after inflation, goes to the frame given by
 * FrameOperation(1, 2299) through AppCore.gotoFrame.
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

public class BanKuaiNavigationBar extends RelativeLayout implements View.OnClickListener{
	private Button searchButton;
	public BanKuaiNavigationBar(Context context){
		super(context) ;
	}
	public BanKuaiNavigationBar(Context context, AttributeSet attrs){
		super(context, attrs) ;
	}
	public BanKuaiNavigationBar(Context context , AttributeSet attrs, int defStyle){
		super(context , attrs, defStyle) ;
	}
	
	private void initViews(){
		// Called from onFinishInflate, because the button exists only once the children are
		// inflated.
		searchButton = (Button)findViewById(R.id.btn_search);
	    searchButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			// Only the search button id navigates; a click on any other view does nothing.
			case R.id.btn_search:
				AppCore.gotoFrame(new FrameOperation(
                        1, 2299));
	            break;
			default:
				break;
		}
	}
	
	@Override
	protected void onFinishInflate()
    {
        super.onFinishInflate();
        initViews();
        
    }
	
}
