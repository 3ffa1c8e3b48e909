/*
 * Shows the stock rows of a trading account in a sortable, horizontally sliding RecyclerView list
 * and keeps them in step with holding data, real-time quotes, capital figures and whether the page
 * is in front. Rows arrive through a ChiCangRequester that onFinishInflate wires to this view.
 * updateStockListView then computes each row's cangwei from the total last stored by
 * updateCapitalView, keeps an unsorted copy for later re-sorting, sorts by the saved SortState and
 * hands the list to the inner ChiCangAdapter on the UI thread. The adapter binds rows, their
 * expandable function panel and the footer, and recomputes the list height, capped by the outer
 * scroll view. A clearance mode backed by the shared ClearanceSelection singleton, plus a bar
 * added to the root view, turns row taps from navigation into selection; guide popups and a
 * permission dialog hang off list updates and slide clicks.
 */
package com.evtanix.android.weituo.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.component.common.BaseRelativeComponent;
import com.evtanix.android.component.listview.ListAdapter;
import com.evtanix.android.component.listview.ListComponent;
import com.evtanix.android.component.listview.ListItemViewHolder;
import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.component.listview.SlidingRecyclerView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.weituo.akeyclearance.AKeyClearanceView;
import com.evtanix.android.weituo.data.AbsWTDataItem;
import com.evtanix.android.weituo.data.WTCCLBDataItem;
import com.evtanix.android.weituo.data.WTZHZCDataItem;
import com.evtanix.android.weituo.view.ChiCangFunctionButton;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.app.event.struct.EQGGTStockInfo;
import com.evtanix.app.event.struct.EQTechStockInfo;
import com.evtanix.busannocore.R;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plugininterface.StockListModel;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccountDataStore;
import unnamed.AccountFactory;
import unnamed.AccountFlagUtil;
import unnamed.AccountInfo;
import unnamed.AccountStateChecker;
import unnamed.ActionRequest;
import unnamed.AppLogger;
import unnamed.BaseMessage;
import unnamed.CangweiCalculator;
import unnamed.CangweiSummary;
import unnamed.CapitalSwitchHelper;
import unnamed.ChiCangDataListener;
import unnamed.ChiCangRequester;
import unnamed.ClearanceSelection;
import unnamed.ClearanceType;
import unnamed.ColorRefreshHelper;
import unnamed.ColumnKeyTable;
import unnamed.CommonDialog;
import unnamed.DataReceiver;
import unnamed.DataRequestManager;
import unnamed.DataUpdateListener;
import unnamed.DialogFactory2;
import unnamed.DimensionHelper;
import unnamed.DeviceUtils;
import unnamed.ErrorMessage;
import unnamed.EventCenter;
import unnamed.EventDispatcher;
import unnamed.FundTextUtils;
import unnamed.HoldDaysManager;
import unnamed.IndexedPageRequest;
import unnamed.ItemClickListener;
import unnamed.LifecycleListener;
import unnamed.ListUtils;
import unnamed.MarketTypeConstants;
import unnamed.MarketUtils;
import unnamed.NumberStringUtil;
import unnamed.PendingItem;
import unnamed.PendingQuote;
import unnamed.PendingQuoteManager;
import unnamed.PendingStockItem;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.SlidingListener;
import unnamed.SortManager;
import unnamed.SortState;
import unnamed.SpHelper;
import unnamed.StockActionRequest;
import unnamed.StockStringList;
import unnamed.StockTitleListStruct;
import unnamed.Statistics;
import unnamed.StringResolver;
import unnamed.ToastUtil;
import unnamed.ToastUtils;
import unnamed.TradeCallback;
import unnamed.TradeRequestManager;
import unnamed.UiThreadHelper2;
import unnamed.YkAgreementListener;

/**
 * The view is the data receiver, the request and result callback, and a listener for the holding
 * requester, slide clicks, data updates, agreement results and the page lifecycle. Several of
 * these callbacks act only while isForeground is true (updateStockListView, updateZCXI and
 * requestHangqing), and UI work from other threads is posted through UiThreadHelper2.
 */
public class WeiTuoChicangStockList extends BaseRelativeComponent implements DataReceiver,
        DataRequestManager.RequestCallback, DataRequestManager.ResultCallback,
        WeiTuoChiCangListItem.OnSlideItemClickListener, ChiCangDataListener, DataUpdateListener, YkAgreementListener,
        LifecycleListener {

    /**
     * Key under which onStockItemClick stores a row's shareHolderAccount in the extra params map
     * of the stock info it builds.
     */
    public static final String PARAM_SHAREHOLDER_ACCOUNT = "param_sha";
    public static final String TAG = "WeiTuoChicangStockList";
    /**
     * Indices into StockListItem's value and color arrays; setField and getField translate column
     * ids to them. No constant covers indices 3, 5, 13 to 15 or 17.
     */
    public static final int stockname = 0;
    public static final int yingkui = 1;
    public static final int yingkuibi = 2;
    public static final int xianjia = 4;
    public static final int chenben = 6;
    public static final int chicang = 7;
    public static final int shizhi = 8;
    public static final int stockcode = 9;
    public static final int keyong = 10;
    public static final int refreshhq = 11;
    public static final int trademarket = 12;
    public static final int marketid = 16;
    public static final int shareholderaccount = 18;
    /**
     * Thirteen column ids. Their count sizes the arrays a new StockListItem starts with, so those
     * arrays hold indices 0 to 12, which is why getField guards the marketid index 16 with a
     * length check.
     */
    private static final int[] columnIds = {2103, 2147, 3616, 34818, 2124, 34387, 2122, 2117, 2125, 2102, 2121, 2108, 2109};

    /**
     * Keys that updateCapitalView reads from the capital map by position, for example index 0 for
     * zzc and index 8 for fdyk.
     */
    private static final int[] capitalKeys = ColumnKeyTable.keys;

    private ChiCangAdapter listAdapter;
    /**
     * Current sort column and direction. It is reloaded from SortManager in refreshOnForeground,
     * replaced on each title click, applied to each new data batch, and read when building the
     * row-click statistics key.
     */
    public SortState sortState;

    protected View topDivider;
    protected RealdataRequester realdataRequester;
    protected DataRequestManager dataRequester;
    public ListNestedScrollView outerScrollView;
    public ListComponent listComponent;
    public WeiTuoChiCangListTitle listTitle;
    public ChiCangFunctionButton.FunctionClickListener functionClickListener;
    public SortManager sortHelper;
    protected OnStockSelectListener stockSelectListener;                            // 通知页面选中股票的事件监听器
    private ChiCangListener chiCangListener;
    private WeiTuoChicangPage.ZhzcConnection zhzcConnection = null;
    protected boolean isForeground = false;                         // 页面是否处于前台状态标志
    /**
     * Reset to 0 by clearData and clearStockList. While it is 0, computeCangwei writes 0% instead
     * of dividing.
     */
    protected double totalCangwei;                                  // 计算仓位所用的总资产
    protected WeiTuoChicangPage.CangweiChangeListener totalCangweiListener;         // 总仓位变化事件监听器
    /**
     * False from requestByRefresh until the next receive call, so hasReceivedResponse tells
     * callers whether the last refresh was answered. It starts true, so no request counts as
     * pending before the first one.
     */
    private boolean hasResponse = true;
    /**
     * Kept so that notifyDRCJDataArrive can send its account request under the same frame; it
     * stays 0 until requestChicangData runs.
     */
    private int requestFrameId = 0;                                // 当前请求的frameId
    /**
     * Upper bound for the list height computed by ChiCangAdapter.updateExpectedHeight.
     * setExpectedHeight and the outer scroll view's layout listener keep it current, and
     * showAKeyClearanceGuide compares the list height against it.
     */
    public int expectedHeight = 0;                                  // 页面高度
    /**
     * Unsorted copy of the last batch from updateStockListView, so a title click can re-sort
     * without a new request. It is null until the first batch arrives, and until then
     * sortStockList does nothing.
     */
    protected ArrayList<StockListModel> stockListCache;
    /**
     * Cleared after the first report and set again in onForeground, so the left-slide count is
     * recorded at most once per foreground period.
     */
    private boolean scrollReported = true;                          // 是否上报左划事件
    /**
     * 是否正在播放数值变化动画
     */
    protected boolean valueAnimating = false;
    /**
     * 是否已开通持有天数查看权限
     */
    private boolean hasPermission = false;
    /**
     * 持有天数字段显示标志
     */
    private boolean holdDaysVisible = true;
    /**
     * When true, handleStockResponse skips its error dialog; clearData sets it back to false.
     */
    private boolean hasLoadError;
    /**
     * Set through setInTransaction. While true, handleStockResponse shows no error dialog and
     * clears the rows when the error code is 3031.
     */
    private boolean inTransaction = false;
    private boolean aKeyClearanceMode = false; // 一键清仓模式
    /**
     * Tracked by onAttachedToWindow and onDetachedFromWindow so that notifyYKAgreementSetFail
     * shows its toast only while the view is attached.
     */
    private boolean attachedToWindow = false;

    /**
     * Built by showPermissionDialog on first use and reused afterwards.
     */
    private CommonDialog guideDialog;
    /**
     * Set to true each time the permission dialog is shown. The checkbox and open buttons set it
     * to false before dismissing, so the dismiss statistic is recorded only when the dialog closes
     * some other way, such as the ignore button.
     */
    private boolean showGuideAgain = true;
    private PopupWindow guidePopup;// 操作引导

    private PopupWindow aKeyPopup; // 一键清仓引导
    /**
     * Bottom action bar for clearance mode, added to the root view's container by
     * showAKeyClearanceView and null while not shown. Its events reach aKeyClearanceEventListener.
     */
    private AKeyClearanceView aKeyClearanceView;
    /**
     * Selection limit, read once when the view is created. The toggle, select-all and all-checked
     * logic compare against it.
     */
    private int maxHoldCount = ClearanceSelection.instance.getMaxCount();

    /**
     * Opens action 2151 for account 119. When logged in, the request is sent from the callback's
     * onSuccess once TradeRequestManager reports success, and a failure does nothing; when logged
     * out, it is dispatched at once through EventDispatcher.
     */
    private View.OnClickListener footerLinkClickListener = view -> {
        ActionRequest request = new ActionRequest(0, 2151);
        if (AccountStateChecker.isLoggedIn()) {
            TradeCallback callback = new TradeCallback() {
                @Override
                public void onSuccess() {
                    TradeRequestManager.send(request, AccountFactory.getAccount(119));
                }

                @Override
                public void onFailure() {
                }

                @Override
                public String getTag() {
                    return String.valueOf(2151);
                }
            };
            TradeRequestManager.getInstance().request(callback);
        } else {
            EventDispatcher.dispatchAction(request, AccountFactory.getAccount(119));
        }
    };

    /**
     * Handles events from the clearance bar. Event 1 leaves clearance mode and drops the
     * selection, 2 selects clearable rows, 3 clears the selection, and 4 starts clearing the
     * selected rows and returns what ClearanceSelection.startClearance returns. Events 1 to 3 and
     * unknown events return null.
     */
    private AKeyClearanceView.EventListener aKeyClearanceEventListener = new AKeyClearanceView.EventListener() {
        @Override
        public Object onEvent(int eventType) {
            switch (eventType) {
                case 1: {
                    // The mode flag goes false before refreshSelectState and refreshFooterView
                    // run, because both read it to hide the checkboxes and bring the footer back.
                    aKeyClearanceMode = false;
                    refreshSelectState();
                    refreshFooterView();
                    ClearanceSelection.instance.clear();
                    break;
                }
                case 2:
                    listAdapter.selectHeldStocks();
                    break;
                case 3:
                    listAdapter.clearSelection();
                    break;
                case 4: {
                    // Copies the selection so startClearance gets a list separate from the shared
                    // singleton. After the toast, an empty copy is still passed to startClearance.
                    ArrayList selectedStocks = new ArrayList<>(ClearanceSelection.instance.getSelected());
                    if (selectedStocks.size() == 0) {
                        ToastUtils.makeText(getContext(),
                                getResources().getString(R.string.a_key_clearance_no_selection), 2000).show();
                    }
                    return ClearanceSelection.instance.startClearance(selectedStocks, ClearanceType.instance.getType());
                }
                default:
                    break;
            }
            return null;
        }
    };

    public WeiTuoChicangStockList(Context context, AttributeSet atrs) {
        super(context, atrs);
    }

    /**
     * Order matters here. initViews creates listComponent, listTitle and recyclerView, which
     * setupAdapter and initListeners both use, and initFunctionClick sets functionClickListener
     * before any row is bound.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        setupAdapter();
        initFunctionClick();
        initListeners();
    }

    /**
     * 初始化Adapter
     */
    protected void setupAdapter() {
        // While clearance mode is on, a row tap selects or deselects that stock; otherwise it
        // records a statistic and goes on to onStockItemClick.
        listAdapter = new ChiCangAdapter();
        listAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (aKeyClearanceMode) {
                    StockListModel stock = listAdapter.getStockModel(position);
                    if (stock != null) {
                        boolean hasChanged = false;
                        // A stock that ClearanceSelection refuses gets a toast, and the row is
                        // redrawn only when the selection actually changed.
                        if (ClearanceSelection.instance.canSelect(stock)) {
                            hasChanged = toggleAKeyClearanceSelection(stock);
                        } else {
                            ToastUtils.makeText(getContext(), getResources().getString(R.string.canot_single_clearance), Toast.LENGTH_SHORT).show();
                        }
                        if (hasChanged) {
                            listAdapter.notifyItemChanged(position);
                        }
                    }
                } else {
                    // The statistics key joins the sort and the 1-based row. Sorting descending by
                    // a column keyed x and tapping position 2 records x.desc.3. With no sort, or a
                    // state that is neither ascending nor descending, it records moren.paixu.3.
                    String reportSortKey = "moren.paixu";
                    if (sortState != null) {
                        String sortKey = SortManager.sortKeys.get(sortState.getSortColumn());
                        if (sortState.isDescending()) {
                            reportSortKey = sortKey + ".desc";
                        } else if (sortState.isAscending()) {
                            reportSortKey = sortKey + ".asc";
                        }
                    }
                    Statistics.recordEvent(reportSortKey + "." + (position + 1), true);

                    WeiTuoChicangStockList.this.onStockItemClick(position);
                }
            }
        });
        listComponent.setAdapter(listAdapter);
    }

    /**
     * 创建标题栏
     */
    protected void createTitleView() {
        // Inflated without a parent, then handed to listComponent.setTitleView in initViews.
        LayoutInflater inflater = LayoutInflater.from(getContext());
        listTitle = (WeiTuoChiCangListTitle) inflater.inflate(R.layout.wt_chicang_list_title_layout, null, false);
        listTitle.setTitleClickListener(new WeiTuoChiCangListTitle.TitleClickListener() {
            @Override
            public void onTitleClick(View titleView, int columnId) {
                // A title tap advances that column's sort state, saves it, redraws the arrow and
                // re-sorts the cached rows. It also stores 3 in the sort guide counter, which ends
                // the sort guide because isSortGuideInTimes needs a count of 2 or less.
                SortState newSortState = sortHelper.nextSortState(columnId, sortState, false);
                sortState = newSortState;
                sortHelper.saveSortState(columnId, newSortState);
                updateSortIndicator(titleView, newSortState);
                sortStockList(newSortState);
                markSortGuideShown();
            }
        });
    }

    protected void initViews() {
        // sortHelper and the title are created before the list is looked up, because setTitleView
        // needs the title.
        sortHelper = new SortManager();
        topDivider = findViewById(R.id.list_divider);
        createTitleView();

        listComponent = (ListComponent) findViewById(R.id.listview);
        listComponent.setTitleView(listTitle);
        recyclerView = listComponent.getRecyclerView();
        // Records the left-slide count when the rows are slid fully to their right edge. With
        // scrollxMax 300, a position of 300 reports and 299 does not, and scrollReported blocks
        // repeats until onForeground.
        recyclerView.getOnSlidingListeners().add(new SlidingListener() {
            @Override
            public void onSliding(int currentScrollx, int scrollxMax) {
                if (currentScrollx > 0 && currentScrollx >= scrollxMax && scrollReported) {
                    scrollReported = false;
                    Statistics.recordCount(1, "zuohua", null);
                }
            }
        });
    }

    /**
     * 初始化
     */
    protected void initListeners() {
        // The requester sends row data to this view through setDataListener and listView, and
        // results through setResultCallback. The data update listener added here is removed again
        // in unregisterListeners.
        recyclerView.addItemDecoration(new StockDividerDecoration());
        dataRequester = new ChiCangRequester();
        dataRequester.setDataListener(this);
        dataRequester.listView = this;
        dataRequester.setResultCallback(this);
        EventDispatcher.addDataUpdateListener(this);
    }

    /**
     * Returns whether the selection changed. Deselecting always succeeds. Selecting needs fewer
     * than maxHoldCount rows already selected and a keyong that is not a numeric zero, so with
     * maxHoldCount 5 and five selected, the sixth tap shows a toast containing 5 and returns
     * false.
     */
    private boolean toggleAKeyClearanceSelection(StockListModel stock) {
        boolean hasChanged = true;
        if (ClearanceSelection.instance.isSelected(stock)) {
            ClearanceSelection.instance.deselect(stock);
            updateAKeyClearanceCheck();
        } else {
            if (ClearanceSelection.instance.getSelectedCount() < maxHoldCount) {
                // A keyong that is not numeric, such as --, is let through; only a numeric value
                // of 0 is refused.
                if (NumberStringUtil.isNumeric(stock.keyong) && Long.parseLong(stock.keyong) == 0) {
                    ToastUtils.makeText(getContext(), getResources().getString(R.string.unknown_keyong), Toast.LENGTH_SHORT).show();
                    hasChanged = false;
                } else {
                    ClearanceSelection.instance.select(stock);
                    updateAKeyClearanceCheck();
                }
            } else {
                String toastMsg = String.format(getResources().getString(R.string.canot_all_clearance), "" + maxHoldCount);
                ToastUtils.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                hasChanged = false;
            }
        }
        return hasChanged;
    }

    /**
     * The select-all check turns on when the selection reaches the smaller of holdingCount and
     * maxHoldCount. With 12 clearable rows and a limit of 10 it turns on at 10; with 3 clearable
     * rows it turns on at 3.
     */
    private void updateAKeyClearanceCheck() {
        if (aKeyClearanceView != null) {
            boolean allChecked;
            if (listAdapter.holdingCount >= maxHoldCount) {
                allChecked = ClearanceSelection.instance.getSelectedCount() == maxHoldCount;
            } else {
                allChecked = ClearanceSelection.instance.getSelectedCount() == listAdapter.holdingCount;
            }
            aKeyClearanceView.notifySelectChange(allChecked);
        }
    }

    /**
     * With a selection listener, builds stock info for the tapped row and passes it on with the
     * position. Without one, the tap expands or collapses the row's function panel instead.
     */
    protected void onStockItemClick(int position) {
        if (stockSelectListener != null) {
            StockListModel selectedStock = listAdapter.getStockModel(position);
            if (selectedStock != null) {
                // The info class depends on tradeMarket: 8 gives an EQGGTStockInfo of type 1 and 9
                // one of type 2. Other markets use a plain EQBasicStockInfo, whereas gotoTechPage
                // uses EQTechStockInfo.
                EQBasicStockInfo stockInfo = null;
                // 港股通股票明确指定类型
                if ("8".equals(selectedStock.tradeMarket)) {
                    stockInfo = new EQGGTStockInfo(selectedStock.stockname, selectedStock.stockCode);
                    ((EQGGTStockInfo) stockInfo).setGgtType(1);
                } else if ("9".equals(selectedStock.tradeMarket)) {
                    stockInfo = new EQGGTStockInfo(selectedStock.stockname, selectedStock.stockCode);
                    ((EQGGTStockInfo) stockInfo).setGgtType(2);
                } else {
                    stockInfo = new EQBasicStockInfo(selectedStock.stockname, selectedStock.stockCode);
                }
                // The shareholder account travels in the extra params map under
                // PARAM_SHAREHOLDER_ACCOUNT. A map is created when the info has none, and rows
                // without an account leave the map untouched.
                if (!TextUtils.isEmpty(selectedStock.shareHolderAccount)) {
                    HashMap<String, String> stockParam = stockInfo.getMoreParams();
                    if (stockParam == null) {
                        stockParam = new HashMap<String, String>();
                        stockInfo.setMoreParams(stockParam);
                    }
                    stockParam.put(PARAM_SHAREHOLDER_ACCOUNT, selectedStock.shareHolderAccount);
                }
                // The row's marketId is copied onto the info after construction, because the
                // two-argument constructors above don't take it.
                stockInfo.mMarket = selectedStock.marketId;
                stockSelectListener.notifySelectStock(stockInfo, position);
            }
        } else {
            // toggleExpanded also recomputes the list height; the full data-set refresh then
            // redraws both the row that closes and the row that opens.
            listAdapter.toggleExpanded(position);
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @param titleView 当前点击的字段
     * @param sortState 字段的排序状态
     */
    public void updateSortIndicator(View titleView, SortState sortState) {
        // Only TextView titles with a non-null state get an arrow update; any other view is
        // ignored.
        if (titleView instanceof TextView && sortState != null) {
            TextView button = (TextView) titleView;
            listTitle.updateSortView(button, sortState);
        }
    }

    /**
     * 按排序状态重新排列缓存的持仓列表
     */
    protected void sortStockList(SortState newSortState) {
        // Sorts a shallow clone, so stockListCache keeps the order in which rows arrived and later
        // title clicks start from that order; the adapter receives the sorted clone.
        if (listAdapter != null && stockListCache != null) {
            ArrayList<StockListModel> sortedList = (ArrayList<StockListModel>) stockListCache.clone();
            sortHelper.sortList(sortedList, newSortState);
            listAdapter.updateStockList(sortedList);
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initTheme() {
        topDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.list_title_color));
        listTitle.initTheme();
    }

    @Override
    public void receive(BaseMessage baseMessage) {
        // Marks the outstanding refresh as answered before handling the message. An empty table
        // clears the view first and is still dispatched. Errors go to handleStockResponse, and
        // other message types are dropped.
        hasResponse = true;
        if (baseMessage instanceof StuffTableStruct) {
            if (((StuffTableStruct) baseMessage).getRowCount() == 0) {    // 持仓个数为0，清除界面显示的纪录
                clearStockList();
            }
            dataRequester.dispatch(baseMessage, false);
        } else if (baseMessage instanceof ErrorMessage) {
            handleStockResponse((ErrorMessage) baseMessage);
        }
    }

    /**
     * Stores a data item for account 116 in AccountDataStore. With total-asset support it stores
     * the snapshot in a WTZHZCDataItem and shows no dialog. Otherwise, error 3000 shows a
     * reset-data warning and keeps the snapshot, while other codes store null data and show the
     * server's title and message unless inTransaction or hasLoadError is set.
     */
    private void handleStockResponse(ErrorMessage errorMsg) {
        AbsWTDataItem wtData;
        AccountInfo account = AccountFactory.getAccount(116);
        if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
            wtData = new WTZHZCDataItem();
            wtData.setData(AccountDataStore.getInstance().getSnapshot());
        } else {
            wtData = new WTCCLBDataItem();
            wtData.setData(AccountDataStore.getInstance().getSnapshot());

            String title = errorMsg.getTitle();
            String message = errorMsg.getMessage();
            int errorCode = errorMsg.getErrorCode();
            if (errorCode == 3000) {
                showErrorDialog(getResources().getString(R.string.commom_warning), getResources().getString(R.string.msg_reset_data));
            } else {
                wtData.setData(null);
                if (!inTransaction && !hasLoadError) {
                    showErrorDialog(title, message);
                } else if (inTransaction && errorCode == 3031) {
                    clearStockList();
                }
            }
        }
        // All branches end here, so the store is updated even when a dialog is shown.
        AccountDataStore.getInstance().putItem(account, wtData);
    }

    public boolean hasReceivedResponse() {
        return hasResponse;
    }

    /**
     * 清除"实时请求"
     */
    public void clearRealdataRequest() {
        if (realdataRequester != null) {
            realdataRequester.cancelRequest();
        }
    }

    /**
     * Runs only while the page is in front. It posts to the view's handler, so setZCXX is called
     * on the UI thread, and only when the connection supports the total-asset section.
     */
    public void updateZCXI(final String zzc, final String kyzj, final String zsz, final String ljyk,
                           final String drfdyk, final String cw, final String drfdykB, final String dryk, final String khqy) {
        if (isForeground) {
            post(new Runnable() {
                public void run() {
                    if (zhzcConnection != null && zhzcConnection.isHaveZCXX()) {
                        zhzcConnection.setZCXX(zzc, kyzj, zsz, ljyk, drfdyk, cw, drfdykB, dryk, khqy);
                    }
                }
            });
        }
    }

    /**
     * 显示错误对话框
     *
     * @param title   错误标题
     * @param content 错误内容
     */
    private void showErrorDialog(String title, String content) {
        // Shows an alert whose title gets a trailing colon. OK just closes it, and any dismissal
        // records statistic 2605.
        String confirmMsg = getResources().getString(R.string.button_ok);
        AlertDialog dialog = new AlertDialog.Builder(getContext()).setTitle(title + ":").setMessage(content)
                .setPositiveButton(confirmMsg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                    }
                }).create();

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dlg) {
                Statistics.recordEvent(2605, 1);
            }
        });
        dialog.show();
    }

    @Override
    public void request() {

    }

    /**
     * Resets the error and total state, empties the rows on the UI thread, leaves clearance mode
     * and drops the selection, then re-reads the permission and hides row checkboxes. Unlike
     * clearStockList, it does not notify totalCangweiListener.
     */
    public void clearData() {
        hasLoadError = false;
        totalCangwei = 0;
        UiThreadHelper2.post(new Runnable() {
            @Override
            public void run() {
                listAdapter.updateStockList((List<StockListModel>) null);
                listAdapter.notifyDataSetChanged();
            }
        });

        removeAKeyClearanceView();
        aKeyClearanceMode = false;
        ClearanceSelection.instance.clear();

        refreshPermission();
        refreshSelectState();
    }

    /**
     * Clears hasResponse before asking for refreshed data, so hasReceivedResponse stays false
     * until receive handles the reply.
     */
    public void requestByRefresh(int frameId) {
        hasResponse = false;
        requestChicangData(true, frameId);
    }

    /**
     * Requests without the refresh flag and leaves hasResponse as it is.
     */
    public void requestByRefreshByFrameid(int frameId) {
        requestChicangData(false, frameId);
    }

    /**
     * Remembers the frame id for the follow-up account request and asks the requester for account
     * 116's data. Nothing is requested before initListeners creates the requester.
     */
    public void requestChicangData(boolean hasRefresh, int frameId) {
        requestFrameId = frameId;
        if (dataRequester != null) {
            dataRequester.requestData(hasRefresh, AccountFactory.getAccount(116), null);
        }
    }

    /**
     * 获取格式化的账户数据
     */
    private void requestAccountInfo(int frameId) {
        sendAccountRequest(frameId);
    }

    private void sendAccountRequest(int frameId) {
        // The body holds two lines, addAccount=1 and supporterrmsg=1, joined by CRLF. It is sent
        // as request 1891 under the given frame, with a request id generated against this view.
        StringBuffer content = new StringBuffer();
        content.append("addAccount=").append("1").append("\r\n")
                .append("supporterrmsg=").append("1");
        // 查询资产buffer
        MiddlewareProxy.request(frameId, 1891, EventCenter.generateRequestId(this), content.toString());
    }

    /**
     * 页面离开
     */
    @Override
    public void onBackground() {
        // Leaving the page stops real-time data for frame 2250, closes the guide popups and clears
        // hold-day data. It also leaves clearance mode fully, so the next foreground starts with a
        // normal list. Dismissing the hold-days guide here runs its dismiss listener too.
        isForeground = false;
        MiddlewareProxy.requestStopRealTimeData(2250);
        dismissGuides();
        HoldDaysManager.getInstance().clear();

        removeAKeyClearanceView();
        aKeyClearanceMode = false;
        refreshSelectState();
        refreshFooterView();
        ClearanceSelection.instance.clear();
        listAdapter.clearSelection();
    }

    /**
     * 页面显示
     */
    @Override
    public void onForeground() {
        // Marks the page as in front before refreshing, because updateStockListView and updateZCXI
        // ignore data while isForeground is false. It also re-arms the left-slide report.
        super.onForeground();
        isForeground = true;
        scrollReported = true;

        refreshOnForeground();
    }

    protected void refreshOnForeground() {
        // Reloads the saved sort state and applies it to the title, then collapses any open row.
        // It re-registers the agreement and hold-day listeners and refreshes the permission before
        // the status statistic reads it.
        sortState = SortManager.getSortState(false);
        // Passing -1 always collapses: if nothing was open, expandedPosition already equals -1 and
        // is reset to -1; otherwise it is set to -1.
        listAdapter.toggleExpanded(-1);
        listTitle.setInitialSortStatus(sortState);
        EventDispatcher.addYkAgreementListener(this);
        refreshPermission();
        sendServiceStatusCBAS();
        HoldDaysManager.getInstance().setListener(this);
    }

    public void sendServiceStatusCBAS() {
        // Records the hold-days statistic only when the column is shown and permission is missing,
        // which is the case where rows show the click prompt.
        if (holdDaysVisible && !hasPermission) {
            Statistics.recordEvent("mycss", (EQBasicStockInfo) null, true);
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it updates the title column and scrolls
     * the rows back to the left edge.
     */
    public void setHoldDaysVisible(boolean visible) {
        if (holdDaysVisible != visible) {
            holdDaysVisible = visible;
            listTitle.setHoldDaysVisible(visible);
            listComponent.scrollToLeft();
        }
    }

    /**
     * For account 119, a logged-in account asks TradeRequestManager for the permission, and a
     * logged-out one falls back to whether it is a credit account. A null account leaves
     * hasPermission as it was.
     */
    private void refreshPermission() {
        AccountInfo account = AccountFactory.getAccount(119);
        if (account != null) {
            if (AccountStateChecker.isLoggedIn(account)) {
                hasPermission = TradeRequestManager.queryPermission(account, false);
            } else {
                hasPermission = AccountFlagUtil.isCreditAccount(account);
            }
        }
    }

    /**
     * 页面销毁
     */
    @Override
    public void onRemove() {
        // Unregisters this view and the real-time requester from EventCenter, releases the pending
        // quotes and the requester, then drops the remaining listeners.
        EventCenter.unregister(this);
        if (realdataRequester != null) {
            EventCenter.unregister(realdataRequester);
        }

        PendingQuoteManager.getInstance().release();
        dataRequester.release(true);
        unregisterListeners();
    }

    /**
     * Undoes the registrations made in initListeners and refreshOnForeground, and closes the
     * clearance bubble if it is showing.
     */
    protected void unregisterListeners() {
        EventDispatcher.removeYkAgreementListener(this);
        EventDispatcher.removeDataUpdateListener(this);
        HoldDaysManager.getInstance().setListener(null);

        if (aKeyPopup != null && aKeyPopup.isShowing()) {
            aKeyPopup.dismiss();
        }
    }

    public void setInTransaction(boolean inTransaction) {
        this.inTransaction = inTransaction;
    }

    public void setOnChiCangStockSelectListner(OnStockSelectListener listener) {
        this.stockSelectListener = listener;
    }

    public void setOnChiCangListener(ChiCangListener listener) {
        this.chiCangListener = listener;
    }

    public void setExpectedHeight(int height) {
        expectedHeight = height;
        // The rows' height is worked out again against it (as setOuterScrollView's listener does).
        if (listAdapter != null) {
            listAdapter.updateExpectedHeight();
        }
    }

    /**
     * 设置外层的ScrollView并添加监听
     *
     * @param scrollView 外层的ScrollView
     */
    public void setOuterScrollView(ListNestedScrollView scrollView) {
        // The layout listener copies the scroll view's height into expectedHeight whenever the two
        // differ and then recomputes the list height. It stays registered after this call and
        // reads listAdapter, which setupAdapter creates in onFinishInflate.
        outerScrollView = scrollView;
        outerScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int currentHeight = outerScrollView.getHeight();
                if (currentHeight != expectedHeight) {
                    expectedHeight = currentHeight;
                    listAdapter.updateExpectedHeight();
                }
            }
        });
    }

    public ListComponent getChiCangList() {
        return listComponent;
    }

    protected void initFunctionClick() {
        functionClickListener = new ChiCangFunctionButton.FunctionClickListener() {

            @Override
            public void onFunctionClick(int index, int type) {
                // Rows without a name or code give null, and the click is dropped.
                final EQBasicStockInfo stockInfo = getStockInfoAt(index);
                if (stockInfo == null) {// 做下保护
                    return;
                }
                String stockName = stockInfo.mStockName;
                String stockCode = stockInfo.mStockCode;
                // Types 0 and 1 open page 2607 with requests 2682 and 2604. Type 2 saves the list
                // and opens 2205 for the stock, 3 opens the detail page with the row's figures,
                // and 4 opens the trade page.
                switch (type) {
                    case 0:// 买入
                    {
                        int requestId = 2682;
                        Statistics.recordEvent("buy", requestId, true);
                        gotoTechPage(requestId, stockName, stockCode, getTradeMarketAt(index));
                    }
                    break;
                    case 1:// 卖出
                    {
                        int requestId = 2604;
                        Statistics.recordEvent("sell", requestId, true);
                        gotoTechPage(requestId, stockName, stockCode, getTradeMarketAt(index));
                    }
                    break;
                    case 2:// 查看盘口
                    {
                        // The adapter's list is in display order, so index points at the tapped
                        // stock within the saved names and codes.
                        saveStockListStruct(listAdapter.getStockList(), index);

                        Statistics.recordEvent("look", 2205, null, true, stockCode);
                        // The action is flagged and its goto param is marked as used for all, with
                        // the stock given only by name and code.
                        StockActionRequest stockAction = new StockActionRequest(1, 2205, (byte) 0x01, null);
                        stockAction.setFlag(true);
                        EQGotoParam gotoParam = new EQGotoParam(1, new EQBasicStockInfo(stockName, stockCode));
                        gotoParam.setUsedForAll();
                        stockAction.setParam(gotoParam);
                        MiddlewareProxy.executorAction(stockAction);
                    }
                    break;
                    case 3:
                        reportDetailClick();
                        YKStockInfo ykStockInfo = buildYkStockInfo(index, stockCode, stockName);
                        gotoYkDetail(ykStockInfo);
                        break;
                    case 4:
                        gotoTradePage(stockInfo);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Sends action 2155, carrying the YKStockInfo under param type 52, for account 119. It goes
     * through a TradeCallback when logged in and through EventDispatcher.dispatchLocal otherwise,
     * whereas the footer link uses dispatchAction.
     */
    private void gotoYkDetail(YKStockInfo ykStockInfo) {
        int requestId = 2155;
        final ActionRequest request = new ActionRequest(1, requestId);
        request.setParam(new EQGotoParam(52, ykStockInfo));
        final AccountInfo account = AccountFactory.getAccount(119);
        if (AccountStateChecker.isLoggedIn(account)) { //已登录
            TradeCallback callback = new TradeCallback() {
                @Override
                public void onSuccess() {
                    TradeRequestManager.send(request, account);
                }

                @Override
                public void onFailure() {

                }

                @Override
                public String getTag() {
                    return String.valueOf(2155);
                }
            };
            TradeRequestManager.getInstance().request(callback);
        } else { //未登录
            EventDispatcher.dispatchLocal(request, account);
        }
    }

    private void gotoTradePage(EQBasicStockInfo stockInfo) {
        // Records the statistic before executing action 3026 with the stock under param type 21.
        Statistics.recordEvent(1, "jiaoyi_chicang_agu.tiaojian", false, null, stockInfo, new ReportEvent(String.valueOf(3026)));
        ActionRequest request = new ActionRequest(1, 3026);
        EQGotoParam param = new EQGotoParam(21, stockInfo);
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Returns null when the row is missing or has an empty name or code. Otherwise the info
     * carries the row's marketId, which gotoTechPage does not pass on.
     */
    protected EQBasicStockInfo getStockInfoAt(int index) {
        EQBasicStockInfo stockInfo = null;
        StockListModel stock = listAdapter.getStockModel(index);
        if (stock != null && !TextUtils.isEmpty(stock.stockname) && !TextUtils.isEmpty(stock.stockCode)) {
            stockInfo = new EQBasicStockInfo(stock.stockname, stock.stockCode, stock.marketId);
        }
        return stockInfo;
    }

    /**
     * Copies the row's figures into a YKStockInfo; returns null for a missing row or an empty name
     * or code.
     */
    private YKStockInfo buildYkStockInfo(int index, String stockCode, String stockName) {
        YKStockInfo info = null;
        StockListModel selectedStock = listAdapter.getStockModel(index);
        if (selectedStock != null && !TextUtils.isEmpty(stockName) && !TextUtils.isEmpty(stockCode)) {
            info = new YKStockInfo(stockName, stockCode);
            info.yingkui = selectedStock.yingkui;
            info.yingkuibi = selectedStock.yingkuibi;
            info.xianjia = selectedStock.xianjia;
            info.chenben = selectedStock.chenben;
            info.chicang = selectedStock.chicang;
            info.shizhi = selectedStock.shizhi;
            info.keyong = selectedStock.keyong;
            info.needRefresh = selectedStock.needRefresh;
            info.dryk = selectedStock.dryk;
            info.drykB = selectedStock.drykB;
            info.cangwei = selectedStock.cangwei;
        }
        return info;
    }

    private String getTradeMarketAt(int index) {
        StockListModel selectedStock = listAdapter.getStockModel(index);
        return selectedStock == null ? null : selectedStock.tradeMarket;
    }

    private void reportDetailClick() {
        // Non-standard accounts record detailkt and standard ones record detail, both with id
        // 2155.
        String pageName = !AccountFlagUtil.isStandardAccount(getCurrentAccount()) ? "detail" + "kt" : "detail";
        Statistics.recordEvent(pageName, 2155, true);
    }

    /**
     * Opens page 2607 with the given request id. tradeMarket 8 and 9 give an EQGGTStockInfo of
     * type 1 and 2; other values give an EQTechStockInfo without a market id.
     */
    private void gotoTechPage(int requestId, String stockName, String stockCode, String tradeMarket) {
        IndexedPageRequest request = new IndexedPageRequest(1, 2607, requestId);
        EQBasicStockInfo stockInfo = null;
        if ("8".equals(tradeMarket)) {
            stockInfo = new EQGGTStockInfo(stockName, stockCode);
            int market = 1;
            ((EQGGTStockInfo) stockInfo).setGgtType(market);
        } else if ("9".equals(tradeMarket)) {
            stockInfo = new EQGGTStockInfo(stockName, stockCode);
            int market = 2;
            ((EQGGTStockInfo) stockInfo).setGgtType(market);
        } else {
            stockInfo = new EQTechStockInfo(stockName, stockCode);
        }
        request.setParam(new EQGotoParam(21, stockInfo));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * @param listData 持仓列表数据
     * @param pos      持仓股票选中行号
     */
    @SuppressWarnings("unchecked")
    protected <T> void saveStockListStruct(List<T> listData, int pos) {
        // A null or empty list saves nothing and leaves the stored struct as it was.
        if (listData == null || listData.size() == 0) {
            return;
        }

        StockTitleListStruct ls = new StockTitleListStruct();

        StockStringList stocknames = new StockStringList();
        StockStringList stockcodes = new StockStringList();
        StockStringList stocklabels = new StockStringList();
        // The struct is passed to saveTitleLabelListStruct here while still empty, and again below
        // once it is filled.
        MiddlewareProxy.saveTitleLabelListStruct(ls);

        // Each row adds its name, its code and an empty label, so the three lists stay the same
        // length and line up with the row index passed as pos.
        for (StockListModel model : (List<StockListModel>) (List) listData) {
            stocknames.add(model.stockname);
            stockcodes.add(model.stockCode);
            stocklabels.add("");
        }
        ls.setIndex(pos);
        ls.setNames(stocknames);
        ls.setCodes(stockcodes);
        ls.setLabels(stocklabels);
        MiddlewareProxy.saveTitleLabelListStruct(ls);
    }

    private AccountInfo getCurrentAccount() {
        return AccountFactory.getAccount(116);
    }

    public void setTotalCangweiChangeListener(WeiTuoChicangPage.CangweiChangeListener listener) {
        totalCangweiListener = listener;
    }

    public void setZHZCConnection(WeiTuoChicangPage.ZhzcConnection connection) {
        zhzcConnection = connection;
    }

    public void setTopDividerVisible(boolean visible) {
        if (topDivider != null) {
            topDivider.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void notifyDRCJDataArrive(BaseMessage baseMessage) {
        AppLogger.d(TAG, "notifyDRCJDataArrive:");
        dataRequester.onDrcjArrive(baseMessage);
        dataRequester.refreshDrcj(baseMessage);
        requestAccountInfo(requestFrameId);
    }

    @Override
    public void notifyEmptyChicangData() {
        clearStockList();
    }

    @Override
    public void onSlideItemClick() {
        Statistics.recordEvent("mycss.dick", true);
        if (AccountStateChecker.isLoggedIn()) { // 已登录
            TradeRequestManager.getInstance().request(new TradeCallback() {
                @Override
                public void onSuccess() {
                    hasPermission = true;
                    refreshStockListAsync(true);
                }

                @Override
                public void onFailure() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } else { // 未登录
            showPermissionDialog();
        }
    }

    @Override
    public void onDataUpdate() {
        refreshStockListAsync(true);
    }

    /**
     * 异步刷新StockList中的数据
     */
    private void refreshStockListAsync(final boolean updateExpectedHeight) {
        UiThreadHelper2.post(new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null) {
                    final List<StockListModel> origin = listAdapter.getStockList();
                    if (ListUtils.size(origin) > 0) {
                        List<StockListModel> newList = new ArrayList<>();
                        newList.addAll(origin);
                        applyHoldDays(newList, updateExpectedHeight);
                        listAdapter.updateStockList(newList);
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void notifyYKAgreementSetSuccess(String message, boolean hintNecessary) {
        // The permission is re-read before the refresh so that applyHoldDays sees the new state.
        refreshPermission();
        refreshStockListAsync(true);
    }

    @Override
    public void notifyYKAgreementSetFail(String message) {
        if (attachedToWindow) {
            ToastUtil.show(getContext(), message, 2000);
        }
    }

    @Override
    public void notifyYKAgreementTimeOut(String message) {

    }

    @Override
    public void updateCapitalView(Map<Integer, String> capitalMap) {
        AppLogger.d(TAG, "updateCapitalView:");
        if (capitalMap != null) {
            String zzc = capitalMap.get(capitalKeys[0]);
            String zsz = capitalMap.get(capitalKeys[3]);
            String kyzj = capitalMap.get(capitalKeys[1]);
            String dzdj = capitalMap.get(capitalKeys[2]);
            String ljyk = capitalMap.get(capitalKeys[4]);
            String fdyk = capitalMap.get(capitalKeys[8]);
            String dryk = capitalMap.get(capitalKeys[9]);
            String dryke = capitalMap.get(capitalKeys[6]);
            String assetValue = getAssetValue(capitalMap);

            if ("1".equals(capitalMap.get(1000002))) {
                updateZCXI("--", "--", "--", "--", "--", "--", "--", "--", "--");
            } else {
                updateZCXI(zzc, kyzj, zsz, ljyk, dzdj, fdyk, dryk, dryke, assetValue);
            }
            // Only a numeric zzc sets the total: 100000.00 gives 100000.0, while -- gives 0. Rows
            // handled later in updateStockListView read this value when their posted block runs.
            if (NumberStringUtil.isNumeric(zzc)) {
                totalCangwei = Double.parseDouble(zzc);
            } else {
                totalCangwei = 0;
            }
        }
    }

    /**
     * Returns -- when the capital switch is enabled in mode 2. Otherwise it returns the value
     * under key 1000000, or 0.00 for a null map or an empty value.
     */
    private String getAssetValue(Map<Integer, String> capitalMap) {
        String assetValue;
        if (capitalMap == null) {
            assetValue = "0.00";
        } else {
            final CapitalSwitchHelper helper = CapitalSwitchHelper.getInstance();
            if (helper.isEnabled(true) && helper.getMode(true) == 2) {
                assetValue = "--";
            } else {
                assetValue = capitalMap.get(1000000);
                if (TextUtils.isEmpty(assetValue)) {
                    assetValue = "0.00";
                }
            }
        }
        return assetValue;
    }

    @Override
    public <T> void updateStockListView(List<T> list) {
        AppLogger.d(TAG, "updateStockListView:");
        if (isForeground && list != null) {
            ArrayList<StockListItem> listViewItems = new ArrayList<>();
            StringBuffer sb = new StringBuffer();
            boolean hasChanged = false;
            for (StockListModel model : ((List<StockListModel>) (List) list)) {
                // The red default is set before getDataColorList is read, so it is the fallback
                // color in both the stored items and the drawn rows.
                model.setDefaultColor(R.color.red);
                StockListItem item = new StockListItem();
                item.setData(model.getData(), model.getDataColorList());
                // Once one model reports a change, collectChanged is skipped for the rest, so the
                // buffer holds entries up to that model and flushColors runs at most once per
                // batch.
                if (!hasChanged) {
                    hasChanged = ColorRefreshHelper.getInstance().collectChanged(model, sb);
                }
                listViewItems.add(item);
            }
            if (hasChanged) {
                ColorRefreshHelper.getInstance().flushColors(sb.toString());
            }
            UiThreadHelper2.post(new Runnable() {
                @Override
                public void run() {
                    // Cangwei is computed here, on the UI thread, with whatever totalCangwei holds
                    // when the block runs.
                    for (StockListModel model : ((List<StockListModel>) (List) list)) {
                        computeCangwei(model);
                    }

                    // Saved for account 116 after cangwei is filled in, so the stored rows carry
                    // it.
                    saveAccountValue("chicang_stock_list_with_cangwei", list);
                    updateTotalCangwei(list);

                    // The dryk values are replaced before the clone and the sort, so the cache and
                    // the sorted list show the same placeholder.
                    markDrykUnavailable(list);

                    applyHoldDays((List<StockListModel>) (List) list, true);

                    //保存修改前的列表
                    stockListCache = (ArrayList<StockListModel>) ((ArrayList) list).clone();
                    // The clone above is shallow, so the cache shares model objects with this
                    // list; sortList then reorders the caller's list itself.
                    sortHelper.sortList(list, sortState);
                    // Pending quotes are re-matched and scrolled to only while no value animation
                    // is running, so a running animation is not restarted by a new batch; the
                    // list takes every batch.
                    if (!valueAnimating && PendingQuoteManager.getInstance().hasPending()) {
                        reapplyPendingChanges((List<StockListModel>) (List) list);
                        scrollToPendingItem();
                    }
                    // updateStockList runs after the pending step because reapplyPendingChanges
                    // and findStockModel read the adapter's previous list to find the old rows.
                    listAdapter.updateStockList((List<StockListModel>) (List) list);
                    listAdapter.notifyDataSetChanged();
                }
            });

            // 保存持仓列表的股票名称、代码、字段名称、对应的字段值、多字段的颜色值以方便使用
            AccountInfo account = AccountFactory.getAccount(119);
            if (!(zhzcConnection != null && zhzcConnection.isHaveZCXX())) {     // 不支持总资产信息时生效
                // Item type 1 for account 119 is cast to WTCCLBDataItem; if none is stored,
                // nothing is saved.
                WTCCLBDataItem data = (WTCCLBDataItem) AccountDataStore.getInstance().getItem(account, 1);
                if (data != null) {
                    data.setData(listViewItems);
                }
            }

            // Runs on the calling thread right after the post, so it does not wait for the posted
            // block's cangwei and sorting. The local CangweiSummary shadows the field, which is
            // why this.totalCangwei is used.
            if (chiCangListener != null) {
                CangweiSummary totalCangwei = new CangweiSummary(this.totalCangwei, (List) list);
                chiCangListener.onChiCangData(totalCangwei);
            }
        }
    }

    /**
     * Does nothing when the hold-days column is hidden or the list is empty. With permission,
     * HoldDaysManager fills the column and receives the height flag.
     */
    private void applyHoldDays(List<StockListModel> newList, boolean updateExpectedHeight) {
        if (holdDaysVisible && ListUtils.size(newList) > 0) {
            if (hasPermission) {
                HoldDaysManager.getInstance().fillHoldDays(newList, updateExpectedHeight);
            } else {
                // 非开通用户，不请求数据，显示"点击查看"
                for (StockListModel stock : newList) {
                    stock.holdeDays = "\u70b9\u51fb\u67e5\u770b";
                }
            }
        }
    }

    /**
     * Uses the same switch test as getAssetValue: in mode 2, dryk and drykB of each row become the
     * empty_text string. A null list is skipped.
     */
    protected <T> void markDrykUnavailable(List<T> list) {
        if (CapitalSwitchHelper.getInstance().isEnabled(true) && CapitalSwitchHelper.getInstance().getMode(true) == 2) {
            String wu = getContext().getString(R.string.empty_text);
            if (list != null) {
                for (StockListModel stock : ((List<StockListModel>) (List) list)) {
                    stock.dryk = wu;
                    stock.drykB = wu;
                }
            }
        }
    }

    /**
     * 对重新排序之后与PendingItem中的记录比较一致的持仓股票进行刷新操作
     */
    protected void reapplyPendingChanges(List<StockListModel> newList) {
        // Re-registers pending quotes only when the old and new lists hold the same stocks in the
        // same order. The loop runs backwards so that removing a quote whose stock is gone does
        // not skip one: with quotes A, B and C and B missing, removing B at index 1 moves C into
        // that slot, but C was already handled and the loop goes on to index 0.
        List<PendingQuote> quotes = PendingQuoteManager.getInstance().getPendingQuotes();

        if (ListUtils.size(quotes) > 0) {
            List<StockListModel> adapterList = listAdapter.getStockList();	// Old
            if (isSameStockList(adapterList, newList)) {
                for (int i = quotes.size() - 1; i >= 0; i--) {
                    PendingQuote quote = quotes.get(i);
                    StockListModel stock = findStockModel(quote.getCode(), quote.getName());
                    if (stock != null) {
                        // The stock comes from the adapter's own list, so indexOf finds its
                        // position there. Because the two lists have the same order, that position
                        // also holds in the new list.
                        int position = adapterList.indexOf(stock);
                        PendingStockItem stockItem = new PendingStockItem(position, stock);
                        PendingQuoteManager.getInstance().addPending(stockItem);
                    } else {
                        quotes.remove(quote);
                    }
                }
            }
        }
    }

    /**
     * Compares code and name pair by pair, in order: [A, B] against [B, A] gives false, so a
     * reordering blocks pending animations. Different sizes also give false. If either list is
     * null, the check is skipped and true is returned.
     */
    private boolean isSameStockList(List<StockListModel> oldList, List<StockListModel> newList) {
        if (ListUtils.allNotNull(oldList, newList)) {
            if (ListUtils.size(oldList) != ListUtils.size(newList)) {
                return false;
            }
            int size = oldList.size();
            for (int j = 0; j < size; j++) {
                if (!TextUtils.equals(oldList.get(j).stockCode, newList.get(j).stockCode)
                        || !TextUtils.equals(oldList.get(j).stockname, newList.get(j).stockname)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the first row in the adapter's current list whose code and name both match, or null
     * when the list is null or nothing matches.
     */
    private StockListModel findStockModel(String stockCode, String stockName) {
        List<StockListModel> old = listAdapter.getStockList();
        if (old != null) {
            for (StockListModel stockModel : old) {
                if (stockModel.stockCode.equals(stockCode) && stockModel.stockname.equals(stockName)) {
                    return stockModel;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the first pending item and scrolls when its row would be covered or off
     * screen. The row's screen y is estimated as position times item height, plus the title's
     * screen y, plus navi_bar_height. For example, position 10, item height 40, title at 300 and
     * bar 50 give 750.
     */
    protected void scrollToPendingItem() {
        List<PendingItem> pendingItems = PendingQuoteManager.getInstance().getPendingItems();
        if (ListUtils.size(pendingItems) > 0) {
            PendingItem candidate = pendingItems.get(0);

            if (candidate instanceof PendingStockItem) {
                int targetPosition = candidate.getPosition();

                // A position of -1, or one at or past the adapter's item count, does nothing.
                if (targetPosition != -1 && targetPosition < listAdapter.getItemCount()) {
                    int offset = 0;

                    if (listTitle != null) {
                        int[] location = new int[2];
                        listTitle.getLocationOnScreen(location);
                        float listOffset = location[1];
                        float titleBarHeight = getResources().getDimension(R.dimen.navi_bar_height);

                        float itemHeight = getResources().getDimension(R.dimen.quotation_titlebar_height);
                        int visiblePosition = (int) ((targetPosition * itemHeight) + (listOffset + titleBarHeight));

                        int baseLine = (int) (DeviceUtils.getScreenWidth(HexinApplication.getInstance())
                                - getResources().getDimension(R.dimen.quotation_titlebar_height));
                        // thresHold adds up the status bar, navigation bar, top margin,
                        // navi_bar_height and title bar heights and the vlayout space; rows
                        // estimated above it count as covered.
                        int thresHold = (int) ((int) (DeviceUtils.getStatusBarHeight(getContext())
                                + DeviceUtils.getNavBarHeight(HexinApplication.getInstance(), MiddlewareProxy.getCurrentActivity())
                                + getResources().getDimension(R.dimen.content_margin_top_normal)
                                + getResources().getDimension(R.dimen.navi_bar_height))
                                + getResources().getDimension(R.dimen.quotation_titlebar_height)
                                + getResources().getDimension(R.dimen.vlayout_space));

                        // 列表项底部被分割线遮住或根本没出现在屏幕中时，将其定位到屏幕中间
                        if (visiblePosition < thresHold || (visiblePosition > baseLine)) {
                            // The offset brings the estimate to half the screen width: an estimate
                            // of 1550 with a width of 1080 gives 1550 - 540 = 1010.
                            offset = visiblePosition - DeviceUtils.getScreenWidth(HexinApplication.getInstance()) / 2;
                        }
                    }

                    // With an offset, the outer scroll view first scrolls fully down. Its top view
                    // height is then taken off the offset before the recycler scrolls smoothly by
                    // the rest.
                    if (offset != 0 && outerScrollView != null) {
                        outerScrollView.fullScroll(View.FOCUS_DOWN);
                        offset -= outerScrollView.getTopViewHeight();

                        SlidingRecyclerView rv = listComponent.getRecyclerView();
                        rv.smoothScrollBy(0, offset);
                    }
                }
            }
        }
    }

    /**
     * Matches only a PendingStockItem with the same code, name and position, so a stock that moved
     * to a different row is not animated.
     */
    protected PendingStockItem findPendingItem(int position, String stockCode, String stockName) {
        List<PendingItem> pendingItems = PendingQuoteManager.getInstance().getPendingItems();
        if (ListUtils.size(pendingItems) > 0) {
            for (PendingItem pendingItem : pendingItems) {
                if (TextUtils.equals(pendingItem.getCode(), stockCode) && TextUtils.equals(pendingItem.getName(), stockName) &&
                        position == pendingItem.getPosition() && pendingItem instanceof PendingStockItem) {
                    return (PendingStockItem) pendingItem;
                }
            }
        }
        return null;
    }

    private void saveAccountValue(String key, Object value) {
        AccountInfo account = getCurrentAccount();
        AccountDataStore.getInstance().saveValue(account, key, value);
    }

    /**
     * 根据市值计算单只股票的仓位
     */
    protected void computeCangwei(StockListModel stock) {
        if (CangweiCalculator.calculator.isSupported(stock.stockCode, stock.marketId)) {      // 支持计算仓位
            if (NumberStringUtil.isNumeric(stock.shizhi)) {
                double shizhi = Double.parseDouble(stock.shizhi);
                if (totalCangwei != 0) {
                    stock.cangwei = formatCangweiPercent(shizhi);
                } else {
                    stock.cangwei = "0%";
                }
            } else {
                stock.cangwei = "--";
            }
        } else {
            stock.cangwei = "--";
        }
    }

    /**
     * 根据市值计算仓位百分比
     */
    protected String formatCangweiPercent(double shizhi) {
        // Math.abs makes the numerator non-negative, so only a negative total gives a negative
        // share. For example, shizhi 25000 against a total of 100000 gives 25.0, shown as the
        // rounded double followed by %, such as 25.0%.
        double percent = Math.abs(shizhi * 100) / totalCangwei;
        double roundedPercent = CangweiCalculator.calculator.roundPercent(percent);
        String display;
        // Exactly 100 or 0 are printed as whole numbers, 100% and 0%, rather than 100.0%.
        if (roundedPercent == 100 || roundedPercent == 0) {
            display = ((int) roundedPercent) + "%";
        } else if (roundedPercent < 0) {        // 当总资产为负数时，此处显示"--"
            display = "--";
        } else {
            display = roundedPercent + "%";
        }
        return display;
    }

    /**
     * Sums the numeric cangwei strings after stripping %, skipping -- and null. For example,
     * 25.0%, -- and 30.5% give 55.5, which is rounded and sent to the listener. An empty list
     * sends nothing.
     */
    protected <T> void updateTotalCangwei(List<T> list) {
        if (ListUtils.size(list) > 0) {
            double total = 0;
            for (StockListModel model : ((List<StockListModel>) (List) list)) {
                if (model.cangwei != null) {
                    String temp = model.cangwei.replace("%", "");
                    if (NumberStringUtil.isNumeric(temp)) {
                        total += Double.parseDouble(temp);
                    }
                }
            }
            total = CangweiCalculator.calculator.roundPercent(total);
            if (totalCangweiListener != null) {
                totalCangweiListener.onTotalCangweiChanged(total);
            }
        }
    }

    @Override
    public boolean requestHangqing(String requestCode) {
        if (!TextUtils.isEmpty(requestCode)) {
            if (isForeground) {
                if (realdataRequester == null) {
                    realdataRequester = new RealdataRequester();
                }
                realdataRequester.requestCode = requestCode;
                realdataRequester.request();
            }
            return true;
        }
        return true;
    }

    @Override
    public boolean isNeedUpdateStockListView() {
        return true;
    }

    @Override
    public boolean needRefreshStockListBeforeRequestHQ() {
        return true;
    }

    @Override
    public void notifySyncSucc() {
        // Refreshes the rows, passing false as the height flag to applyHoldDays.
        refreshStockListAsync(false);
    }

    /**
     * 清除持仓列表, 将总仓位设为0
     */
    protected void clearStockList() {
        // Empties the rows on the UI thread, but resets the total and notifies
        // totalCangweiListener with 0 right away on the calling thread.
        UiThreadHelper2.post(new Runnable() {
            @Override
            public void run() {
                listAdapter.updateStockList((List<StockListModel>) null);
                listAdapter.notifyDataSetChanged();
            }
        });

        totalCangwei = 0;
        if (totalCangweiListener != null) {
            totalCangweiListener.onTotalCangweiChanged(totalCangwei);
        }
    }

    /**
     * The recycler view of listComponent, taken in initViews and used by initListeners for the
     * divider decoration.
     */
    protected SlidingRecyclerView recyclerView;

    /**
     * Receives a CangweiSummary of the total and the rows for each batch that updateStockListView
     * handles while the page is in front.
     */
    interface ChiCangListener {
        void onChiCangData(CangweiSummary cangWeiHuiZong);
    }
    //--------------------------------- 一键清仓引导 ------------------------------------------------------

    /**
     * 显示指导信息
     */
    private void showChicangGuide() {
        // Called on each non-empty updateStockList. If the hold-days column is hidden or its guide
        // was already shown, the clearance guide follows after 500 ms; otherwise the hold-days
        // guide is built after 500 ms.
        if (!holdDaysVisible || SpHelper.getBoolean(getContext(),
                "sp_weituo_popup_state", "sp_key_chicang_guide_cgts", false)) {
            postDelayed(() -> showAKeyClearanceGuide(), 500);
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleChicangGuide();
            }
        }, 500);
    }

    /**
     * Builds a full-screen guide popup unless one is already showing, and a tap anywhere closes
     * it. The popup is shown only when the current activity is valid and page 2605 is current. Its
     * dismissal starts the clearance guide and stores that this guide was shown.
     */
    private void scheduleChicangGuide() {
        if (guidePopup == null || !guidePopup.isShowing()) {
            LinearLayout container = (LinearLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.view_chicang_guide, null);
            ImageView guideImage = (ImageView) container.findViewById(R.id.guide_sign);
            guideImage.setImageResource(R.drawable.guide_chicang_ccts);

            // 调整底部空白区域的高度
            int[] location = new int[2];
            listTitle.getLocationOnScreen(location);
            View blankView = container.findViewById(R.id.chicang_guide_big_blank);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) blankView.getLayoutParams();
            // The blank area reaches down to the bottom of the title on screen. A title at y 400
            // with height 60 gives 460, and taking off a navigation bar of 120 leaves 340.
            lp.height = location[1] + listTitle.getMeasuredHeight();
            if (DeviceUtils.hasNavBar()) {
                lp.height -= DeviceUtils.getNavBarHeight(HexinApplication.getInstance(), MiddlewareProxy.getCurrentActivity());
            }
            blankView.setLayoutParams(lp);

            container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissGuides();
                }
            });
            guidePopup = new PopupWindow(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            guidePopup.setOutsideTouchable(true);
            guidePopup.setBackgroundDrawable(new ColorDrawable());
            guidePopup.setFocusable(true);
            guidePopup.setTouchable(true);
            // When this check fails, the popup is built but not shown, so the next call finds it
            // not showing and builds it again.
            if (!FundTextUtils.isActivityInvalid(MiddlewareProxy.getCurrentActivity())
                    && MiddlewareProxy.getCurrentPageId() == 2605) {
                guidePopup.showAtLocation(WeiTuoChicangStockList.this, Gravity.TOP | Gravity.LEFT, 0, 0);
                guidePopup.update();
                guidePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        showAKeyClearanceGuide();
                        // 标记引导提示已显示
                        SpHelper.putBoolean(getContext(),
                                "sp_weituo_popup_state", "sp_key_chicang_guide_cgts", true);
                    }
                });
            }
        }
    }

    /**
     * 关闭引导信息
     */
    private void dismissGuides() {
        // Dismissing the hold-days guide fires its dismiss listener, which marks the guide as
        // shown and may open the clearance guide.
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }

        if (aKeyPopup != null && aKeyPopup.isShowing()) {
            aKeyPopup.dismiss();
        }
    }

    /**
     * 显示权限开通引导
     */
    private void showPermissionDialog() {
        // The dialog is built once and reused. Its checkbox opens a browser page through action
        // 2804, the open button records a statistic and goes to the account page, and ignore just
        // closes it.
        if (guideDialog == null) {
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.trade_permission_guide_panel, null);
            contentView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_background));
            guideDialog = DialogFactory2.createDialog(getContext(), contentView);
            guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // 展示权限引导，点击关闭，进行埋点统计操作
                    if (showGuideAgain) {
                        Statistics.recordEvent("wqs.xcsxx", true);
                    }
                }
            });

            TextView title = (TextView) contentView.findViewById(R.id.title_text);
            title.setTextColor(ThemeManager.getColor(getContext(), R.color.hkgt_guide_title));
            TextView guideText = (TextView) contentView.findViewById(R.id.guide_text);
            guideText.setTextColor(ThemeManager.getColor(getContext(), R.color.hkgt_guide_content));

            View separator = contentView.findViewById(R.id.separator);
            separator.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dialog_btn_divider));
            View btnDivider = contentView.findViewById(R.id.bottom_btn_divider);
            btnDivider.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.dialog_btn_divider));
            TextView checkbox = (TextView) contentView.findViewById(R.id.checkbox);
            checkbox.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_checkbox));
            checkbox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cleared before dismissing, so the dismiss listener skips its statistic on
                    // this path.
                    showGuideAgain = false;
                    guideDialog.dismiss();
                    ActionRequest request = new ActionRequest(1, 2804);

                    String url = StringResolver.getInstance().getString(R.string.licai_permission_open);
                    request.setParam(new EQGotoParam(19,
                            CommonBrowserLayout.createCommonBrowserEnity("\u6743\u9650\u5f00\u901a", url, "no")));
                    MiddlewareProxy.executorAction(request);
                }
            });

            TextView goToKt = (TextView) contentView.findViewById(R.id.open_btn);
            goToKt.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_button_right_btn_bg));
            goToKt.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_btn_text));

            goToKt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showGuideAgain = false;
                    guideDialog.dismiss();
                    Statistics.recordEvent("wqs.xcskt", 2671, true);
                    openAccountPage();
                }
            });
            TextView ignore = (TextView) contentView.findViewById(R.id.ignore_btn);
            ignore.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.dialog_button_right_btn_bg));
            ignore.setTextColor(ThemeManager.getColor(getContext(), R.color.dialog_btn_text));

            ignore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    guideDialog.dismiss();
                }
            });
        }
        // Reopening a closed dialog re-arms the dismiss statistic; a dialog that is already
        // showing is left as it is.
        if (!guideDialog.isShowing()) {
            showGuideAgain = true;
            guideDialog.show();
        }
    }

    private void openAccountPage() {
        // Dispatches account 119 with argument 1; a null account does nothing.
        AccountInfo info = AccountFactory.getAccount(119);
        if (info != null) {
            EventDispatcher.dispatch(info, "1");
        }
    }

    /**
     * 判断引导显示次数
     *
     * @return 是否仍在引导显示次数内
     */
    public static boolean isSortGuideInTimes() {
        // The stored count tracks shows: 0, 1 and 2 return true, and 3 or more return false.
        // markSortGuideShown stores 3, which ends the guide.
        int sortGuideIsInTimes = SpHelper.getInt("_sp_selfcode_tip", "chicang_yindao_sort_tip", 0);
        if (sortGuideIsInTimes <= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 排序指导引导+1
     */
    public static void addSortGuideTimes() {
        // Reads the stored count and writes it back plus one; the read and the write are separate
        // calls.
        int addGuideIsInTimes = SpHelper.getInt("_sp_selfcode_tip", "chicang_yindao_sort_tip", 0);
        SpHelper.putInt("_sp_selfcode_tip", "chicang_yindao_sort_tip", addGuideIsInTimes + 1);
    }

    private void markSortGuideShown() {
        SpHelper.putInt("_sp_selfcode_tip", "chicang_yindao_sort_tip", 3);
    }

    /**
     * Shown once per user id. The stored flag defaults to true and is set to false before the
     * scroll view check, so it is used up even when no scroll view is found. Showing also needs
     * the feature to be available, rows present and no bubble already showing.
     */
    private void showAKeyClearanceGuide() {
        boolean canShow = ClearanceSelection.instance.isAvailable() && listAdapter.getStockList() != null && listAdapter.getStockList().size() != 0;
        canShow = canShow && (aKeyPopup == null || !aKeyPopup.isShowing());
        canShow = canShow && SpHelper.getBoolean("_sp_name_a_key_clearance_setting_key",
                MiddlewareProxy.getUserId() + "_sp_a_key_clearance_guide", true);
        if (canShow) {
            SpHelper.putBoolean("_sp_name_a_key_clearance_setting_key",
                    MiddlewareProxy.getUserId() + "_sp_a_key_clearance_guide", false);
            ListNestedScrollView scrollView = listComponent.getRecyclerView().getListNestedScrollView();
            if (scrollView == null) {
                return;
            }
            int topViewHeight = scrollView.getTopViewHeight();
            // There are three layouts. With expectedHeight 1600 and a top view of 400, a 1000 px
            // list fits under the top view and the bubble shows at once. A 1400 px list fits only
            // after scrolling the top view away. A 2000 px list also scrolls the recycler to its
            // last item. The last two wait 100 ms before showing.
            if (listComponent.getExpectedHeight() <= expectedHeight - topViewHeight) {
                showAKeyClearanceBubble();
            } else if (listComponent.getExpectedHeight() < expectedHeight) {
                scrollView.scrollTo(0, topViewHeight);
                UiThreadHelper2.postDelayed(() -> showAKeyClearanceBubble(), 100);
            } else {
                // 列表过长时，将recyclerView滚动到底部
                scrollView.scrollTo(0, topViewHeight);
                listComponent.getRecyclerView().scrollToPosition(listAdapter.getItemCount() - 1);

                UiThreadHelper2.postDelayed(() -> showAKeyClearanceBubble(), 100);
            }
        }
    }

    /**
     * Returns the last attached child of the recycler when its tag text equals
     * a_key_clearance_tag, and null otherwise, for example when the footer is not attached.
     */
    private View getAKeyClearanceModelFooterView() {
        View target = null;
        RecyclerView recyclerView = listComponent.getRecyclerView();
        int childCount = recyclerView.getChildCount();
        if (childCount > 0) {
            View childAt = recyclerView.getChildAt(childCount - 1);
            String footerTag = getResources().getString(R.string.a_key_clearance_tag);
            String tag = childAt == null ? null : (childAt.getTag() == null ? null : childAt.getTag().toString());
            if (childAt != null && TextUtils.equals(footerTag, tag)) {
                target = childAt;
            }
        }
        return target;
    }

    /**
     * Shows a bubble pointing down above the footer's clearance text and closes it after 3
     * seconds. It is skipped when the computed y is 0 or negative.
     */
    private void showAKeyClearanceBubble() {
        View view = getAKeyClearanceModelFooterView();
        if (view != null) {
            BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_a_key_clearance_guide, this, false);
            aKeyPopup = new PopupWindow(bubbleLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            aKeyPopup.setAnimationStyle(R.style.PopWindowStyle);
            aKeyPopup.setFocusable(false);
            aKeyPopup.setBackgroundDrawable(new BitmapDrawable());
            aKeyPopup.setOutsideTouchable(true);

            TextView guide = bubbleLayout.findViewById(R.id.guide_message);
            String guideText = getResources().getString(R.string.unmodifiable_keyong);
            guide.setText(guideText);

            int[] size = FundTextUtils.measure(bubbleLayout);
            bubbleLayout.setArrowWidth(getContext().getResources().getDimensionPixelOffset(R.dimen.guide_message_length));
            bubbleLayout.setArrowHeight(getContext().getResources().getDimensionPixelOffset(R.dimen.guide_message_triangle_height));
            // The arrow sits half the measured width minus one arrow width from the left: a 400 px
            // bubble with a 24 px arrow gives 176.
            int arrowCenter = size[0] / 2 - bubbleLayout.getArrowWidth();
            bubbleLayout.setArrowPosition(arrowCenter);
            bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
            bubbleLayout.requestLayout();

            TextView aKeyClearance = view.findViewById(R.id.a_key_clearance);
            int arrowHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.guide_message_triangle_height);
            // Passing the negative arrow height lowers the bubble by that amount: an anchor at y
            // 1500, a bubble 120 high and an arrow of 20 give 1500 - 120 + 20 = 1400.
            int[] coordinate = calcBubblePosition(aKeyClearance, bubbleLayout, -arrowHeight);
            if (coordinate[1] > 0) {
                aKeyPopup.showAtLocation(aKeyClearance, Gravity.CENTER_HORIZONTAL | Gravity.TOP, coordinate[0], coordinate[1]);
                UiThreadHelper2.postDelayed(() -> {
                    if (aKeyPopup != null && aKeyPopup.isShowing()) {
                        aKeyPopup.dismiss();
                    }
                }, 3000);
            }
        }
    }

    /**
     * x is the screen width minus the measured bubble width, and y is the anchor's screen y minus
     * the bubble height minus extraOffset. The bubble must be measured first, as
     * showAKeyClearanceBubble does.
     */
    private int[] calcBubblePosition(View anchor, View bubble, int extraOffset) {
        int[] res = new int[2];
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

        int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int bubbleWidth = bubble.getMeasuredWidth();
        int bubbleHeight = bubble.getMeasuredHeight();

        res[0] = screenWidth - bubbleWidth;
        res[1] = anchorLocation[1] - bubbleHeight - extraOffset;
        return res;
    }

    /**
     * 根据当前页面与账户状态刷新列表底部视图
     */
    private void refreshFooterView() {
        // Footers are rebuilt from scratch. On page 2605 outside clearance mode, an available
        // feature with rows adds the clearance footer as type 1, tagged true. Failing that, a
        // supported account gets the unavailable footer as type 2, tagged false. Otherwise no
        // footer is added.
        listAdapter.clearFooterViews();
        if (MiddlewareProxy.getCurrentPageId() == 2605 && !aKeyClearanceMode) {
            AccountInfo account = AccountFactory.getAccount(119);
            if (ClearanceSelection.instance.isAvailable() && listAdapter.getStockList() != null && listAdapter.getStockList().size() != 0) {
                View footerView = LayoutInflater.from(getContext()).inflate(R.layout.a_key_clearance_footer, this, false);
                footerView.setTag(R.id.footer_type, Boolean.valueOf(true));
                styleFooterView((ViewGroup) footerView);
                listAdapter.addFooterView(footerView, 1);
            } else if (ClearanceSelection.instance.isAccountSupported(account)) {
                View footerView = LayoutInflater.from(getContext()).inflate(R.layout.a_key_clearance_footer_unavailable, this, false);
                footerView.setTag(R.id.footer_type, Boolean.valueOf(false));
                styleFooterView((ViewGroup) footerView);
                listAdapter.addFooterView(footerView, 2);
            }
        }
    }

    /**
     * 设置列表底部视图的样式与点击事件
     */
    private void styleFooterView(ViewGroup footerView) {
        // The footer_type tag picks the styling: true wires the link and the clearance entry,
        // false styles the unavailable footer, and an untagged view is left alone. bindFooter
        // calls this on each bind, so listeners are set again on reused views.
        Object tag = footerView.getTag(R.id.footer_type);
        if (tag != null) {
            if (tag instanceof Boolean && ((Boolean) tag).booleanValue()) {
                TextView footerLink = (TextView) footerView.findViewById(R.id.footer_link);
                footerLink.setOnClickListener(footerLinkClickListener);
                TextView aKeyClearance = (TextView) footerView.findViewById(R.id.a_key_clearance);
                // Entering clearance mode removes the footers, collapses any open row, scrolls the
                // list to the top, adds the bottom bar and shows checkboxes. It also stores the
                // user's first click, so the entry is no longer highlighted.
                aKeyClearance.setOnClickListener(clickedView -> {
                    listAdapter.clearFooterViews();
                    listAdapter.toggleExpanded(-1);
                    listAdapter.notifyDataSetChanged();
                    scrollListToTop();
                    showAKeyClearanceView();
                    ((TextView) clickedView).setTextColor(ResourceUtil.getColor(getContext(), R.color.a_key_clearance_text));
                    listTitle.showSelectAKeyClearance(true);
                    aKeyClearanceMode = true;
                    refreshSelectState();
                    Statistics.recordEvent("qingcang", true);
                    SpHelper.putBoolean("_sp_name_a_key_clearance_setting_key",
                            MiddlewareProxy.getUserId() + "_sp_a_key_clearance_user_has_click", true);
                });
                footerView.findViewById(R.id.footer_divider).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.footer_divider_color));
                footerView.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.footer_background));
                footerView.findViewById(R.id.content).setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.footer_content_background));
                int textColor = ResourceUtil.getColor(getContext(), R.color.a_key_clearance_text);
                int textSize = DimensionHelper.instance.getPixel(R.dimen.footer_text_size);
                footerLink.setTextColor(textColor);
                footerLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                // 用户未点击过一键清仓时突出显示
                aKeyClearance.setTextColor(!SpHelper.getBoolean("_sp_name_a_key_clearance_setting_key",
                        MiddlewareProxy.getUserId() + "_sp_a_key_clearance_user_has_click", false)
                        ? ResourceUtil.getColor(getContext(), R.color.footer_highlight_text) : textColor);
                aKeyClearance.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            } else {
                TextView holdingFund = (TextView) footerView.findViewById(R.id.holding_fund);
                TextView footerLink = (TextView) footerView.findViewById(R.id.footer_link);
                holdingFund.setVisibility(View.GONE);
                holdingFund.setTextColor(ResourceUtil.getColor(getContext(), R.color.holding_fund_text));
                footerLink.setTextColor(ResourceUtil.getColor(getContext(), R.color.footer_highlight_text));
                footerLink.setOnClickListener(footerLinkClickListener);
                holdingFund.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixel(R.dimen.holding_fund_text_size));
                footerLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionHelper.instance.getPixel(R.dimen.footer_link_text_size));
                holdingFund.setPadding(0, DimensionHelper.instance.getPixel(R.dimen.holding_fund_padding_top), 0, 0);
                footerLink.setPadding(0, DimensionHelper.instance.getPixel(R.dimen.footer_link_padding), 0,
                        DimensionHelper.instance.getPixel(R.dimen.footer_link_padding));
                // The holding text shows only while the adapter has no rows.
                if (listAdapter.getCount() == 0) {
                    holdingFund.setVisibility(View.VISIBLE);
                } else {
                    holdingFund.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 根据一键清仓模式刷新列表项的选择框
     */
    private void refreshSelectState() {
        // Only attached item views are updated here; rows bound later pick up the mode in
        // bindItem. Leaving the mode also lets the recycler adjust its horizontal scroll.
        if (listComponent != null) {
            RecyclerView listView = listComponent.getRecyclerView();
            for (int i = 0; i < listView.getChildCount(); i++) {
                View childAt = listView.getChildAt(i);
                if (childAt instanceof WeiTuoChiCangListItem) {
                    ((WeiTuoChiCangListItem) childAt).showAKeyClearanceSelectCb(aKeyClearanceMode);
                }
            }
            if (!aKeyClearanceMode) {
                listComponent.getRecyclerView().adjustScroll();
            }
            listTitle.showSelectAKeyClearance(aKeyClearanceMode);
        }
    }

    private void scrollListToTop() {
        // Does nothing when the recycler has no nested scroll view. Otherwise both the outer view
        // and the rows go back to the top.
        ListNestedScrollView scrollView = listComponent.getRecyclerView().getListNestedScrollView();
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
            listComponent.getRecyclerView().scrollToPosition(0);
        }
    }

    /**
     * 在页面底部添加一键清仓操作栏
     */
    private void showAKeyClearanceView() {
        // The bar is added to the root view's a_key_clearance_container, aligned to its bottom and
        // one pixel taller than its dimension. Without a ViewGroup root or that container, nothing
        // is added and aKeyClearanceView keeps its previous value.
        AKeyClearanceView clearanceView = (AKeyClearanceView) LayoutInflater.from(getContext()).inflate(R.layout.a_key_clearance_view, this, false);
        ViewGroup rootView;
        if (getRootView() instanceof ViewGroup) {
            rootView = (ViewGroup) getRootView();
        } else {
            rootView = null;
        }
        if (rootView != null) {
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.a_key_clearance_container);
            if (container != null) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        DimensionHelper.instance.getPixel(R.dimen.a_key_clearance_view_height) + 1);
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                clearanceView.init();
                clearanceView.setMEventListener(aKeyClearanceEventListener);
                aKeyClearanceView = clearanceView;
                container.addView(clearanceView, params);
            }
        }
    }

    private void removeAKeyClearanceView() {
        // Calls onRemove on the bar before removing it, and clears the field only when the
        // container is found.
        ViewGroup rootView;
        if (getRootView() instanceof ViewGroup) {
            rootView = (ViewGroup) getRootView();
        } else {
            rootView = null;
        }
        if (rootView != null) {
            ViewGroup container = (ViewGroup) rootView.findViewById(R.id.a_key_clearance_container);
            if (container != null) {
                if (aKeyClearanceView != null) {
                    aKeyClearanceView.onRemove();
                }
                container.removeView(aKeyClearanceView);
                aKeyClearanceView = null;
            }
        }
    }


    /**
     * Holds the rows in display order along with the expanded row and footer bookkeeping. While
     * binding, it reads the outer view's state, such as aKeyClearanceMode, hasPermission and
     * holdDaysVisible.
     */
    class ChiCangAdapter extends ListAdapter {

        private List<StockListModel> stockList;

        /**
         * Number of rows that ClearanceSelection reports as clearable, recounted on each
         * updateStockList.
         */
        int holdingCount = 0;

        /**
         * -1 means no row shows its function panel.
         */
        private int expandedPosition = -1;
        /**
         * Set when the last item is toggled, so that the next bind of that item scrolls it into
         * view.
         */
        private boolean scrollPending = false;

        @Override
        public ListItemViewHolder createItemViewHolder(View itemView, int itemViewType) {
            return createViewHolder(itemView, itemViewType);
        }

        @Override
        public void onBindItemView(ViewGroup parent, ListItemViewHolder holder, int position) {
            bindItem(parent, (ChiCangItemViewHolder) holder, position);
        }

        @Override
        public void onBindFooterView(ViewGroup parent, ListItemViewHolder holder, int position) {
            bindFooter(parent, (ChiCangItemViewHolder) holder, position);
        }

        private void selectHeldStocks() {
            // Selects clearable, unselected rows in order until the limit is reached. With a limit
            // of 3, one already selected and four clearable rows, rows 0 and 1 are selected and
            // row 2 triggers the toast and stops the loop. Reaching the limit on the final row
            // shows no toast.
            int selectCount = ClearanceSelection.instance.getSelectedCount();
            for (int i = 0; i < getCount(); i++) {
                if (selectCount < maxHoldCount && ClearanceSelection.instance.isClearable(getStockModel(i)) && !ClearanceSelection.instance.isSelected(getStockModel(i))) {
                    ClearanceSelection.instance.select(getStockModel(i));
                    selectCount++;
                } else if (selectCount >= maxHoldCount) {
                    String toastMsg = String.format(getResources().getString(R.string.canot_all_clearance), "" + maxHoldCount);
                    ToastUtils.makeText(getContext(), toastMsg, Toast.LENGTH_SHORT).show();
                    break;
                }
            }
            notifyDataSetChanged();
            scrollListToTop();
        }

        private void clearSelection() {
            ClearanceSelection.instance.clear();
            notifyDataSetChanged();
        }


        private void toggleExpanded(int position) {
            // Toggling the open row closes it, and any other position opens that row instead; -1
            // closes whatever is open.
            if (expandedPosition == position) {
                expandedPosition = -1;
            } else {
                expandedPosition = position;
            }

            // Compared with getItemCount() - 1; a match sets scrollPending for bindItem.
            if (position == getItemCount() - 1) {
                scrollPending = true;
            }

            updateExpectedHeight();
        }

        /**
         * 更新调整数据并滚动位置
         *
         * @param list 调整后的数组
         */
        public void updateStockList(List<StockListModel> list) {
            // Keeps the given list itself rather than a copy. With no rows, the title is reset and
            // its arrow hidden. Otherwise the title's sliding part follows the rows' horizontal
            // scroll and the guide chain is scheduled. The count, footer and height are updated in
            // both cases.
            this.stockList = list;
            if (getCount() == 0) {
                listTitle.reset();
                listTitle.hideRightArrow();
            } else {
                View slidingView = listTitle.getSlidingView();
                if (slidingView != null) {
                    slidingView.scrollTo(listComponent.getRecyclerView().getScrolledX(), 0);
                }

                showChicangGuide();
            }

            countHoldingStocks(list);
            refreshFooterView();

            updateExpectedHeight();
        }

        private void countHoldingStocks(List<StockListModel> list) {
            holdingCount = 0;
            if (list != null) {
                for (StockListModel stockListModel : list) {
                    if (ClearanceSelection.instance.isClearable(stockListModel)) {
                        holdingCount++;
                    }
                }
            }
        }

        public List<StockListModel> getStockList() {
            return stockList;
        }

        /**
         * 获得持仓列表item
         *
         * @param index 行号
         * @return 对应的持仓数据
         */
        public StockListModel getStockModel(int index) {
            // Returns null for a missing list or an index at or past its end.
            return stockList == null || index >= stockList.size() ? null : stockList.get(index);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.wt_chicang_list_item_layout, parent, false);
        }

        public ChiCangItemViewHolder createViewHolder(View convertView, int position) {
            return new ChiCangItemViewHolder(convertView);
        }

        @Override
        public int getCount() {
            return stockList == null ? 0 : stockList.size();
        }

        /**
         * Styles the footer on each bind and shows the holding text only when there are no rows.
         */
        public void bindFooter(ViewGroup parent, ChiCangItemViewHolder itemViewHolder, int position) {
            if (itemViewHolder == null) {
                return;
            }
            styleFooterView((ViewGroup) itemViewHolder.itemView);

            TextView holdingFund = itemViewHolder.itemView.findViewById(R.id.holding_fund);
            if (holdingFund != null) {
                if (listAdapter.getCount() == 0) {
                    holdingFund.setVisibility(View.VISIBLE);
                } else {
                    holdingFund.setVisibility(View.GONE);
                }
            }
        }

        public void bindItem(ViewGroup parent, ChiCangItemViewHolder itemViewHolder, int position) {
            // Binding reads the outer view's flags, so a change to any of them takes effect on the
            // next notify.
            StockListModel model = stockList.get(position);
            if (itemViewHolder == null) {
                return;
            }
            if (model != null && (itemViewHolder.itemView instanceof WeiTuoChiCangListItem)) {
                WeiTuoChiCangListItem listItmeView = (WeiTuoChiCangListItem) itemViewHolder.itemView;
                if (holdDaysVisible) {
                    listItmeView.setHoldDaysVisble(View.VISIBLE);

                    if (hasPermission) {
                        // 已开通权限，无需点击查看持有天数
                        listItmeView.setOnSlideItemClickListener(null);
                    } else {
                        // 未开通权限，点击查看持有天数
                        listItmeView.setOnSlideItemClickListener(WeiTuoChicangStockList.this);
                    }
                } else {
                    listItmeView.setHoldDaysVisble(View.GONE);
                }

                // 根据页面是否处于一键清仓模式调整
                listItmeView.showAKeyClearanceSelectCb(aKeyClearanceMode);
                listItmeView.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.weituo_listitem_bg_1));
                listItmeView.updateTextViewGravity();

                final ImageView images = listItmeView.findViewById(R.id.images);
                if (ClearanceSelection.instance.isSelected(model)) {
                    images.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.selected_important_circle));
                } else {
                    images.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.unselected_important_circle));
                }

                // A row animates from its pending old values to the new ones when a matching
                // PendingStockItem exists and no other animation is running. valueAnimating stays
                // true until onAnimEnd, and consumePending stops the next bind from animating
                // again. Entries 0 and 13 of the color list are passed along with the values.
                PendingStockItem stockItem = findPendingItem(position, model.stockCode, model.stockname);
                if (stockItem == null || valueAnimating) {
                    int[] colors = model.getDataColorList();
                    listItmeView.setValueAndColor(collectFieldValues(model), colors[0], colors[13]);
                } else {
                    valueAnimating = true;
                    int[] srcColors = stockItem.getModel().getDataColorList();
                    int[] dstColors = model.getDataColorList();
                    listItmeView.setValueAndColorWithAnim(collectFieldValues(stockItem.getModel()), srcColors[0], srcColors[13],
                            collectFieldValues(model), dstColors[0], dstColors[13], new WeiTuoChiCangListItem.OnAnimChangeListener() {
                                @Override
                                public void onAnimEnd() {
                                    valueAnimating = false;
                                    // After the animation, the title plays its update tip if the
                                    // manager reports a change.
                                    if (PendingQuoteManager.getInstance().isChanged()) {
                                        listTitle.startUpdateTipAnim();
                                    }
                                }
                            });
                    PendingQuoteManager.getInstance().consumePending(stockItem);
                }

                itemViewHolder.functionButton.initTheme();
                itemViewHolder.functionButton.setOnChicangFunctionClickListener(functionClickListener);
                itemViewHolder.functionButton.setPosition(position);
                // The detail button shows only for market accounts of account 116, and the TJD
                // button only for markets of TJD_TYPE.
                if (AccountFlagUtil.isMarketAccount(getCurrentAccount())) {
                    itemViewHolder.functionButton.setDetailVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.functionButton.setDetailVisibility(View.GONE);
                }
                if (MarketUtils.belongsTo(model.marketId, MarketTypeConstants.TJD_TYPE)) {
                    itemViewHolder.functionButton.setTjdVisibility(View.VISIBLE);
                } else {
                    itemViewHolder.functionButton.setTjdVisibility(View.GONE);
                }

                // Only the expanded row shows its function panel and divider.
                int visibility = expandedPosition == position ? View.VISIBLE : View.GONE;
                itemViewHolder.functionButton.setVisibility(visibility);
                itemViewHolder.dividerView.setVisibility(visibility);
                itemViewHolder.dividerView.setBackgroundColor(ThemeManager.getColor(getContext(), R.color.stock_item_divider_color));

                // When the expanded row is the last item and a scroll is pending, it is scrolled
                // into view after 200 ms.
                if (expandedPosition == getItemCount() - 1 && scrollPending) {
                    UiThreadHelper2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listComponent.getRecyclerView().scrollToPosition(expandedPosition);
                            scrollPending = false;
                        }
                    }, 200);
                }
            }
        }

        /**
         * Twelve values in the order the list item expects; both setValueAndColor and the animated
         * call take this order.
         */
        private String[] collectFieldValues(StockListModel stock) {
            return new String[]{
                    stock.stockname, stock.shizhi, stock.yingkui, stock.yingkuibi, stock.chicang, stock
                    .keyong, stock.chenben, stock.xianjia, stock.dryk,
                    stock.drykB, stock.cangwei, stock.holdeDays
            };
        }

        private void updateExpectedHeight() {
            // Height is the title height, plus rows times the item height, plus one pixel per
            // adapter item. A title of 100, five rows of 120 and six items give 100 + 600 + 6 =
            // 706.
            int expectedHeight = listTitle.getHeight() + getCount() * WeiTuoChicangStockList.this.getContext().getResources()
                    .getDimensionPixelSize(R.dimen.weituo_chicang_listitem_height) + getItemCount() * 1;
            boolean isAKeyPage = MiddlewareProxy.getCurrentPageId() == 2605;
            // On page 2605 a footer height is added: the tall footer when the clearance entry
            // shows, otherwise the normal footer height for an empty list or top_margin for a
            // non-empty one.
            if (isAKeyPage) {
                boolean show = ClearanceSelection.instance.isAvailable() && listAdapter.getStockList() != null && listAdapter.getStockList().size() != 0;
                if (!show) {
                    expectedHeight += getCount() == 0 ?
                            getContext().getResources().getDimensionPixelSize(R.dimen.weituo_wt_chicang_list_footer_height_normal) :
                            getContext().getResources().getDimensionPixelSize(R.dimen.top_margin);
                } else {
                    expectedHeight += getContext().getResources().getDimensionPixelSize(R.dimen.weituo_wt_chicang_list_footer_height_high);
                }
            }
            // An open row adds its panel and divider heights. The total is then capped at the
            // outer expectedHeight, so an 1800 px list with a cap of 1600 gets 1600.
            if (expandedPosition != -1) {
                expectedHeight +=
                        getContext().getResources().getDimensionPixelSize(R.dimen.sliding_title_height) +
                                getContext().getResources().getDimensionPixelSize(R.dimen.list_divider_height)
                ;
            }
            expectedHeight = expectedHeight > WeiTuoChicangStockList.this.expectedHeight ?
                    WeiTuoChicangStockList.this.expectedHeight : expectedHeight;
            listComponent.setExpectedHeight(expectedHeight);
        }

    }

    /**
     * Looks up the function panel and its divider once per item view.
     */
    public class ChiCangItemViewHolder extends ListItemViewHolder {

        public ChiCangFunctionButton functionButton;
        public View dividerView;

        public ChiCangItemViewHolder(View view) {
            super(view);
            functionButton = view.findViewById(R.id.function_panel);
            dividerView = view.findViewById(R.id.function_panel_divider);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
    }

    /**
     * Sends real-time request 1307 on frame 2250 for requestCode, and passes table replies on to
     * the holding requester.
     */
    class RealdataRequester implements DataReceiver {

        public String requestCode = "";
        private int requestId;

        @Override
        public void receive(BaseMessage message) {
            if (message instanceof StuffTableStruct && dataRequester != null) {
                // Uses the one-argument dispatch, unlike the outer receive, which passes false.
                dataRequester.dispatch(message);
            }
        }

        @Override
        public void request() {
            // An empty code sends nothing. Each request gets a fresh id, which cancelRequest uses
            // later.
            if (!"".equals(requestCode)) {
                requestId = EventCenter.generateRequestId(this);
                // The request is added to the real-time buffer before it is sent.
                MiddlewareProxy.justAddRequestToBufferForRealdata(2250, 1307, requestId, requestCode);
                MiddlewareProxy.request(2250, 1307, requestId, requestCode, false, false);
            }
        }

        public void cancelRequest() {
            // Removes the struct under the last request id, which is 0 if nothing was sent, then
            // stops real-time data.
            MiddlewareProxy.removeRequestStruct(2250, 1307, requestId);
            MiddlewareProxy.requestStopRealTimeData();
        }

    }

    /**
     * Serializable value and color arrays for one row; updateStockListView stores a list of them
     * in the account data item.
     */
    public static class StockListItem implements Serializable {

        private static final long serialVersionUID = -1205800861414456942L;

        /**
         * 持仓字段值，按数组下标对应的key读取
         * 不要轻易改变key的顺序
         */
        private String[] fieldValues = null;

        // 用于记录每个值对应的颜色
        private int[] fieldColors = null;

        public StockListItem() {
            // Starts with arrays sized by columnIds. setData swaps in the caller's arrays, so from
            // then on their length comes from the caller.
            fieldValues = new String[columnIds.length];
            fieldColors = new int[columnIds.length];
        }

        public void setData(String[] values, int[] colors) {
            this.fieldValues = values;
            this.fieldColors = colors;
        }

        public void setField(int columnId, String value, int color) {
            // Maps a column id to its index. Ids without a case, such as 34818 and 34387 from
            // columnIds, are ignored.
            switch (columnId) {
                case 2103:
                    fieldValues[stockname] = value;
                    fieldColors[stockname] = color;
                    break;
                case 2147:
                    fieldValues[yingkui] = value;
                    fieldColors[yingkui] = color;
                    break;
                case 3616:
                    fieldValues[yingkuibi] = value;
                    fieldColors[yingkuibi] = color;
                    break;
                case 2124:
                    fieldValues[xianjia] = value;
                    fieldColors[xianjia] = color;
                    break;
                case 2122:
                    fieldValues[chenben] = value;
                    fieldColors[chenben] = color;
                    break;
                case 2117:
                    fieldValues[chicang] = value;
                    fieldColors[chicang] = color;
                    break;
                case 2125:
                    fieldValues[shizhi] = value;
                    fieldColors[shizhi] = color;
                    break;
                case 2102:
                    fieldValues[stockcode] = value;
                    fieldColors[stockcode] = color;
                    break;
                case 2121:
                    fieldValues[keyong] = value;
                    fieldColors[keyong] = color;
                    break;
                case 2108:
                    fieldValues[refreshhq] = value;
                    fieldColors[refreshhq] = color;
                    break;
                case 2109:
                    fieldValues[trademarket] = value;
                    fieldColors[trademarket] = color;
                    break;
                default:
                    break;
            }
        }

        /**
         * 返回持仓字段值
         *
         * @param columnId 数据对应的列ID
         * @return 字段值
         */
        public String getField(int columnId) {
            // Same mapping as setField, plus 10004, which reads the marketid index only when the
            // array is longer than 16. With the constructor's 13-slot arrays it returns null.
            String disVaue = null;
            switch (columnId) {
                case 2103:
                    disVaue = fieldValues[stockname];
                    break;
                case 2147:
                    disVaue = fieldValues[yingkui];
                    break;
                case 3616:
                    disVaue = fieldValues[yingkuibi];
                    break;
                case 2124:
                    disVaue = fieldValues[xianjia];
                    break;
                case 2122:
                    disVaue = fieldValues[chenben];
                    break;
                case 2117:
                    disVaue = fieldValues[chicang];
                    break;
                case 2125:
                    disVaue = fieldValues[shizhi];
                    break;
                case 2102:
                    disVaue = fieldValues[stockcode];
                    break;
                case 2121:
                    disVaue = fieldValues[keyong];
                    break;
                case 2108:
                    disVaue = fieldValues[refreshhq];
                    break;
                case 2109:
                    disVaue = fieldValues[trademarket];
                    break;
                case 10004:
                    if (fieldValues.length > marketid) {
                        disVaue = fieldValues[marketid];
                    }
                    break;
                default:
                    break;
            }
            return disVaue;
        }
    }

    /**
     * The index passed with the info is the adapter position of the tapped row.
     */
    public interface OnStockSelectListener {
        /**
         * 当选择股票时发送通知
         *
         * @param stockInfo 选中的股票信息
         */
        void notifySelectStock(EQBasicStockInfo stockInfo, int index);
    }

    /**
     * Decodes three mark bitmaps using the theme in effect at construction. It leaves a 1 px gap
     * above every item except the first, and draws the divider and a market mark over the rows.
     */
    class StockDividerDecoration extends RecyclerView.ItemDecoration {
        private int dividerInset = 0;
        private Bitmap ggtBitmap;
        private Bitmap szgtBitmap;
        private Bitmap stockStatusBitmap;

        StockDividerDecoration() {
            ggtBitmap = BitmapFactory.decodeResource(getResources(), ThemeManager.getDrawableRes(getContext(), R.drawable.img_hgt_stock_status));
            szgtBitmap = BitmapFactory.decodeResource(getResources(), ThemeManager.getDrawableRes(getContext(), R.drawable.img_sgt_stock_status));
            stockStatusBitmap = BitmapFactory.decodeResource(getResources(), ThemeManager.getDrawableRes(getContext(), R.drawable.img_stock_status));
            dividerInset = getContext().getResources().getDimensionPixelSize(R.dimen.weituo_table_padding_left);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            int position = parent.getChildAdapterPosition(view);
            // Position 0 gets no gap; other items get 1 px on top, which onDrawOver fills with the
            // divider.
            if (position != 0) {
                outRect.top = 1;
            }
        }

        @Override
        public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            Paint dividerPainter = new Paint();
            dividerPainter.setColor(ThemeManager.getColor(getContext(), R.color.stock_item_divider_color));

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final int adapterPosi = parent.getChildAdapterPosition(child);
                // Marks go only on data rows. tradeMarket 8 and 9 pick their own bitmaps; other
                // rows get the status mark when ListUtils.isHkMarketEnabled and isHkStock both
                // hold.
                if (adapterPosi >= 0 && adapterPosi < listAdapter.getCount()) {
                    StockListModel model = listAdapter.getStockModel(adapterPosi);
                    if (model != null) {
                        if (TextUtils.equals("8", model.tradeMarket)) {// 港股通
                            drawStockMark(c, child, ggtBitmap);
                        } else if (TextUtils.equals("9", model.tradeMarket)) {
                            drawStockMark(c, child, szgtBitmap);
                        } else if (ListUtils.isHkMarketEnabled() && ListUtils.isHkStock(model.stockCode)) {
                            drawStockMark(c, child, stockStatusBitmap);
                        }
                    }
                }
                // The divider spans the width less the padding and inset on both sides, and fills
                // the 1 px above the child, footers included.
                if (adapterPosi != 0) {
                    c.drawRect(parent.getPaddingLeft() + dividerInset, child.getTop() - 1,
                            parent.getWidth() - parent.getPaddingRight() - dividerInset, child.getTop(), dividerPainter);
                }
            }

        }

        private void drawStockMark(Canvas c, View child, Bitmap markBitmap) {
            final int trTop = child.getTop();
            // The mark's rectangle runs from x 0 to the margin-left dimension, and from the
            // child's top plus a margin down by the icon height; drawBitmap scales the whole
            // bitmap into it.
            int top = trTop + getResources().getDimensionPixelOffset(R.dimen.wt_ggt_icon_margin_top);
            int bottom = getResources().getDimensionPixelOffset(R.dimen.wt_ggt_icon_height) + top;

            if (markBitmap != null) {
                Rect src = new Rect(0, top, getResources().getDimensionPixelOffset(R.dimen.hard_wt_ggt_icon_margin_left), bottom);
                c.drawBitmap(markBitmap, null, src, null);
            }
        }
    }

}
