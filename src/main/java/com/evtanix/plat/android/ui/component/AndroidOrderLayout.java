/*
 * Order screen layout. After inflation it looks up the order list and two buttons once. A click on
 * OK saves the list's selection and dispatches the OK button's request, and a click on back
 * dispatches the back button's request.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppContext;
import unnamed.RequestMessage;

public class AndroidOrderLayout extends RelativeLayout implements View.OnClickListener{

    
	private AndroidAssociatedExpandableList orderList;
	private AndroidButton okButton;
	private AndroidButton backButton; 
	private boolean initialized;
	
    public AndroidOrderLayout(Context context) {
        super(context);
    }

    public AndroidOrderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	private void initViews() {
		// The flag stops the lookups and listener registration from repeating if this runs again.
		if(!initialized) {
			initialized = true;
			orderList = (AndroidAssociatedExpandableList)findViewById(R.id.order_list);
			okButton = (AndroidButton)findViewById(R.id.order_ok);
			okButton.setOnClickListener(this);
			backButton = (AndroidButton)findViewById(R.id.order_back);
			backButton.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Saving comes before dispatching, so the request goes out after the selection is stored.
		// Each request uses its own button's model id and the value 1.
		if(v.getId() == R.id.order_ok) {
			orderList.saveSelect();
			RequestMessage okMsg = new RequestMessage(
					okButton.getEqModel().getId(),1);
			AppContext.getServices().getDispatcher().dispatch(okMsg);
		}else if(v.getId() == R.id.order_back) {
			RequestMessage backMsg = new RequestMessage(
					backButton.getEqModel().getId(),1);
			AppContext.getServices().getDispatcher().dispatch(backMsg);
		}
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}
    
}
