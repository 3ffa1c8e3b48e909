/*
 * A header row with two sortable columns: tapping one flips its sort direction, shows a matching
 * arrow drawable beside its text, clears the other column, records a tracking event and passes a
 * sort key and direction to the registered HeaderOrderListener. The direction comes from the
 * parity of a per-column click counter, and each counter is zeroed when the other column is
 * chosen. Views are looked up in initViews, called from onFinishInflate, so subclasses can add
 * columns by overriding it.
 */
package com.evtanix.android.fundtrade.view.myfund;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.HeaderOrderListener;
import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

public class MyFundListHeaderView extends LinearLayout implements
		View.OnClickListener {

	protected TextView leftOrderView;
	protected TextView rightOrderView;

	protected int leftOrderClicks = 0;
	protected int rightOrderClicks = 0;

	/**
	 * Chooses between two tracking codes for each column: 1 selects the first, and any other value
	 * selects the second.
	 */
	protected int viewType = 1;

	protected HeaderOrderListener orderListener;

	public MyFundListHeaderView(Context context) {
		super(context);
	}

	public MyFundListHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initViews();
	}

	protected void initViews() {
		leftOrderView = (TextView) findViewById(ResourceIds.Id.my_fund_left_order);
		rightOrderView = (TextView) findViewById(ResourceIds.Id.my_fund_right_order);
		rightOrderView.setOnClickListener(this);
		leftOrderView.setOnClickListener(this);
	}

	public void setOnHeaderOrderListener(HeaderOrderListener listener) {
		this.orderListener = listener;
	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == ResourceIds.Id.my_fund_left_order) {
			onNavOrderClick();
		} else if (clickId == ResourceIds.Id.my_fund_right_order) {
			onRateOrderClick();
		}
	}

	/**
	 * Example: the first tap sets leftOrderClicks to 1 and reports nav/desc, and a second tap
	 * gives 2 and nav/asc; after a rate tap the count is back at 0, so the next tap reports desc
	 * again.
	 */
	protected void onNavOrderClick() {
		leftOrderClicks++;
		rightOrderClicks = 0;
		Drawable desc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_desc);
		Drawable asc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_asc);
		// setCompoundDrawables draws with the bounds it is given, so each arrow is sized to its
		// minimum width and height first.
		desc.setBounds(0, 0, desc.getMinimumWidth(), desc.getMinimumHeight());
		asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
		leftOrderView.setCompoundDrawables(null, null,
				leftOrderClicks % 2 == 1 ? desc : asc, null);
		rightOrderView.setCompoundDrawables(null, null, null, null);
		if (viewType == 1) {
			StatisticsTracker.track(getContext(), "903");
		} else {
			StatisticsTracker.track(getContext(), "905");
		}
		notifyOrder("nav", leftOrderClicks % 2 == 1 ? "desc" : "asc");
	}

	/**
	 * Does nothing while no listener is set.
	 */
	protected void notifyOrder(String orderType, String order) {
		if (orderListener != null) {
			orderListener.onOrderChanged(orderType, order);
		}
	}

	protected void onRateOrderClick() {
		leftOrderClicks = 0;
		rightOrderClicks++;
		Drawable desc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_desc);
		Drawable asc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_asc);
		desc.setBounds(0, 0, desc.getMinimumWidth(), desc.getMinimumHeight());
		asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
		leftOrderView.setCompoundDrawables(null, null, null, null);
		rightOrderView.setCompoundDrawables(null, null,
				rightOrderClicks % 2 == 1 ? desc : asc, null);
		if (viewType == 1) {
			StatisticsTracker.track(getContext(), "904");
		} else {
			StatisticsTracker.track(getContext(), "906");
		}
		notifyOrder("rate", rightOrderClicks % 2 == 1 ? "desc" : "asc");
	}

	/**
	 * Clears the icons and counts without telling the listener, so the next tap on either column
	 * starts at desc.
	 */
	public void resetOrderView() {
		leftOrderView.setCompoundDrawables(null, null, null, null);
		rightOrderView.setCompoundDrawables(null, null, null, null);
		leftOrderClicks = 0;
		rightOrderClicks = 0;
	}
}
