/*
 * Column-draggable table for a stock list whose rows are pushed in from outside through
 * notifySetData rather than fetched here. init, run from onFinishInflate before the superclass
 * hook, creates a CaptialStockTableModel and adapter, binds them to the list view and sets the
 * header with every sort state at -1. requestOnScroll only flags mBusy when the visible rows leave
 * the loaded window; it sends nothing itself. notifySetData gives the adapter a new model and
 * posts a CaptialStockRefreshTask to the handler.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.R;

import unnamed.CaptialStockRefreshTask;
import unnamed.CaptialStockTableModel;
import unnamed.CaptialStockTableAdapter;
import unnamed.Component;
import unnamed.RuntimeParam;

public class CaptialStockListDragableTable extends ColumnDragableTable implements Component {
	
	// 表格各列对应的数据id
	private static final int[] columnIds = new int[]{2103,
			   									     2102,
			   									     2147,
			   									     3616,
			   									     34818,
			   									     2114,
                                                        34387,
			   									     2122,
			   									     2117,
                                                        2125,
	};
	
	private Context context;
	
	public CaptialStockListDragableTable(Context ctx) {
		super(ctx);
		this.context = ctx;
		// Field initializers such as tableNames = null run right after super returns and before
		// this line, so the loaded array is kept.
		tableNames = ctx.getResources().getStringArray(R.array.captial_stocklist_tablenames);
	}

	public CaptialStockListDragableTable(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		this.context = ctx;
		tableNames = ctx.getResources().getStringArray(R.array.captial_stocklist_tablenames);
	}

	private boolean loaded = false;
	
	private String[] tableNames = null;

	public static String[] getTableNames(CaptialStockListDragableTable table)
	{
		return table.tableNames;
	}

	public static int[] getColumnIds() {
		return columnIds;
	}

	private int[] sortStates;

	public int OnNotifyProcess(String text)
	{
		return 0;
	}

	@Override
	protected void requestOnScroll() {
		if(this.model == null)
			return ;
		
		super.requestOnScroll();
		int fvp = this.listview.getFirstVisiblePosition();
		int lvp = this.listview.getLastVisiblePosition();

		// Example: startRow 0 and rowCount 40 cover positions 0 to 39; last visible 40 sets mBusy,
		// positions inside leave it unchanged.
		if(fvp < this.model.startRow || (lvp >= (this.model.startRow + this.model.rowCount) && this.model.rowCount > 0))
			this.mBusy = true;
	}

	public void init() {
		this.model = new CaptialStockTableModel(this);
		this.simpleListAdapter = new CaptialStockTableAdapter(this);
		this.simpleListAdapter.setModel(this.model);
		this.listview = ((ColumnDragableListView)this.findViewById(R.id.dragable_listview));
		this.listview.setAdapter(this.simpleListAdapter);
		this.listview.setOnItemClickListener(this);
		this.listview.setOnScrollListener(this);
		
		this.listview.setDragableListViewTouchListener(this);  //注册禁用全屏滚动事件处理类

		this.header = ((DragableListViewItemExt)this.findViewById(R.id.dragable_listview_header));
		this.header.setSortable(this.isHeadSortable());
		this.header.setMhandler(this.handler);
		this.toast = this.getResources().getString(R.string.list_notice);
		this.loading = this.getResources().getString(R.string.list_loading);
		// Requires tableNames, set in both constructors; every sort state starts at -1.
		this.sortStates = new int[tableNames.length];
		int i = 0;
		do
		{
			if(i >= this.tableNames.length)
			{
				break;
			}
			sortStates[i] = -1;
			++i;
		}
		while(true);
		this.header.setModel(this.model);
		this.header.setValues(this.tableNames, this.sortStates);
		this.listview.setListHeader(this.header);
	}

	@Override
	public void lock()
	{
	}

	/**
	 * Only the adapter gets the new model; the model field keeps the one from init, which
	 * requestOnScroll still compares against.
	 */
	public void notifySetData(CaptialStockTableModel data)
	{
		if(this.simpleListAdapter != null)
		{
			this.simpleListAdapter.setModel(data);
		}
		this.handler.post(new CaptialStockRefreshTask(this));
	}

	@Override
	public void onActivity()
	{
	}

	@Override
	public void onBackground()
	{
	}

	@Override
	protected void onFinishInflate() {
		// Here init runs before the superclass hook.
		this.init();
		super.onFinishInflate();
	}

	@Override
	public void onForeground()
	{
	}

	/**
	 * Replaces the inherited handler with one that does nothing, so row taps are ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id)
	{
	}

	@Override
	public void onPageFinishInflate()
	{
	}

	@Override
	public void onRemove()
	{
		// Drops the model and adapter; the list view keeps whatever adapter it was given.
		if(this.model != null)
			this.model = null;
		
		if(this.simpleListAdapter != null)
			this.simpleListAdapter = null;
	}

	@Override
	public void parseRuntimeParam(RuntimeParam param)
	{
	}

	public void showToast()
	{
	}

	@Override
	public void unlock()
	{
	}
}
