/*
 * Shows a scrollable table of margin-trading stocks, filtered by a code typed or picked in the
 * embedded search box, and opens a trade action when a row is tapped. The current page id picks
 * one of three slots in parallel arrays, and that slot supplies the request id and type for every
 * query and the action ids for taps. Each query carries the search text and a row window around
 * the visible rows. SearchResultHandler swaps in returned models, and scrolling past the loaded
 * window requests more rows with the last search text.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.weituo.component.HexinStockSearchView;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.IndexedPageRequest;
import unnamed.UiManager;
import unnamed.ActionParam;
import unnamed.RuntimeParam;
import unnamed.StatisticsReporter;
import unnamed.StockRow;
import unnamed.ListModel;

/**
 * <B>主要完成功能</B>
 * 融资融券股票查询列表，支持股票搜索；点击列表项时传递股票代码。
 * 
 * 
 */
public class RZRQSearchPage extends WeiTuoColumnDragableTable implements HexinStockSearchView.HexinStockSearchListener
{
    private HexinStockSearchView searchView;
    /**
     * The four arrays are parallel and indexed by typeIndex, so each must keep three entries in
     * the same order. requestIds also holds the page ids that updateTypeIndex matches against.
     */
    private int[] requestIds = { 2838, 2841, 2872 };// 融资买入，融资还款，担保品买入
    private int[] requestTypes = { 1990, 1970, 1991 };// 融资买入，融资还款，担保品买入
    private int[] actionIds = { 2899, 2898, 2897 };// 融资买入，融资还款，担保品买入
    private int[] actionSubIds = { 2835, 2839, 2843 };// 融资买入，融资还款，担保品买入

    /**
     * Slot into the arrays. It starts at 0 and changes only in updateTypeIndex, so a page id that
     * method does not recognise leaves the previous slot in use.
     */
    private int typeIndex;

    /**
     * Last search text passed to buildRequestText; requestVisibleRows reuses it so paging keeps
     * the same filter.
     */
    private String currentSearch = "";

    public RZRQSearchPage(Context context)
    {
        super(context);
        // Both constructors start at slot 0 and install the local result handler. They also cut
        // the header list down to the single id 2102, which is also the first control id sent in
        // each request.
        typeIndex = 0;
        handler = new SearchResultHandler();
        headerIds.clear();
        headerIds.add(2102);
    }

    public RZRQSearchPage(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        typeIndex = 0;
        handler = new SearchResultHandler();
        headerIds.clear();
        headerIds.add(2102);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        // searchView is bound only here, so getBaseDataCollect and the search callbacks depend on
        // inflation having finished.
        searchView = (HexinStockSearchView) findViewById(R.id.stock_search_layout);
        searchView.setVisibility(View.VISIBLE);
        searchView.setHexinStockSearchListener(this);
    }

    @Override
    public String getExtrRequestStr(boolean isNormalParam)
    {
        return null;
    }

    private void updateTypeIndex()
    {
        if (MiddlewareProxy.getUiManager() != null)
        {
            UiManager.Page activePage = MiddlewareProxy.getUiManager().getCurPage();
            if (activePage != null)
            {
                switch (activePage.getPageId())
                {
                case 2838:
                    typeIndex = 0;
                    break;
                case 2841:
                    typeIndex = 1;
                    break;
                case 2872:
                    typeIndex = 2;
                    break;
                default:
                    break;
                }
            }
        }
    }

    @Override
    protected boolean getItemClickAble()
    {
        return true;
    }

    @Override
    protected void onDataReset()
    {

    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect()
    {
        searchView.initTheme();
        setHeaderSortAble(false);
        // The slot must be refreshed before the two lookups below so the initial request id and
        // type match the page now on screen.
        updateTypeIndex();
        int requestType = requestTypes[typeIndex];
        int firstRequestId = requestIds[typeIndex];
        return new ColumnDragableTable.BaseDataCollect(-1, requestType, firstRequestId, 8, null, null, null);
    }

    @Override
    public View getFooterView()
    {
        return null;
    }

    /**
     * 点击列表项，带入所选股票并跳转到对应的交易页面。
     * 
     * @param parent
     * @param view
     * @param position
     * @param id
     * @param param
     */
    @Override
    public void performOnItemClickUserDefined(AdapterView<?> parent, View view, int position, long id, RuntimeParam param)
    {
        if (model != null)
        {
            // The model holds only a window of rows beginning at getStartRow, so the list position
            // is shifted into that window. For example, start row 40 and tap position 45 give
            // model row 5; a result outside the window is ignored.
            int k = model.getStartRow();
            if (k > 0)
            {
                position = position - k;
            }
            if (position >= 0 && position < model.getRowCount())
            {
                String code = model.getStockCode(position);
                {
                    StockRow stockRow = new StockRow();
                    stockRow.setStockInfo(model.getTableData(), code, model.getMarketCode(position));
                    // The tap runs the action for the current slot, carrying the chosen stock's
                    // row as parameter type 46. For example, slot 1 uses ids 2898 and 2839.
                    IndexedPageRequest itemActionRequest = new IndexedPageRequest(
                            1,
                            actionIds[typeIndex],
                            actionSubIds[typeIndex]
                            );
                    ActionParam actionParam = new ActionParam(46, stockRow);
                    itemActionRequest.setParam(actionParam);
                    MiddlewareProxy.executorAction(itemActionRequest);
                }
            }
        }
    }

    @Override
    public void request()
    {
        // Empty search text asks for the unfiltered list and also clears currentSearch.
        String content = buildRequestText("");
        MiddlewareProxy.request(requestIds[typeIndex], requestTypes[typeIndex], getInstanceId(), content);
    }

    /***
     * 接受到监听回调，或者键盘输入，点击item.
     * 
     * @param searchString
     */
    public void request(String searchString)
    {
        String content = buildRequestText(searchString);
        MiddlewareProxy.request(requestIds[typeIndex], requestTypes[typeIndex], getInstanceId(), content);
    }

    /**
     * Puts the search text in control 0, the start row in control 1 and the row count in control
     * 2. As a side effect it records the text in currentSearch.
     */
    private String buildRequestText(String searchString)
    {
        currentSearch = searchString;
        int startIndex = 0;
        int requestSize = 20;
        String prefix = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=%1$s";
        String content = String.format(prefix + "\nctrlid_1=36694\nctrlvalue_1=%2$s\nctrlid_2=36695\nctrlvalue_2=%3$s", searchString,
                startIndex, requestSize);
        // Until both the list view and the model exist, the default window of start 0 and size 20
        // is sent.
        if (getListView() == null || getModel() == null)
        {
            return content;
        }
        int firstVisible = getListView().getFirstVisiblePosition();
        int lastVisible = getListView().getLastVisiblePosition();
        // The window starts 8 rows above the first visible row and spans the visible rows plus 16,
        // with a minimum of 24. Visible rows 30 to 40 give start 22 and size 26; rows 3 to 10 give
        // start 0 and size 24.
        int start = Math.max(firstVisible - 8, 0);
        int size = Math.max(lastVisible - firstVisible + 16, 24);
        content = String.format(prefix + "\nctrlid_1=36694\nctrlvalue_1=%2$s\nctrlid_2=36695\nctrlvalue_2=%3$s", searchString,
                start, size);
        return content;
    }

    @Override
    protected void requestVisibleRows()
    {
        if (getListView() == null || getModel() == null)
        {
            return;
        }
        int firstVisible = getListView().getFirstVisiblePosition();
        int lastVisible = getListView().getLastVisiblePosition();
        // Because && binds tighter than ||, a fetch happens in two cases. The first is when the
        // first visible row lies above the loaded window. The second is when the last visible row
        // is at or past the window's end while the model has rows and that row is still below the
        // total count.
        if (firstVisible < getModel().getStartRow()
                || lastVisible >= getModel().getStartRow() + getModel().getRowCount() && getModel().getRowCount() > 0
                        && lastVisible < getModel().getTotalRowCount())
        {
            int start = Math.max(firstVisible - 8, 0);
            int size = Math.max(lastVisible - firstVisible + 16, 24);
            String content = "reqctrl=5100\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0=%1$s\nctrlid_1=36694\nctrlvalue_1=%2$s\nctrlid_2=36695\nctrlvalue_2=%3$s";
            // Uses the same window math as buildRequestText, with the last search value.
            content = String.format(content, currentSearch, start, size);
            MiddlewareProxy.request(requestIds[typeIndex], requestTypes[typeIndex], getInstanceId(), content);
        }
    }

    
    
    /**
     * Acts only on message 1 carrying a ListModel; any other message or object is ignored.
     */
    public class SearchResultHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            case 1:
                if (msg.obj instanceof ListModel)
                {
                    ListModel exetendTable = (ListModel) msg.obj;
                    // A non-empty result replaces the model and refreshes the adapter, headers and
                    // list state, but only if the adapter exists.
                    if (getSimpleListAdapter() != null && exetendTable.getRowCount() > 0)
                    {
                        model = exetendTable;
                        getSimpleListAdapter().setData(model);
                        setHeaderValues(model.getHeaderNames(), model.getHeaderIds());
                        setListState();
                    }
                    // An empty result keeps the previous model on screen and shows a no-data tips
                    // dialog instead.
                    if (exetendTable.getRowCount() < 1)
                    {
                        String headerStr = getContext().getResources().getString(R.string.revise_notice);
                        String content = getContext().getResources().getString(R.string.weituo_rzrq_dbp_no_data);
                        showTipsDialog(headerStr, content);
                    }
                }
                break;

            default:
                break;
            }
        }
    }// SearchResultHandler

    @Override
    public void onForeground()
    {
        super.onForeground();
        if (searchView != null)
        {
            searchView.onForeground();
        }
    }

    @Override
    public void onBackground()
    {
        super.onBackground();
        if (searchView != null)
        {
            searchView.clearPopupView();
            searchView.onBackGround();
        }
    }

    @Override
    public void onRemove()
    {
        super.onRemove();
        if (searchView != null)
        {
            searchView.removeHexinStockSearchListener();
            searchView.onRemove();
        }
    }

    @Override
    public void hexinStockSearchOnItemClick(RuntimeParam runtimeParam)
    {
        // 从搜索框点击结果后，统计点击并发送请求.
        StatisticsReporter.report("searchcontent");
        searchView.clearPopupView();
        searchView.saveSearchCode(runtimeParam);
        // Uses the slot left by the last getBaseDataCollect call, since the slot is not refreshed
        // here.
        request(runtimeParam.stockCode);
    }

    @Override
    public void hexinStockOnImeAction(RuntimeParam runtimeParam)
    {
        searchView.clearPopupView();
        // 键盘输入的股票，直接发送请求
        request(runtimeParam.stockCode);
    }

    @Override
    public boolean hexinStockOnKeyBack()
    {
        return false;
    }// 不消费，其他地方继续

}
