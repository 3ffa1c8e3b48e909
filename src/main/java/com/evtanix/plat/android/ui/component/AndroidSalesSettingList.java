/*
 * Plain ListView subclass with no behaviour of its own; it gives the layout a named list type that
 * AndroidSalesSetting casts sales_list to.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AndroidSalesSettingList extends ListView{

	public AndroidSalesSettingList(Context context) {
		super(context);
	}

	public AndroidSalesSettingList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AndroidSalesSettingList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
}
