/*
 * Shows a landscape, column-draggable table of rows for one stock code and keeps it filled from
 * paged server replies. parseRuntimeParam stores the stock, and request and dataSetChanged load
 * the saved sort settings and send the text built by buildRequestText. receive turns each
 * DataMessage into a new TableModel, makes it both the adapter's and the table's model, then posts
 * a DataApplier to mHandler. refreshOnScroll asks again when the visible rows leave the cached
 * window, onItemClick stores the tapped row with the whole cached code and name list, and
 * savePageState keeps the first visible row for the next request.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import unnamed.StringList;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.PageComponent;
import unnamed.TableAdapter;
import unnamed.ScrollState;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.RuntimeParam;
import unnamed.StockInfo;
import unnamed.DataApplier;
import unnamed.TitleLabelStruct;
import unnamed.TableModel;

public class BankuaiGeGuTableLandscape extends ColumnDragableTable implements PageComponent,
        Component, PacketReceiver {
    
    private String logTag = "AndroidBankuaiGeGuTableLandscape";
    /**
     * Column ids fetched for each row, in display order; receive fills cell [row][j] from
     * columnIds[j], and onItemClick reads the code from id 55 and the name from id 5.
     */
    private final int[] columnIds = { 55, 34313, 10, 34387, 1110, 34312, 34311, 34819, 48, 34304, 34305, 34306, 34307, 19, 13, 49, 5};
    private StockInfo stock;
    private String[] tableNames = null;
    private boolean pendingInit = false;
    /**
     * Sort lines appended verbatim to every request; dataSetChanged and request overwrite this
     * with loadSortConfig's result, and buildRequestText restores this default when that result is
     * null.
     */
    private String sortParams = "sortorder=0\nsortid=34313";
    private int[] sortIndexes;
    
    public BankuaiGeGuTableLandscape(Context context, AttributeSet attrs) {
        super(context, attrs);
        // tableNames is loaded only here, and init sizes sortIndexes from it, so inflation relies
        // on this constructor having run.
        tableNames = context.getResources().getStringArray(R.array.bankuai_gegu_landscape_tablenames);
    }
    
    public BankuaiGeGuTableLandscape(Context context) {
		super(context);
	}

    /**
     * Builds the newline-separated request: stock code, row count, start row, then the sort lines.
     * With rows cached it starts 20 rows above the first visible one and caps the count at 40; for
     * example first 30 and last 45 give offset 10 and count min(15 + 40, 40) = 40. With no rows
     * cached it asks for 40 rows from row 0. When stock is null the returned text is empty.
     */
    private String buildRequestText() {
        int offset = 0;
        int count = 40;
        
        StringBuilder builder = new StringBuilder();
        if (null != this.model && this.model.count > 0) {
            int first = listview.getFirstVisiblePosition();
            int last = listview.getLastVisiblePosition();
            
            // 减小数据量
            offset = first - 20;
            offset = Math.max(offset, 0);
            // 最多请求40行数据
            count = Math.min((last - first + 40), 40);
        }
        
        if (this.sortParams == null) {
            //默认排序
            this.sortParams = "sortorder=0\nsortid=34313";
        }
        if (this.stock != null) {
            String stockcode = this.stock.stockCode;
            if (stockcode == null) {
                stockcode = "";
            }
            
            int start = offset;
            
            // A saved first visible position other than -1 replaces the computed offset as the
            // start row, so the list comes back to where savePageState left it.
            ScrollState scrolllIndexStore = ((HexinApplication)getContext().getApplicationContext()).getScrollState();
            if (scrolllIndexStore != null && scrolllIndexStore.firstVisiblePosition != -1) {
                //如果进入过功能页面需要滚动到上次停止的位置
                start =  scrolllIndexStore.firstVisiblePosition;
            }            
            builder.append("stockcode=").append(stockcode)
            .append("\n").append("rowcount=").append(count)
            .append("\n").append("startrow=").append(start)
            .append("\n").append(this.sortParams);
        }
        
        Logger.log("========getRequestText", builder.toString());
        return builder.toString();
    }
    
    /**
     * Returns the value stored under the save key for the current page type, falling back to the
     * property under the default sort key only when that value is null; returns null when either
     * key is null. It dereferences model, so init must have run and onRemove must not have cleared
     * it.
     */
    private String loadSortConfig() {
        int pagetype = this.model.getPageType();
        String key = getSaveKey(pagetype);
        String value = null;
        if (key != null) {
            value = getStrConfigValue(key);
            if (value == null) {
                key = getDefaultSortKey(pagetype);
                if (key != null) {
                    value = getStrPropertyValues(key);
                }
            }
        }
        return value;
    }
    
    public int OnNotifyProcess(String packet) {
        return 0;
    }
    
    /**
     * The cached window covers rows offset to offset + count - 1. With offset 20 and count 40,
     * scrolling to first 15 or to last 60 sends a refresh, while last 59 does not. mBusy is set
     * before the send.
     */
    @Override
    protected void refreshOnScroll() {
        if (this.model != null) {
            super.refreshOnScroll();
            int first = this.listview.getFirstVisiblePosition();
            int last = this.listview.getLastVisiblePosition();
            /*
             *  当列表从左到右滚动超过缓存区域或
             *  从右到左滚动超过缓存区域大小，或
             *  从左到右缓存区域大小小于可见区域
             *  都要重新请求数据
             */
            if (first < this.model.offset  || ((last >= (this.model.offset + this.model.count) && this.model.count > 0))) {
                mBusy = true;
                AppCore.sendRefreshRequest(2242,1290, getInstanceId(), buildRequestText());
            }        
        }
    }
    
    @Override
    public void dataSetChanged() {
        this.sortParams = loadSortConfig();
        AppCore.sendRefreshRequest(2242,1290, getInstanceId(), buildRequestText());
        if (simpleListAdapter != null) {
            simpleListAdapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Returns -1 when the instance manager throws, and that -1 is then sent with the request.
     */
    public int getInstanceId() {
        int id = -1;
        try {
            id = InstanceManager.getInstanceId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        return  id;
    }
    
    /**
     * Wires a fresh empty model, adapter, list and header together; the header and adapter keep
     * this model until receive replaces it.
     */
    public void init() {
        Logger.log("====init", "init");
        model = new TableModel(this);
        if (pendingInit == true) {
        }
        
        simpleListAdapter = new TableAdapter(this);
        listview = (ColumnDragableListView)this.findViewById(R.id.dragable_listview);
        listview.setAdapter(simpleListAdapter);
        listview.setOnItemClickListener(this);
        listview.setOnScrollListener(this);
        listview.setDragableListViewTouchListener(this);
        header = (DragableListViewItemExt)this.findViewById(R.id.dragable_listview_header);
        header.setSortable(this.isHeadSortable());
        header.setMhandler(mHandler);
        toast = getResources().getString(R.string.list_notice);
        loading = getResources().getString(R.string.list_loading);
        // Every column starts with sort index -1 before the header receives the names.
        sortIndexes = new int[tableNames.length];
        for (int i = 0; i < tableNames.length; i++) {
            sortIndexes[i] = -1;
        }
        header.setModel(model);
        header.setValues(tableNames, sortIndexes);
        listview.setListHeader(header);
    }

    public void lock() {

    }

    public void onActivity() {

    }

    public void onBackground() {

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    public void onForeground() {
        Logger.log("====onForeground", "Enter into onForeground");
    }
    
    /**
     * Acts only for positions inside the cached window, where the model row is position - offset;
     * with offset 20, a tap on position 25 reads row 5 and saves selected index 5. The code and
     * name lists hold every cached row in order, not only the visible ones. The superclass handler
     * runs in every case.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (model != null && position >= model.offset
                && position < (model.offset + model.count)) {
            //保存点击的股票代码
            ((HexinApplication)getContext().getApplicationContext()).setStockInfo(new StockInfo(
                    model.getValue(position - model.offset, 55), model.getValue(position - model.offset, 5)));
            StringList codeList = new StringList();
            StringList nameList = new StringList();
            int i = 0;
            for (i = 0; i < model.count; i++) {
                String value = model.getValue(i, 55);
                codeList.add(value);
                nameList.add(model.getValue(i, 5));
            }
            Logger.log(logTag, "save saveTitleLabelListStruct");
            TitleLabelStruct saveTitleLabelListStruct = new TitleLabelStruct();
            saveTitleLabelListStruct.setSelectedIndex(position - model.offset);
            saveTitleLabelListStruct.setCodeList(codeList);
            saveTitleLabelListStruct.setNameList(nameList);
            AppCore.saveTitleLabelList(saveTitleLabelListStruct, 2242);
            ((HexinApplication)getContext().getApplicationContext()).setFrameId(2242);
        }       
        super.onItemClick(parent, view, position, id);
    }
    
    public void onPageFinishInflate() {

    }

    /**
     * Drops model and adapter and unregisters the instance, so code that reads them needs a new
     * init before use.
     */
    public void onRemove() {
        if (this.model != null) {
            this.model = null;
        }
        if (simpleListAdapter != null) {
            simpleListAdapter = null;
        }  
        InstanceManager.removeInstance(this);
    }

    /**
     * Only runtime params of type 1 or 21 set the stock, and their value is cast to StockInfo;
     * other types leave the previous stock in place.
     */
    public void parseRuntimeParam(RuntimeParam param) {
        int type = param.getType();
        if (type == 1 || type == 21) {
            this.stock = (StockInfo)param.getValue();
        }
    }

    @Override
    public void receive(Message2 msg) {
        Logger.log(logTag, "Enter into receive");
        // Handles only DataMessage replies. The grid is count rows by columnIds.length, and a
        // column whose string or int data is missing keeps null and 0 cells.
        if (msg != null && (msg instanceof DataMessage) && columnIds != null) {
            TableModel refreshModel;
            int i, j;
            int count;
            DataMessage datamsg = (DataMessage) msg;
            count = datamsg.getRowCount();
            int total = datamsg.getTotalCount();
            int columns = columnIds.length;          
            
            int[][] intValues = new int[count][columns];
            String[][] strValues = new String[count][columns];
            datamsg.getColumnNames();
            
            for (j = 0; j < columns && j < columnIds.length; j++) {
                int columnId = columnIds[j];
                // 5号字段的数据按4号字段取
                if (columnId == 5) {
                    columnId = 4;
                }
                String[] values = datamsg.getData(columnId);
                int[] intvalues = datamsg.getIntData(columnId);
                if (values != null && intvalues != null) {
                    for (i = 0; i < count; i++) {
                        strValues[i][j] = values[i];
                        intValues[i][j] = intvalues[i];
                    }
                }
            }
            
            refreshModel = new TableModel(this);
            Logger.log(logTag, "--------->receive class type " + refreshModel.hashCode());
            refreshModel.columnIds = columnIds;
            refreshModel.count = count;
            refreshModel.total = total;
            refreshModel.strValues = strValues;
            refreshModel.intValues = intValues;
            refreshModel.tableNames = this.tableNames;
            
            // The extra data of 34056 and 34055 is used only when the flag bits masked by 0x7000
            // equal 0x2000; otherwise firstIndex and offset keep the new model's defaults, and a
            // null extra gives 0.
            int downloadflag = datamsg.getFlag(34056);
            if ((downloadflag & 0x7000) == 0x2000) {
                Object value = datamsg.getExtData(34056);
                refreshModel.firstIndex = value != null ? (Integer) value : 0;
            }
            
            //得到标识
            downloadflag = datamsg.getFlag(34055);
            if ((downloadflag & 0x7000) == 0x2000) {
                Object start = datamsg.getExtData(34055);
                refreshModel.offset = start != null ? (Integer) start : 0;
            }
            // The adapter receives the new model before this.model changes, and DataApplier is
            // then posted to mHandler to apply it.
            simpleListAdapter.setModel(refreshModel);
            
            this.model = refreshModel;
            mHandler.post(new DataApplier(this));
        }
    }

    /**
     * Sends nothing until parseRuntimeParam has set a stock; it uses sendRequest, while the scroll
     * and data-change paths use sendRefreshRequest.
     */
    public void request() {
        Logger.log(logTag, "Enter into request");
        if (stock != null) {
            this.sortParams = loadSortConfig();
            AppCore.sendRequest(2242,1290, getInstanceId(), buildRequestText());
        }
    }

    /**
     * Stores the first visible position only when the list has rows, so an empty list leaves the
     * earlier saved state in place; buildRequestText reads it back as the start row.
     */
    @Override
    public void savePageState() {
        Logger.log(logTag, "Enter into saveListState");
        ScrollState scrollState = new ScrollState();       
        int first = this.listview.getFirstVisiblePosition();       
        scrollState.firstVisiblePosition = first;      
        if (this.listview.getCount() > 0) {
             ((HexinApplication)getContext().getApplicationContext()).setScrollState(scrollState);
        }
        
    }
    
    /**
     * Returns the table's own array, not a copy.
     */
    public static int[] getColumnIds(BankuaiGeGuTableLandscape table) {
        return table.columnIds;
    }
    
    public static String[] getTableNames(BankuaiGeGuTableLandscape table) {
        return table.tableNames;
    }
    
    public void unlock() {
    }

}
