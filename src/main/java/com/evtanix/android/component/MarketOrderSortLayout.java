/*
 * Hosts an AssociatedExpandableList with OK and Cancel buttons. OK saves the list selection and
 * then sends ClickMessage(1); Cancel sends the same message without saving.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.ClickMessage;

public class MarketOrderSortLayout extends RelativeLayout implements View.OnClickListener
{

	public MarketOrderSortLayout(Context context) {
		super(context);
	}
	
	public MarketOrderSortLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarketOrderSortLayout(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The three views are found only once inflation completes, so the buttons have no
		// listeners before then.
		orderList = (AssociatedExpandableList) findViewById( R.id.order_list );
		okButton = (Button) findViewById( R.id.btn_ok );
		cancelButton = (Button) findViewById( R.id.btn_cancel );

		okButton.setOnClickListener( this );
		cancelButton.setOnClickListener( this );

	}
	
	@Override
	public void onClick(View v) {
		if ( v == okButton ) {
			// Saving comes before the message, so the selection is stored before whatever the
			// message triggers.
			orderList.saveSelect();
			AppCore.send(new ClickMessage(1));
		} else if ( v == cancelButton ) {
			AppCore.send(new ClickMessage(1));
		}
	}

	private Button okButton, cancelButton;
	private AssociatedExpandableList orderList;
}
