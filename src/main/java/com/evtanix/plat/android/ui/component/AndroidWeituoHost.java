/*
 * Lists ConfigItemModel entries from a ConfigModel through a WeituoHostAdapter. Every constructor
 * creates the adapter and makes this view its own item-click listener. setEqModel binds the config
 * model, registers this view as its host listener and copies the items into the adapter. Tapping
 * an AndroidWeituoItem row sends a request built from that row's cell id. The table-style getters
 * and setters do nothing and return zero, false or null.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.ConfigItemModel;
import unnamed.ConfigModel;
import unnamed.EqModel;
import unnamed.ModelListener;
import unnamed.RequestMessage;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.WeituoHostAdapter;

/**
 * 委托的券商列表界面的模仿控件。
 */
public class AndroidWeituoHost extends ListView implements ModelListener, TableModelListener, AdapterView.OnItemClickListener
{

	/**
	 * Set only by setEqModel with a ConfigModel; onItemClick reads its page id for cell ids of
	 * 65000 or less.
	 */
	private ConfigModel model;

	public AndroidWeituoHost(Context context)
	{
		super(context);

		initAdapter();

	}

	public AndroidWeituoHost(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initAdapter();

	}

	public AndroidWeituoHost(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initAdapter();

	}

	public static ConfigModel getModel(AndroidWeituoHost host)
	{
		return host.model;
	}

	/**
	 * One adapter per view, created in initAdapter; refreshItems clears and refills it instead of
	 * replacing it.
	 */
	private WeituoHostAdapter adapter;

	private void initAdapter()
	{
		adapter = new WeituoHostAdapter(this);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	private void refreshItems()
	{
		if (model != null)
		{
			ConfigItemModel[] data = model.getItems();
			//刷新Response数据到适配器
			int length = data.length;
			// An empty item array leaves the earlier rows in place. Otherwise all rows are
			// replaced in array order and the adapter is set again.
			if (length > 0)
			{
				adapter.clear();
				for (int i = 0; i < length; i++)
				{
					ConfigItemModel m = data[i];
					adapter.add(m);
				}
				setAdapter(adapter);
			}

		}
	}

	@Override
	public void tableModelChanged(TableModel model)
	{
	}

	/**
	 * This method and the table accessors and setters down to setValuesFontSize are stubs with
	 * fixed results and no side effects.
	 */
	public int getRowPadding()
	{
		return 0;
	}

	public int getColPadding()
	{
		return 0;
	}

	public int[] getItemIndexAt(int x, int y)
	{
		return null;
	}

	public boolean isShowHorizontalTableLines()
	{
		return false;
	}

	public boolean isShowVerticalTableLines()
	{
		return false;
	}

	public int getBorderLineWidth()
	{
		return 0;
	}

	@Override
	public int getClassType()
	{
		return 0;
	}

	@Override
	public String getDescription()
	{
		return null;
	}

	@Override
	public void setDescription(String description)
	{

	}

	@Override
	public EqModel getEqModel()
	{
		return model;
	}

	@Override
	public void setEqModel(EqModel model)
	{
		// Null or non-ConfigModel values are ignored, keeping the current model and rows.
		if (model != null)
		{
			if (model instanceof ConfigModel)
			{
				this.model = (ConfigModel)model;
				this.model.setHostListener(this);
				refreshItems();
			}

		}
	}

	@Override
	public void updateModel(EqModel model)
	{

	}

	@Override
	public String getReqStr()
	{
		return "";
	}

	public TableModel getTableModel()
	{
		return null;
	}

	public void setModel(TableModel dataModel)
	{

	}

	public void setBorderLineColor(int lineColor)
	{

	}

	public void setCursorColor(int cursorColor)
	{

	}

	public void setBorderLineWidth(int lineWidth)
	{

	}

	public void setHeadersColor(int color)
	{

	}

	public void setValuesColor(int color)
	{

	}

	public void setCursorOn(boolean on)
	{

	}

	public boolean isCursorOn()
	{
		return false;
	}

	public boolean isTableFitsHorizontally()
	{
		return false;
	}

	public boolean moveAction(MotionEvent event)
	{
		return false;
	}

	public int getSelectedCellRow()
	{
		return 0;
	}

	public int getSelectedCellColumn()
	{
		return 0;
	}

	public void setShowHorizontalTableLines(boolean showHorizontalTableLines)
	{

	}

	public void setShowVerticalTableLines(boolean showVerticalTableLines)
	{

	}

	public void setColPadding(int colPadding)
	{

	}

	public void setCellCursorEnable(boolean isEnable)
	{

	}

	public void setRowPadding(int rowPadding)
	{

	}

	public void setDefaultCellHeight(int cellHeight)
	{

	}

	public int getCellHeight()
	{
		return 0;
	}

	public void setHeadersFontSize(float fontSize)
	{

	}

	public void setValuesFontSize(float fontSize)
	{

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// Rows that are not AndroidWeituoItem are ignored. Example: cell id 65010 gives
		// RequestMessage(65010, 1), while cell id 12 gives RequestMessage(pageId, 1, 12).
		if (view instanceof AndroidWeituoItem)
		{
			AndroidWeituoItem item = (AndroidWeituoItem)view;
			ConfigItemModel itemModel = (ConfigItemModel)item.getEqModel();
			int cellid = itemModel.getCellId();

			// ids above 65000 are frame ids and are entered directly
			RequestMessage req1;
			if (cellid > 65000)
			{
				req1 = new RequestMessage(cellid, 1);
			}
			else
			{
				// The cell id is boxed as an Integer and passed as the request's argument.
				req1 = new RequestMessage(model.getPageId(), 1, Integer.valueOf(cellid));
			}
			AppContext.getInstance().getRequestDispatcher().dispatch(req1);
			return;
		}
	}
}
