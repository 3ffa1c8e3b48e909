/*
 * Shows a table of rows requested for the stock held in stockInfo, loading them in windows, with a
 * context menu on long press and a switchable title row. Requests go through AppCore with
 * 2221/1244. Each request text carries the stock code, row count, start row and order code, and
 * receive turns the reply into a BankuaiGGTableData that it posts as a GGRefreshTask.
 * parseRuntimeParam must set stockInfo before any request can be built. A first position stored on
 * the application by savePageState is read back as the start row, and the order-by id in
 * preferences decides whether the adapter shows its switched titles.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evtanix.android.view.SimpleTable;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;

import java.util.HashMap;

import unnamed.AppCore;
import unnamed.BankuaiGGAdapter;
import unnamed.BankuaiGGTableData;
import unnamed.BaseMessage;
import unnamed.Component;
import unnamed.ComponentException;
import unnamed.DataMessage;
import unnamed.FrameOperation;
import unnamed.FrameRequest;
import unnamed.InstanceManager;
import unnamed.GGRefreshTask;
import unnamed.Logger;
import unnamed.TitleLabelListStruct;
import unnamed.PacketReceiver;
import unnamed.PageState;
import unnamed.PageStateSaver;
import unnamed.ParamPair;
import unnamed.RuntimeParam;
import unnamed.SharedPrefs;
import unnamed.StockInfo;
import unnamed.StringList;
import unnamed.StringUtil;
import unnamed.TitleChangeListener;

public class BankuaiGGTable extends SimpleTable implements Component, PacketReceiver,PageStateSaver,
           AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener, View.OnClickListener {


    /**
     * Bound to the Looper of the constructing thread; receive posts GGRefreshTask through it.
     */
    private Handler handler = new Handler();
    /**
     * Optional; onClick reports each title switch to it.
     */
    private TitleChangeListener titleChangeListener; //表头改变监听器

    public BankuaiGGTable(Context context)
    {
        super(context);
    }

    /**
     * Only this constructor runs init(); with the other two, adapter, sortMapping and
     * defaultOrderParams stay unset.
     */
    public BankuaiGGTable(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public BankuaiGGTable(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /** 默认请求的数据的列 */
    private static final int[] sortIds = {55, 10, 34818, 34387, 1110, 34819, 34307, 34306, 34305, 34304, 19, 13, 48,
            34311, 49, 34312, 4};
    /** 调试用tag */
    private String tag = "BankuaiGGTable";
    /** 股票适配器 */
    private BankuaiGGAdapter adapter;
    /** 默认在菜单中选取所在记录的位置 */
    private int longClickPosition;
    /**
     * The stock the rows are requested for, set only by parseRuntimeParam for types 1 and 21;
     * buildRequestText reads its code, so it must be set before any request.
     */
    private StockInfo stockInfo;
    /** 默认请求报价信息的后缀 */
    private String defaultOrderParams;
    /**
     * Saved order lines or, when none are saved, defaultOrderParams; appended last to each
     * request.
     */
    private String orderCode;
    /** 通过sortid添加排序 */
    private int orderById;
    private String noticeFormat;
    private int lastScrollPosition;
    /**
     * Maps each id in R.array.bankuaiGGSortID to the id at the same index in R.array.mappingID;
     * other classes read it through getSortMapping.
     */
    private HashMap sortMapping;

    @Override
    protected void onContextMenuItemClick(MenuItem item) {
        ContextMenu.ContextMenuInfo menuInfo = item.getMenuInfo();
        String stockCode = null;
        // Without AdapterContextMenuInfo, position stays -1 and the code stays null, so no action
        // runs and no click is recorded.
        int position = -1;
        if(menuInfo instanceof AdapterView.AdapterContextMenuInfo){
            position = ((AdapterView.AdapterContextMenuInfo)menuInfo).position;
            stockCode = getItemStockCode(position);
        }
        if(stockCode != null){
            String stockName = getItemStockName(position);
            switch (item.getItemId()){
                // 6000 and 6019 report their result in a toast; 6029 and 6030 open frames 2682 and
                // 2604 with the stock, and also set pageId on the parameter.
                case 6000:
                    showPairResultToast(stockCode, stockName);
                    break;
                case 6019:
                    showResultToast(stockCode);
                    break;
                case 6029:
                    FrameOperation op = new FrameOperation(1, 2682);
                    ParamPair pp = new ParamPair(1,new StockInfo(stockName, stockCode));
                    pp.pageId = 2682;
                    op.setParam(pp);
                    AppCore.executeFrameOperation(op);
                    break;
                case 6030:
                    FrameOperation op1 = new FrameOperation(1, 2604);
                    ParamPair pp1 = new ParamPair(1,new StockInfo(stockName, stockCode));
                    pp1.pageId = 2604;
                    op1.setParam(pp1);
                    AppCore.executeFrameOperation(op1);
                    break;
                default:
                    break;
            }
            
            //统计上下文菜单中点击事件
            AppCore.getStatistics().recordMenuClick(item.getItemId());
        }
    }

    @Override
    protected boolean onPrepareContextMenu(ContextMenu menu)
    {
        boolean ret = false;
        // Uses the position stored by onItemLongClick.
        String code = getItemStockCode(longClickPosition);
        String name = getItemStockName(longClickPosition);
        if (code != null)
        {
            menu.setHeaderTitle(name);
            // 是否是A股
            boolean isStock = StringUtil.isAStock(code);
            boolean isGoldSilver = AppCore.isGoldSilver(code);
            // 修改此处内容操作菜单删除或增加操作项
            int count = menu.size();
            // Walks from the last item down, so removing an item does not shift the items still to
            // be checked.
            for (int i = count - 1; i >= 0; i--)
            {
                boolean isVisible = true;
                switch (menu.getItem(i).getItemId())
                {
                // 6029 and 6030 stay only for codes StringUtil.isAStock accepts, 6000 only for
                // codes AppCore.isGoldSilver rejects, and 6019 only for codes it accepts; any
                // other item stays.
                case 6029:
                case 6030:
                    isVisible = isStock;
                    break;
                case 6000:
                    isVisible = !isGoldSilver;
                    break;
                case 6019:
                    isVisible = isGoldSilver;
                    break;
                }
                if (!isVisible)
                {
                    menu.removeItem(menu.getItem(i).getItemId());
                }
            }
            ret = true;// 显示菜单
        }
        return ret;
    }
    
    /**
     * 显示操作结果
     * @param code 股票代码
     */
    private void showResultToast(String code){
        // When InstanceManager fails, the action runs with -1 as the instance id; its boolean
        // result chooses between config strings 314 and 316.
        int id = -1;
        try {
            id = InstanceManager.obtainId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        if(AppCore.handleStockAction(2221, id, code)){
            Toast.makeText(getContext(), AppCore.getConfigString("314"), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(), AppCore.getConfigString("316"), Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * 显示操作结果
     * @param code 股票代码
     * @param name 股票名称
     */
    private void showPairResultToast(String code,String name){
        // Same pattern for the pair action, with config strings 313 and 315.
        int id = -1;
        try {
            id = InstanceManager.obtainId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        if(AppCore.handleStockPairAction(2221, id, code, name)){
            Toast.makeText(getContext(), AppCore.getConfigString("313"), Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getContext(), AppCore.getConfigString("315"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void requestOnScroll() {
        if(adapter == null) return;

        BankuaiGGTableData data = adapter.getTableData();
        // Also returns when there is no stock, since buildRequestText reads stockInfo.
        if(data == null || stockInfo == null) return;

        super.requestOnScroll();

        int firstIndex = getFirstVisiblePosition();
        int lastIndex = getLastVisiblePosition();
        // Same window test as BankuaiDdeTable: refetch when the first visible row is before
        // startPosition or, for a non-empty window, when the last one reaches startPosition +
        // rowCount.
        if(firstIndex < data.startPosition || lastIndex >= data.startPosition + data.rowCount && data.rowCount > 0)
        {
            String requestText = buildRequestText();
            AppCore.requestRefresh(2221, 1244, getInstanceId(), requestText);
        }
    }

    /** 第一次请求处理 */
    @Override
    public void request() {
        // Does nothing until parseRuntimeParam has set a stock.
        if(stockInfo != null)
        {
            loadOrderCode();
            String requestText = buildRequestText();
            AppCore.request(2221, 1244, getInstanceId(), requestText);
        }
    }

    /**
     * 更改数据源
     */
    public void dataSetChanged()
    {
        // Unlike request, this does not check stockInfo, so a stock must already be set when it is
        // called.
        loadOrderCode();
        String requestText = buildRequestText();
        AppCore.requestRefresh(2221, 1244, getInstanceId(), requestText);
    }

    /** 初始化 */
    private void init()
    {
        // loadOrderCode has no fallback here, so orderCode may be null; it falls back to this
        // default both below and in buildRequestText.
        defaultOrderParams = AppCore.getConfigString("304");
        loadOrderCode();
        buildSortMapping();

        if(orderCode == null)
            orderCode = defaultOrderParams;

        adapter = new BankuaiGGAdapter(this);
        setAdapter(adapter);
        setOnItemClickListener(this);//选择了Item
        setOnItemLongClickListener(this);

        noticeFormat = getResources().getString(R.string.list_notice);

        // orderById is still 0 here, so titleSwitched starts true; receive sets it again when the
        // saved id differs.
        if(orderById != 10 &&
                orderById != 34818)
        {
            adapter.titleSwitched = true;
        }
        else
        {
            adapter.titleSwitched = false;
        }
    }

    /** 载入排序 */
    private void loadOrderCode()
    {
        // Stores whatever is saved, possibly null; callers substitute defaultOrderParams.
        orderCode = SharedPrefs.getString(getContext(), "_sp_hexin_table", "bankuaiGGOrder");
    }

    private void buildSortMapping()
    {
        Resources res = getResources();
        int[] oldIds = res.getIntArray(R.array.bankuaiGGSortID);
        int[] newIds = res.getIntArray(R.array.mappingID);

        // Built once per table; the loop length comes from newIds, so oldIds needs at least as
        // many entries.
        if(sortMapping == null)
        {
            int len = newIds.length;
            sortMapping = new HashMap(len);
            for(int i = 0; i < len; i++)
            {
                // Keys and values are boxed Integers, so lookups must use int or Integer ids.
                sortMapping.put(oldIds[i], newIds[i]);
            }
        }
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
            data = adapter.getTableData();

        // Same window sizing as BankuaiDdeTable: a margin past the visible rows chosen by
        // scrollDirection, clamped, with at least 20 rows.
        if(data != null && data.rowCount > 0 && adapter != null)
        {
            if(scrollDirection == 0)
            {
                // Example: with rows 0 to 12 visible and 50 loaded, last becomes 22, so rowCount
                // is 23.
                last = Math.min(last + 10, adapter.getCount() - 1);
                startRow = 0;
            }
            else if(scrollDirection == 2)
            {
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
                // Any other direction collapses to row 0 alone, which is raised to 20 rows below.
                last = 0;
                startRow = 0;
            }
        }
        else
        {
            last = 14;
            startRow = 0;
        }

        //最小请求行数为20，这样避免发送请求过于频繁
        int rowCount = Math.max(last - startRow + 1, 20);

        if(orderCode == null)
        {
            orderCode = defaultOrderParams;
        }

        String stockCode = stockInfo.stockCode;
        if(stockCode == null)
            stockCode = "";

        // A first position saved by savePageState replaces startRow after rowCount is already
        // fixed, and -1 means none is saved. Example: a saved 40 sends startrow=40 with the row
        // count computed for the current view.
        PageState state = ((HexinApplication)getContext().getApplicationContext()).getPageState();
        if(state != null && state.firstVisiblePosition != -1)
        {
            startRow = state.firstVisiblePosition;//根据请求前的页面状态数据的开始行来初始化
        }

        // Lines are stockcode, rowcount and startrow, then the order lines; a null code is sent as
        // an empty value.
        sBuilder.append("stockcode=").append(stockCode).append("\n")
                .append("rowcount=").append(rowCount).append("\n")
                .append("startrow=").append(startRow).append("\n")
                .append(orderCode);

        Logger.debug("bankuai", "====" + sBuilder.toString());

        return sBuilder.toString();
    }

    public int getInstanceId()
    {
        // Returns -1 when no id can be obtained.
        int ret = -1;
        try {
            ret = InstanceManager.obtainId(this);
        } catch (ComponentException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * These static accessors let other classes read a given table's adapter, order-by id and sort
     * mapping.
     */
    public static BankuaiGGAdapter getTableAdapter(BankuaiGGTable table)
    {
        return table.adapter;
    }

    public static int getOrderById(BankuaiGGTable table)
    {
        return table.orderById;
    }

    public static HashMap getSortMapping(BankuaiGGTable table)
    {
        return table.sortMapping;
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
        // With the adapter gone, the scroll and click handlers return early; the view is then
        // unregistered.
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
    public void parseRuntimeParam(RuntimeParam param) {
        // Types 1 and 21 carry a StockInfo, and other types keep the current stock; the order is
        // reloaded whenever a stock is known.
        int type = param.getType();
        if (type == 1 || type == 21) {
            // 页面间跳转进入需要更新stockcode
            stockInfo = (StockInfo) param.getValue();
        }
        
        if(stockInfo != null){
            loadOrderCode();
        }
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
    public void receive(BaseMessage msg) {
        Logger.debug(tag, "Enter into receive");

        if(msg == null || !(msg instanceof DataMessage) || sortIds == null) return;
        int[][] intValues;
        int count;
        String[][] strValues;
        DataMessage dMsg = (DataMessage)msg;

        int row = dMsg.getRowCount();
        int col = dMsg.getColCount();
        // Reply values go into columns ordered by sortIds; missing columns stay null or 0.
        strValues = new String[row][sortIds.length];
        intValues = new int[row][sortIds.length];
        count = sortIds.length;

        String[] colIds = dMsg.getColIds();

        for(int i = 0; i < count && i < sortIds.length; i++)
        {
            int key = sortIds[i];
            String[] temp = dMsg.getColumnData(key);
            int[] dwShowMask = dMsg.getColumnMasks(key);

            if(temp == null || dwShowMask == null) {
                continue;
            }

            for (int j = 0; j < row; j++) {
                strValues[j][i] = temp[j];
                intValues[j][i] = dwShowMask[j];
            }
        }

        BankuaiGGTableData data = new BankuaiGGTableData(this);
        data.ids = sortIds;

        if(strValues.length < row)
            data.rowCount = strValues.length;
        else
            data.rowCount = row;

        data.colCount = col;
        data.values = strValues;
        data.masks = intValues;
        data.colIds = colIds;

        // As in BankuaiDdeTable, totalCount and startPosition change only when flagged in the
        // reply's extra data, and a null value gives 0; startPosition is what the click and menu
        // lookups subtract.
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
        int tempOrderById = SharedPrefs.getInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id", 34818);
        // The default is 34818 when nothing is saved; a changed id sets titleSwitched true unless
        // it is 10 or 34818, the same rule init uses.
        if(tempOrderById != orderById)
        {
            orderById = tempOrderById;

            if(orderById != 10 && orderById != 34818)
            {
                adapter.titleSwitched = true;
            }
            else
            {
                adapter.titleSwitched = false;
            }
        }

        //将刷新放在主线程
        handler.post(new GGRefreshTask(this, data));
    }

    /** 当按住列表中的项时显示菜单 */
    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // Returning false leaves the long press unconsumed, so the context menu can still open and
        // read this position.
        longClickPosition = position;
        return false;
    }

    /**
     * 根据position获得股票名称
     */
    private String getItemStockName(int position)
    {
        String stockName = null;
        if(adapter != null)
        {
            BankuaiGGTableData data = adapter.getTableData();
            // Null without an adapter and an empty string without data; otherwise column 55 of row
            // position - startPosition.
            stockName = (data == null ? "" : data.getValue(position - data.startPosition, 55));
        }
        return stockName;
    }

    /**
     * 根据position获得股票代码
     */
    private String getItemStockCode(int position)
    {
        String stockCode = null;
        if(adapter != null)
        {
            BankuaiGGTableData data = adapter.getTableData();
            // Null without an adapter and an empty string without data; otherwise column 4 of row
            // position - startPosition.
            stockCode = (data == null ? "" : data.getValue(position - data.startPosition, 4));
        }
        return stockCode;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if(adapter == null) return;

        BankuaiGGTableData data = adapter.getTableData();
        if(data == null) return;
        // Same window check and list building as BankuaiDdeTable; selectedIndex is relative to
        // startPosition.
        if(position >= data.startPosition && position < data.startPosition + data.rowCount)
        {
            String stockName = data.getValue(position - data.startPosition, 55);
            String stockCode = data.getValue(position - data.startPosition, 4);

            TitleLabelListStruct params = new TitleLabelListStruct();
            StringList nameList = new StringList();
            StringList codeList = new StringList();
            for(int i = 0; i < data.rowCount; i++){
                nameList.add(data.getValue(i, 55));
                codeList.add(data.getValue(i, 4));
            }
            params.setSelectedIndex(position - data.startPosition);
            params.setNames(nameList);
            params.setCodes(codeList);
            AppCore.setOrderParams(params);

            //点击了item，跳转页面
            ((HexinApplication)getContext().getApplicationContext()).setLastPageId(2221);
            // The last page id was set to 2221 just above, before frame 2205 is requested with the
            // stock as the default parameter.
            FrameRequest op = new FrameRequest(1, 2205, (byte) 1);
            ParamPair pp = new ParamPair(1,new StockInfo(stockName, stockCode));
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

        // Only remembers where scrolling settled; unlike BankuaiDdeTable, no notice is shown.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastScrollPosition != getFirstVisiblePosition())
        {
            lastScrollPosition = getFirstVisiblePosition();
        }
    }


    @Override
    public void savePageState() {
        Logger.debug(tag, "Enter into saveListState");

        PageState state = new PageState();
        state.firstVisiblePosition = getFirstVisiblePosition();

        // An empty list leaves any earlier saved state in place, so the next buildRequestText
        // still uses that start row.
        if(getCount() > 0)
            ((HexinApplication)getContext().getApplicationContext()).setPageState(state);
    }

    @Override
    public void onClick(View view)
    {
        // Any non-null view toggles the title set; the adapter redraws, and the listener gets the
        // new flag with the saved order-by id, which defaults to 34818.
        if(view != null)
        {
            //切换表头
            adapter.titleSwitched = !adapter.titleSwitched;
            adapter.notifyDataSetChanged();

            int id = SharedPrefs.getInt(getContext(), "_sp_hexin_table", "bankuai_order_by_id", 34818);
            if(titleChangeListener != null)
                titleChangeListener.titleChange(adapter.titleSwitched, id);
        }
    }
    
    /**
     * Passing null stops notifications, since onClick checks for it.
     */
    public void setTitleChangeListener(TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
    }
}
