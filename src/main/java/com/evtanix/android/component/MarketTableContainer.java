/*
 * A layout that, once its children are inflated, links its TableHeader and MarketTable both ways,
 * so the header reflects the table's expanded state. Both children must exist in the layout under
 * these ids.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

public class MarketTableContainer extends RelativeLayout {

    private TableHeader header;
    private MarketTable table;
	public MarketTableContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarketTableContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarketTableContainer(Context context) {
		super(context);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		header = (TableHeader) findViewById(R.id.table_head);
		table = (MarketTable) findViewById(R.id.myMarketTable);
		table.setTitleChangeListener(header);
		// A tap on the header switches the list's last column (MarketTable.onClick).
		header.setOnClickListener(table);
	}

}
