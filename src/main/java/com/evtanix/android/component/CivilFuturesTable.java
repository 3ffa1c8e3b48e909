/*
 * Market table for civil futures that sets the values MarketTableBase asks for: function id 0x8ea,
 * request id 0x516, ZHENGFU as default sort id and ZHENGZHI as secondary one. appendRows adds a
 * fixed reqctrl line to the row window, row taps are ignored, and formatValue logs each value and
 * returns it unchanged.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

public class CivilFuturesTable extends MarketTableBase {

	public static final int ZHENGFU = 34822;
	public static final int ZHENGZHI = 34823;
	
	public CivilFuturesTable(Context context) {
		super(context);
	}

	public CivilFuturesTable(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
	}

	public CivilFuturesTable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void handleMenuItem(MenuItem item)
	{
		// Only delegates, so menu handling stays as in the base class.
		super.handleMenuItem(item);
	}

	@Override
	protected void appendRows(StringBuilder params,int startRow, int rowCount)
	{
		// Builds "rowcount=N\nstartrow=S\nreqctrl=3704" from rowCount and startRow.
		// Example: (0, 40) gives "rowcount=40\nstartrow=0\nreqctrl=3704".
		params.append("rowcount=").append(rowCount).append("\n").append("startrow=").append(startRow)
				.append("\n").append("reqctrl=3704");
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id)
	{
	}

	@Override
	protected int getFunctionId()
	{
		return 0x8ea;
	}

	@Override
	protected int getRequestId()
	{
		return 0x516;
	}

	@Override
	protected int getDefaultSortId()
	{
		return ZHENGFU;
	}

	@Override
	protected int getSecondarySortId()
	{
		return ZHENGZHI;
	}

	@Override
	protected String formatValue(String data, int requestid)
	{
		// Logs every formatted value at error level before returning it as is.
		Log.e("eee", "CivilFuturesTable:" + data + "," + requestid);
		return data;
	}
}
