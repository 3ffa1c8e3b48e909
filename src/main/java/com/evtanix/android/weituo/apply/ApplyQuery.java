/*
 * A view component that shows a time selector and a draggable column table. Once inflated, it
 * forwards foreground, background and remove events to the table, and on foreground it repaints
 * the themed background and has the table request data. A runtime parameter can push a date range
 * into the time view and an interval into the table.
 */
package com.evtanix.android.weituo.apply;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.ApplyColumnDragableTable;
import com.evtanix.android.weituo.view.TimeSetView;

import unnamed.TimeRangeParam;
import unnamed.RuntimeParam;

public class ApplyQuery extends BaseComponent {
	//时间组件
	private TimeSetView timeSetView;
	//Column table
	private ApplyColumnDragableTable columnTable;
	
	public ApplyQuery(Context context) {
		super(context);
	}
	public ApplyQuery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Both child lookups need the inflated layout, so the other methods only work after this
		// has run.
		timeSetView = (TimeSetView) findViewById(R.id.time);
		columnTable = (ApplyColumnDragableTable) findViewById(R.id.applyTable);
	}
	@Override
	public void onForeground() {
		setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_item_bg_color));
		columnTable.onForeground();
		// The table's own foreground handling runs before its request.
		columnTable.request();
	}
	@Override
	public void onBackground() {
		columnTable.onBackground();
	}
	@Override
	public void onRemove() {
		columnTable.onRemove();
	}
	
	@Override
	public void parseRuntimeParam(RuntimeParam runtimeParam) {
		// Only a value type of 44 whose value is a TimeRangeParam is applied; any other parameter,
		// or null, is ignored.
		if(runtimeParam!=null && runtimeParam.getValueType()==44 && runtimeParam.getValue() instanceof TimeRangeParam){
			//时间设置信息
			TimeRangeParam qr = (TimeRangeParam) runtimeParam.getValue();
			//时间
			String startTime = qr.getStartDate();
			String endTime = qr.getEndDate();
			// Both ends must be non-null; if either is missing, the previous date text is kept.
			if(startTime!=null && endTime!=null){
				timeSetView.setDateText(startTime, endTime);
			}
			//间隔信息
			startTime = qr.getIntervalStart();
			endTime = qr.getIntervalEnd();
			// The interval is checked on its own, so a parameter can update the dates, the
			// interval, both or neither.
			if(startTime!=null && endTime!=null){
				columnTable.setInterval(startTime, endTime);
			}
		}
	}
}
