/*
 * List of SalesItemModels shown through a SalesSearchAdapter and filtered by keywords from a
 * search box through changeSalesList. init must supply the adapter first, because setModel, the
 * item load and filtering all use it without a null check. When an updated SalesListModel arrives,
 * updateModel reloads the rows, sends a count hint as a request and then tells the query listener.
 * The table-style methods return fixed defaults and do nothing.
 */
package com.evtanix.plat.android.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Filter;
import android.widget.ListView;

import unnamed.AppContext;
import unnamed.EqModel;
import unnamed.ModelListener;
import unnamed.RequestMessage;
import unnamed.SalesItemModel;
import unnamed.SalesListModel;
import unnamed.SalesSearchAdapter;
import unnamed.NotifyQueryListener;
import unnamed.SalesListChangeListener;
import unnamed.TableModel;
import unnamed.TableModelListener;
import unnamed.Logger;

public class AndroidSalseList extends ListView implements Filter.FilterListener,ModelListener, TableModelListener,SalesListChangeListener{

	/**
	 * Set only through setModel, and only ever to a SalesListModel.
	 */
	private SalesListModel model;
	/**
	 * Returned by getReqStr; only setReqStr assigns it.
	 */
	private String reqStr;
	private SalesSearchAdapter adapter;
	//查询监听器
	private NotifyQueryListener notifyQueryListener;

	public AndroidSalseList(Context context) {
		super(context);
	}

	public AndroidSalseList(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AndroidSalseList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public boolean moveAction(MotionEvent e) {
		return false;
	}

	public boolean isTableFitsHorizontally() {
		return false;
	}

	public TableModel getTableModel() {
		return null;
	}

	@Override
	public EqModel getEqModel() {
		return model;
	}

	/**
	 * Null and other model types are ignored, so the current rows stay on screen.
	 */
	@Override
	public void setEqModel(EqModel eqmodel) {
		if (eqmodel != null) {
			if (eqmodel instanceof SalesListModel)
				setModel((SalesListModel) eqmodel);
		}
		
	}

	public int[] getItemIndexAt(int x,int y){
		return null;
	}
	
	public int getCellHeight() {
		return 0;
	}

	public void setDefaultCellHeight(int height) {}
	public void setCellCursorEnable(boolean enable) {}
	public int getColPadding() {
		return 0;
	}
	public void setColPadding(int padding) {}
	public int getRowPadding() {
		return 0;
	}
	public void setRowPadding(int padding) {}
	public void setHeadersFontSize(float size) {}
	public void setValuesFontSize(float size) {}
	public void setHeadersColor(int color) {}
	public void setValuesColor(int color) {}
	public void setBorderLineColor(int color) {}
	public void setBorderLineWidth(int distance) {}
	public void setCursorColor(int color) {}
	public void setCursorOn(boolean on) {}
	public boolean isCursorOn() {
		return false;
	}
	public int getSelectedCellColumn() {
		return 0;
	}
	public int getSelectedCellRow() {
		return 0;
	}
	public void setShowHorizontalTableLines(boolean show) {}
	public boolean isShowHorizontalTableLines() {
		return false;
	}
	public void setShowVerticalTableLines(boolean show) {}
	public boolean isShowVerticalTableLines() {
		return false;
	}
	public int getBorderLineWidth() {
		return 0;
	}
	@Override
	public void tableModelChanged(TableModel model) {
		
	}

	public SalesSearchAdapter getAndroidSalseAdapter(){
		return adapter;
	}
	
	/**
	 * Called with the search box's full text after each edit; the adapter does the actual
	 * filtering.
	 */
	@Override
	public void changeSalesList(String keyword) {
		Logger.d("kop", "keyword = "+keyword);
		adapter.filter(keyword);	
	}

	/**
	 * Registers this list as the adapter's filter listener before attaching it, so filter results
	 * come back here.
	 */
	public void init(SalesSearchAdapter md) {
		this.adapter = md;
		this.adapter.setFilterListener(this);
		setAdapter(this.adapter);
	}
	
	/**
	 * Each call adds this list as a listener of the given model, then reloads every row from it.
	 */
	public void setModel(TableModel model) {
		if (model !=null && model instanceof SalesListModel) {
			this.model = (SalesListModel)model;
			this.model.addModelListener(this);
			loadSalesItems();
		}
	}
	
	private void loadSalesItems() {
		if (model != null) {
			SalesItemModel[] items = model.getItems();
			if (items != null) {
				int length = items.length;
				// A null item array leaves the adapter's current rows in place; an empty one
				// clears the list.
				adapter.clear();
				for (int i=0;i<length;i++) {
					SalesItemModel item = items[i];
					adapter.add(item);
				}
				adapter.finishLoad(true);
				// Attaching the adapter again after the reload makes the list rebuild its rows
				// from the new contents.
				setAdapter(adapter);
			}
		}
	}
	
	@Override
	public void setDescription(String description) {
		
	}

	@Override
	public String getDescription() {
		return null;
	}

	@Override
	public int getClassType() {
		return 0;
	}
	
	@Override
	public String getReqStr() {
		return reqStr;
	}

	public void setReqStr(String reqStr) {
		this.reqStr = reqStr;
	}

	/**
	 * Models that are not updated are skipped. The query listener is told only after the reload
	 * and the hint request.
	 */
	@Override
	public synchronized void updateModel(EqModel eqmodel) {
		if (eqmodel.isUpdated()) {
			Logger.d("kop", "updateModel");
			this.setEqModel(eqmodel);
			SalesItemModel[] items = model.getItems();
			// Counts the rows in the new model, treating a null array as zero; 3 items give the
			// hint 共3家.
			String hint = "共"+(items != null ? items.length : 0)+"家";
			RequestMessage msg = new RequestMessage(model.getCode(), 12,hint);
			AppContext.getManager().getRequestManager().sendRequest(msg);
			//通知查询监听器
			if (notifyQueryListener != null) {
				notifyQueryListener.onNotifyQuery();
			}
		}
	}
	//设置查询监听器
	public void setOnNotifyQueryListener (NotifyQueryListener listener){
		notifyQueryListener = listener;
	}

	/**
	 * Any exception from ListView's layout pass is caught and logged instead of propagating;
	 * onMeasure below does the same for measuring.
	 */
	@Override
	protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
		try {
			super.onLayout(isChanged, l, t, r, b);
		}catch(Exception e) {
			Logger.e("AndroidSalseList", "Exception "+e.getMessage());
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}catch(Exception e){
			Logger.e("AndroidSalseList", "Exception : "+e.getMessage());
		}
	}
}
