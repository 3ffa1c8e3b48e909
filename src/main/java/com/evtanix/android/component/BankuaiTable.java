/*
 * Lists rows with three columns (ids 34818, 55 and 4) in a SimpleTable and loads them in pages
 * through request ids 2204 and 1209. request sends the first page, refreshOnScroll asks again when
 * the visible rows leave the cached window, and receive builds a TableModel from each DataMessage
 * and posts a ModelApplier to install it. A row tap runs frame 2221 with that row's code and name
 * as a StockInfo parameter, and a click toggles the adapter's expanded state.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.R;

import unnamed.ModelApplier;
import unnamed.BankuaiTableAdapter;
import unnamed.ComponentException;
import unnamed.AppCore;
import unnamed.InstanceManager;
import unnamed.Message2;
import unnamed.DataMessage;
import unnamed.TableModel;
import unnamed.Component;
import unnamed.PacketReceiver;
import unnamed.Logger;
import unnamed.FrameOperation;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.StockInfo;

public class BankuaiTable extends SimpleTable implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Component, PacketReceiver {

    private BankuaiTableAdapter adapter;
    /**
     * Column order sets the model columns: onItemClick reads the code from id 55 and the name from
     * id 4.
     */
    private static final int[] columnIds = { 34818, 55, 4 };

    private String logTag = "BankuaiTable";
    private String noticeText;

    /**
     * Updated only when scrolling comes to rest on a different first visible row.
     */
    private int lastFirstVisible;
    
    /**
     * Created along with the view, so it posts to the looper of the thread that constructed the
     * table.
     */
    private Handler handler = new Handler();

    public BankuaiTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BankuaiTable(Context context) {
        super(context);
    }

    public BankuaiTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Runs from onFinishInflate; until then adapter is null, and buildRequestText takes its
     * no-model path.
     */
    private void setUpTable() {
        adapter = new BankuaiTableAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        noticeText = getResources().getString(R.string.list_notice);
    }

    /**
     * Chooses a row window from the scroll direction and clamps its end to the adapter's last row.
     * Direction 0 asks from row 0 to ten rows below the last visible one, 2 from ten above the
     * first to five below the last, and 1 from five above to ten below. For example, direction 2
     * with first 30, last 40 and 100 rows gives offset 20, last 45 and count 26.
     */
    private String buildRequestText() {
        int first = 0;
        int last = 0;
        int offset = 0;
        int count = 0;

        StringBuilder builder = new StringBuilder();
        first = getFirstVisiblePosition();
        last = getLastVisiblePosition();

        TableModel model = null;
        if (null != adapter) {
            model = adapter.getModel();
        }

        if (model != null && model.count > 0) {
            if (adapter != null) {
                if (scrollDirection == 0) {
                    offset = 0;
                    last += 10;
                    last = Math.min(last, adapter.getCount() - 1);
                    count = last - offset + 1;
                } else if (scrollDirection == 2) {
                    offset = first - 10;
                    offset = Math.max(offset, 0);
                    last += 5;
                    last = Math.min(last, adapter.getCount() - 1);
                    count = last - offset + 1;
                } else if (scrollDirection == 1) {
                    offset = first - 5;
                    offset = Math.max(offset, 0);
                    last += 10;
                    last = Math.min(last, adapter.getCount() - 1);
                    count = last - offset + 1;
                }
            }
        } else {
            offset = 0;
            last = 14;
            count = last - offset + 1;
        }
        // Raises any smaller count, such as 15 with no cached rows or 0 for an unmatched scroll
        // direction, to 20.
        count = Math.max(count, 20); // 至少请求20行

        // Carries only the row count and start row, with no stock code or sort lines.
        builder.append("rowcount=").append(count).append("\n")
                .append("startrow=").append(offset).append("\n");
        return builder.toString();
    }

    public int OnNotifyProcess(String packet) {
        return 0;
    }

    /**
     * Same window test as the landscape table: with offset 0 and count 20, a last visible row of
     * 20 triggers a refresh. The instance id stays -1 if the lookup throws.
     */
    @Override
    protected void refreshOnScroll() {
        super.refreshOnScroll();    
        if (adapter !=null) {
            TableModel model = adapter.getModel();
            if (model != null) {
                int id = -1;
                try {
                    id = InstanceManager.getInstanceId(this);
                } catch (ComponentException e) {
                    e.printStackTrace();
                }
                int first = getFirstVisiblePosition();
                int last = getLastVisiblePosition();
                /*
                 * 当列表从左到右滚动超过缓存区域或 从右到左滚动超过缓存区域大小，或 从左到右缓存区域大小小于可见区域
                 * 都要重新请求数据
                 */

                if (first < model.offset || ((last >= (model.offset + model.count) && model.count > 0))) {
                    AppCore.sendRefreshRequest(2204, 1209, id , buildRequestText());
                }

            }
        }
    }
   

    @Override
    protected void dispatchDraw(Canvas canvas) {
        Logger.traceBegin(logTag, "dispatchDraw()");
        super.dispatchDraw(canvas);
        Logger.traceEnd(logTag, "dispatchDraw()");
    }

    @Override
    public void lock() {

    }

    @Override
    public void onActivity() {

    }

    @Override
    public void onBackground() {

    }

    /**
     * Toggles the adapter's expanded flag for any non-null view and redraws the rows.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            adapter.expanded = !adapter.expanded;
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        setUpTable();
    }

    @Override
    public void onForeground() {

    }

    /**
     * Only rows inside the cached window respond; position - offset gives the model row, whose id
     * 55 and id 4 values become the StockInfo passed as a type 1 parameter. prepare runs before
     * the parameter is attached to the operation.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        if (adapter != null) {
            TableModel model = adapter.getModel();
            if (model != null && position >= model.offset
                    && position < (model.offset + model.count)) {
                String code = model.getValue(position - model.offset, 55);
                String name = model.getValue(position - model.offset, 4);
                FrameOperation operation = new FrameOperation(1,
                        2221);
                StockInfo stock = new StockInfo(code, name);
                ParamPair runtime = new ParamPair(
                        1,
                        stock);
                runtime.prepare();
                operation.setParam(runtime);
                AppCore.executeFrameOperation(operation);
            }
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view,
            int position, long id) {
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Unregisters first, then drops the adapter; later scroll refreshes see a null adapter and
     * send nothing.
     */
    @Override
    public void onRemove() {
        InstanceManager.removeInstance(this);

        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && this.lastFirstVisible != getFirstVisiblePosition()) {
            this.lastFirstVisible = getFirstVisiblePosition();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam arg) {

    }

    @Override
    public void receive(Message2 msg) {
        Logger.traceBegin(logTag, "receive()");
        if (msg != null && (msg instanceof DataMessage) && columnIds != null) {
            TableModel refreshModel = null;
            int i;
            int j;
            int count;
            DataMessage datamsg = (DataMessage) msg;
            count = datamsg.getRowCount();
            int total = datamsg.getTotalCount();
            int columns = columnIds.length;

            int[][] intValues = new int[count][columns];
            String[][] strValues = new String[count][columns];
            String[] tableNames = datamsg.getColumnNames();

            for (j = 0; j < columns && j < columnIds.length; j++) {
                String[] values = datamsg.getData(columnIds[j]);
                int[] intvalues = datamsg.getIntData(columnIds[j]);
                if (values != null && intvalues != null) {
                    for (i = 0; i < count; i++) {
                        strValues[i][j] = values[i];
                        intValues[i][j] = intvalues[i];
                    }
                }
            }

            refreshModel = new TableModel(this);
            refreshModel.columnIds = columnIds;
            refreshModel.count = count;
            refreshModel.total = total;
            refreshModel.strValues = strValues;
            refreshModel.intValues = intValues;
            refreshModel.tableNames = tableNames;

            // firstIndex and offset come from the extra data of 34056 and 34055 only when their
            // flags masked by 0x7000 equal 0x2000; a null extra gives 0.
            int downloadflag = datamsg.getFlag(34056);
            if ((downloadflag & 0x7000) == 0x2000) {
                Object value = datamsg.getExtData(34056);
                refreshModel.firstIndex = value != null ? (Integer) value : 0;
            }

            // 得到标识
            downloadflag = datamsg.getFlag(34055);
            if ((downloadflag & 0x7000) == 0x2000) {
                Object start = datamsg.getExtData(34055);
                refreshModel.offset = start != null ? (Integer) start : 0;
            }
            handler.post(new ModelApplier(this, refreshModel));
        }
        Logger.traceEnd(logTag, "receive()");
        
    }

    public static BankuaiTableAdapter getAdapter(BankuaiTable table) {
        return table.adapter;
    }

    /**
     * Sends whether or not data has arrived; before the first reply the text asks for 20 rows from
     * row 0.
     */
    @Override
    public void request() {
        Logger.traceBegin(logTag, "request()");
        int id = -1;
        try {
            id = InstanceManager.getInstanceId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        AppCore.sendRequest(2204, 1209, id, buildRequestText());
        Logger.traceEnd(logTag, "request()");
    }

    @Override
    public void unlock() {

    }

}
