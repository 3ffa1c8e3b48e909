/*
 * Hosts the three credit-account tabs: holdings (index 0) and two liability query pages (indexes 1
 * and 2), showing one page at a time as this view's only child. Pages are inflated on first use by
 * createPage or getCreditChicangView, cached in pageViews under their tab index, and registered
 * with dataDispatcher so each tab's PageLifecycle list in tabDataLists receives numbered lifecycle
 * events. Listeners are stored first and handed to pages when they are created, so set them before
 * initView. After initView, tab switches go through tabChange or onTabChange, which both end in
 * showPage.
 */
package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtanix.android.component.fenshitab.TabContentView;
import com.evtanix.android.component.listview.ListNestedScrollView;
import com.evtanix.android.weituo.rzrq.RZRQliabilityCollectQuery;
import com.evtanix.android.weituo.rzrq.RzrqCreditChicangPage;
import com.evtanix.android.weituo.rzrq.WeiTuoColumnDragableTable;
import com.evtanix.android.weituo.rzrq.view.RzrqListNestedScrollView;

import java.util.List;

import unnamed.ChiCangCallback;
import unnamed.PageLifecycle;
import unnamed.Statistics;
import unnamed.TabInfo;

public class ZcfZTabContentView extends TabContentView {

    /**
     * Tab indexes double as keys into pageViews and tabDataLists; createPage accepts only 0 to 2.
     */
    public static final int CREDIT_QUERY_INDEX = 0;

    public static final int RZ_LIABILITY_QUERY_INDEX = 1;

    public static final int RQ_LIABILITY_QUERY_INDEX = 2;

    /**
     * Set by initView; showPage stops its nested scrolling when it is an RzrqListNestedScrollView.
     */
    ListNestedScrollView scrollView;

    /**
     * Given to liability pages when createPage builds them, and pushed to already cached ones by
     * setOnModelUpdateListener.
     */
    private ChiCangCallback modelUpdateListener;

    private List<TabInfo> tabInfoList;

    /**
     * When non-null, each liability page built afterwards gets this listener and page type 8. A
     * page built earlier keeps its old setting.
     */
    private WeiTuoColumnDragableTable.ModelUpdateListener chiCangItemClickListener;

    /**
     * Applied only to a credit holdings page inflated after it is set.
     */
    private WeiTuoChicangStockList.OnStockSelectListener chicangClickListener;

    public ZcfZTabContentView(Context context) {
        super(context);
    }

    public ZcfZTabContentView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Goes through getCreditChicangView, so calling this before the credit page exists inflates
     * and registers it first.
     */
    public void startRequestDrykData() {
        ViewGroup view = getCreditChicangView();
        if (view instanceof RzrqCreditChicangPage) {
            ((RzrqCreditChicangPage) view).requestPersonalCapitalAndStockList();
        }
    }

    public void resetDrykItem() {
        ViewGroup view = getCreditChicangView();
        if (view instanceof RzrqCreditChicangPage) {
            ((RzrqCreditChicangPage) view).resetDrykItem();
        }
    }

    public void removeExDataView() {
        ViewGroup view = getCreditChicangView();
        if (view instanceof RzrqCreditChicangPage) {
            ((RzrqCreditChicangPage) view).removeExDataView();
        }
    }

    public void setChicangItemClickListener(WeiTuoChicangStockList.OnStockSelectListener chicangClickListener, WeiTuoColumnDragableTable.ModelUpdateListener chiCangItemClickListener) {
        this.chicangClickListener = chicangClickListener;
        this.chiCangItemClickListener = chiCangItemClickListener;
    }

    /**
     * Only the credit holdings tab scrolls. If its page is not cached yet, it is built here.
     */
    public void scrollCurrentPageTop() {
        if (selectIndex == CREDIT_QUERY_INDEX) {
            View view = pageViews.get(selectIndex);
            if (view == null) {
                view = getCreditChicangView();
            }
            if (view instanceof RzrqCreditChicangPage) {
                ((RzrqCreditChicangPage) view).scrollToTop();
            }
        }
    }

    /**
     * Returns the cached credit holdings page, whatever key it is under, or inflates one, caches
     * it under index 0 and attaches its data and listener. The loop passes positions 0..size-1 to
     * get(), which matches keys only while the cached keys are exactly those values.
     */
    public ViewGroup getCreditChicangView() {
        ViewGroup view = null;
        ViewGroup rzrqcreditChicangPage = null;
        for (int i = 0; i < pageViews.size(); i++) {
            View tempV = pageViews.get(i);
            if (tempV instanceof RzrqCreditChicangPage) {
                view = (ViewGroup) tempV;
                break;
            }
        }

        // rzrqcreditChicangPage stays null unless this branch inflates, so the click listener
        // below is set only on a newly inflated page.
        if (view == null) {
            rzrqcreditChicangPage = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_credit_chicang_page, this, false);
            view = rzrqcreditChicangPage;
            if (view != null) {
                pageViews.put(CREDIT_QUERY_INDEX, view);
                // 关联数据以及事件到view上
                dataDispatcher.attach(view, CREDIT_QUERY_INDEX, tabDataLists);
                dataDispatcher.bindListener(view, CREDIT_QUERY_INDEX, pageListener);
            }
        }
        if (chicangClickListener != null && rzrqcreditChicangPage instanceof RzrqCreditChicangPage) {
            ((RzrqCreditChicangPage) view).setChicangClickLitener(chicangClickListener);
        }
        return view;
    }

    /**
     * Call once, after setting listeners. The credit page is built and wired to the scroll header
     * even when initIndex points at a liability tab. The selected page is then created, or, if
     * already cached, sent event 9 through dispatchEvent.
     */
    public void initView(ViewGroup headerParent, View headerView, ListNestedScrollView scrollView, int initIndex, View tabView, List<TabInfo> tabInfoList) {
        this.tabInfoList = tabInfoList;
        selectIndex = initIndex;
        this.scrollView = scrollView;
        ViewGroup view = getCreditChicangView();
        if (view instanceof RzrqCreditChicangPage) {
            ((RzrqCreditChicangPage) view).setScrollView(headerParent, headerView, scrollView, tabView);
        }
        View page = pageViews.get(selectIndex);
        if (page == null) {
            page = createPage(selectIndex);
        } else {
            dispatchEvent(9);
        }
        if (page != null) {
            // Replaces any previous child so only the selected page is shown.
            removeAllViews();
            addView(page);
        }
    }

    /**
     * Left empty; tab switches arrive through onTabChange or tabChange.
     */
    @Override
    public void onTabClick(View view, int index) {

    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Sends event 1 to the outgoing tab's lifecycle list before switching, whatever that tab
     * holds. selectIndex must change before showPage, which reads the page list by selectIndex.
     */
    public void tabChange(int destIndex) {
        if (selectIndex != destIndex) {
            dataDispatcher.dispatch(1, tabDataLists.get(selectIndex));
            selectIndex = destIndex;
            removeAllViews();
            showPage(destIndex);
        }
    }

    @Override
    public void onTabChange(View view, int lastIndex, int newIndex) {
        // selectIndex is updated first, for the same reason as in tabChange.
        if (lastIndex != newIndex) {
            selectIndex = newIndex;
            List<PageLifecycle> list = tabDataLists.get(lastIndex);
            // Event 1 goes out only when the tab being left starts with a liability page. For
            // example, leaving tab 1 for tab 0 dispatches it, and leaving tab 0 does not.
            if (list != null && list.size() > 0) {
                if (list.get(0) instanceof RZRQliabilityCollectQuery)
                    dataDispatcher.dispatch(1, tabDataLists.get(lastIndex));
            }
            removeAllViews();
            showPage(newIndex);
        }
    }

    /**
     * Adds the page at index and sends event 2 to its lifecycle list. A cached page also gets
     * event 9 first; a new one does not. pages is read by selectIndex, so callers set selectIndex
     * to index before calling.
     */
    private void showPage(int index) {
        View view = pageViews.get(index);
        List<PageLifecycle> pages;
        if (view == null) {
            view = createPage(index);
            pages = tabDataLists.get(selectIndex);
        } else {
            pages = tabDataLists.get(selectIndex);
            dataDispatcher.dispatch(9, pages);
        }
        if (view != null) {
            addView(view);
            dataDispatcher.dispatch(2, pages);
            // Ends any nested scroll still running on the shared scroll view, so the new page
            // starts without it.
            if (scrollView instanceof RzrqListNestedScrollView) {
                scrollView.onStopNestedScroll(scrollView, 0);
                scrollView.stopNestedScroll();
            }
            scrollCurrentPageTop();
            // 上报当前tab的统计信息
            if (tabInfoList != null) {
                // Requires tabInfoList to hold an entry for index. A tab with a null TabInfo or
                // key is not recorded.
                TabInfo tabInfo = tabInfoList.get(index);
                if (tabInfo != null && tabInfo.getStatisticsKey() != null) {
                    Statistics.record(1, tabInfo.getStatisticsKey(), null);
                }
            }
        }
    }

    /**
     * Re-sends event 2 to the selected tab's list without rebuilding its page.
     */
    public void refresh() {
        List<PageLifecycle> pages = tabDataLists.get(selectIndex);
        dataDispatcher.dispatch(2, pages);
    }

    /**
     * True only once the credit page has received its stock list. Like the other credit helpers,
     * it inflates that page if it is missing.
     */
    public boolean canRefresh() {
        ViewGroup view = getCreditChicangView();
        if (view instanceof RzrqCreditChicangPage) {
            return ((RzrqCreditChicangPage) view).hasReceiveStockListData();
        }
        return false;
    }

    /**
     * Builds the page for a tab, caches it under index, and attaches its lifecycle list and
     * pageListener. An index outside 0 to 2 returns null and caches nothing, so showPage and
     * initView then add no view.
     */
    private View createPage(int index) {
        ViewGroup view = null;
        if (index >= 0 && index < 3) {
            switch (index) {
                case CREDIT_QUERY_INDEX:
                    view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_credit_chicang_page, this, false);
                    if (chicangClickListener != null && view instanceof RzrqCreditChicangPage) {
                        ((RzrqCreditChicangPage) view).setChicangClickLitener(chicangClickListener);
                    }
                    break;
                case RZ_LIABILITY_QUERY_INDEX:
                    view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rz_page, this, false);
                    if (view instanceof RZRQliabilityCollectQuery) {
                        ((RZRQliabilityCollectQuery) view).mCurrentType = 0;
                        ((RZRQliabilityCollectQuery) view).setOnModelUpdateListener(modelUpdateListener);
                        // Page type 8 and the item-click listener go together, only when a click
                        // listener was provided.
                        if(chiCangItemClickListener != null){
                            ((RZRQliabilityCollectQuery) view).setPageType(8);
                            ((RZRQliabilityCollectQuery) view).setChiCangItemClickListener(chiCangItemClickListener);
                        }
                    }
                    break;
                // Uses the same layout as the tab at index 1; only mCurrentType differs (0 there,
                // 1 here).
                case RQ_LIABILITY_QUERY_INDEX:
                    view = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.view_weituo_rz_page, this, false);
                    if (view instanceof RZRQliabilityCollectQuery) {
                        ((RZRQliabilityCollectQuery) view).mCurrentType = 1;
                        ((RZRQliabilityCollectQuery) view).setOnModelUpdateListener(modelUpdateListener);
                        if(chiCangItemClickListener != null){
                            ((RZRQliabilityCollectQuery) view).setPageType(8);
                            ((RZRQliabilityCollectQuery) view).setChiCangItemClickListener(chiCangItemClickListener);
                        }
                    }
                    break;
            }
        }
        if (view != null) {
            pageViews.put(index, view);
            dataDispatcher.attach(view, index, tabDataLists);
            dataDispatcher.bindListener(view, index, pageListener);
        }
        return view;
    }

    /**
     * Stores the listener for pages built later and updates every liability page already cached.
     */
    public void setOnModelUpdateListener(ChiCangCallback modelUpdateListener) {
        this.modelUpdateListener = modelUpdateListener;
        if (pageViews != null) {
            int count = pageViews.size();
            for (int i = 0; i < count; i++) {
                int key = pageViews.keyAt(i);
                View view = pageViews.get(key);
                if (view instanceof RZRQliabilityCollectQuery) {
                    ((RZRQliabilityCollectQuery) view).setOnModelUpdateListener(this.modelUpdateListener);
                }
            }
        }
    }

    /**
     * clear, onRemove and onBackground each walk every cached page by its key and forward the
     * call. The two instanceof checks are separate, so a page matching both types gets both calls.
     */
    public void clear() {
        if (pageViews != null) {
            int count = pageViews.size();
            for (int i = 0; i < count; i++) {
                int key = pageViews.keyAt(i);
                View view = pageViews.get(key);
                if (view instanceof RzrqCreditChicangPage) {
                    ((RzrqCreditChicangPage) view).clear();
                }
                if (view instanceof RZRQliabilityCollectQuery) {
                    ((RZRQliabilityCollectQuery) view).clear();
                }
            }
        }
    }

    public void onRemove() {
        if (pageViews != null) {
            int count = pageViews.size();
            for (int i = 0; i < count; i++) {
                int key = pageViews.keyAt(i);
                View view = pageViews.get(key);
                if (view instanceof RzrqCreditChicangPage) {
                    ((RzrqCreditChicangPage) view).onRemove();
                }
                if (view instanceof RZRQliabilityCollectQuery) {
                    ((RZRQliabilityCollectQuery) view).onRemove();
                }
            }
        }
    }

    public void onBackground() {
        if (pageViews != null) {
            int count = pageViews.size();
            for (int i = 0; i < count; i++) {
                int key = pageViews.keyAt(i);
                View view = pageViews.get(key);
                if (view instanceof RzrqCreditChicangPage) {
                    ((RzrqCreditChicangPage) view).onBackground();
                }
                if (view instanceof RZRQliabilityCollectQuery) {
                    ((RZRQliabilityCollectQuery) view).onBackground();
                }
            }
        }
    }
}
