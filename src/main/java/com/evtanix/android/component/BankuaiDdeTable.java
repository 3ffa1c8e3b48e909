/*
 * Shows a table whose rows are requested in windows through AppCore and opens a stock page when a
 * row is tapped. request, dataSetChanged and requestOnScroll each build a text of row count, start
 * row and the saved order code, then call AppCore with 2247/1287 and this view's instance id.
 * receive turns the reply DataMessage into a BankuaiGGTableData and posts a TableRefreshTask
 * through the handler. The loaded window is described by startPosition and rowCount, and the
 * scroll, click and notice code compare list positions against it. The order code and order-by id
 * come from preferences that BankuaiDdeSortLayout writes.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.R;

import unnamed.AppCore;
import unnamed.BankuaiDdeAdapter;
import unnamed.BankuaiGGTableData;
import unnamed.BaseMessage;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.FrameOperation;
import unnamed.InstanceManager;
import unnamed.Logger;
import unnamed.TitleLabelListStruct;
import unnamed.PacketReceiver;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.TableRefreshTask;

/**
 * 板块DDE表格
 */
public class BankuaiDdeTable extends SimpleTable implements Component, PacketReceiver, AdapterView.OnItemClickListener
{
    /**
     * Created with the view, so it posts to the Looper of the thread that built the view; receive
     * uses it to hand new data to that thread.
     */
    private Handler handler = new Handler();

    public BankuaiDdeTable(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor, the one LayoutInflater calls, runs init(); with the other two,
     * adapter stays null and the scroll, click and notice handlers return early.
     */
    public BankuaiDdeTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BankuaiDdeTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /** 调试用tag */
    private String tag = "AndroidBankuaiDdeTable";
    /** 股票适配器 */
    private BankuaiDdeAdapter adapter;
    /** 通过sortid添加排序 */
    private int orderById;
    /** 默认请求报价信息的后缀 */
    private String sortParams = "sortorder=0\nsortid=34385";
    /**
     * Order lines appended as they are to every request; loadOrderCode takes them from the saved
     * sort choice or, when none is saved, from sortParams.
     */
    private String orderCode;
    /** 默认请求的数据的列 */
    private static final int[] sortIds = {
            55,
            34385,
            34313,
            34386,
            34376,
            34377,
            3252,
            13,
            19,
            4,
    };
    /**
     * Format for the range toast, filled with the total count and the first and last visible rows
     * counted from 1.
     */
    private String noticeFormat;
    /**
     * First visible position where scrolling last settled; it starts at 0, so a first stop at the
     * top shows no toast.
     */
    private int lastScrollPosition;

    @Override
    protected void requestOnScroll()
    {
        if(adapter == null) return;

        BankuaiGGTableData curData = adapter.getTableData();
        if(curData == null) return;

        super.requestOnScroll();

        int firstIndex = getFirstVisiblePosition();
        int lastIndex = getLastVisiblePosition();
        // && binds tighter than ||, so a refetch happens when the first visible row is before the
        // window, or when the last one reaches past a non-empty window. Example: startPosition 20,
        // rowCount 20 and last visible 40 give 40 >= 40 and a refresh.
        if(firstIndex < curData.startPosition || lastIndex >= curData.startPosition + curData.rowCount && curData.rowCount > 0) {
            String requestText = buildRequestText();
            if(requestText != null)
                AppCore.requestRefresh(2247, 1287, getInstanceId(), requestText);
        }
    }

    /** 第一次请求处理 */
    @Override
    public void request()
    {
        // Reloads the order first, so a choice saved in the sort window since the last request is
        // used.
        loadOrderCode();
        String requestText = buildRequestText();
        if(requestText != null)
            AppCore.request(2247, 1287, getInstanceId(), requestText);
    }

    /**
     * 更改数据源
     */
    public void dataSetChanged()
    {
        loadOrderCode();
        String requestText = buildRequestText();
        if(requestText != null)
            AppCore.requestRefresh(2247, 1287, getInstanceId(), requestText);
    }

    /** 初始化 */
    private void init()
    {
        // The configured default replaces the inline sortParams before loadOrderCode can fall back
        // to it.
        sortParams = AppCore.getConfigString("329");
        loadOrderCode();
        if(orderCode == null) {
            orderCode = sortParams;
        }
        adapter = new BankuaiDdeAdapter(this);
        setAdapter(adapter);
        this.setOnItemClickListener(this);

        //提示信息
        noticeFormat = getResources().getString(R.string.list_notice);
    }

    /** 载入排序 */
    private void loadOrderCode()
    {
        // An order saved by BankuaiDdeSortLayout wins; otherwise the configured default is used.
        String saved = SharedPrefs.getString(getContext(), "_sp_hexin_table", "zjlxBankuaiOrder");
        orderCode = (saved != null ? saved : sortParams);
    }

    /** 构造请求字符串 */
    private String buildRequestText()
    {
        StringBuilder sBuilder = new StringBuilder();

        int first = getFirstVisiblePosition(); //第一个显示的索引
        int last = getLastVisiblePosition(); //最后一个显示的索引

        int startRow;

        BankuaiGGTableData data = null;
        if(adapter != null)
        {
            data = adapter.getTableData();
        }
        // With data loaded, the window reaches past the visible rows by an amount set by the
        // inherited scrollDirection, clamped to 0 and the adapter's last index; with no data it
        // asks for the first rows.
        if(data != null && data.rowCount > 0 && adapter != null)
        {
            if(scrollDirection == 0)
            {
                last = Math.min(last + 10, adapter.getCount() - 1);
                startRow = 0;
            }
            else if(scrollDirection == 2)
            {
                // Example: first 30, last 40 and 100 rows give startRow 20 and last 45, so
                // rowCount is 26.
                startRow = Math.max(first - 10, 0);
                last = Math.min(last + 5, adapter.getCount() - 1);
            }
            else if(scrollDirection == 1)
            {
                startRow = Math.max(first - 5, 0);
                last = Math.min(last + 10, adapter.getCount() - 1);
            }
            else
            {
                last = 0;
                startRow = 0;
            }
        }
        else
        {
            // With no data yet, rows 0 to 14 would be 15 rows, and the minimum below raises this
            // to 20.
            last = 14;
            startRow = 0;
        }

        //最小请求行数为20，这样避免发送请求过于频繁
        int rowCount = Math.max(last - startRow + 1, 20);

        // orderCode supplies the remaining key=value lines, in the same form as the default
        // sortorder and sortid pair.
        sBuilder.append("rowcount=").append(rowCount).append("\n")
                .append("startrow=").append(startRow).append("\n")
                .append(orderCode);

        Logger.debug("========getRequestText", sBuilder.toString());

        return sBuilder.toString();
    }

    public int getInstanceId()
    {
        // Returns -1 when InstanceManager cannot give an id; the exception is only printed.
        int ret = -1;
        try {
            ret = InstanceManager.obtainId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /** 获得股票适配器 */
    public static BankuaiDdeAdapter getTableAdapter(BankuaiDdeTable table)
    {
        return table.adapter;
    }

    /**  获取排序Id */
    public static int getOrderById(BankuaiDdeTable table)
    {
        return table.orderById;
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
    }

    @Override
    public void onForeground()
    {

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
    public void onRemove()
    {
        // With the adapter gone, later scroll, click and notice callbacks return early; the view
        // is then unregistered from InstanceManager.
        if(adapter != null)
        {
            adapter = null;
        }
        InstanceManager.removeInstance(this);
    }

    @Override
    public void lock()
    {

    }

    @Override
    public void unlock()
    {

    }

    @Override
    public void parseRuntimeParam(RuntimeParam param)
    {

    }

    @Override
    public void onPageFinishInflate()
    {

    }

    public int OnNotifyProcess(String str)
    {
        return 0;
    }

    @Override
    public void receive(BaseMessage msg)
    {
        Logger.debug(tag, "Enter into receive");

        if(!(msg instanceof DataMessage) || sortIds == null) return;
        DataMessage dMsg = (DataMessage)msg;

        int row = dMsg.getRowCount();
        int col = dMsg.getColCount();
        if(row == 0 || col == 0)
        {
            Logger.debug("dana", "row = " + row + "   col = " + "0");
        }

        // Columns are indexed by position in sortIds, not by the reply's own order; a column the
        // reply lacks leaves nulls and zeros in its slot.
        String[][] strValues = new String[row][sortIds.length];
        int[][] intValues = new int[row][sortIds.length];
        int count = sortIds.length;

        String[] colIds = dMsg.getColIds();
        for(int i = 0; i < count && i < sortIds.length; i++)
        {
            int key = sortIds[i];
            String[] temp = dMsg.getColumnData(key);
            int[] dwShowMask = dMsg.getColumnMasks(key);

            if(temp == null || dwShowMask == null)
            {
                continue;
            }

            for (int j = 0; j < row; j++)
            {
                strValues[j][i] = temp[j];
                intValues[j][i] = dwShowMask[j];
            }
        }

        BankuaiGGTableData data = new BankuaiGGTableData(this);
        data.ids = sortIds;
        data.rowCount = row;
        // colCount keeps the reply's count, while the arrays always have sortIds.length columns.
        data.colCount = col;
        data.values = strValues;
        data.masks = intValues;
        data.colIds = colIds;

        // An extra field is used only when bits 0x7000 of its mask equal 0x2000. Otherwise
        // totalCount and startPosition keep the values BankuaiGGTableData gives them.
        if ((dMsg.getExtDataMask(34056) & 0x7000) == 8192)
        {
            Object tmp = dMsg.getExtData(34056);
            data.totalCount = (tmp != null ? (Integer)tmp : 0);
        }
        if ((dMsg.getExtDataMask(34055) & 0x7000) == 8192)
        {
            Object tmp = dMsg.getExtData(34055);
            data.startPosition = (tmp != null ? (Integer)tmp : 0);
        }

        //更改排序id，如果请求过程中，来了新的请求
        int tempOrderById = SharedPrefs.getInt(getContext(), "_sp_hexin_table", "zjlx_bankuai_order_by_id", 0);
        if(tempOrderById == 0) {//首次进入整数没有初始化
            // A stored 0 means nothing is saved yet; Integer.valueOf throws NumberFormatException
            // if config "322" is not a number.
            tempOrderById = Integer.valueOf(AppCore.getConfigString("322"));
        }
        if(tempOrderById != orderById){
            orderById = tempOrderById;
        }

        //将刷新放在主线程
        handler.post(new TableRefreshTask(this, data));
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) 
    {
        if(adapter == null) return;

        BankuaiGGTableData data = adapter.getTableData();
        if(data == null) return;
        // Only rows inside the loaded window can be opened, and subtracting startPosition gives
        // the data row. Example: startPosition 20 and position 23 read row 3.
        if(position >= data.startPosition && position < data.startPosition + data.rowCount)
        {
            String stockName = data.getValue(position - data.startPosition, 55);
            String stockCode = data.getValue(position - data.startPosition, 4);

            TitleLabelListStruct params = new TitleLabelListStruct();
            StringList nameList = new StringList();
            StringList codeList = new StringList();
            // The name and code lists cover only the loaded window, so the selected index is
            // relative to that window too.
            for(int i = 0; i < data.rowCount; i++){
                nameList.add(data.getValue(i, 55));
                codeList.add(data.getValue(i, 4));
            }
            params.setSelectedIndex(position - data.startPosition);
            params.setNames(nameList);
            params.setCodes(codeList);
            AppCore.setOrderParams(params);
            //点击了item，跳转页面
            FrameOperation op = new FrameOperation(1, 2221);
            StockInfo sInfo = new StockInfo(stockName, stockCode);
            ParamPair pp = new ParamPair(1, sInfo);
            pp.markDefault();
            op.setParam(pp);

            AppCore.executeFrameOperation(op);
        }
    }

    /**
     * 监听滚动状态，记住滚动之后节点的位置
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        super.onScrollStateChanged(view, scrollState);

        // The notice shows only when scrolling stops on a new first row; recording that row keeps
        // a repeated stop from showing it again.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastScrollPosition != getFirstVisiblePosition())
        {
            showVisibleRangeNotice();
            lastScrollPosition = getFirstVisiblePosition();
        }
    }

    /** 显示可以范围的信息提示 */
    private void showVisibleRangeNotice()
    {
        if(adapter == null) return;

        BankuaiGGTableData data = adapter.getTableData();
        // No toast appears until a reply has set a positive totalCount.
        if(data == null || data.totalCount <= 0) return;

        // Example: totalCount 80, first 0 and last 9 give the arguments 80, 1 and 10.
        String notice = String.format(noticeFormat, data.totalCount, getFirstVisiblePosition() + 1, getLastVisiblePosition() + 1);
        Toast.makeText(getContext(), notice, Toast.LENGTH_SHORT).show();
    }
 }
