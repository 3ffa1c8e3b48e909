/*
 * Extends the two-column sort header with two more sortable columns and keeps all four mutually
 * exclusive: the tapped column gets the arrow icon, and every other column has its icon and click
 * count cleared. Base-column taps reach the overridden onNavOrderClick and onRateOrderClick, which
 * clear this class's columns first; taps on the extra columns run sortByNav or sortByRate, which
 * clear the base columns directly through the protected fields. Each sort records a tracking event
 * and reports a sort key with desc or asc to the HeaderOrderListener.
 */
package com.evtanix.android.fundtrade.view.myfund;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import unnamed.ResourceIds;
import unnamed.StatisticsTracker;

public class MyFundListDragAbleHeaderView extends MyFundListHeaderView {

	private TextView navEstimateView = null;
	private TextView estimateRateView = null;
	protected int navOrderClicks = 0;
	protected int rateOrderClicks = 0;
	/**
	 * Selects which pair of tracking codes a sort records: 1 picks the first pair, and any other
	 * value picks the second.
	 */
	protected int pageType = 0;

	public MyFundListDragAbleHeaderView(Context context) {
		super(context);
	}

	public MyFundListDragAbleHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initViews() {
		// The base class calls this from onFinishInflate, so these lookups see the inflated
		// children, and the base lookups run first.
		super.initViews();
		navEstimateView = (TextView) findViewById(ResourceIds.Id.my_fund_jzgs);
		estimateRateView = (TextView) findViewById(ResourceIds.Id.my_fund_gszf);
		navEstimateView.setOnClickListener(this);
		estimateRateView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first and ignores these ids, so only one branch in either class
		// acts on a given click.
		super.onClick(v);
		int clickId = v.getId();
		if (clickId == ResourceIds.Id.my_fund_jzgs) {
			sortByNav();
		} else if (clickId == ResourceIds.Id.my_fund_gszf) {
			sortByRate();
		}
	}

	@Override
	public void resetOrderView() {
		clearDragOrder();
		super.resetOrderView();
	}

	@Override
	protected void onRateOrderClick() {
		clearDragOrder();
		super.onRateOrderClick();
	}

	@Override
	protected void onNavOrderClick() {
		clearDragOrder();
		super.onNavOrderClick();
	}

	private void clearDragOrder() {
		navOrderClicks = 0;
		rateOrderClicks = 0;
		navEstimateView.setCompoundDrawables(null, null, null, null);
		estimateRateView.setCompoundDrawables(null, null, null, null);
	}

	/**
	 * Odd counts mean descending and even counts ascending: the first tap reports gz/desc and the
	 * second gz/asc; tapping another column zeroes the count, so coming back here starts again at
	 * desc.
	 */
	private void sortByNav() {
		leftOrderClicks = 0;
		rightOrderClicks = 0;
		navOrderClicks++;
		rateOrderClicks = 0;
		Drawable desc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_desc);
		Drawable asc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_asc);
		desc.setBounds(0, 0, desc.getMinimumWidth(), desc.getMinimumHeight());
		asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
		leftOrderView.setCompoundDrawables(null, null, null, null);
		rightOrderView.setCompoundDrawables(null, null, null, null);
		navEstimateView.setCompoundDrawables(null, null,
				navOrderClicks % 2 == 1 ? desc : asc, null);
		estimateRateView.setCompoundDrawables(null, null, null, null);
		if (pageType == 1) {
			StatisticsTracker.track(getContext(), "903");
		} else {
			StatisticsTracker.track(getContext(), "905");
		}
		notifyOrder("gz", navOrderClicks % 2 == 1 ? "desc" : "asc");
	}

	private void sortByRate() {
		leftOrderClicks = 0;
		rightOrderClicks = 0;
		navOrderClicks = 0;
		rateOrderClicks++;
		Drawable desc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_desc);
		Drawable asc = getResources().getDrawable(
				ResourceIds.Drawable2.melretor_order_asc);
		desc.setBounds(0, 0, desc.getMinimumWidth(), desc.getMinimumHeight());
		asc.setBounds(0, 0, asc.getMinimumWidth(), asc.getMinimumHeight());
		leftOrderView.setCompoundDrawables(null, null, null, null);
		rightOrderView.setCompoundDrawables(null, null, null, null);
		navEstimateView.setCompoundDrawables(null, null, null, null);
		estimateRateView.setCompoundDrawables(null, null,
				rateOrderClicks % 2 == 1 ? desc : asc, null);
		if (pageType == 1) {
			StatisticsTracker.track(getContext(), "904");
		} else {
			StatisticsTracker.track(getContext(), "906");
		}
		notifyOrder("gzrate", rateOrderClicks % 2 == 1 ? "desc" : "asc");
	}
}
