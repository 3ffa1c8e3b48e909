package com.evtanix.plat.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.evtanix.android.view.TitleBar;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionParam;
import unnamed.TitleStruct;
import unnamed.UiManager;

/**
 * The stock app's main activity, which AndroidLogoActivity starts: a title bar, the page area and
 * the bottom tab bar. Its frame manager (UiManager) opens the pages that goto actions name
 * (MiddlewareProxy.executorAction); the intent's "frameId" extra names the first one. Actions
 * that came before the activity was ready wait in the pending list and run once it is.
 */
public class Hexin extends TabActivity {

    /** The extra that names the frame (page) id that opens first. */
    public static final String EXTRA_FRAME_ID = "frameId";

    private UiManager uiManager;
    private TitleBar titleBar;
    private View bottomBar;
    private TitleStruct titleStruct;
    private int selectedTab = 0;
    private int menuState = 0;
    private final List<ActionParam> pendingList = new ArrayList<>();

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
        bottomBar = new LinearLayout(this);
        bottomBar.setVisibility(View.GONE);
        shell.addView(bottomBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(shell);

        uiManager = new UiManager(this, pageArea);
        MiddlewareProxy.setHexin(this);
        MiddlewareProxy.setCurrentActivity(this);

        int frameId = firstFrameId(getIntent());
        if (frameId >= 0) {
            uiManager.gotoFrame(new ActionParam(ActionParam.ACTION_PUSH, frameId));
        }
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
        List<ActionParam> actions = new ArrayList<>(pendingList);
        pendingList.clear();
        for (ActionParam action : actions) {
            uiManager.gotoFrame(action);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiddlewareProxy.setCurrentActivity(this);
        uiManager.onActivity();
    }

    @Override
    protected void onDestroy() {
        uiManager.removeAll();
        MiddlewareProxy.removeHexin(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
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
    }

    public TitleStruct getTitleBarStruct() {
        return titleStruct;
    }

    public void setBottomVisible(boolean visible) {
        bottomBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void selectTab(int tab) {
        selectedTab = tab;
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
