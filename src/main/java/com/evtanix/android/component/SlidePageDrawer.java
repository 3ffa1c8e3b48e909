/*
 * Wraps a sliding drawer whose handle holds an index bar with a scrolling marquee and whose
 * content holds a curve view. Opening stops the marquee, opens the curve on the stock the marquee
 * currently shows, makes the marquee listen for stock changes from the curve, then hides the title
 * icons and clears the menu. Closing resumes the marquee, removes the curve, drops that listener
 * and restores the title bar. drawerStatus records the last open or close callback and
 * isForeground follows onForeground and onBackground; together they answer
 * checkSlideDrawerOpenedAndForground.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import com.evtanix.android.component.curve.view.CurveSurfaceView;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.android.view.IndexBarMarquee;
import com.evtanix.plat.android.ui.component.AndroidSlidingDrawer;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.Hexin;
import com.evtanix.plat.android.ParentActivity;
import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import unnamed.ComponentPage;
import unnamed.UiManager;
import unnamed.SlideDrawerListener;
import unnamed.RuntimeParam;
import unnamed.CbasReporter;

public class SlidePageDrawer extends AndroidSlidingDrawer implements ComponentPage{

    public static final int DRAWER_CLOSED = 0;
    public static final int DRAWER_OPEN = 1;
    private IndexBarMarquee marquee;
    private IndexBarHandle indexBarHandle;
    private CurveSurfaceView curveView;
    private IndexBarHandle.StockChangeListener stockChangeListener;
    private ImageView handleIcon;
    private ImageView divider;
    /**
     * Starts as DRAWER_CLOSED and changes only in onDrawerOpened and onDrawerClosed.
     */
    private int drawerStatus = 0;
    private boolean isForeground = true;

    public SlidePageDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SlidePageDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        View handle = getHandle();
        if(handle != null){
            handleIcon = (ImageView)handle.findViewById(R.id.index_bar_handle_icon);
            indexBarHandle = (IndexBarHandle)handle.findViewById(R.id.index_bar);
            divider = (ImageView)handle.findViewById(R.id.divider);
            // The marquee doubles as the curve view's stock change listener; the index bar must be
            // present in the handle, because it is dereferenced here without a check.
            marquee = indexBarHandle.getMarquee();
            stockChangeListener = marquee;
        }
        View content = getContent();
        if(content != null){
            curveView = (CurveSurfaceView)content.findViewById(R.id.curveview);
        }

    }

    public void setSlideDrawerListener(SlideDrawerListener mslideDrawerListener) {

    }

    @Override
    public void onDrawerClosed() {
        CbasReporter.reportWithParams(new Object[]{"indexbar","close"});
        if(handleIcon != null){
            handleIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_up));
        }
        if(marquee != null){
            marquee.setFlipping(true);
        }
        if(curveView != null){
            curveView.onRemove();
            curveView.setStockInfoChangeListener(null);
        }
        drawerStatus = DRAWER_CLOSED;
        // The last page node is cleared both on close and on open.
        MiddlewareProxy.setLastPageNode(null);
        UiManager uiManager = MiddlewareProxy.getUiManager();
		if(uiManager != null && uiManager.getTitleBar() != null)
		{
			// Restores the title bar whose icons were hidden on open.
			uiManager.getTitleBar().restoreTitleBar();
		}
    }

    @Override
    public void onDrawerOpened() {
        CbasReporter.reportWithParams(new Object[]{"indexbar","open"});
        String stockCode = null;
        // All of the open handling, including setting drawerStatus, depends on the function
        // manager being present; without it the callback only reports, and drawerStatus stays
        // DRAWER_CLOSED.
        if (!HexinUtils.isNullObject(MiddlewareProxy.getFunctionManager())) {
            MiddlewareProxy.setLastPageNode(null);
            if(marquee != null){
                marquee.setFlipping(false);
                // stockCode stays null when there is no marquee, and openSlide then receives null.
                stockCode = marquee.getCurrentDisplayedStock();
            }
            if(handleIcon != null){
                handleIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down));
            }
            if(curveView != null){
                curveView.setStockInfoChangeListener(stockChangeListener);
                curveView.openSlide(stockCode);
            }
            drawerStatus = DRAWER_OPEN;
            //打开大盘后，隐藏标题菜单项
            if (Build.VERSION.SDK_INT >= 14) {
            	 // The title icons are hidden and the menu cleared only on API 14 and above.
            	 UiManager uiManager = MiddlewareProxy.getUiManager();
            	 if (uiManager != null && !HexinUtils.isNullObject(uiManager.getTitleBar())) {
                     uiManager.getTitleBar().hideTitleIcons();//当大盘启动起来  ，隐藏图标，这样不能点
                         if (uiManager.getActivity() instanceof ParentActivity) {
                         	Menu mMenu = ((ParentActivity)uiManager.getActivity()).getMenu();
                         	if (mMenu != null) {
                         		mMenu.clear();
                         	}
                         	// Only this activity subtype also has its menu state set to -1.
                         	if (uiManager.getActivity() instanceof Hexin) {
                         		uiManager.getActivity().setMenuState(-1);
                         	}
                         }
                 }
			}
        }
    }

    @Override
    public void onScrollEnded() {

    }

    @Override
    public void onScrollStarted() {
        // The marquee stops as soon as a drag starts and resumes only in onDrawerClosed, so it
        // stays stopped if the drawer settles open.
        if(marquee != null){
            marquee.setFlipping(false);
        }
    }

    /**
     * 判断大盘是否打开切为前台
     */
    public boolean checkSlideDrawerOpenedAndForground(){
        return drawerStatus == DRAWER_OPEN && isForeground;
    }

    /**
     * 返回大盘悬浮窗的状态
     */
    public int getDrawerStatus(){
        return drawerStatus;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public int OnNotifyProcess(String dsData) {
        return 0;
    }

    @Override
    public void onBackground() {
        // indexBarHandle is used without a null check, so these lifecycle calls need the handle to
        // have been found in onFinishInflate.
        indexBarHandle.onBackground();
        isForeground = false;
    }

    @Override
    public void onForeground() {
        indexBarHandle.onForeground();
        isForeground = true;
        if(handleIcon != null){
            // The icon follows the drawer's own isOpened state, while the curve below resumes only
            // when drawerStatus says open.
            if(isOpened()){
                handleIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_down));
            }else{
                handleIcon.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.indexbar_up));
            }
        }
        if(divider != null){
            divider.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_divider));
        }
        if(curveView!=null && drawerStatus == DRAWER_OPEN){
            curveView.onForeground();
        }
    }
    
    public void checkTitle(){
    	//大盘打开状态下，后台进入前台，隐藏标题菜单项
        if (drawerStatus == DRAWER_OPEN && Build.VERSION.SDK_INT >= 14) {
            // Repeats the open-time title hiding when returning to the foreground while open, but
            // leaves the menu state unchanged.
            UiManager uiManager = MiddlewareProxy.getUiManager();
            if (uiManager != null) {
                if (!HexinUtils.isNullObject(uiManager.getTitleBar())) {
                    uiManager.getTitleBar().hideTitleIcons();//当大盘启动起来  ，隐藏图标，这样不能点
                }
                if (uiManager.getActivity() instanceof ParentActivity) {
                    Menu mMenu = ((ParentActivity)uiManager.getActivity()).getMenu();
                    if (mMenu != null) {
                        mMenu.clear();
                    }
                }
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }

    @Override
    public void onRemove() {
        // Only the index bar is removed here; the curve view is removed each time the drawer
        // closes.
        if(indexBarHandle != null){
            indexBarHandle.onRemove();
        }
    }

    @Override
    public void parseRuntimeParam(RuntimeParam param) {

    }

    @Override
    public void onActivity() {

    }
}
