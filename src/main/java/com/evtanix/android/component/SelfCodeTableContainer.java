/*
 * Links the self-selected stock table to its header once the layout has inflated, so the table can
 * tell the header when its column titles change.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

/**
 * 自选股列表框
 *
 */
public class SelfCodeTableContainer extends RelativeLayout{

	private TableHeader tableHeader;
	private SelfcodeTable selfcodeTable;
	
	public SelfCodeTableContainer(final Context context) {
		super(context);
	}

	
	public SelfCodeTableContainer(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
	}

	
	public SelfCodeTableContainer(final Context context,
			final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		tableHeader = (TableHeader)findViewById(R.id.table_head);
		selfcodeTable = (SelfcodeTable)findViewById(R.id.mySelfCodeTable);
		
		// The layout must contain both child views. Registering the header lets the table's tap
		// toggle update the header titles.
		selfcodeTable.setTitleChangeListener(tableHeader);
	}
}
