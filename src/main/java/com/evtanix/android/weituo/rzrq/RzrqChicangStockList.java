/*
 * Shows margin-trading holdings as a sortable, expandable RecyclerView list and routes buy, sell
 * and quote button taps to the middleware. initListeners creates a ChicangRequestManager and
 * registers this control as its callbacks, so it must run before requestData or requestChicangData
 * can send anything. Incoming rows pass through updateStockListView into updateStockList, which on
 * the UI thread computes positions when a total capital value is known, caches an unsorted copy,
 * sorts and hands the rows to StockListAdapter. updateCapitalView parses the total capital and can
 * replay the last rows once so their position values get filled in. The sort state is kept through
 * SortManager, and the list height is capped by the height of an outer scroll view.
 */
package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.listview.ListAdapter;
import com.evtanix.android.component.listview.ListItemViewHolder;
import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.component.WeiTuoChiCangListItem;
import com.evtanix.android.weituo.component.WeiTuoChiCangListTitle;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.ItemClickListener;
import unnamed.DataReceiver;
import unnamed.DataRequestManager;
import unnamed.SortState;
import unnamed.ChicangViewCallback;
import unnamed.ChicangRequestManager;
import unnamed.TipsDialogFactory;
import unnamed.AccountDataStore;
import unnamed.DrykSettingManager;
import unnamed.AppLogger;
import unnamed.SortManager;
import unnamed.StockRow;
import unnamed.AccountInfo;
import unnamed.AccountFactory;
import unnamed.IndexedPageRequest;
import unnamed.UiThreadExecutor;
import unnamed.BaseMessage;
import unnamed.ErrorMessage;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.NumberStringUtil;

/**
 * 融资融券：持仓列表控件
 */
public class RzrqChicangStockList extends WeiTuoChicangStockList implements DataReceiver, DataRequestManager.RequestCallback, DataRequestManager.ChicangDataListener, DataRequestManager.ResultCallback, WeiTuoChiCangListItem.OnSlideItemClickListener, ChicangViewCallback {

    /**
     * 功能按钮(买入、卖出、看行情)对应的功能id
     */
    private static final int[] tradeFunctionIds = {2843, 2844, 0};

    /**
     * 功能按钮(买入、卖出、看行情)点击后跳转的页面参数
     */
    private static final int[] requestTypes = {2897, 2897, 2205};

    /**
     * 功能按钮(买入、卖出、看行情)点击后额外参数key
     */
    private static final String[] paramKeys = {"rzrq_multiple_index", "rzrq_multiple_index", ""};

    /**
     * 功能按钮(买入、卖出、看行情)点击后额外参数值
     */
    private static final Object[] paramValues = {0, 0, null};

    /**
     * 功能按钮(买入、卖出、看行情)点击后统计打点事件
     */
    private static final String[] actionNames = {"buy", "sell", "kanhangqing"};

    /**
     * Compared by reference in refreshOnForeground; when a different instance comes back, extra
     * columns are removed from the title and the visible rows.
     */
    private AccountInfo currentAccount;

    /**
     * Set to false when a holdings request is sent and back to true whenever updateStockListView
     * is called, even if that data is then ignored; it starts as true, so it reads as received
     * before any request.
     */
    private boolean hasReceivedStockListData = true;

    /**
     * 股票列表Adapter
     */
    private StockListAdapter stockListAdapter;

    /**
     * Cached copy of DrykSettingManager's setting; resetDrykItemView only touches views when the
     * two differ, and bindItem and setData apply this copy.
     */
    private boolean drykVisible = true;

    /**
     * Shown by StockListAdapter.setData when there are no items, in place of the RecyclerView.
     */
    private View emptyView;

    /**
     * Looked up in createTitleView and themed in initTheme, so initTheme depends on
     * createTitleView having run first.
     */
    private ImageView headerIcon;

    private TextView headerText;

    /**
     * 资金数据更新监听
     */
    private CapitalDataListener capitalDataListener;

    /**
     * 最近一次收到的持仓数据
     */
    private ArrayList<StockRow> pendingStockList;

    /**
     * 是否已根据总资产更新过仓位
     */
    private boolean capitalUpdatePending = false;

    /**
     * Only one tips dialog is kept; showTipsDialog dismisses a showing one before creating the
     * next.
     */
    private Dialog tipsDialog;

    public RzrqChicangStockList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void createTitleView() {
        // The title is inflated without a parent. Tapping a column asks sortHelper for the next
        // state of that column, saves it, updates the arrow and re-sorts from the cached rows.
        listTitle = (WeiTuoChiCangListTitle) LayoutInflater.from(getContext()).inflate(R.layout.view_rzrq_chicang_list_title, null, false);
        listTitle.setTitleClickListener(new WeiTuoChiCangListTitle.TitleClickListener() {

            @Override
            public void onTitleClick(View column, int index) {
                SortState newState = sortHelper.nextSortState(index, sortState, true);
                sortState = newState;
                sortHelper.saveSortState(index, newState);
                updateSortIndicator(column, newState);
                sortStockList(newState);
            }
        });
        listTitle.setHoldDaysVisible(false); // 隐藏持股天数
        // These views are looked up on this control, so they must already be in its layout when
        // createTitleView runs.
        emptyView = findViewById(R.id.chicang_list_no_data);
        headerIcon = (ImageView) findViewById(R.id.chicang_hearder_icon);
        headerText = (TextView) findViewById(R.id.chicang_header_text);
        headerText.setText(getResources().getString(R.string.weituo_rzrq_chicang_header_txt));
    }

    @Override
    public void setupAdapter() {
        // Each row tap sends a statistics event named after the current sort before acting. With
        // no sort, or a sort that is neither ascending nor descending, the prefix stays
        // "moren.paixu". For example, a descending sort whose column name is "col", tapped at
        // position 0, sends "col.desc.1" because the position is made one-based.
        stockListAdapter = new StockListAdapter();
        stockListAdapter.setItemClickListener(new ItemClickListener() {

            @Override
            public void onItemClick(int position) {
                String paixu = "moren.paixu";
                if (sortState != null) {
                    String temp = SortManager.SORT_STAT_NAMES.get(sortState
                            .getColumnId());
                    if (sortState.isDesc()) {
                        paixu = temp + ".desc";
                    } else if (sortState.isAsc()) {
                        paixu = temp + ".asc";
                    }
                }
                Statistics.sendClickEvent(paixu + "." + (position + 1), true);
                onStockItemClick(position);
            }
        });
        listComponent.setAdapter(stockListAdapter);
    }

    @Override
    public void initListeners() {
        // Adds the 1 px row separators, then builds the request manager and registers this control
        // for all four of its callback roles.
        recyclerView.addItemDecoration(new StockItemDecoration());
        dataRequester = new ChicangRequestManager();
        dataRequester.setViewCallback((ChicangViewCallback) this);
        dataRequester.requestCallback = this;
        dataRequester.setResultCallback((DataRequestManager.ResultCallback) this);
        dataRequester.setChicangDataListener((DataRequestManager.ChicangDataListener) this);
    }

    /**
     * When an outside selection listener is set, the tapped row is reported to it with its name,
     * code and wtAmount, and nothing expands. Otherwise the tap expands or collapses that row's
     * function buttons. The full rebind is needed because every bound row recomputes its button
     * visibility from selectedPosition.
     */
    @Override
    public void onStockItemClick(int postion) {
        if (stockSelectListener != null) {
            StockRow stockRow = stockListAdapter.getItem(postion);
            if (stockRow != null) {
                EQBasicStockInfo eqBasicStockInfo = new EQBasicStockInfo(stockRow.stockname, stockRow.stockCode);
                eqBasicStockInfo.mWtAmount = stockRow.wtAmount;
                stockSelectListener.notifySelectStock(eqBasicStockInfo, postion);
            }
        } else {
            stockListAdapter.toggleExpanded(postion);
            // 重新布局
            stockListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshOnForeground() {
        // Loads the saved sort; when there is none, a default SortState(2125, 1) is stored and
        // assigned to the field in the same call.
        sortState = SortManager.getSortState(true);
        if (sortState == null) {
            SortManager.saveSortState(sortState = new SortState(2125, 1), true);
        }
        listTitle.setInitialSortStatus(sortState);
        // Passing -1 always collapses: toggleExpanded sets -1 whether or not a row was selected.
        stockListAdapter.toggleExpanded(-1);
        initTheme();
        resetDrykItemView();

        // A new account instance clears the extra columns so rows don't show columns from the
        // previous account.
        AccountInfo wtAccount = AccountFactory.getAccount(119);
        if (currentAccount != wtAccount) {
            currentAccount = wtAccount;
            removeExItemContent();
            removeExItemTitle();
        }
    }

    @Override
    public void initTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.global_bg));
        topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.new_blue));

        listTitle.initTheme();
        headerIcon.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.stock_image_zwcg));
        headerText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_light_color));
    }

    @Override
    public void onBackground() {
        // Clearing isForeground makes updateStockListView drop any data that arrives while in the
        // background.
        isForeground = false;
        MiddlewareProxy.requestStopRealTimeData(2250);
    }

    public void releaseList() {
    }

    public boolean hasReceiveStockListData() {
        return hasReceivedStockListData;
    }

    public void setCapitalDataUpdateListener(CapitalDataListener listener) {
        this.capitalDataListener = listener;
    }

    /**
     * Returns the sorted list the adapter currently shows, which is null after a clear.
     */
    public List<StockRow> getData() {
        return stockListAdapter != null ? stockListAdapter.getDataList() : null;
    }

    @Override
    public void sortStockList(SortState state) {
        if (stockListAdapter != null && stockListCache != null) {
            // Sorts a shallow clone of stockListCache, which holds rows in arrival order, so every
            // re-sort starts from the same input and the cache itself stays unsorted. Before the
            // first data arrives the cache is null and nothing happens.
            ArrayList data = (ArrayList) stockListCache.clone();
            sortHelper.sort(data, state);
            stockListAdapter.setData(data);
            stockListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public EQBasicStockInfo getStockInfoAt(int position) {
        // Returns null when there is no row or its name or code is empty; callers then skip the
        // action.
        StockListModel stockListModel = stockListAdapter.getItem(position);
        if (stockListModel != null && !TextUtils.isEmpty(stockListModel.stockname) && !TextUtils.isEmpty(stockListModel.stockCode)) {
            return new EQBasicStockInfo(stockListModel.stockname, stockListModel.stockCode, stockListModel.marketId);
        }
        return null;
    }

    @Override
    public void initFunctionClick() {
        // tradeType indexes the parallel static arrays: 0 and 1 open their page without refresh, 2
        // opens with refresh, and any other value is ignored.
        functionClickListener = new ChiCangFunctionButton.FunctionClickListener() {

            @Override
            public void onFunctionClick(int position, int tradeType) {
                EQBasicStockInfo stockInfo = getStockInfoAt(position);
                if (stockInfo != null) {
                    switch (tradeType) {
                        case 0:
                        case 1:
                            sendTradeAction(tradeType, position, stockInfo, false);
                            break;
                        case 2:
                            sendTradeAction(tradeType, position, stockInfo, true);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * 持仓功能点击间接给中间件发请求
     */
    private void sendTradeAction(int tradeType, int position, EQBasicStockInfo stockInfo, boolean needRefresh) {
        // tradeType must be 0 to 2 because it indexes all four arrays.
        int functionId = tradeFunctionIds[tradeType];

        // 发统计
        sendStatistic(tradeType, position, functionId, stockInfo);

        // For the quote action, the displayed list and the tapped position are saved before the
        // page request is sent.
        if (tradeType == 2) {
            saveStockListStruct(stockListAdapter.getDataList(), position);
        }

        // The request carries a clone of the stock info plus that action's extra key and value;
        // for the quote action these are "" and null.
        IndexedPageRequest pageRequest = new IndexedPageRequest(1, requestTypes[tradeType], functionId);
        EQParam eqParam = new EQParam(1, stockInfo.clone());
        eqParam.putExtraKeyValue(paramKeys[tradeType], paramValues[tradeType]);
        pageRequest.setParam(eqParam);
        pageRequest.setNeedRefresh(needRefresh);
        MiddlewareProxy.executorAction(pageRequest);
    }

    private void sendStatistic(int tradeType, int position, int functionId, EQBasicStockInfo stockInfo) {
        // The event name is one-based, e.g. position 2 with tradeType 1 gives "xy.3.sell"; the
        // stock code falls back to "" when stockInfo is null.
        String actionId = "xy." + (position + 1) + "." + actionNames[tradeType];
        Statistics.sendFunctionEvent(actionId, functionId, null, true, stockInfo != null ? stockInfo.mStockCode : "");
    }

    @Override
    public void notifyDRCJDataArrive(BaseMessage baseMessage) {
    }

    /**
     * 清空掉中间件的持仓数据
     */
    public void clearProcesserData() {
        if (dataRequester != null) {
            // Does nothing when initListeners has not created the manager yet.
            dataRequester.clearData(false);
        }
    }

    /**
     * 释放数据请求管理器并解除监听
     */
    public void removeProceser() {
        if (dataRequester != null) {
            // The manager is released first, and the listener is then detached so later middleware
            // data no longer reaches this list.
            dataRequester.release();
            // 解除监听，不再接收中间件数据
            dataRequester.setChicangDataListener((DataRequestManager.ChicangDataListener) null);
        }
    }

    /**
     * 请求持仓数据
     */
    public void requestChicangData(boolean reset) {
        if (dataRequester != null) {
            // The flag is cleared before the request so hasReceiveStockListData reports false
            // until rows arrive. The account passed is the one AccountFactory returns for 116.
            hasReceivedStockListData = false;
            dataRequester.requestChicang(reset, AccountFactory.getAccount(116), null);
            AppLogger.log("RzrqChciangStockList ", "requestDRYKData:" + reset);
        } else {
            AppLogger.log("RzrqChciangStockList ", "requestDRYKData:manager is null");
        }
    }

    public void requestData() {
        boolean needSendRequest = true;
        // Exactly one request goes out: a reset request when the account's last request time (key
        // 2) is judged stale by needReset, otherwise a plain one, including when there is no
        // account.
        AccountInfo accountInfo = AccountFactory.getAccount(119);
        if (accountInfo != null) {
            long lastTime = AccountDataStore.getInstance().getLastRequestTime(accountInfo, 2);
            if (AccountDataStore.getInstance().needReset(lastTime)) {
                requestChicangData(true);
                // 已发重置请求，不必再接着发非重置请求
                needSendRequest = false;
            }
        }
        if (needSendRequest) {
            requestChicangData(false);
        }
    }

    @Override
    public void notifyEmptyChicangData() {
        // Empty holdings go through clearStockList, which also zeroes the total position and
        // notifies its listener.
        clearStockList();
    }

    @Override
    public void clearData() {
        // The fields are reset at once, on the calling thread, so a later capital update cannot
        // replay old rows. The UI reset is posted.
        pendingStockList = null;
        totalCangwei = 0d;
        capitalUpdatePending = false;
        // 清空数据之后刷新UI
        UiThreadExecutor.post(new Runnable() {

            @Override
            public void run() {
                stockListAdapter.setData(null);
                stockListAdapter.notifyDataSetChanged();
                // setData(null) has just shown the empty view; hiding it again leaves neither the
                // list nor the placeholder visible after a clear.
                emptyView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void updateCapitalView(final Map<Integer, String> capitalData) {
        AppLogger.log("RzrqChciangStockList ", "updateCapitalView:");
        // A null map is ignored. The total is parsed on the calling thread, and only the listener
        // call is posted through UiThreadExecutor.
        if (capitalData != null) {
            updateTotalCapital(capitalData);
            UiThreadExecutor.post(new Runnable() {

                @Override
                public void run() {
                    AppLogger.log("RzrqChciangStockList ", "updateCapitalView:run");
                    if (capitalDataListener != null) {
                        capitalDataListener.updateCapitalData(capitalData);
                    }
                }
            });
        }
    }

    private void updateTotalCapital(final Map<Integer, String> capitalData) {
        if (capitalData != null) {
            // Takes the second line of the value under key 36876 and strips the commas, e.g.
            // "x\n1,234.50" gives "1234.50" and totalCangwei becomes 1234.5. A value that is not a
            // number sets the total to 0. A value with no second line leaves it unchanged.
            String totalCapital = capitalData.get(36876);
            totalCapital = extractSecondLine(totalCapital);
            if (totalCapital != null) {
                totalCapital = totalCapital.replace(",", "");
                if (NumberStringUtil.isNumber(totalCapital)) {
                    totalCangwei = Double.parseDouble(totalCapital);
                    // The first valid total after rows have arrived sets the flag and replays the
                    // last rows so their positions get computed. If capital arrives before any
                    // rows, the flag stays false and later rows are shown without positions until
                    // the next capital update.
                    if (!capitalUpdatePending && pendingStockList != null) {
                        capitalUpdatePending = true;
                        updateStockList(pendingStockList);
                    }
                } else {
                    totalCangwei = 0d;
                }
            }
        }
    }

    private String extractSecondLine(String totalCapital) {
        if (totalCapital != null) {
            // String.split drops trailing empty parts, so "a\n" yields one element and returns
            // null, while "a\nb\nc" returns "b".
            String[] temp = totalCapital.split("\n");
            if (temp.length > 1) {
                return temp[1];
            }
        }
        return null;
    }

    @Override
    public void clearStockList() {
        // Only the adapter reset is posted. The total is zeroed and its listener is called on the
        // calling thread, and pendingStockList and the capital flag are kept.
        UiThreadExecutor.post(new Runnable() {

            @Override
            public void run() {
                stockListAdapter.setData(null);
                stockListAdapter.notifyDataSetChanged();
            }
        });
        totalCangwei = 0.0d;
        if (totalCangweiListener != null) {
            totalCangweiListener.onTotalCangweiChanged(totalCangwei);
        }
    }

    /**
     * 收到持仓数据后更新列表
     */
    @Override
    public <T> void updateStockListView(final List<T> datas) {
        // Data arriving in the background or as null is dropped. Elements that are not StockRow
        // are skipped, and an empty list still goes through and shows the empty view.
        hasReceivedStockListData = true;
        if (isForeground && datas != null) {
            ArrayList<StockRow> rows = new ArrayList<>();
            if (datas.size() > 0) {
                for (T t : datas) {
                    if (t instanceof StockRow) {
                        rows.add((StockRow) t);
                    }
                }
            }
            // Kept so updateTotalCapital can replay it; it is the same list object that
            // updateStockList later sorts in place.
            pendingStockList = rows;
            updateStockList(rows);
        }
    }

    private void updateStockList(final ArrayList<StockRow> rows) {
        // Runs on the UI thread. Positions and their total are computed only after a capital total
        // has been applied.
        UiThreadExecutor.post(() -> {
            if (capitalUpdatePending) {
                for (StockListModel model : rows) {
                    computeCangwei(model);
                }
                updateTotalCangwei(rows);
            }
            markDrykUnavailable(rows);
            // The unsorted clone is cached before the in-place sort so that sortStockList can
            // re-sort from arrival order.
            stockListCache = (ArrayList) rows.clone();
            sortHelper.sort(rows, sortState);
            // During a value animation the adapter keeps its old data, but the cache is already
            // updated, so the next sort shows the new rows.
            if (!valueAnimating) {
                stockListAdapter.setData(rows);
                stockListAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void notifyCapitalDataArrive(BaseMessage msg) {
        // Only ErrorMessage is handled; its fields are copied to finals for the posted runnable.
        // Code 3051 triggers a reconnect with the message content, and any other code shows a
        // dialog.
        if (msg instanceof ErrorMessage) {
            ErrorMessage em = (ErrorMessage) msg;
            final String title = em.getTitle();
            final String content = em.getContent();
            final int code = em.getCode();
            post(new Runnable() {

                @Override
                public void run() {
                    if (3051 == code) {
                        MiddlewareProxy.rzrqTryToReconnect(getContext(), content);
                    } else {
                        showTipsDialog(title, content);
                    }
                }
            });
        }
    }

    /**
     * 显示对话框提示
     */
    public void showTipsDialog(String title, String des) {
        // The factory may return null, in which case nothing is shown. The OK button dismisses
        // whatever dialog the field holds at click time.
        if (tipsDialog != null && tipsDialog.isShowing()) {
            tipsDialog.dismiss();
        }
        tipsDialog = TipsDialogFactory.createTipsDialog(getContext(), title, (CharSequence) des, getResources().getString(R.string.alert_dialog_ok));
        if (tipsDialog != null) {
            tipsDialog.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                }
            });
            tipsDialog.show();
        }
    }

    @Override
    public void onSlideItemClick() {
    }

    /**
     * Holds the displayed rows and at most one expanded row; selectedPosition is -1 when none is
     * expanded.
     */
    class StockListAdapter extends ListAdapter {

        private List<StockRow> items;
        private boolean needScrollToEnd = false;
        private int selectedPosition = -1;

        public WeiTuoChicangStockList.ChiCangItemViewHolder createChiCangViewHolder(View view, int viewType) {
            // The holder is an inner class of the outer list, so it is created through the outer
            // instance.
            return RzrqChicangStockList.this.new ChiCangItemViewHolder(view);
        }

        @Override
        public View onCreateItemView(final ViewGroup parent, final int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.view_rzrq_chi_cang_list_item, parent, false);
        }

        @Override
        public int getDataCount() {
            return items == null ? 0 : items.size();
        }

        /**
         * Tapping the selected row collapses it, e.g. selected 3 and toggle(3) gives -1, while
         * toggle(5) gives 5. Expanding the last row flags a scroll so its buttons come into view,
         * and the height is recomputed because the open button group adds height.
         */
        private void toggleExpanded(int position) {
            if (selectedPosition == position) {
                selectedPosition = -1;
            } else {
                selectedPosition = position;
            }
            if (position == (stockListAdapter.getItemCount() - 1)) {
                needScrollToEnd = true;
            }
            updateListHeight();
        }

        public void setData(List<StockRow> data) {
            // Stores the caller's list reference directly.
            this.items = data;
            updateListHeight();
            // With no items, the title is reset, the arrow is hidden, the list is scrolled to the
            // top and hidden, and the empty view is shown.
            if (getItemCount() == 0) {
                listTitle.reset();
                // 没有数据隐藏右侧箭头
                listTitle.hideRightArrow();
                listComponent.getRecyclerView().scrollToPosition(0);
                listComponent.getRecyclerView().setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // itemList添加第一个元素到titleView
                listTitle.addSlideingViewItem(data.get(0).exColumnIds, data.get(0).exColumnNames);
                // 保持已拉动标题的滚动位置
                View slideView = listTitle.getSlidingView();
                if (slideView != null) {
                    // Keeps the title's sliding part at the list's current horizontal scroll so
                    // the headers stay aligned with the row cells.
                    if (listComponent.getRecyclerView().getScrolledX() != 0) {
                        slideView.scrollTo(listComponent.getRecyclerView().getScrolledX(), 0);
                    }
                }
                listComponent.getRecyclerView().setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }

            if (listTitle != null) {
                listTitle.setDrykVisible(drykVisible);
            }
        }

        public List<StockRow> getDataList() {
            return items;
        }

        public StockRow getItem(int position) {
            // Returns null only when there is no list; a position must be within the list.
            return items == null ? null : items.get(position);
        }

        public void bindItem(ViewGroup parent, WeiTuoChicangStockList.ChiCangItemViewHolder holder, int position) {
            if (items != null) {
                StockRow data = items.get(position);
                if (holder != null && data != null) {
                    View view = holder.itemView;
                    if (view instanceof WeiTuoChiCangListItem) {
                        WeiTuoChiCangListItem itemView = (WeiTuoChiCangListItem) view;
                        itemView.setHoldDaysVisble(View.GONE);// 隐藏持股天数
                        itemView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.sliding_item_bg_selector));
                        itemView.updateTextViewGravity();
                        // Colours 0 and 13 of the row's colour list are used for the main values
                        // and the extra columns.
                        int[] columnColors = data.getDataColorList();
                        itemView.setValueAndColor(buildColumns(data), columnColors[0], columnColors[13]);
                        itemView.addExViewData(data.exColumnIds, data.exColumnValues, columnColors[0]);
                        itemView.setDrykViewDataVisibility(drykVisible);
                        ChiCangFunctionButton buttonsLayout = holder.functionButton;
                        buttonsLayout.initTheme();
                        buttonsLayout.setOnChicangFunctionClickListener(functionClickListener);
                        buttonsLayout.setPosition(position);
                        // Only the selected row shows its buttons and divider; every other bound
                        // row hides them, which is why an expand or collapse rebinds the whole
                        // list.
                        int visibility = (selectedPosition == position) ? View.VISIBLE : View.GONE;
                        buttonsLayout.setVisibility(visibility);
                        holder.dividerView.setVisibility(visibility);
                        holder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.item_divide_line_color));
                        // 仓位列表放开最后一个item时候显示出button按钮
                        if (selectedPosition == getItemCount() - 1 && needScrollToEnd) {
                            UiThreadExecutor.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    listComponent.getRecyclerView().scrollToPosition(selectedPosition);
                                    needScrollToEnd = false;
                                }
                            }, 200L);
                        }
                    }
                }
            }
        }

        private String[] buildColumns(StockListModel stockListModel) {
            // Twelve values in a fixed order, as setValueAndColor receives them.
            return new String[]{
                stockListModel.stockname,         // 名称
                stockListModel.shizhi,            // 市值
                stockListModel.yingkui,           // 盈亏
                stockListModel.yingkuibi,         // 盈亏比
                stockListModel.chicang,           // 持仓
                stockListModel.keyong,            // 可用
                stockListModel.chenben,           // 成本
                stockListModel.xianjia,           // 现价
                stockListModel.dryk,              // 当日盈亏
                stockListModel.drykB,             // 当日盈亏比
                stockListModel.cangwei,           // 仓位
                stockListModel.holdeDays          // 持股天数
            };
        }

        @Override
        public ListItemViewHolder onCreateItemViewHolder(View view, int viewType) {
            return createChiCangViewHolder(view, viewType);
        }

        @Override
        public void onBindViewHolder(ViewGroup parent, ListItemViewHolder holder, int position) {
            bindItem(parent, (WeiTuoChicangStockList.ChiCangItemViewHolder) holder, position);
        }

        private void updateListHeight() {
            // Height is the title plus each item's height and one pixel per item for separators.
            // For example, a 40 px title and 5 items of 60 px give 40 + 300 + 5 = 345. An expanded
            // row adds the button group and its divider, and the result is capped at
            // expectedHeight.
            int height = listTitle.getHeight() + getItemCount() * getContext().getResources().getDimensionPixelSize(R.dimen.view_rzrq_chi_cang_list_item_height) +
                getItemCount() * 1;
            if (selectedPosition != -1) {
                height = height + getContext().getResources().getDimensionPixelSize(R.dimen.weituo_chicang_button_group_height) + getContext().getResources().getDimensionPixelSize(R.dimen.chicang_button_group_divider_height);
            }

            height = height > expectedHeight ? expectedHeight : height;
            listComponent.setExpectedHeight(height);
        }
    }

    @Override
    public void receive(BaseMessage msg) {
    }

    @Override
    public void request() {
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (listComponent != null) {
            listComponent.getRecyclerView().scrollToPosition(0);
        }
    }

    public void setOuterScrollView(final ListNestedScrollView outerScrollView, final int bottomHeight) {
        if (outerScrollView != null) {
            this.outerScrollView = outerScrollView;
            // Recomputes the maximum height on every global layout but updates only when it
            // changed, e.g. a 1200 px scroll view with bottomHeight 200 gives 1000. A null view is
            // ignored.
            this.outerScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // 列表最大高度为外层ScrollView高度减去底部高度
                    int expectHeight = RzrqChicangStockList.this.outerScrollView.getHeight() - bottomHeight;
                    if (expectHeight != expectedHeight) {
                        expectedHeight = expectHeight;
                        stockListAdapter.updateListHeight();
                    }
                }
            });
        }
    }

    public void removeExItemTitle() {
        if (listTitle != null) {
            listTitle.removeExSlideView();
        }
    }

    public void setAccount(AccountInfo accountInfo) {
        currentAccount = accountInfo;
    }

    /**
     * Only children currently attached to the layout manager are cleared; rows bound later get
     * their extra data again from bindItem. The final scrollToLeft realigns the rows with the
     * cleared title.
     */
    public void removeExItemContent() {
        if (listComponent != null) {
            RecyclerView.LayoutManager layoutManager = listComponent.getRecyclerView().getLayoutManager();
            if (layoutManager != null) {
                for (int i = 0; i < layoutManager.getChildCount(); i++) {
                    View childView = layoutManager.getChildAt(i);
                    if (childView != null) {
                        WeiTuoChicangStockList.ChiCangItemViewHolder itemViewHolder = (WeiTuoChicangStockList.ChiCangItemViewHolder) listComponent.getRecyclerView()
                                .getChildViewHolder(childView);
                        WeiTuoChiCangListItem drykItem = (WeiTuoChiCangListItem) itemViewHolder.itemView;
                        drykItem.removeExViewData();
                    }
                }
            }
            listComponent.scrollToLeft();
        }
    }

    public void resetDrykItemView() {
        // Views are touched only when the setting changed. The title and the attached rows are
        // updated here, and rows bound later read drykVisible in bindItem.
        boolean isDrykVisible = DrykSettingManager.getInstance().isDrykVisible();
        if (drykVisible != isDrykVisible) {
            drykVisible = isDrykVisible;
            if (listTitle != null) {
                listTitle.setDrykVisible(drykVisible);
            }
            if (listComponent != null) {
                RecyclerView.LayoutManager layoutManager = listComponent.getRecyclerView().getLayoutManager();
                if (layoutManager != null) {
                    for (int i = 0; i < layoutManager.getChildCount(); i++) {
                        View childView = layoutManager.getChildAt(i);
                        if (childView != null) {
                            WeiTuoChicangStockList.ChiCangItemViewHolder itemViewHolder = (WeiTuoChicangStockList.ChiCangItemViewHolder) listComponent.getRecyclerView()
                                    .getChildViewHolder(childView);
                            ((WeiTuoChiCangListItem) itemViewHolder.itemView).setDrykViewDataVisibility(drykVisible);
                        }
                    }
                }
                listComponent.scrollToLeft();
            }
        }
    }

    /**
     * 股票列表分割线
     */
    class StockItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Horizontal inset applied to both ends of each separator line.
         */
        private int dividerWidth;

        StockItemDecoration() {
            dividerWidth = getContext().getResources().getDimensionPixelSize(R.dimen.view_rzrq_chi_cang_list_item_padding);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Every row except adapter position 0 gets a 1 px gap on top, which onDrawOver fills.
            if (position != 0) {
                outRect.top = 1;
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Draws each visible separator in the 1 px above its row, from top - 1 to top, inset
            // by dividerWidth on both sides and skipping position 0.
            Paint paint = new Paint();
            paint.setColor(ThemeManager.getColor(getContext(), R.color.item_divide_line_color));
            int childSize = parent.getChildCount();//获取当前可见的view的数量
            for (int i = 0; i < childSize; i++) {
                View childAt = parent.getChildAt(i);
                //先获取当前view的位置
                int index = parent.getChildAdapterPosition(childAt);
                int top = childAt.getTop();
                //设置分割线
                if (index != 0) {
                    c.drawRect(parent.getPaddingLeft() + dividerWidth, top - 1, parent.getWidth() - parent.getPaddingRight() - dividerWidth, top, paint);
                }
            }
        }
    }

    /**
     * Receives the raw capital map from updateCapitalView through a runnable posted to
     * UiThreadExecutor.
     */
    public interface CapitalDataListener {
        void updateCapitalData(Map<Integer, String> capitalData);
    }
}
