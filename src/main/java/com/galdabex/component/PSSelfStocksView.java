/*
 * Shows the user's self-selected stock list for the group picked in the header, and keeps its rows
 * filled from a subscribed, windowed quote feed. Scrolling, mouse-wheel events and group changes
 * build a text request through stockGroupRequest, getRequestStr and createRequestStr, then flush
 * it through MiddlewareProxy. Replies reach receive, are checked against the expected row count,
 * and are handed to the list on the UI thread. Shared fields (startRow, the visible positions,
 * columnModel and stockGroup) link both paths. onForeground must run before any request, because
 * requestConfig is built there and an unset config yields an empty request string and drops
 * replies.
 */
package com.galdabex.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.util.HexinUtils;
import com.galdabex.view.PSFastScrollView;
import com.galdabex.view.PSSelfStocksList;
import com.galdabex.view.PSSelfStocksViewHeader;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountHelper;
import unnamed.AccountInfo;
import unnamed.BaseMessage;
import unnamed.ColumnModel;
import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.Logger;
import unnamed.PageLifecycle;
import unnamed.SelfStockGroup;
import unnamed.SelfStockGroupManager;
import unnamed.SelfStockObserver;
import unnamed.SpHelper;
import unnamed.StockInfoFetcher;
import unnamed.StockListPresenter;
import unnamed.StockPriceListener;
import unnamed.StuffTableParser;
import unnamed.UiThreadHelper2;

/***
 * 自选股列表
 */
public class PSSelfStocksView extends LinearLayout
        implements
        AbsListView.OnScrollListener,
        SelfStockObserver,
        PageLifecycle,
        DataReceiver,
        PSSelfStocksViewHeader.OnGroupChangeListener,
        StockPriceListener {

    public PSSelfStocksView(Context context) {
        super(context);
    }

    public PSSelfStocksView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PSSelfStocksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only after inflation, so the lookups in initViews cannot run in the
        // constructors.
        initViews();
    }

    /**
     * Last parsed reply. It is stored before the validity check, so it can hold a rejected model.
     */
    protected ColumnModel columnModel;

    private StockListPresenter presenter;

    private PSSelfStocksViewHeader header;

    private PSSelfStocksList stockList;

    private ColumnDragableTable.RequestConfig requestConfig;

    private SelfStocksDataListener dataListener;

    private boolean dataReceived = false;

    /**
     * Both positions are updated in onScroll and feed the start-row math of the next request. The
     * initial 32 matches the 32-row window that each request asks for.
     */
    private int firstVisiblePosition = 0;

    private int lastVisiblePosition = 32;

    //停止滚动时的第一行数据
    public int mWhenStopPosition = -1;

    private PSFastScrollView scrollView = null;

    /**
     * Null stands for the default group. Otherwise it holds a copy taken from
     * SelfStockGroupManager, so edits made in the manager show up only after the copy is read
     * anew.
     */
    private SelfStockGroup stockGroup;

    private int itemHeight = 0;

    /**
     * Written by onScrollStateChanged and read by dispatchGenericMotionEvent to block hover
     * dispatch while the list moves.
     */
    private int scrollState = SCROLL_STATE_IDLE;

    //鼠标滚动中
    private boolean mouseScrolling = false;

    //当前请求的起始行
    private int startRow = 0;

    private StockInfoFetcher listUpdater;

    private static final int[] columnIds = {
            55,
            10,
            34818,
            34338,
            4,
            34393,
    };

    private void initViews() {
        scrollView = findViewById(R.id.ps_scrollbar);
        header = findViewById(R.id.selfstocks_header);
        stockList = findViewById(R.id.selfstock_list);
        stockList.setDataIds(columnIds);
        stockList.setOnScrollListener(this);
        stockList.setSelector(getResources().getDrawable(R.drawable.column_dragable_table_item_bg));

        itemHeight = getResources().getDimensionPixelSize(R.dimen.hx_dp_40);

        // The fetcher is given the main-thread handler below, so its reply for the holdings group
        // arrives as message 1005.
        listUpdater = new StockInfoFetcher(handler);
    }

    @Override
    public void onPageFinishInflate() {

    }

    public int OnNotifyProcess(String s) {
        return 0;
    }

    @Override
    public void onBackground() {
        // Detaches every listener that onForeground attached, so no group or stock callbacks reach
        // a hidden page.
        EventCenter.unregister(this);
        header.setSelfStocksGroupChangeListener(null);
        SelfStockGroupManager.getInstance().removeListener(this);
        if (scrollView != null) {
            scrollView.setListViewListener(null);
            scrollView.onBackground();
        }
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent ev) {
        Logger.d(LOG_TAG, "onHover() called with: motionEvent = [" + ev + "]");
        //如果滚动时，屏蔽鼠标hover事件的分发
        if (scrollState != SCROLL_STATE_IDLE) {
            return false;
        }
        //鼠标滚动中
        if (ev.getAction() == MotionEvent.ACTION_SCROLL) {
            mouseScrolling = true;
        }
        return super.dispatchGenericMotionEvent(ev);
    }

    @Override
    public void onForeground() {
        // Creates the request config each time the page returns to the front. createRequestStr and
        // receive both do nothing useful without it.
        requestConfig = new ColumnDragableTable.RequestConfig(FRAME_ID, FUNCTION_ID_RECEIVE_MODEL_DATA, PAGE_ID_STKINFO, 0, columnIds, PSSelfStocksList.COLUMN_NAMES, "sortorder=0\nsortid=-1");
        header.setSelfStocksGroupChangeListener(this);
        SelfStockGroupManager.getInstance().addListener(this);
        if (scrollView != null) {
            scrollView.onForeground();
            scrollView.setListViewListener(stockList);
        }
    }

    @Override
    public void onRemove() {
        // After this all view and data fields are null, and the callbacks below check for null
        // before using them.
        EventCenter.unregister(this);
        if (header != null) {
            header.onRemove();
        }
        if (stockList != null) {
            stockList.onRemove();
        }
        if (scrollView != null) {
            scrollView.onRemove();
            scrollView = null;
        }
        header = null;
        stockList = null;
        stockGroup = null;
        dataListener = null;
        columnModel = null;
        removeAllViews();
    }

    @Override
    public void onActivity() {
    }

    @Override
    public void lock() {

    }

    @Override
    public void unlock() {

    }

    @Override
    public void parseRuntimeParam(EQParam eqParam) {

    }

    /**
     * Runs on the main looper, so the list and group can be touched directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //持仓股票信息返回
                case 1005:
                    if (msg.obj instanceof ArrayList) {
                        // Duplicates are dropped by isSameStockInfo, and the first occurrence
                        // keeps its place in the order.
                        List<EQBasicStockInfo> result = removeDuplicates((ArrayList<EQBasicStockInfo>) msg.obj);
                        // A null group, as after onRemove, drops the reply.
                        if (stockGroup != null) {
                            stockGroup.setStockList(result);
                            stockList.setZXGStockGroup(stockGroup.isDefaultGroup());
                            // Subscribing anew from row 0 makes the server use the new stock list
                            // for the group.
                            stockGroupRequest(true);
                            MiddlewareProxy.requestFlush(true);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Parses the table on the calling thread, then applies it on the UI thread.
     */
    @Override
    public void receive(BaseMessage msg) {
        Logger.d(LOG_TAG, "PSSelfStocksView data received");
        if (requestConfig != null && msg instanceof StuffTableStruct && requestConfig.dataIds != null) {
            final ColumnModel model = StuffTableParser.parse(msg, requestConfig, null);
            if (model != null) {
                UiThreadHelper2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (stockList != null) {
                            columnModel = markSuspendedStocks(model);
                            if (!isDataValid(columnModel)) {
                                Logger.d(LOG_TAG, "PSSelfStocksView data received un valid");
                                return;
                            }
                            stockList.doAfterReceiveData(columnModel);
                        }
                        // dataReceived is never cleared, so the data listener fires at most once
                        // for each instance of this view.
                        if (!dataReceived && dataListener != null) {
                            dataReceived = true;
                            dataListener.onStockDataReceived(columnModel.getStockInfos());
                            updateScrollBar();
                        }
                    }
                });

            }
        }
    }

    /***
     * 数据是否合法
     */
    private boolean isDataValid(ColumnModel model) {
        // Because && binds tighter than ||, this reads as (default or no group, and total rows
        // equal the global self-stock count) or (custom group whose list size equals total rows).
        // A reply built for the previous group after a switch fails both checks.
        return (stockGroup == null || stockGroup.isDefaultGroup())
                && model.getTotalRows() == MiddlewareProxy.getSelfStockInfoSize()
                || stockGroup != null && !stockGroup.isDefaultGroup() && stockGroup.getStockList() != null && stockGroup.getStockList().size() == model.getTotalRows();
    }

    /**
     * With a custom group the group's own list size is used; otherwise the model's total row count
     * is used.
     */
    private void updateScrollBar() {
        int size = 0;
        if (stockGroup != null) {
            size = stockGroup.getStockList().size();
        } else if (columnModel != null) {
            size = columnModel.totalRows;
        }
        int listviewHeight = stockList.getHeight();
        int allHeight = itemHeight * (size);
        if (allHeight > 0 && listviewHeight < size * itemHeight) {
            scrollView.setScrollBarState(3);
            // The thumb gets the visible share of the track. For example, a 1200 px list with 50
            // rows of 120 px gives allHeight 6000 and a thumb of 1200*1200/6000 = 240 px.
            int thumbHeight = listviewHeight * listviewHeight / allHeight;
            scrollView.resetThumbY();
            scrollView.setThumbH(thumbHeight);
            scrollView.setListViewContentHeight(allHeight);
            invalidate();
        } else {
            // Content that fits the list, or an empty list, gets state 2 and no thumb sizing.
            scrollView.setScrollBarState(2);
            invalidate();
        }
    }

    public void setPresenter(StockListPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Finds the column whose data id is 34393. In each row whose value there parses as a flag with
     * bit 0x400 set, it overwrites the value at index 2 with the suspended label. The model's own
     * array is edited and returned.
     */
    private ColumnModel markSuspendedStocks(ColumnModel m) {
        int[] dataids = m.dataIds;
        int zt = -1;
        for (int i = 0; i < dataids.length; i++) {
            if (dataids[i] == 34393) {
                zt = i;
            }
        }
        String[][] modeldata = m.getValues();
        for (int i = 0; i < modeldata.length; i++) {
            if (modeldata[i].length >= zt && zt >= 0) {
                String ztInfo = modeldata[i][zt];
                if (HexinUtils.isValidStockFlag(ztInfo)) {
                    int result = Integer.valueOf(ztInfo.trim());
                    if ((result & 0x400) == 1024) {
                        modeldata[i][2] = "停牌";
                    }
                }
            }
        }
        m.setValues(modeldata);
        return m;
    }

    @Override
    public void request() {
        // A start row of 0 means the list sits at its top or has just been reset, so a fresh
        // subscription is sent. Otherwise only the current window is requested again.
        if (startRow != 0) {
            stockGroupRequest();
        } else {
            stockGroupRequest(true);
        }
    }

    /**
     * The default group relies on getDefaultRequestStr, which passes -1, so the start row is
     * derived from the visible positions.
     */
    private void requestSubscribe(boolean subscribe) {
        String requestStr = getDefaultRequestStr(subscribe);
        MiddlewareProxy.addSubscribeRequestToBuff(PAGE_ID_STKINFO, FUNCTION_ID_RECEIVE_MODEL_DATA, EventCenter.getInstanceId(this), requestStr, columnIds, null, 1);
    }

    public void stockGroupRequest(boolean subscribe) {
        if (stockGroup == null || stockGroup.isDefaultGroup()) {
            requestSubscribe(subscribe);
            return;
        }
        // Custom groups start 8 rows above the first visible row. For example, with 20 stocks and
        // first visible 30, start is 22, which is above size, so it becomes 12. With first visible
        // 5, start is -3, which becomes 0.
        int size = stockGroup.getStockList().size();
        int start = firstVisiblePosition - 8;
        if (start > size) {
            start = size - 8;
        }
        // A subscribe request always begins at row 0.
        if (start <= 0 || subscribe) {
            start = 0;
        }
        // The explicit start overrides the derived one in getRequestStr, but only once a model and
        // the list exist; before that the stored startRow is kept.
        String requestStr = getRequestStr(false, 8, 32, start);
        MiddlewareProxy.addSubscribeRequestToBuff(PAGE_ID_STKINFO, FUNCTION_ID_RECEIVE_MODEL_DATA, EventCenter.getInstanceId(this), requestStr, columnIds, null, 1);
    }

    public void stockGroupRequest() {
        stockGroupRequest(false);
    }

    protected String getDefaultRequestStr(boolean subscribe) {
        return getRequestStr(subscribe, 8, 32, -1);
    }

    /**
     * Always asks for aftherRow rows. The start row is derived only when a model and the list
     * exist: it is aheadRow rows above the first visible row, or the last aftherRow rows when the
     * last visible row is within aheadRow of the end. For example, with 100 stocks, first 40 and
     * last 50, start is 32; with last 95, start is 68. A subscribe request treats both positions
     * as 0, and a non-negative startRow_ wins over the derived value.
     */
    protected String getRequestStr(boolean subscribe, int aheadRow, int aftherRow, int startRow_) {
        int rowcount = aftherRow;
        int newstartRow = startRow;
        if (columnModel != null && stockList != null) {
            int firstIndex = firstVisiblePosition;
            int lastIndex = lastVisiblePosition;
            if (subscribe) {
                lastIndex = firstIndex = 0;
            }
            int selfStockInfoSize = MiddlewareProxy.getSelfStockInfoSize();
            if (selfStockInfoSize - lastIndex < aheadRow) {
                newstartRow = Math.max(selfStockInfoSize - aftherRow, 0);
            } else {
                newstartRow = Math.max(firstIndex - aheadRow, 0);
            }
            if (startRow_ >= 0) {
                newstartRow = startRow_;
            }
        }
        // Saving the start row lets refreshTableItems and checkMouseScrollRefresh know which rows
        // are loaded.
        startRow = newstartRow;
        return createRequestStr(newstartRow, rowcount, null, subscribe);
    }


    /**
     * Builds lines such as "rowcount=32", "startrow=0", then the sort parameters and the extra
     * block. The result is an empty string while requestConfig is unset.
     */
    public String createRequestStr(int newstartrow, int rowcount, String column, boolean isReset) {
        StringBuilder requestStr = new StringBuilder();
        if (requestConfig != null) {
            String sortColumn = column == null ? requestConfig.sortParams : column;
            requestStr.append("rowcount=").append(rowcount).append("\n").append("startrow=").append(newstartrow).append("\n")
                    .append(sortColumn);

            String extralRequestStr = getExtrRequestStr(isReset);
            if (extralRequestStr != null && !"".equals(extralRequestStr.trim())) {
                requestStr.append("\n").append(extralRequestStr);
            }
        }
        return requestStr.toString();
    }

    /**
     * Produces the column order, with each id followed by "|", then "newrealtime=1" and any
     * group-specific lines, with lines joined by CRLF.
     */
    public String getExtrRequestStr(boolean isReset) {
        StringBuffer stringBuffer = new StringBuffer();

        stringBuffer.append("columnorder=");
        appendColumnOrder(stringBuffer);
        stringBuffer.append("\r\n");

        stringBuffer.append("newrealtime=1");

        appendUpdateParams(stringBuffer);
        return stringBuffer.toString();
    }


    private void appendUpdateParams(StringBuffer stringBuffer) {
        if (stockGroup != null) {
            if (stockGroup.getStockList().size() >= 0 && !stockGroup.isDefaultGroup()) {
                appendStockListParams(stringBuffer);
            }
            // The default group only adds "update=1"; a custom group gets it from
            // appendStockListParams instead.
            if (stockGroup.isDefaultGroup()) {
                stringBuffer.append("\r\n");
                stringBuffer.append("update=1");
            }
        }
    }

    /**
     * Codes and markets are joined in the same order with a trailing "|", and null entries are
     * skipped in both lists, so the two lists stay aligned index for index.
     */
    private void appendStockListParams(StringBuffer stringBuffer) {
        stringBuffer.append("\r\n");
        List<EQBasicStockInfo> stockGroupList = stockGroup.getStockList();
        StringBuilder stockCodeSB = new StringBuilder();
        StringBuilder marketIdSB = new StringBuilder();
        for (EQBasicStockInfo eqBasicStockInfo : stockGroupList) {
            if (eqBasicStockInfo != null) {
                String code = eqBasicStockInfo.mStockCode;
                String marketId = eqBasicStockInfo.mMarket;
                stockCodeSB.append(code).append("|");
                marketIdSB.append(marketId).append("|");
            }
        }

        stringBuffer.append("selfstockcustom=1").append("\r\n");
        stringBuffer.append("stocklist=").append(stockCodeSB).append("\r\n");
        stringBuffer.append("marketlist=").append(marketIdSB).append("\r\n");
        stringBuffer.append("update=1");
    }

    private void appendColumnOrder(StringBuffer stringBuffer) {
        if (columnIds != null && columnIds.length > 0) {
            for (int columnId : columnIds) {
                stringBuffer.append(columnId).append("|");
            }
        }
    }

    @Override
    public void onSelfStocksGroupChanged(SelfStockGroup group) {
        if (group == null || stockList == null) {
            return;
        }
        if (stockGroup == null && group.isDefaultGroup() || stockGroup != null && stockGroup.getGroupId() == group.getGroupId()) {
            return;
        }
        // The reset zeroes startRow before the request below, so the new group is fetched from its
        // top.
        resetList();
        stockGroup = SelfStockGroupManager.getInstance().getGroupById(group.getGroupId()).copy();
        notifyPresenter(stockGroup.getStockList());
        stockList.setZXGStockGroup(group.isDefaultGroup());
        // For the holdings group the stock list comes from the trading accounts, not from the
        // manager's copy.
        if (group.isHoldingGroup()) {
            loadSelectedAccountStocks();
        }
        stockGroupRequest(true);
        MiddlewareProxy.requestFlush(true);
        updateScrollBar();
    }

    private void resetList() {
        stockList.clear();
        mWhenStopPosition = 0;
        startRow = 0;
    }

    private void notifyPresenter(List<EQBasicStockInfo> stockGroup) {
        if (presenter != null) {
            presenter.onStockListChanged(stockGroup);
        }
    }

    /**
     * The selected account id is read from preferences. "account_all" merges all holding accounts.
     * With no holding accounts the group keeps the list it was copied with.
     */
    private void loadSelectedAccountStocks() {
        List<AccountInfo> allChiCangAccounts = AccountHelper.getHoldingAccounts();
        if (allChiCangAccounts.size() > 0) {
            String key = SpHelper.getString("sp_zixuan_selected_chicang_account", "sp_zixuan_selected_chicang_account");
            ArrayList<EQBasicStockInfo> chicangStocks = new ArrayList<>();
            List<AccountInfo> accounts = new ArrayList<>();
            if (!"account_all".equals(key)) {
                for (AccountInfo account : allChiCangAccounts) {
                    if (account.getAccountId().equals(key)) {
                        accounts.add(account);
                    }
                }
            } else {
                accounts = allChiCangAccounts;
            }
            collectStocks(accounts, chicangStocks);
            // The list built here is set on the group right away, and the fetcher's reply later
            // replaces it through message 1005 with a deduplicated list.
            submitStockList(chicangStocks);
            stockGroup.setStockList(chicangStocks);
        }
    }

    private void submitStockList(List<EQBasicStockInfo> chicangStocks) {
        // An empty list sends no fetch.
        if (chicangStocks == null || chicangStocks.size() != 0) {
            listUpdater.request(chicangStocks);
        }
    }

    /**
     * Compares each item with every kept item, so the cost grows with the square of the list
     * length.
     */
    private List<EQBasicStockInfo> removeDuplicates(@NonNull List<EQBasicStockInfo> source) {
        List<EQBasicStockInfo> result = new ArrayList<>();
        for (EQBasicStockInfo info : source) {
            if (!containsStock(result, info)) {
                result.add(info);
            }
        }
        return result;
    }

    private boolean containsStock(@NonNull List<EQBasicStockInfo> source, EQBasicStockInfo stock) {
        for (EQBasicStockInfo info : source) {
            if (info.isSameStockInfo(stock)) {
                return true;
            }
        }
        return false;
    }


    private void collectStocks(List<AccountInfo> accounts, List<EQBasicStockInfo> chicangStocks) {
        for (AccountInfo account : accounts) {
            AbsWTDataItem data = AccountHelper.getHoldingData(account);
            if (data != null && data.getTableData() != null) {
                extractStocks(data.getTableData(), chicangStocks);
            }
        }
    }

    /**
     * The local array shadows the static column ids. In each row, column 2102 becomes the code and
     * column 2103 the name. A null cell becomes an empty string, and a missing column leaves that
     * field null.
     */
    private void extractStocks(StuffTableStruct wtData, List<EQBasicStockInfo> stocks) {
        int[] columnIds = new int[]{
                2102,
                2103
        };

        int rowcount = wtData.getRowCount();
        for (int i = 0; i < rowcount; i++) {
            String name = null, code = null;
            for (int id : columnIds) {
                String[] result = wtData.getColumnData(id);
                if (result == null || result.length <= 0) {
                    continue;
                }
                String value = result[i];
                if (value == null) {
                    value = "";
                }
                if (id == columnIds[0]) {
                    code = value;
                } else if (id == columnIds[1]) {
                    name = value;
                }

            }
            EQBasicStockInfo stockInfo = new EQBasicStockInfo(name, code);
            stocks.add(stockInfo);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The stored state gates hover dispatch in dispatchGenericMotionEvent.
        this.scrollState = scrollState;
        scrollView.onScrollStateChanged(view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (scrollView != null && scrollView.isDragging()) {
                    //手机状态仍然是down，则不回弹
                    return;
                }
                // Comparing with the last stop position avoids a second refresh when the list
                // settles on the same row. The initial -1 makes the first stop refresh.
                if (stockList != null && stockList.getFirstVisiblePosition() != mWhenStopPosition) {
                    mWhenStopPosition = stockList.getFirstVisiblePosition();
                    refreshTableItems();
                }
                //继续执行default分支
            case SCROLL_STATE_FLING:
            case SCROLL_STATE_TOUCH_SCROLL:
            default:
                if (scrollView != null && view != null) {
                    scrollView.onScrollStateChanged(view, scrollState);
                }
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        Logger.d(LOG_TAG, "onScroll() called with: view = [" + view + "], firstVisibleItem = [" + firstVisibleItem + "], visibleItemCount = [" + visibleItemCount + "], totalItemCount = [" + totalItemCount + "]");
        if (scrollView != null) {
            scrollView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // These positions are read by getRequestStr and stockGroupRequest when the next window is
        // computed.
        firstVisiblePosition = firstVisibleItem;
        lastVisiblePosition = firstVisibleItem + visibleItemCount - 1;

        //鼠标处理
        if (mouseScrolling) {
            Logger.d(LOG_TAG, " Mouse onScroll() called with: view = [" + view + "], firstVisibleItem = [" + firstVisibleItem + "], visibleItemCount = [" + visibleItemCount + "], totalItemCount = [" + totalItemCount + "]");
            checkMouseScrollRefresh();
            mouseScrolling = false;
        }

    }

    /**
     * The loaded window runs from startRow over columnModel rows. For example, with startRow 32
     * and 32 rows, a refresh starts when the last visible row reaches 56 or the first visible row
     * falls below 32.
     */
    private void checkMouseScrollRefresh() {
        if (stockList == null || columnModel == null) {
            return;
        }
        int last = stockList.getLastVisiblePosition();
        int first = stockList.getFirstVisiblePosition();

        if (last >= (startRow + columnModel.getRows() - 8) || first < startRow) {
            Logger.d(LOG_TAG, "Mouse request checkListViewData() called");
            refreshTableItems();
        }
    }

    public void refreshTableItems() {
        if (columnModel == null || requestConfig == null || stockList == null) {
            return;
        }
        // Models with fewer than 8 rows trigger no window refresh.
        if (columnModel.rows < 8) {
            return;
        }

        int firstVisibleItem = stockList.getFirstVisiblePosition();
        int lastVisibleItem = stockList.getLastVisiblePosition();
        // Refreshes when the top of the screen is above the window, or when the bottom is past the
        // window yet still inside the total row count.
        if (firstVisibleItem < startRow || lastVisibleItem >= startRow + columnModel.rows && columnModel.rows > 0 && lastVisibleItem < columnModel.totalRows) {
            stockGroupRequest();
            MiddlewareProxy.requestFlush(true);
        }
    }


    public void setSelfStocksDataReceivedListener(SelfStocksDataListener listener) {
        dataListener = listener;
    }

    public void setSelfStockListItemClickListener(AdapterView.OnItemClickListener listener) {
        if (stockList != null) {
            stockList.setOnItemClickListener(listener);
        }
    }

    /**
     * Assumes the header is still set; after onRemove it is null.
     */
    public void dismissPop() {
        header.dismissPop();
    }


    /***
     * 数据接收回调
     */
    public interface SelfStocksDataListener {
        void onStockDataReceived(List<EQBasicStockInfo> stockInfos);
    }

    @Override
    public void selfStockChange(boolean from, String pushStock) {
        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Null or default means the default group, whose membership changed, so the list
                // is cleared and restarted from row 0.
                if (stockGroup == null || stockGroup.isDefaultGroup()) {
                    resetList();
                    stockList.stuffSelfCodeList();
                    // The default group is read anew: a copy of it holds the list before the change.
                    stockGroup = SelfStockGroupManager.getInstance().getGroupById(SelfStockGroup.DEFAULT_GROUP_ID).copy();
                    notifyPresenter(stockGroup.getStockList());
                    stockGroupRequest(true);
                    MiddlewareProxy.requestFlush(true);
                    updateScrollBar();
                } else {
                    // A custom group keeps its position and only requests its current window
                    // again.
                    stockGroupRequest();
                    MiddlewareProxy.requestFlush(true);
                }
            }
        });
    }


    @Override
    public void syncSelfStockSuccess() {

        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Unlike selfStockChange, this path does not clear the list first, and it reads
                // the group anew only when one is held.
                if (stockGroup == null || stockGroup.isDefaultGroup()) {
                    stockList.stuffSelfCodeList();
                    if (stockGroup != null) {
                        // The held copy has the list before the sync: the default group is read anew.
                        stockGroup = SelfStockGroupManager.getInstance().getGroupById(SelfStockGroup.DEFAULT_GROUP_ID).copy();
                        notifyPresenter(stockGroup.getStockList());
                    }
                    stockGroupRequest(true);
                    MiddlewareProxy.requestFlush(true);
                    updateScrollBar();
                } else {
                    stockGroupRequest();
                    MiddlewareProxy.requestFlush(true);
                }
            }
        });
    }

    @Override
    public void callBack() {
        // Waits 280 ms, then re-reads the held group by id so that the copy picks up the manager's
        // changes. With no held group, meaning the default one, nothing happens.
        UiThreadHelper2.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (stockGroup != null) {
                    stockGroup = SelfStockGroupManager.getInstance().getGroupById(stockGroup.getGroupId()).copy();
                    if (header != null) {
                        header.notifyStockGroupChanged();
                    }
                    notifyPresenter(stockGroup.getStockList());
                    stockGroupRequest();
                    MiddlewareProxy.requestFlush(true);
                }
            }
        }, 280L);
    }

    private static final String LOG_TAG = "AM_PS";

    private static final int PAGE_ID_STKINFO = 2201;

    private static final int FUNCTION_ID_RECEIVE_MODEL_DATA = 1264;

    private static final int FRAME_ID = 4052;
}
