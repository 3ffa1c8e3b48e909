/*
 * Runs the bottom bar of the landscape chart page: a watchlist button, an order button, a chip
 * button with a repeating pulse hint, and period tab buttons mapped to tab indices.
 * parseRuntimeParam sets the current stock, which drives the watchlist label and whether the order
 * button shows. A watchlist click sets pendingSelfStockChange, and the asynchronous
 * selfStockChange callback consumes it to show a result dialog on the UI thread and refresh the
 * label and group listener. The hint state is saved through SpUtils, so a click during the pulse
 * turns the hint off for good; onForeground and onBackground start and stop it.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.LandscapeActivity;
import com.evtanix.plat.android.R;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;

import unnamed.CbasParam;
import unnamed.CbasUtil;
import unnamed.CommonUtils;
import unnamed.GroupEditPanel;
import unnamed.LogUtil;
import unnamed.MarketConstants;
import unnamed.MarketUtil;
import unnamed.PageLifecycle;
import unnamed.SelfStockGroup;
import unnamed.SelfStockGroupDialog;
import unnamed.SelfStockGroupManager;
import unnamed.SelfStockSyncManager;
import unnamed.SpUtils;
import unnamed.StockLevelUtil;
import unnamed.ThemeManager;
import unnamed.ThreadUtils;

/**
 * 横屏分时集合页面底部控制条
 * 
 */
public class LandCurvePageBottomBar extends FenshiKlineUnitivePageBottomBar implements SelfStockSyncManager.SelfStockChangeListener, PageLifecycle {

    /**
     * 筹码tab Id
     */
    public static final int LAND_JETON_ID = 1;

    /**
     * 筹码入口图标，动画没开启
     */
    public static final int ACCESS_BTN_ANIMATOR_NOT_START = 0;
    /**
     * 筹码入口图标，动画开启，但没有点击
     */
    public static final int ACCESS_BTN_NOT_CLICKED = 1;
    /**
     * 筹码入口图标，动画开启，但点击了
     */
    public static final int ACCESS_BTN_CLICKED = 2;

    /**
     * 工具技术按钮点击接口
     *
     */
    public interface TechButtonClickListener{

    }

    /**
     * 加自选股
     */
    private TextView selfStockButton;
    /**
     * 下单
     */
    private TextView xiaDanButton;
    /**
     * 横屏切换筹码视图
     */
    private ImageView jetonButton;

    /**
     * 筹码、技术按钮容器
     */
    private RelativeLayout jetonTechContainer;

    TechButtonClickListener techButtonClickListener = null;

    /**
     * 筹码按钮的点击监听
     *
     */
    /** Hears a change of the bar's tab (the projection screen's chart cells hear their own bar). */
    public interface OnItemChangedListener extends ItemChangedListener, com.galdabex.view.PSCurveElementBottomBar.OnItemChangedListener {
    }

    /**
     * Called from onClick on every chip-button click, before any running pulse hint is ended and
     * its clicked state saved.
     */
    public interface JetonButtonClickListener {
        /**
         * 按钮被点击
         */
        void onJetonButtonClicked();
    }

    /**
     * Set through setOnChipButtonClickedListener; while null, a chip click only ends the hint
     * animation.
     */
    LandCurvePageBottomBar.JetonButtonClickListener jetonButtonClickListener = null;

    /**
     * 页面当前对应的股票信息
     */
    private EQBasicStockInfo currentStockInfo;

    /**
     * 控制加载动画的 AnimatorSet
     */
    private AnimatorSet jetonAnimatorSet;

    /**
     * 是否等待selfStockChange
     */
    private boolean pendingSelfStockChange;

    /**
     * Holds only the panel opened by the watchlist button's edit branch, so that onRemove can
     * dismiss it; the panel opened from the selfStockChange dialog listener is not stored here.
     */
    private GroupEditPanel stockEditor;

    /**
     * 股票分组变化接口
     * 
     */
    public interface StockGroupUpdateListener {
        /**
         * 行情返回到分组页面，要重新刷新分组内容
         * @param refreshStockGroup   是否需要刷新分组内容
         */
        void onStockGroupUpdate(boolean refreshStockGroup);
    }

    /**
     * Notified at the end of every refreshStockGroup: with true after a watchlist change seen in
     * selfStockChange, with false from onUpdateStock.
     */
    private StockGroupUpdateListener stockGroupUpdateListener = null;

    public LandCurvePageBottomBar(Context context) {
        super(context);
    }

    public LandCurvePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LandCurvePageBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // findViewById returns null if an id is missing from the inflated layout, and the calls
        // right after each lookup would then throw; the container and chip button are made visible
        // here, and the hide/show methods toggle them later.
        jetonTechContainer = (RelativeLayout) findViewById(R.id.jeton_tech_container);
        selfStockButton = (TextView) findViewById(R.id.self_stock_tv);
        jetonTechContainer.setVisibility(VISIBLE);
        // With no current stock the click does nothing beyond setting the flag. In single-group
        // mode it adds or removes the stock; otherwise a stock already in a group opens the edit
        // panel, and any other stock is added.
        selfStockButton.setOnClickListener(view -> {
            /**
             * 这里设置true，是因为selfStockChange执行的时机不固定：
             * 如果选择新建分组，面板消失后selfStockChange才执行
             * 如果不是添加新分组，执行顺序相反
             */
            pendingSelfStockChange = true;
            // Read into a local once, so every branch of this click works on the same stock object
            // even if parseRuntimeParam replaces the field.
            EQBasicStockInfo stockInfo = currentStockInfo;
            if (stockInfo != null) {
                if (SelfStockGroupManager.getInstance().isSingleGroupMode()) {
                    toggleSelfStock(stockInfo);
                } else {
                    if (SelfStockGroupManager.getInstance().isStockInGroup(currentStockInfo)) {
                        // Editing adds or removes nothing here, so the flag is cleared; otherwise
                        // a later selfStockChange for this code would pop the add/remove dialogs.
                        pendingSelfStockChange = false;
                        logCbasEvent("bianjifz");
                        stockEditor = new GroupEditPanel(getContext(), curvePageContainer.getCbasPrefix(), stockInfo, getBottomBarContext());
                        stockEditor.show();
                    } else {
                        logCbasEvent("jiazixuan");
                        // The add result comes back asynchronously through selfStockChange, where
                        // the pending flag set above picks it up.
                        MiddlewareProxy.addSelfcode(curvePageContainer.getCurFrameid(), -1, stockInfo, false);
                    }
                }
            }
        });
        xiaDanButton = (TextView) findViewById(R.id.xia_dan);
        // The order and chip buttons go through this class's onClick; the watchlist button keeps
        // its own lambda, so onClick does nothing for its id.
        xiaDanButton.setOnClickListener(this);
        jetonButton = (ImageView) findViewById(R.id.iv_jeton);
        jetonButton.setVisibility(VISIBLE);
        jetonButton.setOnClickListener(this);
        // Registers the bar for watchlist callbacks (selfStockChange, onUpdateStock);
        // removeListener is the matching unregistration.
        MiddlewareProxy.addSelfStockChangeListener(this);
    }

    /**
     * 更新“自选股”按钮
     */
    private void updateSelfStockButton() {
        EQBasicStockInfo stockInfo = currentStockInfo;
        if (stockInfo != null) {
            if (SelfStockGroupManager.getInstance().isSingleGroupMode()) {
                updateSelfStockLabel();
            } else {
                if (SelfStockGroupManager.getInstance().isStockInGroup(currentStockInfo)) {
                    selfStockButton.setText(R.string.land_group_edit);
                } else {
                    selfStockButton.setText(R.string.market_homepage_addself);
                }
            }
        }
    }

    /**
     * 按是否为自选股更新按钮显示
     */
    private void updateSelfStockLabel() {
        // Dereferences currentStockInfo without a null check; its only caller,
        // updateSelfStockButton, checks for null first.
        if (MiddlewareProxy.isSelfStock(currentStockInfo.mStockCode, currentStockInfo.mMarket)) {
            selfStockButton.setText(R.string.land_group_selected);
        } else {
            selfStockButton.setText(R.string.market_homepage_addself);
        }
    }

    /**
     * 初始化数据，设置背景和字体的颜色
     */
    @Override
    protected void initData() {
        setBackgroundColor(ThemeManager.getColor(getContext(), R.color.tech_bg_color));
        selfStockButton.setTextColor(ThemeManager.getColor(getContext(), R.color.market_five_stockprice_font_color));
        xiaDanButton.setTextColor(ThemeManager.getColor(getContext(), R.color.market_five_stockprice_font_color));
        // 筹码
        jetonButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.k_chip_icon));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.self_stock_tv) {
            // 自选按钮由自身的监听处理
        } else if (v.getId() == R.id.xia_dan) {
            onXiaDanClicked();
        } else if (v.getId() == R.id.iv_jeton) {
            // The listener is told first; then, only if the pulse is running, it is ended and
            // ACCESS_BTN_CLICKED is saved, so checkAndStartAnimation returns early from then on. A
            // click with no running pulse leaves the saved state unchanged.
            if (jetonButtonClickListener != null) {
                jetonButtonClickListener.onJetonButtonClicked();
            }
            if (jetonAnimatorSet != null && jetonAnimatorSet.isRunning()) {
                // 动画执行状态下，停止动画
                jetonAnimatorSet.end();
                jetonAnimatorSet = null;
                // 保存状态
                SpUtils.saveInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", ACCESS_BTN_CLICKED);
            }
        } else {
            // Maps each period button to a tab index, for example day_btn gives 1 and
            // minute_multiplex_btn gives 5; any other id reaches doTabClicked as -1.
            int index = -1;
            switch (v.getId()) {
                case R.id.minute_btn:
                    index = 0;
                    break;
                case R.id.day_btn:
                    index = 1;
                    break;
                case R.id.week_btn:
                    index = 2;
                    break;
                case R.id.month_btn:
                    index = 3;
                    break;
                case R.id.sixty_minute_btn:
                    index = 4;
                    break;
                case R.id.minute_multiplex_btn:
                    index = 5;
                    break;
            }
            doTabClicked(index, true);
        }
    }

    /**
     * 下单按钮点击事件
     */
    private void onXiaDanClicked() {
        if (onItemChangedListener != null) {
            onItemChangedListener.onItemChanged(selectedIndex, 0, true);
        }
        LogUtil.debug("LandCurvePageBottomBar", "handleXiaDanClick");
        LandscapeActivity landscapeActivity = MiddlewareProxy.getLandscapeActivity();
        if (landscapeActivity != null) {
            // 上报cbas
            if (curvePageContainer != null) {
                // The stock level of the current frame goes into the click report as a string
                // parameter.
                int currentStockLevel = StockLevelUtil.getStockLevel(
                        curvePageContainer.getCurFrameid(),
                        1);
                CbasUtil.sendClickEvent(1,"hpxiadan",new CbasParam(String.valueOf(currentStockLevel)));
            }
            if (landscapeActivity.getFrameManager() != null) {
                if (curvePageContainer != null) {
                    EQParam runtimeParam = landscapeActivity.getFrameManager().getRuntimeParam(curvePageContainer.getCurFrameid());
                    // 参数中多放一个标识，下单跳转后显示一秒小闪电
                    if (runtimeParam != null) {
                        // The extra key rides on the frame's runtime parameter, so it reaches
                        // whatever page is shown after leaving landscape, as the existing comment
                        // describes.
                        runtimeParam.putExtraKeyValue("show_flash_order", "1");
                    }
                }
            }
            // setLandscape(false) is called before exitLandscape(0), so the activity's landscape
            // state is already false when it exits.
            landscapeActivity.setLandscape(false);
            landscapeActivity.exitLandscape(0);
        }
    }
    
    /**
     * 切换自选股
     * @param stockInfo
     */
    private void toggleSelfStock(EQBasicStockInfo stockInfo) {
        // Membership is checked on currentStockInfo but the add or delete uses the passed
        // stockInfo; the only caller passes its local copy of that same field. Each direction logs
        // its own event name before the call.
        if (MiddlewareProxy.isSelfStock(currentStockInfo.mStockCode, currentStockInfo.mMarket)) {
            logCbasEvent("shanzixuan");
            MiddlewareProxy.deleteSelfcode(curvePageContainer.getCurFrameid(), -1, stockInfo, false);
        } else {
            logCbasEvent("jiazixuan");
            MiddlewareProxy.addSelfcode(curvePageContainer.getCurFrameid(), -1, stockInfo, false);
        }
    }

    @Override
    public void onBackground() {
        // 页面不可见时动画不执行
        checkAndStopAnimation();
    }

    @Override
    public void onForeground() {
        // 页面可见时启动主动提示动画
        checkAndStartAnimation();
    }

    @Override
    public void onRemove() {
        // Dismisses the edit panel only if one was opened from the watchlist button and is still
        // on screen.
        if (stockEditor != null && stockEditor.isShowing()) {
            stockEditor.dismiss();
        }
    }

    @Override
    public void parseRuntimeParam(EQParam jumpData) {
        // Only an EQBasicStockInfo value is taken; any other value leaves the previous stock,
        // label and order-button visibility unchanged.
        Object obj = jumpData.getValue();
        if (obj instanceof EQBasicStockInfo) {
            // The bar keeps the result of clone() rather than the object held by the jump
            // parameter.
            final EQBasicStockInfo stockInfo = (EQBasicStockInfo) ((EQBasicStockInfo) obj).clone();
            currentStockInfo = stockInfo;
            updateSelfStockButton();
            updateHsagVisibility();
        }
    }

    /**
     * 更新下单按钮的显示
     */
    private void updateHsagVisibility() {
        // Does nothing before initViews has found the button. A null stock, or a market outside
        // HS_A_MARKETS, makes it GONE rather than INVISIBLE, so it takes no space in the bar.
        if (xiaDanButton != null) {
            EQBasicStockInfo stockInfo = currentStockInfo;
            boolean isHSAG = stockInfo != null && MarketUtil.isMarketOf(stockInfo.mMarket, MarketConstants.HS_A_MARKETS);
            LogUtil.debug("LandCurvePageBottomBar", " isHSAG = " + isHSAG);
            int xiaDanVisibility = isHSAG ? View.VISIBLE : View.GONE;
            xiaDanButton.setVisibility(xiaDanVisibility);
        }
    }
    
    @Override
    public void selfStockChange(boolean isSuccess, String code) {
        // Acts only when a watchlist click armed the flag and the callback's code matches the
        // current stock. Clearing the flag first makes a second callback for the same code a
        // no-op.
        if (pendingSelfStockChange && currentStockInfo != null && TextUtils.equals(code, currentStockInfo.mStockCode)) {
            pendingSelfStockChange = false;
            // The dialogs and label update run on the UI thread, and currentStockInfo is read when
            // this runnable runs, not when the callback fired.
            ThreadUtils.runOnUiThread(() -> {
                if (isSuccess) {
                    // Passed to the group dialog; when it is called it logs an event and opens a
                    // fresh edit panel, which is not kept in stockEditor.
                    SelfStockGroupDialog.OnEditGroupListener listener = stockInfo -> {
                        logCbasEvent("xfbianjifz");
                        /* 显示编辑提示 */
                        new GroupEditPanel(getContext(), curvePageContainer.getCbasPrefix(), stockInfo, getBottomBarContext()).show();
                    };
                    List<SelfStockGroup> groupList = SelfStockGroupManager.getInstance().getGroupList();
                    // The dialog with a group choice (type 0) appears only when more than one
                    // group exists and the user is not temporary; otherwise the type 1 dialog is
                    // shown. A failed change shows the type 2 dialog.
                    if (groupList != null && groupList.size() > 1 && !MiddlewareProxy.isUserInfoTemp()) {
                        // 添加自选成功提示
                        new SelfStockGroupDialog(getContext(), 0, "fenshi", currentStockInfo, listener).show();
                    } else {
                        ///分组管理-新建分组
                        new SelfStockGroupDialog(getContext(), 1).show();
                    }
                } else {
                    //移除自选成功
                    new SelfStockGroupDialog(getContext(), 2).show();
                }
                //更新分组内容
                refreshStockGroup(true);
            });
        }
    }

    @Override
    public void syncSelfStockSuccess() {
    }

    @Override
    public void onUpdateStock() {
        // Posted to the UI thread because it updates the button label; passes false so the
        // listener keeps the current group contents.
        ThreadUtils.runOnUiThread(() -> {
            // 行情返回到分组页面，要重新刷新分组内容
            refreshStockGroup(false);
        });
    }

    /**
     * Refreshes the label first and then tells the group listener, if one is set, whether to
     * reload the group contents.
     */
    private void refreshStockGroup(boolean needRefreshGroup) {
        updateSelfStockButton();
        if (stockGroupUpdateListener != null) {
            stockGroupUpdateListener.onStockGroupUpdate(needRefreshGroup);
        }
    }

    public void setOnStockGroupUpdateListener(StockGroupUpdateListener l) {
        stockGroupUpdateListener = l;
    }

    public void setOnChipButtonClickedListener(LandCurvePageBottomBar.JetonButtonClickListener listener) {
        jetonButtonClickListener = listener;
    }

    public void setmOnTechButtonClickedListener(TechButtonClickListener listener) {
        techButtonClickListener = listener;
    }

    private void logCbasEvent(String param) {
        // Prefixes the event name through curvePageContainer and attaches the current stock, so
        // curvePageContainer must already be set.
        CbasUtil.sendStockClickEvent(1, curvePageContainer.appendPrefix2CBASObj(param), currentStockInfo, false);
    }

    /**
     * 隐藏筹码技术按钮
     */
    public void hideJetonAndTechButton() {
        // Both the chip image and its container go GONE, so the rest of the bar can take the freed
        // space.
        jetonButton.setVisibility(GONE);
        jetonTechContainer.setVisibility(GONE);
    }

    /**
     * 显示筹码技术按钮
     */
    public void showJetonAndTechButton() {
        jetonButton.setVisibility(VISIBLE);
        jetonTechContainer.setVisibility(VISIBLE);
    }

    /**
     * 启动主动提示动画
     */
    public void checkAndStartAnimation() {
        // Stops any running pulse first, so repeated foreground calls never stack animators. The
        // saved state defaults to ACCESS_BTN_ANIMATOR_NOT_START, and ACCESS_BTN_CLICKED skips the
        // hint for good.
        checkAndStopAnimation();
        int jetonState = SpUtils.getInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", ACCESS_BTN_ANIMATOR_NOT_START);
        if (jetonState == ACCESS_BTN_CLICKED) {
            return;
        }
        if (jetonAnimatorSet == null) {
            jetonAnimatorSet = new AnimatorSet();
        }
        // Scales the icon 1 to 1.2 and back to 1 on both axes; a repeat count of -1 keeps each
        // axis looping until the set is ended.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(jetonButton, "scaleX", 1, 1.2f, 1);
        // 循环的动画
        objectAnimator1.setRepeatCount(-1);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(jetonButton, "scaleY", 1, 1.2f, 1);
        // 循环的动画
        objectAnimator2.setRepeatCount(-1);
        jetonAnimatorSet.play(objectAnimator1).with(objectAnimator2);
        // Gives each child animator 500 ms, so one grow-and-shrink pulse lasts half a second.
        jetonAnimatorSet.setDuration(500);
        jetonAnimatorSet.start();
        // Saves ACCESS_BTN_NOT_CLICKED every time the hint starts, so only a chip click during the
        // pulse can move the state on to ACCESS_BTN_CLICKED.
        SpUtils.saveInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", ACCESS_BTN_NOT_CLICKED);
    }
 
    @Override
	public void showMinuteSubItems(){
        // Rebuilds the popup whenever it is not currently showing, not only when it is null.
        if (popupWindow == null || !popupWindow.isShowing()){
            initPopupWindow();
        }
        final View anchor = findViewById(R.id.minute_multiplex_btn);
        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.kline_six_dp);
        final int POPUP_ITEM_HEIGHT = CommonUtils.dip2px(getContext(), 30f);
        final int POPUP_ITEM_Y_PADDING = getResources().getDimensionPixelOffset(R.dimen.market_tz_fenshizqheight);
        int showWidth = 0;
        //显示5日，区间分析项目
        int height = POPUP_ITEM_HEIGHT * 3 + POPUP_ITEM_Y_PADDING;
        if (periodType == 1) {
            height += CommonUtils.dip2px(getContext(), 30f);
        }
        popupWindow.showAsDropDown(anchor, showWidth + paddingLeft, -height);
	}
    
    
    public void removeListener() {
        // Undoes the registration made in initViews; nothing in this class calls it, so the owner
        // must call it when the bar is discarded.
        MiddlewareProxy.removeSelfStockChangeListener(this);
    }

    /**
     * 结束主动提示动画
     */
    public void checkAndStopAnimation() {
        // Ends and drops the set only if it is running; a set that exists but has stopped keeps
        // its reference.
        if (jetonAnimatorSet != null && jetonAnimatorSet.isRunning()) {
            jetonAnimatorSet.end();
            jetonAnimatorSet = null;
        }
    }

    /**
     * Returns the bar itself; it is passed to each GroupEditPanel created here.
     */
    public LandCurvePageBottomBar getBottomBarContext(){
        return this;
    }
}
