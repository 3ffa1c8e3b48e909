/*
 * Layout container that, once its children are inflated, registers its table header as the
 * title-change listener of its market table, so the header follows the table's titles.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

public class GlobalMarketItemContainer extends RelativeLayout {

	private TableHeader tableHead;
	private MarketTableBase marketTable;
	
	public GlobalMarketItemContainer(Context context) {
		super(context);
	}

	public GlobalMarketItemContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GlobalMarketItemContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 当从xml inflater结束的时候回调，获取tableHead和marketTable，
	 * marketTable设置标题变化监听器
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both children must be in the inflated layout with these ids and of these types, because
		// the listener is registered straight after the lookup.
		tableHead = (TableHeader) findViewById(R.id.table_head);
		marketTable = (MarketTableBase) findViewById(R.id.table_market_base);
		marketTable.setTitleChangeListener(tableHead);
	}
	
}
