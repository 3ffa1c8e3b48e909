/*
 * Runs a stock page navigation bar that hosts an AnimationLabel with back, refresh and search
 * views, forwarding page lifecycle, runtime-parameter, page-queue and price callbacks to the
 * label. parseRuntimeParam stores the current stock and fills in a missing name. onForeground then
 * rebuilds the label list from the middleware's title-label struct, or from the backup struct if
 * only that one holds the current stock. It selects or inserts the current stock, saves a
 * landscape copy, applies the theme and listens for self-stock changes until onBackground.
 * pageState takes the values 3, 2 and 4 from onForeground, onBackground and onRemove.
 */
package com.evtanix.android.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.HexinUtils;

import unnamed.SelfStockChangeListener;
import unnamed.RuntimeParamListener;
import unnamed.PageLifecycle;
import unnamed.StockPage;
import unnamed.PageQueueListener;
import unnamed.PageSwitchAction;
import unnamed.StockTitleListStruct;
import unnamed.StockPriceListener;
import unnamed.StockStringList;

public class AnimationLabelNaviBar extends RelativeLayout implements OnClickListener, SelfStockChangeListener, RuntimeParamListener, PageLifecycle, PageQueueListener, StockPriceListener {
    public static final int KLINE_CONTROLLER_INDEX = 1;
    public static final int FENSHI_CONTROLLER_INDEX = 0;
    private ImageView backButton;
    private ImageView refreshButton;
    private AnimationLabel animationLabel;

    private ViewSearch searchView;

    /**
     * Set from parseRuntimeParam; its name can later be filled from the database, from the struct
     * or through setStockName.
     */
    private EQBasicStockInfo currentStockInfo;

    private int pageState;
    /**
     * Last frame id passed to the label, so that repeats do not call setFocusPageId again.
     */
    private int currentFrameId;

    public AnimationLabelNaviBar(Context context) {
        super(context);
    }

    public AnimationLabelNaviBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationLabelNaviBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        animationLabel = (AnimationLabel) findViewById(R.id.animation_label);
        animationLabel.initStockListInfo(null, null, -1, null, null, false);
        backButton = (ImageView) findViewById(R.id.back_button);
        refreshButton = (ImageView) findViewById(R.id.refresh_button);
        searchView = (ViewSearch) findViewById(R.id.searchview);
        backButton.setOnClickListener(this);
        if (refreshButton != null) {
            refreshButton.setOnClickListener(this);
        }
    }

    /**
     * 隐藏语音助手
     */
    public void setHideVoiceAssistant(int hideVoiceAssistant) {
        if (null != searchView) {
            searchView.setHideVoiceAssistant(hideVoiceAssistant);
        }
    }

    /**
     * Works on copy() of the stored struct. If the current stock is not in it but is in the
     * backup, the backup is promoted: saved as the main struct, removed as backup and used
     * directly.
     */
    public void notifyAnimationLabelInit() {
        String stockCode = null;
        if (currentStockInfo == null) {
            // An empty code makes containsStock return false and skips the backup check.
            stockCode = "";
        } else {
            stockCode = currentStockInfo.mStockCode;
        }
        StockTitleListStruct currentListStruct = MiddlewareProxy.getTitleLabelListStruct();
        if (currentListStruct != null) {
            // clone一份 StockTitleList数据
            titleLabelStruct = currentListStruct.copy();
        } else {
            titleLabelStruct = null;
        }
        boolean containsCurrentStock = containsStock(stockCode, titleLabelStruct);
        if (!containsCurrentStock && !TextUtils.isEmpty(stockCode)) {
            // 现在股票池不包含，查看暂存
            StockTitleListStruct backupStruct = MiddlewareProxy.getBackupTitleLabelListStruct();
            containsCurrentStock = containsStock(stockCode, backupStruct);
            if (containsCurrentStock) {
                MiddlewareProxy.saveTitleLabelListStruct(backupStruct);
                MiddlewareProxy.removeBackupTitleLabelListStruct();
                titleLabelStruct = backupStruct;
            }
        }
        if (containsCurrentStock) {
            // Runs before the label is initialized, so the label shows the name held in the
            // struct.
            syncStockNameFromStruct(currentStockInfo, titleLabelStruct);
        }
        if (titleLabelStruct != null) {
            animationLabel.initStockListInfo(titleLabelStruct.getCodes(),
                    titleLabelStruct.getNames(), titleLabelStruct.getIndex(),
                    titleLabelStruct.getMarkets(),titleLabelStruct.getShas(), titleLabelStruct.isSimpleMode());
        } else {
            animationLabel.initStockListInfo(null, null, -1, null, null,false);
        }
    }


    /**
     * 保存横屏页面对应的stockTitleListStruct数据副本
     */
    private void saveLandPageStruct() {
        if (titleLabelStruct != null) {
            MiddlewareProxy.saveLandPageTitleLabelListStruct(titleLabelStruct.copy());
        }
    }

    /**
     * 从titleLabelStruct中同步当前股票的名称
     *
     * @param currentStockInfo 当前显示的股票数据
     * @param struct           所有标签的数据
     */
    private void syncStockNameFromStruct(EQBasicStockInfo currentStockInfo, StockTitleListStruct struct) {
        // Needs the three lists to be non-null and equal in length. The first entry matching both
        // code and market overwrites the name; unlike getStockIndex, the market is always
        // compared.
        if (struct == null || currentStockInfo == null) return;
        StockStringList codes = struct.getCodes();
        StockStringList names = struct.getNames();
        StockStringList marketIds = struct.getMarkets();
        if (codes == null || names == null || marketIds == null
                || codes.size() != names.size()
                || marketIds.size() != codes.size()) {
            return;
        }
        for (int i = 0, size = codes.size(); i < size; i++) {
            if (TextUtils.equals(currentStockInfo.mStockCode, codes.getString(i))
                    && TextUtils.equals(currentStockInfo.mMarket, marketIds.getString(i))) {
                if (!TextUtils.equals(currentStockInfo.mStockName, names.getString(i))) {
                    currentStockInfo.mStockName = names.getString(i);
                }
                return;
            }
        }
    }

    /**
     * 判断给定的list中是否有对应的stockCode
     */
    private boolean containsStock(String stockCode, StockTitleListStruct struct) {
        // Matches on code alone, ignoring the market; an empty code, a null struct or null codes
        // give false.
        boolean containsCurrent = false;
        if (!TextUtils.isEmpty(stockCode) && struct != null && struct.getCodes() != null) {
            StockStringList codeList = struct.getCodes();
            for (int i = 0; i < codeList.size(); i++) {
                if (codeList.get(i) instanceof String && TextUtils.equals(codeList.get(i), stockCode)) {
                    containsCurrent = true;
                    break;
                }
            }
        }
        return containsCurrent;
    }

    /**
     * A null code or name does nothing, which is why parseRuntimeParam turns a null name into "".
     */
    public void setAnimationLabelIndex(String stock_code,
                                       String stock_name,
                                       String marketId) {
        if (stock_code == null || stock_name == null) {
            return;
        }
        int index = animationLabel.getStockIndex(stock_code,marketId);
        if (index == -1) {
            // insert会清空stockCodes等数据
            index = animationLabel.insert(stock_name, stock_code, marketId);
        }
        setCurrentPageStockName(index);
        animationLabel.showStockName(index,marketId);
    }

    /**
     * Fills the page's stock name only when it is empty, reading titleLabelStruct's names at the
     * label's index after a bounds check.
     */
    private void setCurrentPageStockName(int index) {
        StockPage currentPage = MiddlewareProxy.getCurrentPage();
        if (currentPage != null) {
            EQBasicStockInfo info = currentPage.getStockInfo();
            if (info != null && TextUtils.isEmpty(info.mStockName) && titleLabelStruct != null && titleLabelStruct.getNames() != null) {
                StockStringList listName = titleLabelStruct.getNames();
                if (index >= 0 && index < listName.size()) {
                    info.mStockName = String.valueOf(listName.get(index));
                }
            }
        }
    }

    /**
     * -1 keeps the label's current index, and the empty market leaves the entry's own market in
     * use.
     */
    public void setDefaultAnimationLabelIndex() {
        animationLabel.showStockName(-1, "");
    }

    @Override
    public void selfStockChange(boolean result, String message) {
        post(() -> setDefaultAnimationLabelIndex());
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            MiddlewareProxy.executorAction(new PageSwitchAction(1));
        } else if (v == refreshButton) {
            if (refreshListener != null) {
                refreshListener.onRefreshClick();
            }
        }
    }

    @Override
    public void onPageFinishInflate() {

    }


    public int OnNotifyProcess(String text) {
        return 0;
    }

    /**
     * Stops self-stock callbacks and hides the logo until onForeground fetches the type again.
     */
    @Override
    public void onBackground() {
        pageState = 2;
        MiddlewareProxy.removeSelfStockChangeListener(this);
        animationLabel.goneStockTypeLogo();
    }

    @Override
    public void onForeground() {
        // The order matters: the list must be rebuilt before the index lookup, and
        // titleLabelStruct must be set before saveLandPageStruct copies it.
        pageState = 3;
        notifyAnimationLabelInit();
        if (currentStockInfo != null) {
            setAnimationLabelIndex(currentStockInfo.mStockCode, currentStockInfo.mStockName,currentStockInfo.mMarket);
        } else {
            setDefaultAnimationLabelIndex();
        }
        saveLandPageStruct();
        applyTheme();
        MiddlewareProxy.addSelfStockChangeListener(this);
        if (searchView != null) {
            searchView.changeBackground();
            searchView.setStockInfocbas(currentStockInfo);
        }
    }

    private void applyTheme() {

        // VIP users get a different title-bar background; every drawable is resolved through
        // ThemeManager.
        int background_titlebar = HexinUtils.isUserVIP() ? R.drawable.navi_title_bar_vip : R.drawable.navi_title_bar;
        if (ThemeManager.getCurrentTheme() == 0) {
            setBackgroundResource(ThemeManager.getDrawableRes(getContext(), background_titlebar));
        } else {
            setBackgroundResource(ThemeManager.getDrawableRes(getContext(), background_titlebar));
        }

        if (backButton != null) {
            backButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_titlebar_icon));
            backButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.back_btn));
        }

        if (refreshButton != null) {
            refreshButton.setBackgroundResource(ThemeManager.getDrawableRes(getContext(), R.drawable.bg_titlebar_icon));
            refreshButton.setImageResource(ThemeManager.getDrawableRes(getContext(), R.drawable.navi_refresh_white_icon));
        }
    }

    @Override
    public void onRemove() {
        // The label is cleared only if the page reached foreground or background.
        if (pageState == 3 || pageState == 2) {
            animationLabel.clearLabel();
        }
        pageState = 4;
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
        // Only value types 1 and 21 carry an EQBasicStockInfo, and what clone() returns is stored;
        // other params keep the previous stock.
        if (param != null && (param.getValueType() == 1 || param.getValueType() == 21)) {
            currentStockInfo = (EQBasicStockInfo) ((EQBasicStockInfo) param.getValue()).clone();
        }
        // A missing name is looked up in the database when the market is valid, and null becomes
        // "" so that setAnimationLabelIndex does not reject the stock.
        if (currentStockInfo != null && currentStockInfo.mStockCode != null && !currentStockInfo.isStockNameValiable()) {
            if (currentStockInfo.isMarketIdValiable()) {
                currentStockInfo.mStockName = MiddlewareProxy.getStockNameFromDB(currentStockInfo.mStockCode, currentStockInfo.mMarket);
            }
            if (currentStockInfo.mStockName == null) {
                currentStockInfo.mStockName = "";
            }
        }
        if (animationLabel != null) {
            // The price text still belongs to the previous stock, so it is reset to the
            // placeholder.
            if (animationLabel.isShowZhangdieText()) {
                animationLabel.showDefaultZhangdieText();
            }
        }
    }

    @Override
    public void pageQueueFocusPageChange(int focusPageIndex, int frameId, int fullScreenStatus) {
        if (animationLabel != null) {
            if (currentFrameId != frameId) {
                currentFrameId = frameId;
                animationLabel.setFocusPageId(frameId, fullScreenStatus);
            }
        }
    }

    @Override
    public void syncSelfStockSuccess() {

    }

    @Override
    public void notifyZhangDieChanged(final String[] args) {
        // Posted so the label change runs on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (animationLabel != null) {
                    animationLabel.notifyZhangDieChanged(args);
                }
            }
        });
    }

    @Override
    public void notifyZuiXinJiaChaned(String args) {

    }

    @Override
    public void notifyScrollStatusChanged(boolean scrollerStarted) {
        if (animationLabel != null) {
            animationLabel.notifyScrollStatusChanged(scrollerStarted);
        }
    }

    /**
     * Passes -1 so applyFlipState records the state without flipping.
     */
    public void setCurrentFrameid(int frameid) {
        if (animationLabel != null && currentFrameId != frameid) {
            currentFrameId = frameid;
            animationLabel.setFocusPageId(frameid, -1);
        }
    }

    public void setFillperViewIndex(int index) {
        if (animationLabel != null) {
            animationLabel.setFillerIndex(index);
        }
    }

    private StockTitleListStruct titleLabelStruct;
    private OnRefreshClickListener refreshListener;


    public void setOnRefreshClickListener(OnRefreshClickListener listener) {
        refreshListener = listener;
    }

    public interface OnRefreshClickListener {
        void onRefreshClick();
    }

    /**
     * Invalid names or a missing current stock do nothing. The label entry is renamed and then
     * reselected so the new name shows, and it is saved to the database only on request.
     */
    public void setStockName(String stockName, boolean needSaveDb) {
        if (HexinUtils.isStockNameAvailable(stockName) && currentStockInfo != null) {
            currentStockInfo.mStockName = stockName;
            if (animationLabel != null) {
                animationLabel.updata(currentStockInfo);
            }
            setAnimationLabelIndex(currentStockInfo.mStockCode, currentStockInfo.mStockName,currentStockInfo.mMarket);
            if (needSaveDb) {
                MiddlewareProxy.updateStockInfoToDb(currentStockInfo);
            }
        }
    }



    public void hideChangeStockButton() {
        animationLabel.hideChangeStockButton();
    }
}
