/*
 * Shows an account's holdings in a table with draggable columns, and turns taps on a row into
 * trade, quote and detail actions. Rows are never requested: notifySetData and clearData turn
 * caller data into a ChiCangQueryResult and post it to the base handler. Tapping a row sets
 * selectedPosition, and the re-render shows a pop-up of function buttons under that row. Those
 * buttons call onFunctionClick. For the two order tags, that method either opens the trade page at
 * once or first runs a login or bind flow. The account, bindingInfo and tradeConfig fields are
 * shared by these paths, and refreshAccountInfo reloads them.
 */
package com.evtanix.android.view.chicang;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evtanix.android.component.ColumnDragableTable;
import com.evtanix.android.component.DragableListViewItem;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.SimpleWeituoLogin;
import com.evtanix.android.weituo.rzrq.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.BindingWTInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BindCallback;
import unnamed.BindingCallbackManager;
import unnamed.BindingManager;
import unnamed.ActionDispatcher;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ActiveComponent;
import unnamed.AccountManager;
import unnamed.ChiCangQueryResult;
import unnamed.ExecutorAction;
import unnamed.ExtendedStockInfoHolder;
import unnamed.FrameSwitcher;
import unnamed.Message2;
import unnamed.OrderInfo;
import unnamed.QiquanAccount;
import unnamed.QueryResult;
import unnamed.RequestInfo;
import unnamed.RuntimeDataManager;
import unnamed.RuntimeDataManager2;
import unnamed.RuntimeDataRequest;
import unnamed.RuntimeParam;
import unnamed.RzrqDetail;
import unnamed.RzrqUtils;
import unnamed.SharedPrefs;
import unnamed.StatReporter;
import unnamed.StockInfoHolder;
import unnamed.StringList;
import unnamed.TableData;
import unnamed.TitleLabelListStruct;
import unnamed.ZcfxManager;
import unnamed.ZcfxState;

/**
 * Implements the pop-up button listener, so each row's ChiCangFunctionButton reports its position
 * and tag back to onFunctionClick.
 */
public class ZCChiCangList extends WeiTuoColumnDragableTable implements ChiCangFunctionButton.OnChicangFunctionClickListener{

    /**
     * Used in this class only as the inner size of the zero-row arrays that clearData builds.
     */
    public static final int ROW_COLUMN_NUM = 5;
    /**
     * Data ids are the column keys used to read a row's values from the query result. The trade
     * channel column decides which stock holder type showChicangPage builds.
     */
    public static final int DATAID_STOCK_CODE = 4;
    public static final int DATAID_STOCK_NAME = 55;
    public static final int DATAID_TRADE_CHANNEL = 2109;

    /**
     * The account used for login, bind flows, the trade page switch and detail dispatch. It is set
     * through setAccount and may be replaced in refreshAccountInfo.
     */
    private ActiveComponent account;
    /**
     * Obtained for the account in refreshAccountInfo and stays null until a QiquanAccount is
     * found. It decides whether the detail button is shown and travels with the detail request.
     */
    private ZcfxState tradeConfig;
    /**
     * Supplies the query id for bind-key login, and a credit account that can override the stored
     * binding in tryAutoLogin.
     */
    private RzrqDetail bindingInfo;
    /**
     * Passed as the column count in getBaseDataCollect.
     */
    private int columnNum = 9;
    /**
     * Recomputed on every foreground from a stored counter and cleared when the guide runs, so the
     * guide plays at most once per foreground.
     */
    private boolean needScrollGuide = true;

    /**
     * One title array feeds three places: the list header, the top header of the enclosing frame,
     * and the headers of every result built in sendDataMessage.
     */
    private static final String[] HEADER_TITLES = { "市值", "盈亏", "当日盈亏", "持仓/可用", "成本/现价" };

    public ZCChiCangList(Context context) {
        super(context);
        initView();
    }

    public ZCChiCangList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Turns off vertical scrolling on the inner list once the layout has inflated.
        getListView().setIsCanScrollY(false);
    }

    @Override
    public void onForeground() {
        // The selection is cleared before the base class refreshes, so no pop-up is left open when
        // the page comes back.
        selectedPosition = -1;
        super.onForeground();
        updateTopHeader();
        // The guide is shown while the stored count is below 2. Counts of 0 or 1 give true, and a
        // count of 2 gives false, so it plays on at most two foregrounds overall.
        needScrollGuide = SharedPrefs.getInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0) < 2;
        // Runs before any row is drawn, so setupFunctionButton sees the current tradeConfig.
        refreshAccountInfo();
        setHeaderValues(HEADER_TITLES);
        ListView listView = getListView();
        if (listView != null) {
            // Divider color and selector come from theme resources and are reapplied on each
            // foreground.
            listView.setDivider(new ColorDrawable(ThemeManager.getColor(getContext(), 2131559077)));
            listView.setDividerHeight(1);
            listView.setSelector(2131559411);
        }
    }

    private void updateTopHeader() {
        // 向上查找 MytradeCaptialFrameLayout 并设置其头部
        ViewGroup parent = (ViewGroup) getParent();
        while (parent != null) {
            if (parent instanceof MytradeCaptialFrameLayout) {
                MytradeCaptialFrameLayout mMytradeCaptialFrameLayout = (MytradeCaptialFrameLayout) parent;
                mMytradeCaptialFrameLayout.setTopHeaderValues(HEADER_TITLES);
                break;
            } else {
                parent = (ViewGroup) parent.getParent();
            }
        }
    }

    private void initView() {
        // Drops cached rows from the base table and turns off header sorting when a header already
        // exists.
        cachedItems.clear();
        if (header != null) {
            header.setSortable(false);
        }
    }

    public void setAccount(ActiveComponent account) {
        this.account = account;
    }

    @Override
    public ColumnDragableTable.BaseDataCollect getBaseDataCollect() {
        // Sorting is turned off again here, because the base table reads this collect when it sets
        // up. The -1 values and nulls carry no request ids.
        setHeaderSortAble(false);
        return new ColumnDragableTable.BaseDataCollect(-1, -1, -1, columnNum, null, null, null);
    }

    @Override
    protected void sendRequest(boolean isNeedFactor, String RPN) {

    }

    @Override
    public void request() {

    }

    @Override
    public void request(int pageNumber) {

    }

    @Override
    protected boolean getItemClickAble() {
        // Returns true so that rows respond to clicks.
        return true;
    }

    @Override
    protected void showTotalData() {
    }

    @Override
    protected String getNoDataTipStr() {
        // The empty-table text is loaded from a string resource.
        return getResources().getString(2131234957);
    }

    @Override
    protected void onDataReceived() {
        // The guide is scheduled only while the flag is set and the result has at least one row. A
        // zero-row result, such as the one from clearData, never triggers it.
        if (!needScrollGuide) {
            return;
        }
        if (queryResult != null) {
            int size = queryResult.getRowCount();
            if (size > 0) {
                showScrollGuide();
            }
        }
    }

    private void showScrollGuide() {
        // The flag is checked again inside the delayed run, because several data arrivals can each
        // queue a run. Only the first run that finds the flag set increments the counter and
        // animates. Timeline: at 1 s the table snaps to its last column, and at 2 s it snaps back
        // to the first.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!needScrollGuide) {
                    return;
                }
                needScrollGuide = false;
                SharedPrefs.putInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times",
                        SharedPrefs.getInt("_sp_selfcode_tip", "sp_key_chicang_liebiao_scroll_guide_times", 0) + 1);
                snapToTheLastColumn();
                snapBackToFirstColumn();
            }
        }, 1000);
    }

    private void snapBackToFirstColumn() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                snapToTheFirstColumn();
            }
        }, 1000);
    }

    /**
     * 加载数据
     */
    @Override
    public View getListItemView(int index, View convertView, final ViewGroup parent, QueryResult result, String[] showTitles, int[] colors) {

        DragableListViewItem listviewitem;

        if (result != null) {
            if (convertView == null) {
                // A new row view is inflated only when there is no recycled view to reuse.
                listviewitem = (DragableListViewItem) inflater
                        .inflate(2130903660, null);
                convertView = listviewitem;
            } else {
                listviewitem = (DragableListViewItem) convertView;
            }

            // popView is a field, rebound to the pop-up area of whichever row is rendering. It
            // starts hidden because a recycled view may still show another row's pop-up.
            popView = (LinearLayout) listviewitem.findViewById(R.id.chicang_listview_popview);
            popView.setVisibility(View.GONE);
            // Only the selected row opens its pop-up. The divider under it is shown only on the
            // last row. For example, with 5 rows it shows when index is 4.
            if (selectedPosition == index && index > -1) {
                popView.setVisibility(View.VISIBLE);
                int themechiculitdbg = ThemeManager.getColor(getContext(), 2131559077);
                popView.findViewById(2131624317).setBackgroundColor(themechiculitdbg);

                View view = popView.findViewById(R.id.chicang_listview_popview_listdivider);
                view.setBackgroundColor(themechiculitdbg);
                int total = result.getRowCount();
                if (total - 1 == index) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.GONE);
                }
                setupFunctionButton(popView, index);
            }
            listviewitem.setFontType(fontType);
            listviewitem.setCustomDivider(ThemeManager.getColor(getContext(), 2131558870), false);
            // The bounds check keeps a stale index from reading past the current result.
            if (index >= 0 && index < result.getRowCount()) {
                setItemValues(listviewitem, index, result);
            }
        }
        // Runs for every row, recycled or new, so each background matches the current theme.
        int resource = ThemeManager.getDrawableRes(getContext(), 2130837784);
        convertView.setBackgroundResource(resource);

        return convertView;
    }

    private void setupFunctionButton(View parent, int position) {
        ChiCangFunctionButton mChicangFunctionButton = (ChiCangFunctionButton) parent.findViewById(R.id.chicang_function_button);
        // The theme, listener and position are rebound on every render, because the button view is
        // recycled across rows.
        mChicangFunctionButton.initTheme();
        mChicangFunctionButton.setOnChicangFunctionClickListener(this);
        mChicangFunctionButton.setPosition(position);
        if (ZcfxManager.getInstance().isDetailSupported(tradeConfig)) {
            mChicangFunctionButton.setDetailVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setItemValues(DragableListViewItem listviewitem, int index, QueryResult result) {
        // Only a ChiCangQueryResult fills the row. Font type 3 is set, and both the fixed and the
        // draggable column widths are passed through.
        if (result instanceof ChiCangQueryResult) {
            ChiCangQueryResult mChicangResult = (ChiCangQueryResult) result;
            listviewitem.setFontType(3);
            String color = mChicangResult.getValue(index, DATAID_STOCK_CODE);
            listviewitem.setValuesWithTwoLine(mChicangResult.getRowValues(index), mChicangResult.getRowColors(index), mChicangResult.getIds(), mChicangResult.getColorIds(), color, mColumnWidth, mColumnFixWidth);
        }
    }

    @Override
    public void performOnItemClickPopView(AdapterView<?> parent, View view, int position, long id, RuntimeDataManager2 runtimeDataManager2) {

        // Tapping the open row again, or a tap with no view, clears the selection and collapses
        // the pop-up.
        if (view == null || position == selectedPosition)
        {
            selectedPosition = -1;
            getSimpleListAdapter().notifyDataSetChanged();
            return;
        }

        // The current popView is hidden at once. notifyDataSetChanged then re-renders, and
        // getListItemView opens the pop-up on the new position.
        if (popView != null) {
            popView.setVisibility(View.GONE);
        }
        selectedPosition = position;
        selectedStock = runtimeDataManager2;
        getSimpleListAdapter().notifyDataSetChanged();
    }


    /**
     * 通知设置数据
     */
    public void notifySetData(List<StockListModel> stocklist) {
        // A null list is ignored. An empty list still goes through and gives a zero-row table.
        if (stocklist == null) {
            return;
        }
        int size = stocklist.size();

        // Each row keeps the arrays of its own model, so rows may differ in length.
        String[][] data = new String[size][];
        int[][] colors = new int[size][];

        for (int i = 0; i < size; i++) {
            StockListModel item = stocklist.get(i);
            data[i] = item.getData();
            colors[i] = item.getDataColorList();
        }

        TableData tableData = new TableData();
        tableData.setData(data, colors);
        sendDataMessage(tableData);
    }

    private void sendDataMessage(TableData tableData) {
        if (tableData == null) {
            return;
        }
        List<HashMap<Integer, String>> mlist = tableData.getValueList();
        List<HashMap<Integer, Integer>> clist = tableData.getColorList();
        int[] ids = tableData.getIds();
        int[] colors = tableData.getColors();
        // Data is dropped without any message when ids are empty or the value and color lists
        // differ in size.
        if (ids == null || ids.length <= 0 || colors == null || mlist == null || clist == null || mlist.size() != clist.size()) {
            return;
        }
        // The row count comes from the value list and the column count from ids.length, not from
        // the row arrays. For example, 3 models with 5 ids give row 3, column 5 and total size 3,
        // starting at index 0.
        int row = mlist.size();
        int column = ids.length;

        ChiCangQueryResult result = new ChiCangQueryResult(-1);
        result.setIds(ids);
        result.setColorIds(colors);
        result.setRow(row);
        result.setColumn(column);
        result.setValueList(mlist);
        result.setColorList(clist);
        result.setTotalSize(row);
        result.setHeaders(HEADER_TITLES);
        result.setStartIndex(0);
        // Message code 1 carries the built result to the base table's handler, which does the
        // display work on the handler's thread.
        Message msg = new Message();
        msg.what = 1;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    public void clearData() {
        TableData tableData = new TableData();
        // Builds zero-row arrays and sends them through the same path that notifySetData uses.
        String[][] data = new String[0][ROW_COLUMN_NUM];
        int[][] colors = new int[0][ROW_COLUMN_NUM];
        tableData.setData(data, colors);
        sendDataMessage(tableData);
    }

    public void notifySyncSucc() {
        // Refreshes only when both an account and an adapter exist, so the redraw uses the
        // reloaded account state.
        if (account != null && getSimpleListAdapter() != null) {
            refreshAccountInfo();
            getSimpleListAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the result is not a ChiCangQueryResult or when the row's name or code is
     * empty. The market id is read under data id 34338 and passed along as it is.
     */
    private RuntimeDataManager2 getRowStockInfo(int position) {
        if (queryResult instanceof ChiCangQueryResult) {
            ChiCangQueryResult mChicangResult = (ChiCangQueryResult) queryResult;
            String stockCode = mChicangResult.getValue(position, DATAID_STOCK_CODE);
            String stockName = mChicangResult.getValue(position, DATAID_STOCK_NAME);
            String marketId = mChicangResult.getValue(position, 34338);
            if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
                return new RuntimeDataManager2(stockName, stockCode, marketId);
            }
        }
        return null;
    }

    /************** implements ChiCangFunctionButton.OnChicangFunctionClickListener *****************/

    @Override
    public void onFunctionClick(int position, int tag) {
        // Each tag takes its own path. Tags 0 and 1 pass the tag as the trade action together with
        // the row's channel. Tag 2 opens a page through frame 2205. Tag 3 dispatches detail
        // request 2153. A missing stock or any other tag does nothing.
        RuntimeDataManager2 stockInfo = getRowStockInfo(position);
        OrderInfo orderInfo;
        if (stockInfo != null) {
            String stockName = stockInfo.stockName;
            String stockCode = stockInfo.stockCode;
            String marketId = stockInfo.marketId;
            switch (tag) {
                case 0:
                    StatReporter.sendEvent("chicangmairu");
                    executeOrderAction(0, stockName, stockCode, getTradeChannel(position));
                    break;
                case 1:
                    StatReporter.sendEvent("chicangmaichu");
                    executeOrderAction(1, stockName, stockCode, getTradeChannel(position));
                    break;
                case 2:
                    // Before the page opens, every row's names and codes are saved along with the
                    // tapped index.
                    saveTitleLabelList(queryResult, position);
                    StatReporter.sendEvent("chicangkanhangqing");
                    ExecutorAction action = new ExecutorAction(1, 2205, (byte) 1, marketId);
                    RuntimeParam param = new RuntimeParam(1, new RuntimeDataManager2(stockName, stockCode, marketId));
                    // The param is prepared before it is attached to the action.
                    param.prepare();
                    action.setRuntimeParam(param);
                    MiddlewareProxy.executorAction(action);
                    break;
                case 3:
                    StatReporter.sendEvent("mingxi");
                    orderInfo = buildOrderInfo(position, stockName, stockCode);
                    ActionRequest actionRequest = new ActionRequest(1, 2153);
                    ActionParam actionParam = new ActionParam(52, orderInfo);
                    actionParam.setZcfxState(tradeConfig);
                    actionRequest.setActionParam(actionParam);
                    ActionDispatcher.getInstance().dispatch(actionRequest, tradeConfig, account.getAccount());
                    break;
            }
        }
    }

    /**
     * Returns null when the result is not a ChiCangQueryResult. showChicangPage then builds a
     * plain StockInfoHolder.
     */
    private String getTradeChannel(int position) {
        if (queryResult instanceof ChiCangQueryResult) {
            ChiCangQueryResult result = (ChiCangQueryResult) queryResult;
            return result.getValue(position, DATAID_TRADE_CHANNEL);
        } else {
            return null;
        }
    }

    /**
     * Fills the name and code lists from every row, and sets the index to the tapped row. The
     * market list is saved empty.
     */
    private void saveTitleLabelList(QueryResult queryResult, int index) {
        if (queryResult != null) {
            TitleLabelListStruct labelListStruct = new TitleLabelListStruct();
            StringList yjyType = new StringList();
            StringList stockCode = new StringList();
            StringList stockMarket = new StringList();
            MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);
            int total = queryResult.getRowCount();
            for (int i = 0; i < total; i++) {
                yjyType.add(getValueById(i, DATAID_STOCK_NAME));
                stockCode.add(getValueById(i, DATAID_STOCK_CODE));
            }
            labelListStruct.setIndex(index);
            labelListStruct.setNames(yjyType);
            labelListStruct.setCodes(stockCode);
            labelListStruct.setMarkets(stockMarket);
            MiddlewareProxy.saveTitleLabelListStruct(labelListStruct);
        }
    }

    private void executeOrderAction(final int action, final String stockName, final String stockCode, final String tradeChannel) {
        // A login time above zero counts as logged in, so the trade page opens directly. Otherwise
        // the listener opens it only after a successful login, and failures are ignored.
        boolean isRequestBindkey = account != null && account.getLoginTime() > 0;
        if (isRequestBindkey) {
            showChicangPage(action, stockName, stockCode, tradeChannel);
        } else {
            BindingCallbackManager.PageEventListener listener = new BindingCallbackManager.PageEventListener() {
                @Override
                public void onSuccess(String financeKey, String visName, RequestInfo info) {
                    showChicangPage(action, stockName, stockCode, tradeChannel);
                }

                @Override
                public void onFail(String financeKey, String visName, RequestInfo info) {
                }

                @Override
                public void onReceiveMessage(Message2 msg, RequestInfo value) {

                }
            };

            // The bind-key path is used first when the account has one, with the query id taken
            // from bindingInfo.
            if (account != null && !TextUtils.isEmpty(account.getBindKey())) {
                if (account != null) {
                    String queryId = RequestInfo.getQueryId(bindingInfo);
                    RequestInfo info = new RequestInfo(account.getAccount(), account.getBindKey(), account.getWtId(), "0", account.getYybId(), account.getCustomerId(),
                            queryId, null, account.getLoginMode(), "1", account.getQsName());
                    BindingCallbackManager.getInstance().loginByRequestInfo(listener, info, 2, account.getQsId(), 2, 0);
                }
            } else {
                // 尝试使用绑定信息登录
                if (!tryAutoLogin(bindingInfo, account, listener)) {
                    RuntimeDataManager2 info = new RuntimeDataManager2(stockName, stockCode);
                    RuntimeDataRequest request = new RuntimeDataRequest(action, info);
                    RuntimeDataManager mRuntimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
                    if (mRuntimeDataManager != null) {
                        mRuntimeDataManager.addRequest(request);
                    }
                    RzrqUtils.startBind(account, true, false);
                }
            }
        }
    }

    /**
     * 尝试自动登录
     */
    private boolean tryAutoLogin(RzrqDetail detail, ActiveComponent component, BindingCallbackManager.PageEventListener listener) {
        // Returns false when no binding exists for this user and account, or when
        // loginAccountByBindKey returns false. A non-empty credit account from detail replaces the
        // binding's own when the two differ.
        BindingWTInfo info = BindingManager.getInstance().getBindingInfo(MiddlewareProxy.getUserId(), component);
        if (info != null) {
            if (detail != null && !TextUtils.isEmpty(detail.creditAccount) && !TextUtils.equals(detail.creditAccount, info.creditAccount)) {
                info.creditAccount = detail.creditAccount;
            }
            boolean hasBind = BindingManager.getInstance().hasBindInfo(MiddlewareProxy.getUserId());
            Hexin hexin = MiddlewareProxy.getHexin();
            // When no bind info is stored yet, it is requested asynchronously and true is returned
            // at once. Login then runs in the callback with broken id 4, instead of the 6 used on
            // the direct path.
            if (!hasBind && hexin != null) {
                BindingManager.getInstance().requestBindInfo(hexin, new BindCallback() {
                    @Override
                    public void onQueryFinish(boolean hasDefaultKey) {
                    }

                    @Override
                    public void onQuerySuccess(String bindKey) {
                        BindingManager.getInstance().saveBindKey(MiddlewareProxy.getUserId(), bindKey);
                        loginAccountByBindKey(info, listener, 4, 2, 0);
                    }

                    @Override
                    public void onQueryFail() {
                        // Query failure falls back to the bind flow, with true as the third flag.
                        RzrqUtils.startBind(account, true, true);
                    }
                });
                return true;
            } else {
                return loginAccountByBindKey(info, listener, 6, 2, 0);
            }
        }
        return false;
    }

    public boolean loginAccountByBindKey(BindingWTInfo mBindingWTInfo,
                                         BindingCallbackManager.PageEventListener listener, int broken_id, int bindKey_id, int key) {
        // Frame id depends on the account type: 2 gives 2650, 6 gives 2652, and any other type
        // gives 2648. A disabled binding shows the login prompt and returns false, and so does a
        // null binding.
        if (mBindingWTInfo != null) {
            if (!mBindingWTInfo.isDisabled()) {
                // 直接使用绑定信息登录
                int frameId = 2648;
                if (mBindingWTInfo.accountType == 2) {
                    frameId = 2650;
                } else if (mBindingWTInfo.accountType == 6) {
                    frameId = 2652;
                }

                BindingCallbackManager.getInstance().loginByBindingInfo(listener, mBindingWTInfo, BindingManager.getDefaultQsInfo(), frameId, broken_id, bindKey_id, key);
                return true;
            } else {
                showLoginPrompt(account);
            }
        }
        return false;
    }

    private void showLoginPrompt(ActiveComponent component) {
        // The prompt uses login mode 2 with a tip from a string resource, and opens login through
        // frame 2940.
        final SimpleWeituoLogin.LoginParams params = new SimpleWeituoLogin.LoginParams();
        params.loginMode = 2;
        params.showTip = true;
        params.tipText = HexinApplication.getInstance().getString(2131230983);
        BindingManager.getInstance().gotoLogin(component, false, 2940, params, false);
    }

    /**
     * Returns null unless the result is a ChiCangQueryResult and both name and code are non-empty.
     * Each field is read from the row by its data id, and an absent id leaves that field null.
     */
    private OrderInfo buildOrderInfo(int row, String stockName, String stockCode) {
        OrderInfo orderInfo = null;
        if(queryResult instanceof ChiCangQueryResult) {
            ChiCangQueryResult result = (ChiCangQueryResult) queryResult;
            HashMap<Integer, String> maps = result.getRowValues(row);
            if (!TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
                String riseFall = maps.get(2147);
                String yingkui = maps.get(3616);
                String cost = maps.get(2124);
                String currencyPrice = maps.get(2122);
                String shareholder = maps.get(2117);
                String haoShui = maps.get(2108);
                String keyong = maps.get(2121);
                String chigu = maps.get(2125);
                orderInfo = new OrderInfo(stockName, stockCode);
                orderInfo.riseFall = riseFall;
                orderInfo.yingKui = yingkui;
                orderInfo.cost = cost;
                orderInfo.currencyPrice = currencyPrice;
                orderInfo.shareholder = shareholder;
                orderInfo.chiGu = chigu;
                orderInfo.keYong = keyong;
                orderInfo.haoShui = haoShui;
            }
        }
        return orderInfo;
    }

    private void showChicangPage(int action, String stockName, String stockCode, String tradeChannel) {
        RuntimeDataManager2 info;
        // Channel "8" gives biz type 1 and "9" gives biz type 2, both on an
        // ExtendedStockInfoHolder. Any other channel, null included, gives a plain holder.
        if ("8".equals(tradeChannel) || "9".equals(tradeChannel)) {
            info = new ExtendedStockInfoHolder(stockName, stockCode);
            int bizType = "8".equals(tradeChannel) ? 1 : 2;
            ((ExtendedStockInfoHolder) info).setBizType(bizType);
        } else {
            info = new StockInfoHolder(stockName, stockCode);
        }
        // The current account is passed as the only entry under key 1, together with the action
        // and the stock info.
        Map<Integer, List<ActiveComponent>> map = new HashMap<>();
        List<ActiveComponent> leftList = new ArrayList<>();
        leftList.add(account);
        map.put(1, leftList);
        FrameSwitcher.getInstance().switchToTrade(action, info, map, 1);
    }

    private void refreshAccountInfo() {
        if (account != null) {
            // Looks up the account by account, QS id and type. Only a QiquanAccount result
            // replaces the account and reloads bindingInfo and tradeConfig. Any other result keeps
            // all three as they were.
            ActiveComponent component = AccountManager.getInstance().findAccount(account.getAccount(), account.getQsId(), account.getAccountType());
            if (component instanceof QiquanAccount) {
                account = component;
                bindingInfo = RzrqUtils.getRzrqDetail(account);
                tradeConfig = ZcfxManager.getInstance().getZcfxState(account);
            }
        }
    }
}
