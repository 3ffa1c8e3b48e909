package com.evtanix.plat.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.evtanix.android.component.Browser;
import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.ui.component.HXTabWidget;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionParam;
import unnamed.BaseActivity;
import unnamed.HexinKeyboard;
import unnamed.TabClickListener;
import unnamed.TitleStruct;
import unnamed.UiManager;

/**
 * The stock app's main activity, which AndroidLogoActivity starts: a title bar, the page area and
 * the bottom tab bar. Its frame manager (UiManager) opens the pages that goto actions name
 * (MiddlewareProxy.executorAction); the intent's "frameId" extra names the first one. Actions
 * that came before the activity was ready wait in the pending list and run once it is.
 */
public class Hexin extends TabActivity implements BaseActivity, TabClickListener {

    /** The extra that names the frame (page) id that opens first. */
    public static final String EXTRA_FRAME_ID = "frameId";
    /**
     * The home: bottom tab 0, the page that opens first, under an id of its own that no page of the
     * code names (2201 is the self-stock list; see res/raw/frame_pages.txt).
     */
    public static final int HOME_FRAME_ID = 2000;
    /**
     * The frame that each bottom tab opens; -1: a tab that opens no frame of its own (its button
     * stays hidden). Tab 2 is the trading first page (FrameSwitcher.TAB_TRADE, TRADE_FRAME_ID).
     */
    static final int[] TAB_FRAME_IDS = {HOME_FRAME_ID, -1, 2607, -1, -1};

    private UiManager uiManager;
    private TitleBar titleBar;
    private HXTabWidget bottomBar;
    private TitleStruct titleStruct;
    private int selectedTab = 0;
    private int menuState = 0;
    private final List<ActionParam> pendingList = new ArrayList<>();
    /** The keyboard of the page in front; Back hides it before anything else. */
    private HexinKeyboard pageKeyboard;
    /** A web page in front that takes Back first, to go back in its own history. */
    private Browser backActionOnTopListener;

    /** The activity is in front. */
    public static final int PAGE_STATE_FOREGROUND = 1;
    /** The activity left the front; its pages went to the background. */
    public static final int PAGE_STATE_BACKGROUND = 3;
    /** The user left the app (Home): the pages go to the background but keep their popups. */
    public static final int PAGE_STATE_USER_LEAVING = 5;
    private int currentPageState = PAGE_STATE_BACKGROUND;
    /** Whether the page in front went to the background with the activity. */
    private boolean pagesPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout shell = new LinearLayout(this);
        shell.setOrientation(LinearLayout.VERTICAL);
        titleBar = new TitleBar(this);
        shell.addView(titleBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout pageArea = new FrameLayout(this);
        shell.addView(pageArea, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bottomBar = new HXTabWidget(this);
        // The pages show in the page area: the widget's tab host holds no tabs of its own.
        bottomBar.setTabHost(new TabHost(this));
        String[] titles = getResources().getStringArray(R.array.hexin_tab_titles);
        for (int tab = 0; tab < TAB_FRAME_IDS.length; tab++) {
            bottomBar.setTextImage(titles[tab], getResources().getDrawable(R.drawable.hexin_tab_icon));
            bottomBar.getChildAt(tab).setVisibility(TAB_FRAME_IDS[tab] >= 0 ? View.VISIBLE : View.GONE);
        }
        bottomBar.getChildAt(selectedTab).setSelected(true);
        bottomBar.setHXTabClickListener(this);
        bottomBar.setVisibility(View.GONE);
        shell.addView(bottomBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(shell);

        uiManager = new UiManager(this, pageArea);
        MiddlewareProxy.setHexin(this);
        MiddlewareProxy.setCurrentActivity(this);

        int frameId = firstFrameId(getIntent());
        uiManager.gotoFrame(new ActionParam(ActionParam.ACTION_PUSH, frameId >= 0 ? frameId : HOME_FRAME_ID));
        runPending();
    }

    /** The frame id of the intent's "frameId" extra, given as a number or as text; -1 without one. */
    static int firstFrameId(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_FRAME_ID)) {
            return -1;
        }
        Object value = intent.getExtras().get(EXTRA_FRAME_ID);
        try {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Runs a goto action now, or keeps it until the page area is ready. */
    public void executeAction(ActionParam action) {
        if (uiManager == null || isFinishing()) {
            pendingList.add(action);
            return;
        }
        uiManager.gotoFrame(action);
    }

    private void runPending() {
        List<ActionParam> actions = MiddlewareProxy.takePendingActions();
        actions.addAll(pendingList);
        pendingList.clear();
        for (ActionParam action : actions) {
            uiManager.gotoFrame(action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentPageState = PAGE_STATE_FOREGROUND;
        MiddlewareProxy.setCurrentActivity(this);
        if (pagesPaused) {
            pagesPaused = false;
            uiManager.onActivityResume();
        }
        uiManager.onActivity();
        uiManager.runActionWaitingForLogin();
    }

    @Override
    protected void onUserLeaveHint() {
        currentPageState = PAGE_STATE_USER_LEAVING;
        // The home key: a trading page in front keeps what the user typed.
        Object page = MiddlewareProxy.getCurrentPage();
        if (page instanceof com.evtanix.android.weituo.component.WeiTuoActionbarFrame) {
            ((com.evtanix.android.weituo.component.WeiTuoActionbarFrame) page).homeKeyClick();
        }
        super.onUserLeaveHint();
    }

    @Override
    protected void onPause() {
        if (currentPageState != PAGE_STATE_USER_LEAVING) {
            currentPageState = PAGE_STATE_BACKGROUND;
        }
        if (!pagesPaused) {
            pagesPaused = true;
            uiManager.onActivityPause();
        }
        super.onPause();
    }

    /** PAGE_STATE_FOREGROUND, PAGE_STATE_BACKGROUND or PAGE_STATE_USER_LEAVING. */
    public int getCurrentPageState() {
        return currentPageState;
    }

    public void setPageKeyboard(HexinKeyboard keyboard) {
        pageKeyboard = keyboard;
    }

    public void setOnBackActionOnTopListener(Browser browser) {
        backActionOnTopListener = browser;
    }

    public void removeOnBackActionOnTopListener() {
        backActionOnTopListener = null;
    }

    @Override
    protected void onDestroy() {
        uiManager.removeAll();
        MiddlewareProxy.removeHexin(this);
        super.onDestroy();
    }

    /**
     * Back hides the page's keyboard when it shows, else lets a web page in front go back in its
     * history, else closes the page in front; with no page under it the activity ends.
     */
    @Override
    public void onBackPressed() {
        if (pageKeyboard != null && pageKeyboard.isAttached()) {
            pageKeyboard.hide();
            return;
        }
        if (backActionOnTopListener != null && backActionOnTopListener.onBackAction()) {
            return;
        }
        if (!uiManager.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPagePause() {
        uiManager.onActivityPause();
    }

    @Override
    protected void onPageResume() {
        uiManager.onActivityResume();
    }

    @Override
    protected void onPageActivity() {
        uiManager.onActivity();
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    /** The title bar that the page in front asks for; null keeps the plain one. */
    public void setTitleBarStruct(TitleStruct struct, String title) {
        titleStruct = struct;
        titleBar.setTitleBarStruct(struct, title);
    }

    public TitleStruct getTitleBarStruct() {
        return titleStruct;
    }

    public void setBottomVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isBottomVisible() {
        return bottomBar.getVisibility() == View.VISIBLE;
    }

    /** Goes to a bottom tab: its frame opens in place of the pages on the stack. */
    public void selectTab(int tab) {
        selectedTab = tab;
        if (bottomBar != null && HXTabWidget.getCurrentTab(bottomBar) != tab) {
            bottomBar.setCurrentTab(tab);
        }
        int frameId = tab >= 0 && tab < TAB_FRAME_IDS.length ? TAB_FRAME_IDS[tab] : -1;
        UiManager.Page current = uiManager == null ? null : uiManager.getCurrentPage();
        // The tab's own page, not another page of its frame (the buy page in the trade frame).
        if (frameId >= 0 && uiManager != null && (current == null || current.getPageId() != frameId)) {
            ActionParam action = new ActionParam(ActionParam.ACTION_REPLACE, frameId, frameId);
            action.setClearHistory(true);
            uiManager.gotoFrame(action);
        }
    }

    /** The tab in front tapped again: its own page comes back in place of the pages over it. */
    @Override
    public void onTabClick(View tabBar, int index) {
        selectTab(index);
    }

    @Override
    public void onTabChange(View tabBar, int lastIndex, int newIndex) {
        selectTab(newIndex);
    }

    public int getSelectedTab() {
        return selectedTab;
    }

    /** The pages on the stack, the one in front last. */
    public List<UiManager.Page> getPageStack() {
        return uiManager == null ? null : uiManager.getPageStack();
    }

    /** The goto actions that wait until the page area is ready. */
    public List<ActionParam> getPendingList() {
        return pendingList;
    }

    /** Closes the page in front; with no page under it the activity ends. */
    public void finishPage() {
        if (!uiManager.back()) {
            finish();
        }
    }

    /** A video page hid the title bar while it played; it shows again once that page is gone. */
    public void onVideoPageRemoved() {
        titleBar.setVisibility(View.VISIBLE);
    }

    /** The state of the options menu: -1 while a page keeps it empty. */
    public void setMenuState(int state) {
        menuState = state;
        invalidateOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        if (menuState == -1) {
            menu.clear();
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public int getMenuState() {
        return menuState;
    }

    /** Keeps a view clear of the status bar, which a translucent status bar lets it reach. */
    public void setStatusPadding(View view) {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? getResources().getDimensionPixelSize(id) : 0;
        view.setPadding(view.getPaddingLeft(), height, view.getPaddingRight(), view.getPaddingBottom());
    }

    public Window getCurrentWindow() {
        return getWindow();
    }
}
