/*
 * An abstract page view that lists stock trade records and shows a header of figures for one
 * stock. Once inflated, it finds its child views and builds one of two bottom-bar pairs: a share
 * button, or a jump to another page that carries the current stock. requestData starts a chain:
 * requestMarketInfo first resolves a missing market id (falling back to "0"), then requestYkData
 * fetches a table whose first price is posted to the UI thread. The foreground, background and
 * remove callbacks start and stop the requests, the kline tool and the popups. A privacy share
 * masks and later restores tagged text cells. Subclasses supply the header view and decide how its
 * figures are hidden and shown.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.weituo.YYWConstant;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.android.weituo.ykfx.mingxi.hqdata.KlineDataRequestToolPage;
import com.evtanix.android.weituo.ykfx.YKDataErrorView;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.ActionRequest;
import unnamed.AccountFactory;
import unnamed.AccountInfo;
import unnamed.ConfigManager;
import unnamed.DetailComponent;
import unnamed.ListUtils;
import unnamed.ResourceUtil;
import unnamed.ShareButtonFactory;
import unnamed.ShareHelper;
import unnamed.ShareListener;
import unnamed.SpHelper;
import unnamed.StockInfoFetcher;
import unnamed.StockInfoUtil;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.YingKuiRequest;
import unnamed.YkRecord;

/**
 * As the list's scroll listener it dismisses the guide popup when a scroll starts. As the
 * ShareHelper callback it scrolls the list to the top and masks values around a share.
 */
public abstract class AbsYKMingXiView extends LinearLayout implements AbsListView.OnScrollListener, ShareHelper.Callback, DetailComponent {
    private TextView noDataText;
    private ImageView noDataImage;
    /**
     * Placeholder for a missing or bad value; it is also the starting text for the price and rate
     * fields.
     */
    public static final String BAD_DATA = "--";
    public static final long DELAY_SHOW_GUIDE = 500;
    public static final long DELAY_DEFAULT = 200;
    /**
     * These colors are resolved once, at construction. initTheme looks up view_bg_color and
     * text_light_color again, but it reuses bgColorRes from construction.
     */
    public int mNewRedColor = ResourceUtil.getColor(getContext(), R.color.weituo_lib_new_red);
    public int mNewBlueColor = ResourceUtil.getColor(getContext(), R.color.weituo_lib_new_blue);
    public int mTextDarkColor = ResourceUtil.getColor(getContext(), R.color.text_dark_color);
    protected List<YkRecord> dataList = new ArrayList();
    protected String displayPriceText = BAD_DATA;
    protected String displayRateText = BAD_DATA;
    protected double latestPrice = 0.0d;
    protected boolean hasBadData = false;
    /**
     * A value of -1 means no price has arrived yet. updateXianJia stores a price only while this
     * sentinel is held, so only the first price is kept.
     */
    protected double xianJiaPrice = -1.0d;
    protected YKStockInfo stockInfo;
    protected AccountInfo dataProvider;
    public PopupWindow mMoreJianCangGuidePop;
    public PopupWindow mTipsIsHelpGuidePop;
    protected CommonStocksOptRecordListView optRecordListView;
    protected YKDataErrorView errorView;
    private WeiTuoYunyingNotice yunyingNotice;
    private StockInfoFetcher marketIdRequest;
    private YingKuiRequest yingKuiRequest;
    private KlineDataRequestToolPage klineDataTool;
    public boolean isOnBackGround = false;
    protected boolean hasJianCangEntrance = false;
    public RelativeLayout bottomLayout;
    public RelativeLayout listBottomLayout;
    protected LinearLayout emptyLayout;
    protected YKMingXiHeaderView headerView;
    private RelativeLayout headerBgLayout;
    int newRedColorRes = ResourceUtil.getColor(getContext(), R.color.weituo_lib_new_red);
    int newBlueColorRes = ResourceUtil.getColor(getContext(), R.color.weituo_lib_new_blue);
    int textColorRes = ResourceUtil.getColor(getContext(), R.color.text_light_color);
    int bgColorRes = ResourceUtil.getColor(getContext(), R.color.bg_white);
    int dividerColorRes = ResourceUtil.getColor(getContext(), R.color.dzh_color_divide1);
    public boolean isNeedHideCangEntrance = false;
    private ShareListener dataUpdateListener;
    private ShareHelper shareHelper;
    /**
     * A value of -1 means no scroll session is open. It is set on the first state change and reset
     * when the list goes idle.
     */
    private long lastScrollTime = -1;


    /**
     * Called once, from initViews. The empty layout, the header background and the no-data views
     * are looked up only when this returns non-null, and initTheme dereferences all of them.
     */
    protected abstract YKMingXiHeaderView getHeaderView();

    public AbsYKMingXiView(Context context) {
        super(context);
    }

    public AbsYKMingXiView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsYKMingXiView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Runs after the XML children are attached, so initViews can find them. The account defaults
     * to AccountFactory.getAccount(119) when none was set. Its id then decides which pair of
     * bottom layouts is built and whether hasJianCangEntrance is true.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.dataProvider == null) {
            this.dataProvider = AccountFactory.getAccount(119);
        }

        this.initViews();
        if (ConfigManager.getInstance().isJianCangEntranceEnabled(this.dataProvider.getAccountId())) {
            this.hasJianCangEntrance = true;
            this.createMoreJianCangListLayout();
            this.createMoreJianCangBottomLayout();
        } else {
            this.hasJianCangEntrance = false;
            this.createListBottomLayout();
            this.createBottomLayout();
        }

    }


    /**
     * The layout is inflated with no parent and is not added to this view here. A tap records a
     * share click and opens the share dialog; the privacy choice from that dialog goes to
     * shareWithPrivacy.
     */
    @SuppressLint("InflateParams")
    private void createListBottomLayout() {
        if (this.listBottomLayout == null) {
            this.listBottomLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.mingxi_bottom_layout, null);
            this.listBottomLayout.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.view_bg_color));
            TextView v = (TextView) this.listBottomLayout.findViewById(R.id.btm_text);
            v.setText(this.getResources().getText(R.string.hkelinked_screen_captures_title));
            v.setTextColor(ResourceUtil.getColor(this.getContext(), R.color.text_light_color));
            v.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.bg_white));
            this.listBottomLayout.setOnClickListener(v1 -> {

                    Statistics.sendClickEvent(0, "share", null,true);
                    ShareButtonFactory.showShareDialog(getContext(),
                            AbsYKMingXiView.this::shareWithPrivacy
                    );
                });
        }
    }

    /**
     * Does nothing while shareHelper is null, which holds before the first onForeground and after
     * onRemove. Otherwise it passes the record list and the empty layout to startShare.
     */
    private void shareWithPrivacy(boolean isPrivacy) {
        Statistics.sendClickEvent(0, isPrivacy? "private.share" : "normal.share", null,true);
        if (shareHelper != null) {
            shareHelper.startShare(isPrivacy, getContext(), StockInfoUtil.getShareTitle(getContext()), optRecordListView, emptyLayout);
        }
    }

    /**
     * Same setup as createListBottomLayout, but it fills bottomLayout instead of listBottomLayout.
     */
    @SuppressLint("InflateParams")
    private void createBottomLayout() {
        if (this.bottomLayout == null) {
            this.bottomLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.mingxi_bottom_layout, null);
            this.bottomLayout.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.view_bg_color));
            TextView v = (TextView) this.bottomLayout.findViewById(R.id.btm_text);
            v.setText(this.getResources().getText(R.string.hkelinked_screen_captures_title));
            v.setTextColor(ResourceUtil.getColor(this.getContext(), R.color.text_light_color));
            v.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.bg_white));
            this.bottomLayout.setOnClickListener(v1 -> {

                Statistics.sendClickEvent(0, "share", null,true);
                ShareButtonFactory.showShareDialog(getContext(),
                        AbsYKMingXiView.this::shareWithPrivacy
                );
            });

        }
    }

    /**
     * A tap stores the guide flag in preferences. It then targets page 2461 when the current page
     * is 2455, and page 2164 otherwise. The stat call uses the same id, and the goto param carries
     * stockInfo. The text keeps whatever the layout inflated with.
     */
    @SuppressLint("InflateParams")
    private void createMoreJianCangListLayout() {
        if (this.listBottomLayout == null) {
            this.listBottomLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.mingxi_bottom_layout, null);
            this.listBottomLayout.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.view_bg_color));
            TextView v = (TextView) this.listBottomLayout.findViewById(R.id.btm_text);
            v.setTextColor(ResourceUtil.getColor(this.getContext(), R.color.text_light_color));
            v.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.bg_white));
            this.listBottomLayout.setOnClickListener(v1 -> {
                SpHelper.putBoolean("mingxi_more_jiancang_guide", "mingxi_more_jiancang_guide", true);
                ActionRequest request;
                if (MiddlewareProxy.getCurrentPageId() == 2455) {
                    StockInfoUtil.sendPageStat("morejc", 2461);
                    request = new ActionRequest(1, 2461);
                } else {
                    StockInfoUtil.sendPageStat("morejc", 2164);
                    request = new ActionRequest(1, 2164);
                }
                request.setParam(new EQGotoParam(0, stockInfo));
                MiddlewareProxy.executorAction(request);
                    });
        }
    }

    /**
     * Same behaviour as createMoreJianCangListLayout, but it fills bottomLayout.
     */
    @SuppressLint("InflateParams")
    private void createMoreJianCangBottomLayout() {
        if (this.bottomLayout == null) {
            this.bottomLayout = (RelativeLayout) LayoutInflater.from(this.getContext()).inflate(R.layout.mingxi_bottom_layout, null);
            this.bottomLayout.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.view_bg_color));
            TextView v = (TextView) this.bottomLayout.findViewById(R.id.btm_text);
            v.setTextColor(ResourceUtil.getColor(this.getContext(), R.color.text_light_color));
            v.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.bg_white));
            this.bottomLayout.setOnClickListener(v1 -> {
                SpHelper.putBoolean("mingxi_more_jiancang_guide", "mingxi_more_jiancang_guide", true);
                ActionRequest request;
                if (MiddlewareProxy.getCurrentPageId() == 2455) {
                    StockInfoUtil.sendPageStat("morejc", 2461);
                    request = new ActionRequest(1, 2461);
                } else {
                    StockInfoUtil.sendPageStat("morejc", 2164);
                    request = new ActionRequest(1, 2164);
                }
                request.setParam(new EQGotoParam(0, stockInfo));
                MiddlewareProxy.executorAction(request);
                    });
        }
    }


    /**
     * Reapplies the theme and the header figures, then creates the ShareHelper only once. The
     * callback is registered only when the share-button layouts were built; onBackground clears it
     * again.
     */
    @Override
    public void onForeground() {
        this.isOnBackGround = false;
        this.initTheme();
        this.refreshYingKuiView();
        if (shareHelper == null) {
            shareHelper = new ShareHelper();
        }
        if (!hasJianCangEntrance) {
            shareHelper.setCallback(this);
        }
    }

    /**
     * Saves stockInfo, then starts the market-id and table chain. The chain stops when stockInfo
     * is null or its code is empty.
     */
    @Override
    public void requestData() {
        StockInfoUtil.saveStockInfo(this.stockInfo);
        this.requestMarketInfo();
    }

    @Override
    public void hideJianCangEntrance() {
        this.isNeedHideCangEntrance = true;
    }

    /**
     * The masked cells are shown again only when the share succeeded.
     */
    @Override
    public void shareFinish(boolean isSuccess) {
        if (isSuccess) {
            showData();
        }
    }

    /**
     * Scrolls the list back to the top before anything else; values are masked only for a privacy
     * share.
     */
    @Override
    public void shareStart(boolean isPrivacy) {
        resetScrollView();
        if (isPrivacy) {
            hideData();
        }
    }

    @Override
    public void setDataUpdateListener(ShareListener listener) {
        this.dataUpdateListener = listener;
    }

    /**
     * Sets the flag both here and on the list view, so the list can react to bad data itself.
     */
    protected void markBadData() {
        this.hasBadData = true;
        this.optRecordListView.setHasBadData(true);
    }

    /**
     * Requires headerView to be set, so this must be called after inflation.
     */
    @Override
    public void setYKStockInfo(YKStockInfo stockData) {
        this.stockInfo = stockData;
        this.headerView.setMYKStockInfo(this.stockInfo);
    }

    private void initViews() {

        yunyingNotice = (WeiTuoYunyingNotice) findViewById(R.id.yunying_notice_tip_text);
        yunyingNotice.setPageStatus(true);
        yunyingNotice.showAt(YYWConstant.PageShowNotice.STOCKS_DETAIL_PAGE);

        this.errorView = (YKDataErrorView) this.findViewById(R.id.data_empty_view);
        this.klineDataTool = this.findViewById(R.id.kline_data_tool);
        this.optRecordListView = (CommonStocksOptRecordListView) this.findViewById(R.id.opt_record_lv);
        // Registers this view so that onScrollStateChanged receives the list's scroll events.
        this.optRecordListView.setOnScrollListener(this);
        this.headerView = getHeaderView();
        if (headerView != null) {
            optRecordListView.init(headerView);
            this.emptyLayout = (LinearLayout) this.findViewById(R.id.layout_empty);
            this.headerBgLayout = findViewById(R.id.header_bg_layout);
            this.noDataImage = findViewById(R.id.img_no_data);
            noDataText = findViewById(R.id.text_no_data);
        }


    }


    /**
     * Uses views that initViews looks up only when the header is present. It must therefore run
     * after onFinishInflate with a non-null header.
     */
    public void initTheme() {
        this.setBackgroundColor(ResourceUtil.getColor(this.getContext(), R.color.view_bg_color));
        this.emptyLayout.setBackgroundColor(bgColorRes);
        this.headerBgLayout.setBackgroundColor(bgColorRes);
        noDataImage.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.weituo_lib_baobiao_empty_icon));
        noDataText.setText(getResources().getString(R.string.hkelinked_not_transaction_data));
        noDataText.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_light_color));
        headerView.setTheme();
    }

    /**
     * If the market id is invalid, a name-and-code copy is looked up on a handler for the current
     * thread's looper. In the callback, each returned entry whose name and code both match copies
     * its market into stockInfo, so the last match wins. If the id is still invalid, it is forced
     * to "0" before requestYkData runs. With a valid id, the table request starts at once.
     */
    private void requestMarketInfo() {
        if (stockInfo != null && !TextUtils.isEmpty(this.stockInfo.mStockCode)) {
            if (!this.stockInfo.isMarketIdValiable()) {
                YKStockInfo tmpInfo = new YKStockInfo(this.stockInfo.mStockName, this.stockInfo.code);
                ArrayList stockList = new ArrayList();
                stockList.add(tmpInfo);
                this.marketIdRequest = new StockInfoFetcher(new Handler(Looper.myLooper()));
                this.marketIdRequest.requestMarketIds(stockList, true, list -> {
                    Iterator stockInfo1 = list.iterator();

                    while (stockInfo1.hasNext()) {
                        EQBasicStockInfo info = (EQBasicStockInfo) stockInfo1.next();
                        if (TextUtils.equals(info.mStockName, tmpInfo.mStockName) && TextUtils.equals(info.mStockCode, tmpInfo.mStockCode)) {
                            stockInfo.mMarket = info.mMarket;
                        }
                    }

                    if (!stockInfo.isMarketIdValiable()) {
                        stockInfo.mMarket = "0";
                    }

                    Logger.info("cleared_stocks_request", "marketid get success: " + stockInfo.mMarket);
                    requestYkData();

                });
            } else {
                requestYkData();
            }

        }
    }

    /**
     * Each call replaces yingKuiRequest, so the cancel calls in onBackground and onRemove reach
     * only the latest request. The callback hands the returned table to handleStuffTable.
     */
    private void requestYkData() {
        this.yingKuiRequest = new YingKuiRequest(this.stockInfo);
        this.yingKuiRequest.request(stuffTableStruct -> {
            this.handleStuffTable(stuffTableStruct);

        });

    }

    /**
     * The listener is set before the tool starts, so any data that arrives is passed to
     * onKlineDataReceived together with this record. The tool asks for 4 klines from the record's
     * start date. If the tool is absent, nothing happens.
     */
    protected void setupKlineData(YkRecord record) {
        if (klineDataTool != null) {
            klineDataTool.setOnDataReceiveListener(map -> {
                onKlineDataReceived(map, record);
            });
            klineDataTool.setStartDate(record.getStartDate());
            klineDataTool.setKlineCount(4);
            klineDataTool.setStockInfo(stockInfo);
            klineDataTool.onForeground();
        }
    }

    /**
     * Hook that subclasses override; the base version ignores the data.
     */
    protected void onKlineDataReceived(Map<String, double[]> data, YkRecord record) {
        // Override in subclasses for custom handling
    }


    /**
     * Column ids for the returned table. handleStuffTable reads only the entries at indices 1, 2
     * and 3.
     */
    private static final int[] structFieldIds = new int[]{55, 4, 10, 34818, 34821, 49, 34386, 19, 6, 34338};

    /**
     * Returns quietly for a null table or zero rows. The price is used only when the code, price
     * and change columns are all non-null and pass ListUtils.allHaveLength against the row count.
     */
    private void handleStuffTable(StuffTableStruct stuffTableStruct) {
        if (stuffTableStruct == null) return;

        int count = stuffTableStruct.getRowCount();
        if (count <= 0) return;

        String[] stockCodes = stuffTableStruct.getData(structFieldIds[1]);
        String[] prices = stuffTableStruct.getData(structFieldIds[2]);
        String[] changePercents = stuffTableStruct.getData(structFieldIds[3]);

        if (ListUtils.allNotNull(new Object[]{stockCodes, prices, changePercents}) && ListUtils.allHaveLength(count, new String[][]{stockCodes, prices, changePercents})) {
            updateXianJia(prices, changePercents);
        }

    }

    /**
     * prices[0] is parsed on the calling thread. A null or non-numeric value throws, the exception
     * is logged, and nothing is posted. The rest runs on the UI thread through post. The listener
     * receives the full arrays on every call, but xianJiaPrice is set only once: a first price of
     * 12.5 followed by 12.8 leaves it at 12.5. The list is redrawn only when its tips take their
     * value from this price.
     */
    private void updateXianJia(String[] prices, String[] changePercents) {
        try {
            double onDouble = Double.valueOf(prices[0]);
            post(() -> {
                Logger.info("cleared_stocks_request", "receive: xianjia hangqing data " + onDouble + " " + changePercents[0]);
                if (this.dataUpdateListener != null) {
                    this.dataUpdateListener.notifyUpdateXianJia(prices, changePercents);
                }

                if (this.xianJiaPrice == -1.0d) {
                    this.xianJiaPrice = onDouble;
                    this.optRecordListView.updateOptTipsPrice(this.xianJiaPrice);
                    if (this.optRecordListView.isTipsDataFromXianJia()) this.optRecordListView.notifyDataChanged();
                }
            });
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }

    }

    /**
     * Always returns 0 and ignores the content.
     */
    public int OnNotifyProcess(String content) {
        return 0;
    }

    /**
     * Stops real-time data under id 2250 and pauses the kline tool. It also cancels the latest
     * table request, pauses the notice, dismisses both popups if showing, and clears the share
     * callback that onForeground set.
     */
    @Override
    public void onBackground() {
        this.isOnBackGround = true;
        MiddlewareProxy.requestStopRealTimeData(2250);
        if (this.klineDataTool != null) {
            this.klineDataTool.onBackground();
        }
        if (this.yingKuiRequest != null) {
            this.yingKuiRequest.cancel();
        }

        if (yunyingNotice != null) {
            yunyingNotice.onBackground();
        }
        if (mMoreJianCangGuidePop != null && mMoreJianCangGuidePop.isShowing()) {
            mMoreJianCangGuidePop.dismiss();
        }
        if (mTipsIsHelpGuidePop != null && mTipsIsHelpGuidePop.isShowing()) {
            mTipsIsHelpGuidePop.dismiss();
        }
        if (shareHelper != null) {
            shareHelper.setCallback(null);
        }
    }

    /**
     * The first state change while no session is open calls onScrollStart. Reaching
     * SCROLL_STATE_IDLE calls onScrollEnd and closes the session. A change straight to idle with
     * no open session fires both in the same call.
     */
    @Override
    public void onScrollStateChanged(AbsListView absListView, int state) {
        if (lastScrollTime == -1) {
            onScrollStart();
            lastScrollTime = System.currentTimeMillis();
        }
        if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            onScrollEnd();
            lastScrollTime = -1;
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public void onScrollEnd() {
    }

    /**
     * Dismisses only the guide popup; the tips popup stays open.
     */
    public void onScrollStart() {
        if (mMoreJianCangGuidePop != null && mMoreJianCangGuidePop.isShowing()) {
            mMoreJianCangGuidePop.dismiss();
        }
    }


    /**
     * Masks the tagged cells in the list, then lets the subclass hide the header figures. showData
     * reverses both steps in the same order.
     */
    @Override
    public void hideData() {
        applyStyleToChildren(optRecordListView);
        hideHeadViewYkData();
    }


    @Override
    public void showData() {
        restoreStyleInChildren(optRecordListView);
        showHeadViewYkData();
    }

    protected abstract void hideHeadViewYkData();
    protected abstract void showHeadViewYkData();


    @Override
    public CommonStocksOptRecordListView getListView() {
        return optRecordListView;
    }

    @Override
    public View getEmptyLayout() {
        return emptyLayout;
    }

    @Override
    public int getDataSize() {
        return dataList.size();
    }


    /**
     * Empty text is left untouched, so restoreStyle finds no saved tag and skips that view. For
     * other views, the text and color are stored in tags before the hide string and the light
     * color replace them.
     */
    private void saveAndApplyStyle(AutoAdaptContentTextView v) {
        if (v.getText() != null && !v.getText().toString().equals("")) {
            v.setTag(R.id.text_content_tag, v.getText() == null ? "" : v.getText());
            v.setTag(R.id.text_color_tag, v.getCurrentTextColor());
            v.setTextColor(ResourceUtil.getColor(this.getContext(), R.color.text_light_color));
            v.setText(this.getResources().getString(R.string.stock_baobiao_data_hide));
        }

    }

    /**
     * Returns when no text was saved. Otherwise it puts back the saved text and color; the saved
     * color tag must be an Integer.
     */
    private void restoreStyle(AutoAdaptContentTextView v) {
        if (v.getTag(R.id.text_content_tag) == null || v.getTag(R.id.text_content_tag).equals("")) {
            return;
        }
        v.setText(v.getTag(R.id.text_content_tag).toString());
        v.setTextColor(((Integer) v.getTag(R.id.text_color_tag)));
    }

    /**
     * Walks the view tree depth-first. Only leaf views that carry text_doaction_tag are changed,
     * and each one is cast to AutoAdaptContentTextView. That tag must therefore be set only on
     * views of that type.
     */
    protected void applyStyleToChildren(ViewGroup view) {
        if (view != null) {
            for (int index = 0; index < view.getChildCount(); ++index) {
                View child = view.getChildAt(index);
                if (child instanceof ViewGroup) {
                    applyStyleToChildren((ViewGroup) child);
                } else if (child.getTag(R.id.text_doaction_tag) != null) {
                    saveAndApplyStyle((AutoAdaptContentTextView) child);
                }
            }
        }
    }

    /**
     * Mirrors applyStyleToChildren, with the same tag and cast rules, but restores the saved
     * values.
     */
    protected void restoreStyleInChildren(ViewGroup view) {
        if (view != null) {
            for (int index = 0; index < view.getChildCount(); ++index) {
                View child = view.getChildAt(index);
                if (child instanceof ViewGroup) {
                    restoreStyleInChildren((ViewGroup) child);
                } else if (child.getTag(R.id.text_doaction_tag) != null) {
                    restoreStyle((AutoAdaptContentTextView) child);
                }
            }
        }
    }


    /**
     * When hasBadYingKui is set, both header cells show BAD_DATA in dark text. Otherwise each
     * value is formatted only when non-empty, so an empty value keeps the old text. The color is
     * blue when yingkui starts with "-" and red in every other case, including null: "-12.30" is
     * blue and "0" is red.
     */
    protected void refreshYingKuiView() {
        if (this.stockInfo != null) {
            this.optRecordListView.setYKStockInfo(this.stockInfo);

            if (this.stockInfo.hasBadYingKui) {
                this.headerView.getMStockYingkuiTv().setText(BAD_DATA);
                this.headerView.getMStockYingkuiRateTv().setText(BAD_DATA);
                this.headerView.getMStockYingkuiTv().setTextColor(this.mTextDarkColor);
                this.headerView.getMStockYingkuiRateTv().setTextColor(this.mTextDarkColor);
            } else {
                if (!TextUtils.isEmpty(this.stockInfo.yingkui)) {
                    this.headerView.getMStockYingkuiTv().setText(ListUtils.formatAmountText(this.stockInfo.yingkui));
                }

                if (!TextUtils.isEmpty(this.stockInfo.yingkuibi)) {
                    this.headerView.getMStockYingkuiRateTv().setText(StockInfoUtil.formatRate(this.stockInfo.yingkuibi));
                }

                if (this.stockInfo.yingkui != null && this.stockInfo.yingkui.startsWith("-")) {
                    this.headerView.getMStockYingkuiTv().setTextColor(this.mNewBlueColor);
                    this.headerView.getMStockYingkuiRateTv().setTextColor(this.mNewBlueColor);
                } else {
                    this.headerView.getMStockYingkuiTv().setTextColor(this.mNewRedColor);
                    this.headerView.getMStockYingkuiRateTv().setTextColor(this.mNewRedColor);
                }
            }
        }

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

    /**
     * Drops the market-id request reference without cancelling it. It cancels the table request,
     * removes the tool and the notice, and clears the listener and the ShareHelper. A later
     * onForeground creates a new ShareHelper.
     */
    @Override
    public void onRemove() {
        this.marketIdRequest = null;
        if (this.yingKuiRequest != null) {
            this.yingKuiRequest.cancel();
        }

        if (this.klineDataTool != null) {
            this.klineDataTool.onRemove();
        }

        if (yunyingNotice != null) {
            yunyingNotice.onRemove();
        }
        if (this.dataUpdateListener != null) {
            this.dataUpdateListener = null;
        }
        if (shareHelper != null) {
            shareHelper = null;
        }
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
    }

    /**
     * Moves the list to adapter position 0, which counts the header views.
     */
    @Override
    public void resetScrollView() {
        optRecordListView.setSelection(0);
    }
}
