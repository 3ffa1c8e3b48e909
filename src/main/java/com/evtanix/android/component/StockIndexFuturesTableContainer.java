/*
 * Links the table to its header once the children are inflated: it finds the TableHeader and the
 * StockIndexFuturesTable by id and registers the header as the table's title listener. The layout
 * must contain both ids, and TableHeader must be a TitleChangeListener.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

public class StockIndexFuturesTableContainer extends RelativeLayout {
	
	private TableHeader tableHeader;
	private StockIndexFuturesTable table;
	
	public StockIndexFuturesTableContainer(Context context) {
		super(context);
	}

	public StockIndexFuturesTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StockIndexFuturesTableContainer(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tableHeader=(TableHeader)findViewById(R.id.table_head);
		table=(StockIndexFuturesTable)findViewById(R.id.myStockIndexFuturesTable);
		table.setTitleChangeListener(tableHeader);
	}
}
