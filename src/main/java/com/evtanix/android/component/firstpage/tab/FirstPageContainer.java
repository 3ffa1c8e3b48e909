/*
 * Hosts a two-page home screen (index 0 is the stock list page, index 1 the fund page) inside a
 * ViewScroller, with a navigation bar that serves as the title view and holds the tabs. Pages are
 * inflated lazily the first time the container comes to the foreground or a page view is
 * requested. A tab click calls switchToPage to animate the scroller; when the scroll finishes,
 * onScrollFinished moves the foreground/background lifecycle to the new page and onPageChanged
 * updates the bar and tracking. Static flags in FirstPageState can ask for a jump to one page, and
 * these are checked each time the container returns to the foreground. Head image refresh and
 * recycling, and VIP logo updates, are sent as messages through messageHandler.
 */
package com.evtanix.android.component.firstpage.tab;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evtanix.android.component.FirstPageNaviBar;
import com.evtanix.android.component.ad.DialogOperationManager;
import com.evtanix.android.component.firstpage.FirstPage;
import com.evtanix.android.component.firstpage.fund.FundFirstPage;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.ViewScroller;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.util.HexinUtils;

import unnamed.ActionTracker;
import unnamed.AppNetOperationManager;
import unnamed.ComponentContainer;
import unnamed.FirstPageState;
import unnamed.Logger;
import unnamed.PageContainer;
import unnamed.PageLifecycle;
import unnamed.PageMenuHost;
import unnamed.TitleProvider;
import unnamed.TitleStruct;
import unnamed.TouchInterceptSource;
import unnamed.UiThreadHelper;
import unnamed.UserChangeListener;
import unnamed.UserChangeManager;
import unnamed.ThemeChangeListener;

public class FirstPageContainer extends RelativeLayout implements PageContainer, PageLifecycle, ComponentContainer,TitleProvider, PageMenuHost,FirstPageTab.OnTabClickListener, ViewScroller.ScrollListener, AppNetOperationManager.Listener, ThemeChangeListener {

    public static final int PAGEINDEX_STOCK = 0;
    private static final int PAGE_COUNT = 2;
    
    private ViewScroller viewScroller;
    protected FirstPageNaviBar navBar;
    private int pageIndex;
    /**
     * One slot per page, filled by initPages in layout order; the slots stay null until then, so
     * code that runs earlier must allow for empty entries.
     */
    private View[] pageViews = new View[PAGE_COUNT];
    /**
     * The page that currently receives onForeground/onBackground and runtime params; null until
     * initPages runs.
     */
    private PageLifecycle currentPage;
    /**
     * Set only by onTabClick so that the next onPageChanged tells the tracker the switch came from
     * a tab; cleared right after tracking.
     */
    private boolean tabChanged = false;
    private FirstPageState pageState;
    private VipLogoController vipLogoController;
    private FirstPageTab.OnTabClickListener tabClickListener;
    /**
     * Makes onComponentContainerForeground build the pages only on its first call.
     */
    private boolean firstInit = true;
    
    /**
     * The nav bar setup follows the pageIndex field, while the page argument goes only to the
     * tracker; both pending-jump flags are cleared at the end, so a jump that has finished is not
     * repeated on the next foreground.
     */
    private void onPageChanged(int page){        
        switch (pageIndex) {
        case 0:
            navBar.showSearchView(true);
            break;
        case 1:
            pageState.resetState();
            navBar.showSearchView(false);//理财页面不显示搜索添加自选
            navBar.setTipVisible(false);//隐藏到投到组合的提示
            break;
        }
        ActionTracker.trackPage(page,tabChanged);
        tabChanged = false;
        FirstPageState.setStockResetRequest(false);
        FirstPageState.setFinancialJump(false);
    }

    /**
     * Codes used: 4 reloads the bar's head image, 5 recycles its bitmap, 9 passes a VIP state in
     * arg1. Created with the no-argument constructor, it is bound to the looper of the thread that
     * builds this view.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch(msg.what){
            case 4:
                navBar.setActionBarHeadImg();
                break;
            case 5:
                navBar.recycleHeadBitmap();
                break;
            case 9:
                Logger.d("AM_FIRSTPAGE", "FirstPageContainer_handleMessage: notify vip state");
                vipLogoController.onVipStateChanged(msg.arg1);
                break;
            }
        };
    };
    
    /**
     * A session id change only posts message 4, so the head image reload runs on the handler's
     * thread and not inside the callback.
     */
    private UserChangeListener userChangeListener = new UserChangeListener() {
        
        @Override
        public void onSidChanged(String oldSid, String newSid) {
            messageHandler.sendEmptyMessage(4);
        }
        
        @Override
        public void onNameChanged(String oldName, String newName) {
        }
    };
    
    public FirstPageContainer(Context context) {
        super(context);
    }

    public FirstPageContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setTabClickListener(FirstPageTab.OnTabClickListener tabClickListener){
        this.tabClickListener = tabClickListener;
    }
    
    /**
     * Picks the start page, builds the nav bar and registers listeners; the pages themselves are
     * not inflated here.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();      
        Logger.d("AM_FIRSTPAGE", "FirstPageContainer__onFinishInflate: ....");
        viewScroller = (ViewScroller) findViewById(R.id.viewscroller);
        // Starts on the fund page when a financial jump is pending. The flag is not cleared here,
        // so it is still set until onPageChanged runs.
        pageIndex = FirstPageState.hasFinancialJump() ? 1 : PAGEINDEX_STOCK;
        vipLogoController = new VipLogoController();
        pageState = new FirstPageState();
        
        // Inflated with no parent: the bar is not added to this layout but is shown through the
        // TitleStruct from getTitleStruct.
        navBar = (FirstPageNaviBar) LayoutInflater.from(getContext()).inflate(R.layout.layout_firstpage_navi_bar, null);
        navBar.initTab(pageState.getTabs());
        if(pageIndex == 1){
            pageState.resetState();
            showFinancialTab();
        }
        navBar.setTabClickListener(this);

        viewScroller.setViewChangeListener(this);
        viewScroller.setOnScrollFinishedListener(this);
       
        // Each of these three registrations is undone in onRemove.
        ThemeManager.addThemeChangeListener(this);
        AppNetOperationManager.getInstance().addListener(this);
        UserChangeManager.INSTANCE.addUserChangeListener(userChangeListener);
    }

    public int getPageIndex() {
        return pageIndex;
    }
    
    private void showFinancialTab(){
        if(navBar != null){
            navBar.setTipVisible(false);
            navBar.showSearchView(false);
            navBar.setTabSelect(1);
        }
    }
    
    /**
     * Runs only while the scroller has no children, so repeated calls do nothing. notifyForeground
     * chooses whether the start page gets onForeground here or is left for the caller.
     */
    private void initPages(boolean notifyForeground){
        if (viewScroller.getChildCount() <= 0) {
            viewScroller.removeAllViews();
            for (int i = 0; i < pageViews.length; i++) {
                // Inflated against this layout to get its layout params but not attached.
                // getRootView on a detached view returns the view itself, so each page root is
                // what gets added.
                pageViews[i] = LayoutInflater.from(getContext()).inflate(getPageLayoutId(i), this, false);
                viewScroller.addView(pageViews[i].getRootView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                if(pageViews[i] instanceof FirstPage){
                    ((FirstPage) pageViews[i]).setFirstPageNodeCreateCompletedListener(this);
                }else if(pageViews[i] instanceof FundFirstPage){
                    ((FundFirstPage) pageViews[i]).setFirstPageNodeCreateCompletedListener(this);
                }
            }
            // The scroller must know its start screen before currentPage is taken from the same
            // pageIndex, or the shown page and the lifecycle target could differ.
            viewScroller.initWorkspace(pageIndex);
            viewScroller.initViewIndexMap();
            currentPage = (PageLifecycle)pageViews[pageIndex];
            notifyPageForeground(pageIndex,notifyForeground);
        }
    }
    
    /**
     * Clears every intercept listener and then registers only those found in the given page, so
     * touches from a hidden page are never intercepted.
     */
    private void notifyPageForeground(int index, boolean notify){
        if (pageViews != null) {
            viewScroller.removeInterceptTouchListener();
            if(notify){
                currentPage.onForeground();
            }
            registerTouchInterceptors((ViewGroup)pageViews[index]);
        }
    }
    
    /**
     * pageIndex is reduced modulo PAGE_COUNT (page 3 gives 1), but the scroller gets the raw
     * value. The lifecycle change happens later in onScrollFinished.
     */
    private void switchToPage(int page){
        pageIndex = page % PAGE_COUNT;
        viewScroller.snapToScreenAnimate(page);
    }

    /**
     * Indexes of PAGE_COUNT or more throw; a null slot makes the pages get built, without a
     * foreground call.
     */
    private View getPageView(int page) {
        if (page >= pageViews.length) {
            throw new IllegalArgumentException("getContentView():page index is not valide, index=" + page);
        }
        View view = pageViews[page];
        if (view == null) {
            initPages(false);
            view = pageViews[page];
        } 
        return view;
    }

    private int getPageLayoutId(int page) {
        int pageLayout;
        switch (page) {
        case 0:
            pageLayout = R.layout.page_newdefault_firstpage_list;
            break;
        case 1:
            pageLayout = R.layout.fund_firstpage_main_for_newfuntion;
            break;
        default:
            throw new IllegalArgumentException("getCurveViewLayoutId():page index is not valide, index=" + page);
        }
        return pageLayout;
    }
    
    protected TitleStruct titleStruct;
    @Override
    public TitleStruct getTitleStruct() {
        // Built once and cached, so later changes to navBar do not reach an existing struct.
        if(titleStruct == null){
            titleStruct = new TitleStruct();
            titleStruct.setTitleView(navBar);
            titleStruct.setShowBack(false);
            titleStruct.setShowSearch(false);
            titleStruct.setShowTabs(true);
        }
        return titleStruct;
    }
    
    /**
     * Same order of priority as checkPendingJump (financial jump first, then stock reset), but it
     * only reads the flags. Example: pageIndex 0 with a financial jump pending gives 1.
     */
    private int resolveStartPage(){
        int index = pageIndex;
        if(pageIndex != 1 && FirstPageState.hasFinancialJump()){
            index = 1;
        }else if (pageIndex != PAGEINDEX_STOCK && FirstPageState.hasStockResetRequest()) {
            index = PAGEINDEX_STOCK;
        }
        return index;
    }
    
    /**
     * The Id argument is ignored; the result is the tag of the page that will be shown, so each
     * page layout root must carry a non-null tag or toString throws.
     */
    @Override
    public String onComponentCreateCbasId(String Id) { 
        View content = getPageView(resolveStartPage());
        return content.getTag().toString();
    }

    @Override
    public void onComponentContainerForeground() {
        Logger.d("AM_FIRSTPAGE", "FirstPageContainer_onComponentContainerForeground: ...isFirstInit="+firstInit);
        navBar.onForeground();
        vipLogoController.refreshVipState();
        // Pages are built without a foreground call because checkPendingJump, which runs below and
        // needs currentPage, either switches pages or calls onForeground itself; notifying here as
        // well would foreground the page twice.
        if(firstInit){
            firstInit = false;
            initPages(false);
        }
        // Removing a pending message 5 first means a return within a second of going to the
        // background cancels the delayed bitmap recycle before the image is reloaded.
        messageHandler.removeMessages(5);
        messageHandler.sendEmptyMessage(4);
        checkPendingJump();
    }
    
    /**
     * The financial jump takes priority over the stock reset. Each branch clears its own flag
     * before switching, and the outer tabClickListener is told with a null view because no tab was
     * touched.
     */
    private void checkPendingJump(){
        if(pageIndex != 1 && FirstPageState.hasFinancialJump()){//显示理财tab上
            Logger.d("AM_FIRSTPAGE", "FirstPageContainer_onComponentContainerForeground: jump to financial page ");
            FirstPageState.setFinancialJump(false);
            pageState.resetState();
            showFinancialTab();
            switchToPage(1);
            if(tabClickListener != null){
                // The new page is not foregrounded here; that happens when the animated scroll
                // reports it has finished.
                tabClickListener.onTabClick(null, 1);
            }
        }else if(pageIndex != PAGEINDEX_STOCK && FirstPageState.hasStockResetRequest()){
            Logger.d("AM_FIRSTPAGE", "FirstPageContainer_onComponentContainerForeground: ...resetToStockPage");
            FirstPageState.setStockResetRequest(false);
            navBar.setTabSelect(PAGEINDEX_STOCK);
            navBar.showSearchView(true);
            switchToPage(PAGEINDEX_STOCK);
            if(tabClickListener != null){
                tabClickListener.onTabClick(null, 0);
            }
        }else{   
            Logger.d("AM_FIRSTPAGE", "FirstPageContainer_onComponentContainerForeground: ...");
            currentPage.onForeground();
        }
    }
    
    /**
     * Searches depth-first. A group that is itself an intercept listener is added and its children
     * are not searched, and the same holds for each listening child.
     */
    private void registerTouchInterceptors(ViewGroup viewGroup){
        if(viewGroup != null && viewScroller != null){
            if(viewGroup instanceof TouchInterceptSource.InterceptTouchListener){
                viewScroller.addInterceptTouchListener((TouchInterceptSource.InterceptTouchListener)viewGroup);
            }else{
                if(viewGroup instanceof ViewGroup){
                    for(int i = 0; i < viewGroup.getChildCount(); i++){
                        View childView = viewGroup.getChildAt(i);
                        if(childView instanceof TouchInterceptSource.InterceptTouchListener){
                            viewScroller.addInterceptTouchListener((TouchInterceptSource.InterceptTouchListener)(childView));
                        }else if(childView instanceof ViewGroup){
                            registerTouchInterceptors((ViewGroup)childView);
                        }
                    }
                }
            }
        }                
    }

    @Override
    public void onComponentContainerBackground() {
        Logger.d("AM_FIRSTPAGE", "FirstPageContainer_onComponentContainerBackground: ...");
        // The head bitmap is recycled one second later, not at once, so a quick return to the
        // foreground can cancel it.
        messageHandler.sendEmptyMessageDelayed(5, 1000);
        if(currentPage != null){
            currentPage.onBackground();
        }
        //dialog operation
        DialogOperationManager.Companion.getInstance().onPageBackground();
    }

    @Override
    public void onComponentContainerRemove() {
        
    }

    @Override
    public boolean getBottomVisiable() {
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Passes the state as message 9 so that VipLogoController runs on the handler's thread.
     */
    @Override
    public void notifyVipState(int state) {
        Message msg = Message.obtain();
        msg.what = 9;
        msg.arg1 = state;
        messageHandler.sendMessage(msg);
    }

    /**
     * Clicks on the tab that is already selected are ignored. pageIndex is updated before the
     * outer listener is called, so getPageIndex already returns the new page inside that callback.
     */
    @Override
    public void onTabClick(View v, int index) {
        if(pageIndex != index){
            pageIndex = index % PAGE_COUNT;
            if(tabClickListener != null){
                tabClickListener.onTabClick(v, index);     
            }
            tabChanged = true;
            switchToPage(pageIndex);
        }
    }

    @Override
    public void onViewChange(int index) {
        //滑动切换页面的监听
    }

    @Override
    public void onViewLocked(boolean locked) {
    }

    /**
     * Only keeps the tab highlight in step with the index the scroller reports; switching the page
     * lifecycle is left to onScrollFinished.
     */
    @Override
    public void onNotifyTabbarShouldChange(int index) {
        pageIndex = index % PAGE_COUNT;
        if(navBar != null){
            navBar.setTabSelect(pageIndex);
        }
    }

    /**
     * Intercept listeners are found again for the new page, then the old page goes to the
     * background and the new one to the foreground. If the scroll ends on the same page, that page
     * gets onBackground followed by onForeground.
     */
    @Override
    public void onScrollFinished(boolean scrollFinished) {
        if(scrollFinished){
            if (pageViews != null) {
                viewScroller.removeInterceptTouchListener();
                registerTouchInterceptors((ViewGroup)pageViews[pageIndex]);
                currentPage.onBackground();
                currentPage =  ((PageLifecycle)pageViews[pageIndex]);
                currentPage.onForeground();
            }                
            onPageChanged(pageIndex);
        }
    }
    
    /**
     * A page reports that its nodes have been built, which can add new intercepting children, so
     * the current page is searched again.
     */
    @Override
    public void notifyNodeCreateCompleted(){
        viewScroller.removeInterceptTouchListener();
        registerTouchInterceptors((ViewGroup)pageViews[pageIndex]);
    }

    /**
     * Pages not built yet are null and fail the instanceof test, so they are skipped; they take
     * the current theme when they are inflated later.
     */
    @Override
    public void notifyThemeChanged() {
        vipLogoController.updateLogo();
        navBar.changeBackground();
        //子页面需要响应帧变化消息的
        for(int i = 0; i < pageViews.length; i++){
            if(pageViews[i] instanceof ThemeChangeListener){
                ((ThemeChangeListener)pageViews[i]).notifyThemeChanged();
            }
        }
    }

    /**
     * Keeps the last known VIP state so the logo is redrawn only when that state changes.
     */
    class VipLogoController{
        private boolean isVip = false;
        /**
         * Makes the first refreshVipState call draw the logo even if the state matches the default
         * non-VIP value.
         */
        private boolean firstUpdate = true;
        
        private VipLogoController() {
        }
        
        public void refreshVipState(){
            if(HexinUtils.isUserVIP()){
                if(firstUpdate || isVip == false){
                    firstUpdate = false;
                    isVip = true;
                    updateLogo();
                }
            }else{
                if(firstUpdate || isVip == true){
                    firstUpdate = false;
                    isVip = false;
                    updateLogo();
                }
            }
        }
        
        /**
         * Also stores the flag through UiThreadHelper, so the stored flag and the logo are updated
         * together.
         */
        public void updateLogo(){
            UiThreadHelper.setVipFlag(isVip);
            if(isVip){
                navBar.showLogoVip();
            }else{
                navBar.showLogoNotVip();
            }
        }
        
        /**
         * Only 1 counts as VIP; any other value is treated as non-VIP. Example: the value 2 while
         * isVip is true shows the non-VIP logo.
         */
        public void onVipStateChanged(int state){
            boolean isvip = (state == 1 ? true : false);//state==1表示是vip用户
            if(isvip != isVip){
                isVip = isvip;
                updateLogo();
            }
        }
    }

    @Override
    public void onForeground() {
        
    }

    @Override
    public void onBackground() {
        
    }

    /**
     * Pairs with the registrations in onFinishInflate so the singletons stop holding this view.
     */
    @Override
    public void onRemove() {
        ThemeManager.removeThemeChangeListener(this);
        AppNetOperationManager.getInstance().removeListener(this);
        UserChangeManager.INSTANCE.removeUserChangeListener(userChangeListener);
    }

    @Override
    public void onPageFinishInflate() {
        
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
     * Params that arrive before the pages are built have no target and are dropped.
     */
    @Override
    public void parseRuntimeParam(EQParam eq) {
        if(currentPage != null){
            currentPage.parseRuntimeParam(eq);
        }
    }
    
    /**
     * Has no effect before onFinishInflate, while viewScroller is still null.
     */
    public void setScrollable(boolean flag){
        if(viewScroller != null){
            viewScroller.setmScrollable(flag);
        }
    }

    public int OnNotifyProcess(String msg) {
        return 0;
    }

}
