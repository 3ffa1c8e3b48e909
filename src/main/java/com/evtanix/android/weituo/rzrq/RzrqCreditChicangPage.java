/*
 * Shows a credit-account holdings list inside a LinearLayout page and passes the page's lifecycle
 * calls on to it. The list's position and capital callbacks are forwarded to a separate
 * asset/liability table view. The list is looked up by id in onFinishInflate, so setScrollView and
 * the other delegating methods must run after inflation. setScrollView connects the list's
 * RecyclerView to an outer nested scroll view and sends their heights on the first layout pass.
 * The theme is applied once at inflation and again on every theme-change notification.
 */
package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.weituo.component.WeiTuoChicangPage;
import com.evtanix.android.weituo.component.WeiTuoChicangStockList;
import com.evtanix.app.event.param.EQParam;

import java.util.Map;

import unnamed.AccountFactory;
import unnamed.ButtonViewFactory;
import unnamed.ComponentContainer;
import unnamed.PageLifecycle;
import unnamed.ResourceUtil;
import unnamed.ThemeChangeListener;
import unnamed.TitleStruct;

public class RzrqCreditChicangPage extends LinearLayout
        implements PageLifecycle, ComponentContainer, WeiTuoChicangPage.CangweiChangeListener,
        RzrqChicangStockList.CapitalDataListener, ThemeChangeListener {

    /**
     * Bound in initStockList. onBackground, onForeground and applyTheme use it without a null
     * check, so they rely on inflation having finished.
     */
    private RzrqChicangStockList stockList;
    /**
     * Target for capital and total-position updates; it only receives them when it is an
     * RZRQZcfzTable.
     */
    private ViewGroup zcfzTable;
    private ListNestedScrollView outerScrollView;

    public RzrqCreditChicangPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RzrqCreditChicangPage(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initStockList();
        applyTheme();
    }

    @Override
    public void onPageFinishInflate() {

    }

    /**
     * Scrolls the list's inner RecyclerView back to its first row; does nothing before the list is
     * bound.
     */
    public void scrollToTop(){
        if (stockList != null){
            stockList.getChiCangList().getRecyclerView().scrollToPosition(0);
        }
    }

    private void initStockList() {
        stockList = (RzrqChicangStockList) findViewById(R.id.rzrq_chicang_list);
        stockList.setTotalCangweiChangeListener(this);
        stockList.setCapitalDataUpdateListener(this);
    }

    /**
     * 设置嵌套滑动
     *
     * @param topView    上面 view
     * @param bottomView 底部 view
     */
    public void setScrollView(ViewGroup zcfzTable, final View topView, final ListNestedScrollView scrollView, final View bottomView) {
        // Both fields are stored before the null check, so a table passed with a null scroll view
        // or top view still gets data updates even though scrolling is not wired.
        this.zcfzTable = zcfzTable;
        outerScrollView = scrollView;
        if (outerScrollView == null || zcfzTable == null || topView == null) {
            return;
        }
        if (bottomView != null) {
            // Measuring with UNSPECIFIED gives the bottom view's natural height before it is laid
            // out. That height goes to the list with the outer scroll view, and 0 is used when
            // there is no bottom view.
            bottomView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.UNSPECIFIED);
            stockList.setOuterScrollView(outerScrollView, bottomView.getMeasuredHeight());
        }else {
            stockList.setOuterScrollView(outerScrollView, 0);
        }
        // Gives the outer scroll view the list's RecyclerView as its sliding child, so both take
        // part in the nested scrolling.
        outerScrollView.setSlidingRecyclerView(stockList.getChiCangList().getRecyclerView());
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself, so the heights are sent only once, on the first
                // layout pass, when getHeight returns laid-out sizes instead of 0.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //通知嵌套滚动 view
                outerScrollView.setTopViewHeight(topView.getHeight());
                stockList.setExpectedHeight(outerScrollView.getHeight());
            }
        });
    }

    public int OnNotifyProcess(String agentString) {
        return 0;
    }

    @Override
    public void onBackground() {
        stockList.onBackground();
    }

    @Override
    public void onForeground() {
        // On every foreground the list is resumed and asked to reload, so the data is refreshed
        // each time the page returns.
        onPageFinishInflate();
        stockList.onForeground();
        stockList.requestData();
    }

    public boolean hasReceiveStockListData() {
        // Reports false while the list is not yet bound.
        return stockList != null ? stockList.hasReceiveStockListData() : false;
    }

    public void requestPersonalCapitalAndStockList() {
        if (stockList != null) {
            // Processor data is cleared before the new holdings request is sent.
            stockList.clearProcesserData();
            stockList.requestChicangData(true);
        }
    }

    /**
     * 重置底部状态栏.
     */
    public void resetDrykItem() {
        if (stockList != null) {
            stockList.resetDrykItemView();
        }
    }

    /**
     * 融资融券资产不显示 两融数据列 内容和标题
     */
    public void removeExDataView() {
        if (stockList != null) {
            // The list's account is replaced with the one built for 119 before the extra column's
            // content and title are removed.
            stockList.setAccount(AccountFactory.createAccount(119));
            stockList.removeExItemContent();
            stockList.removeExItemTitle();
        }
    }

    public void setChicangClickLitener(WeiTuoChicangStockList.OnStockSelectListener listener) {
        if (stockList != null) {
            stockList.setOnChiCangStockSelectListner(listener);
        }
    }

    @Override
    public void notifyThemeChanged() {
        applyTheme();
    }

    private void applyTheme() {
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white_bg));
        stockList.initTheme();
        stockList.setTopDividerVisible(false);
    }

    @Override
    public void onRemove() {
        // Teardown order: notify the list, clear its processor data, then remove the processor.
        if (stockList != null) {
            stockList.onRemove();
            stockList.clearProcesserData();
            stockList.removeProceser();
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

    @Override
    public void parseRuntimeParam(EQParam param) {
    }

    @Override
    public TitleStruct getTitleStruct() {
        TitleStruct titleStruct = new TitleStruct();
        // The title icon is square, using the navibar font-size dimension for both width and
        // height; its click listener has an empty body.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.font_size_navibar), getResources().getDimensionPixelSize(R.dimen.font_size_navibar));
        View rightView = ButtonViewFactory.createImageButton(getContext(), R.drawable.title_bar_rzrq_zjxf_yuan, param);
        if (rightView != null) {
            rightView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            titleStruct.setRightView(rightView);
        }
        return titleStruct;
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onComponentContainerForeground() {

    }

    @Override
    public void onComponentContainerBackground() {

    }

    @Override
    public void onComponentContainerRemove() {

    }

    public void clear() {
        if (stockList != null) {
            stockList.clearData();
            stockList.clearRealdataRequest();
        }
    }

    @Override
    public void onTotalCangweiChanged(double cangwei) {
        // The instanceof test also rejects a null table, so calls made before setScrollView are
        // ignored.
        if (zcfzTable instanceof RZRQZcfzTable) {
            ((RZRQZcfzTable) zcfzTable).updateTotalCangwei(cangwei);
        }
    }

    @Override
    public void updateCapitalData(Map<Integer, String> datas) {
        // A null table or null map is ignored; data only reaches an RZRQZcfzTable.
        if (zcfzTable != null && datas != null) {
            if (zcfzTable instanceof RZRQZcfzTable) {
                ((RZRQZcfzTable) zcfzTable).updateRZRQView(datas);
            }
        }
    }
}
