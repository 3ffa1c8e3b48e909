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
	
	public CivilFuturesTable(Context paramContext) {
		super(paramContext);
	}

	public CivilFuturesTable(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
	}

	public CivilFuturesTable(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	@Override
	protected void handleMenuItem(MenuItem paramMenuItem)
	{
		super.handleMenuItem(paramMenuItem);
	}

	@Override
	protected void appendRows(StringBuilder paramStringBuilder,int paramInt1, int paramInt2)
	{
		// Builds "rowcount=N\nstartrow=S\nreqctrl=3704", where paramInt1 is the start row and
		// paramInt2 the count. Example: (0, 40) gives "rowcount=40\nstartrow=0\nreqctrl=3704".
		paramStringBuilder.append("rowcount=").append(paramInt2).append("\n").append("startrow=").append(paramInt1)
				.append("\n").append("reqctrl=3704");
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong)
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
		// Values are returned unchanged; this override only logs them.
		Log.e("eee", "CivilFuturesTable:" + data + "," + requestid);
		return data;
	}
}
