/*
 * A title bar layout whose right button, if the inflated layout has one, sends a fixed
 * ActionRequest through MiddlewareProxy when clicked; clicks from any other view are ignored.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.ActionRequest;

public class SimpleSearchTitleNavi extends RelativeLayout implements View.OnClickListener {
	Button rightButton;

	public SimpleSearchTitleNavi(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public SimpleSearchTitleNavi(Context context) {
		super(context);
	}

	public SimpleSearchTitleNavi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The button may be absent; then no listener is set.
		rightButton = (Button)findViewById(R.id.navi_title_right);
		if(rightButton!=null){
			rightButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the button found in onFinishInflate triggers the request.
		if(v==rightButton){
			MiddlewareProxy.executorAction(new ActionRequest(1, 2299));
		}
	}


}
