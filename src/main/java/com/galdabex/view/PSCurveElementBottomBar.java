/*
 * Runs the bottom tab bar of the landscape K-line chart: eight tab views, a technical-indicator
 * button, a chip-distribution button and a popup that lists further periods under the more tab
 * (index 7). Tab clicks go through onClick to doTabClicked, and popup picks go through the popup's
 * listener. Both tell OnItemChangedListener the old and new index and call setSelectedIndex, which
 * stores currentTab, previousTab, subItemIndex and lastIndex and highlights one tab. barPattern (6
 * or not) and periodType (0 or 1, from the stock's market) decide which periods sit on the bar and
 * which move into the popup, so setPeriodType and showBtmBarByPattern change how later indices are
 * sorted. The PageLifecycle methods are empty.
 */
package com.galdabex.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.view.LandCurvePageBottomBar;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.nineoldandroids.animation.AnimatorSet;

import java.util.ArrayList;

import unnamed.MarketUtils;
import unnamed.PageLifecycle;
import unnamed.SpHelper;
import unnamed.ThemeColors;

/**
 * 横屏k线图的底部导航栏
 */
public class PSCurveElementBottomBar extends RelativeLayout implements View.OnClickListener,
        PopupWindow.OnDismissListener,PageLifecycle {

    // 横屏k线图底部导航分时按钮 标识
    public static final int ITEM_INDEX_FENSHI = 0;
    /**
     * Indices 0 to 7 are also positions in tabItems, because initTabs adds the eight tab views in
     * this order; 8 to 14 have no tab view and are reached only through the more popup.
     */
    public static final int ITEM_INDEX_5FENSHI = 1;

    public static final int ITEM_INDEX_RIK = 2;
    public static final int ITEM_INDEX_ZHOUK = 3;
    public static final int ITEM_INDEX_YUEK = 4;

    public static final int ITEM_INDEX_240Mk = 5;
    public static final int ITEM_INDEX_120MK = 6;

    public static final int ITEM_INDEX_MINUTEK = 7;

    // 分钟K线功能标识
    public static final int ITEM_INDEX_MINUTEK_1 = 8;
    public static final int ITEM_INDEX_MINUTEK_5 = 9;
    public static final int ITEM_INDEX_MINUTEK_15 = 10;
    public static final int ITEM_INDEX_MINUTEK_30 = 11;
    public static final int ITEM_INDEX_MINUTEK_60 = 12;
    
    public static final int ITEM_INDEX_SEASON = 13;
    public static final int ITEM_INDEX_YEAR = 14;
    
    public static final int ITEM_INDEX_INVALID = -1;

    /**
     * Besides marking a change in patternChange, this value 1 is also the starting value of
     * barPattern and previousPattern.
     */
    public static final int NORMAL_TO_SIX = 1;// 普通行情变为六分制行情
    public static final int SIX_TO_NORMAL = 0; // 六分制行情变为普通行情
    
    public static final int LAND_INVALID_ID = -1;
    
    /**
     * Has the same value, 2, that onClick writes to preferences when the chip button is clicked
     * during the chip animation.
     */
    public static final int ACCESS_BTN_CLICKED = 2;

    /**
     * Maps a tab index to a period value; for example, ITEM_INDEX_RIK (2) gives 5 and
     * ITEM_INDEX_SEASON (13) gives 8. Tabs 0, 1 and 7 have no entry, and SparseIntArray.get
     * returns 0 for a missing key unless a default is passed.
     */
    public static SparseIntArray sKlinePeriodTabIndex2Value = new SparseIntArray();

    /**
     * tab和周期值的对应关系
     */
    static {
        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_MINUTEK_1,
                0);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_MINUTEK_5,
                1);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_MINUTEK_15,
                2);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_MINUTEK_30,
                3);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_MINUTEK_60,
                4);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_120MK,
                10);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_240Mk,
                11);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_RIK,
                5);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_ZHOUK,
                6);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_YUEK,
                7);
        
        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_YEAR, 9);

        sKlinePeriodTabIndex2Value.put(ITEM_INDEX_SEASON, 8);
        
    }

    /**
     * Read only in onClick, where a running animation is ended and the field is cleared.
     */
    private AnimatorSet jetonAnimator;

    /**
     * 底部各项元素
     */
    private ArrayList<PSCurveBottomBarItemView> tabItems = new ArrayList<>();

    // 当前选择项
    private int currentTab = -1;
    // 上一次选择项
    private int previousTab = -1;
    // “更多”中选中的子项，-1表示未选中子项
    private int subItemIndex = -1;
    // 上一次选中了哪一个项
    private int lastIndex = -1;
    
    // 事件监听接口
    OnItemChangedListener itemChangedListener = null;

    // 技术按钮监听接口
    OnTechButtonClickedListener techButtonListener = null;

    /**
     * Receives chip button clicks; it is set through setOnChipButtonClickedListener.
     */
    LandCurvePageBottomBar.JetonButtonClickListener chipButtonListener = null;

    private RelativeLayout techButton;
    // 技术按钮状态
    private boolean techListVisible = false;

    private RelativeLayout jetonButton;
    
    /**
     * Is -1 while the buttons are shown. hideJetonAndTechButton stores its argument here, and any
     * other value keeps updateTechButtonVisibility and the popup listener from showing the tech
     * button again.
     */
    private int jetonHideIndex = -1;

    /**
     * Is 0 by default and 1 when setPeriodType finds a market that MarketUtils.isAltPeriodMarket
     * accepts; 0 puts 120 on the bar and hides 240, and 1 does the reverse.
     */
    private int periodType = 0;// 周期类型

    /**
     * Holds the current pattern; only whether it equals 6 changes behaviour anywhere in this
     * class.
     */
    private int barPattern = NORMAL_TO_SIX;

    private int previousPattern = NORMAL_TO_SIX;

    /**
     * Stays LAND_INVALID_ID until the first switch into or out of pattern 6, and nothing here
     * resets it afterwards.
     */
    private int patternChange = LAND_INVALID_ID;

    /**
     * createMinutePopup rebuilds it whenever it is missing or not showing.
     */
    PopupWindow morePopup;
    
    public PSCurveElementBottomBar(Context context) {
        super(context);
        initTabs();
    }

    public PSCurveElementBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTabs();
    }

    /**
     * Only this constructor calls initBackground, so the translucent background colour is applied
     * only when the view is built with a default style argument.
     */
    public PSCurveElementBottomBar(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        initTabs();
        initBackground();
    }

    private void initTabs() {
        // The positional add calls below must stay in index order from 0 to 7, because
        // ArrayList.add(index, e) throws when index exceeds the list's current size.
        LayoutInflater.from(this.getContext()).inflate(
                R.layout.view_ps_curve_bottom,this);

        // 分时
        this.tabItems.add(ITEM_INDEX_FENSHI,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_fenshi));

        // 5日分时
        this.tabItems.add(ITEM_INDEX_5FENSHI,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_wu_ri));

        this.tabItems.add(ITEM_INDEX_RIK,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_rik));

        this.tabItems.add(ITEM_INDEX_ZHOUK,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_week));

        this.tabItems.add(ITEM_INDEX_YUEK,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_moon));

        this.tabItems.add(ITEM_INDEX_240Mk,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_240mk));

        this.tabItems.add(ITEM_INDEX_120MK,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_120mk));

        this.tabItems.add(ITEM_INDEX_MINUTEK,
                (PSCurveBottomBarItemView) this.findViewById(R.id.tab_more));
        
        // These labels are the starting labels; the more tab's label is replaced while a sub item
        // is selected and restored afterwards.
        this.tabItems.get(ITEM_INDEX_FENSHI).setItemName("\u5206\u65f6");
        this.tabItems.get(ITEM_INDEX_5FENSHI).setItemName("5\u65e5");
        this.tabItems.get(ITEM_INDEX_RIK).setItemName("\u65e5K");
        this.tabItems.get(ITEM_INDEX_ZHOUK).setItemName("\u5468K");
        this.tabItems.get(ITEM_INDEX_YUEK).setItemName("\u6708K");
        this.tabItems.get(ITEM_INDEX_120MK).setItemName("120\u5206");
        this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u66f4\u591a");
        this.tabItems.get(ITEM_INDEX_240Mk).setItemName("240\u5206");
        // Only the more tab shows the arrow logo.
        this.tabItems.get(ITEM_INDEX_MINUTEK).setIvLogoVisiable(VISIBLE);

        this.tabItems.get(ITEM_INDEX_FENSHI).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_5FENSHI).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_RIK).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_ZHOUK).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_YUEK).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_120MK).setOnClickListener(this);
        this.tabItems.get(ITEM_INDEX_MINUTEK).setOnClickListener(this);
        // All tab views share this bar as their click listener, and onClick tells them apart by
        // view id.
        this.tabItems.get(ITEM_INDEX_240Mk).setOnClickListener(this);

        // 技术指标按钮
        this.techButton = (RelativeLayout) findViewById(R.id.tv_ling_ben_tech);
        this.techButton.setOnClickListener(this);
        // 筹码分布按钮
        this.jetonButton = (RelativeLayout) findViewById(R.id.tv_ling_ben_jeton);
        this.jetonButton.setOnClickListener(this);

        // periodType is still 0 here, so the bar starts with 120 shown and 240 hidden.
        updateSubItemVisibility(periodType);
    }

    private void initBackground() {
        setBackgroundColor(getResources().getColor(
                R.color.translucent_landkline_8kline_bar));
    }

    /**
     * 根据周期类型设置240分/120分项的显示
     */
    private void updateSubItemVisibility(int periodType) {
        // findViewById yields null when the layout lacks an id, so a missing 240 or 120 tab leaves
        // visibility untouched.
        if (null == tabItems.get(ITEM_INDEX_240Mk)
                || null == tabItems.get(ITEM_INDEX_120MK)) {
            return;
        }

        // Any periodType other than 0 or 1 changes nothing.
        switch (periodType) {
            case 0:
                tabItems.get(ITEM_INDEX_240Mk).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_120MK).setVisibility(View.VISIBLE);
                break;
            case 1:
                tabItems.get(ITEM_INDEX_120MK).setVisibility(View.GONE);
                tabItems.get(ITEM_INDEX_240Mk).setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 根据行情pattern设置底部显示项
     */
    public void showBtmBarByPattern(int pattern) {
        // Saves the old pattern first so that updatePatternState can compare it with the new one.
        previousPattern = barPattern;
        barPattern = pattern;

        updatePatternState();

        // 进行变化操作
        if (patternChange == SIX_TO_NORMAL || patternChange == NORMAL_TO_SIX) {
            // Once patternChange is set it stays set, so every later call reselects lastIndex.
            // That value may be a sub item index such as 10 rather than the 7 kept in currentTab.
            this.currentTab = this.lastIndex;
        }

        // Pattern 6 hides week and month, plus whichever of 120 and 240 updateSubItemVisibility
        // left shown; isSubItemIndex then treats those indices as popup entries.
        if (pattern == 6) {
            tabItems.get(ITEM_INDEX_YUEK).setVisibility(View.GONE);
            tabItems.get(ITEM_INDEX_ZHOUK).setVisibility(View.GONE);
            if (periodType == 0) {
                tabItems.get(ITEM_INDEX_120MK).setVisibility(View.GONE);
            }else {
                tabItems.get(ITEM_INDEX_240Mk).setVisibility(View.GONE);
            }
        } else {
            tabItems.get(ITEM_INDEX_YUEK).setVisibility(View.VISIBLE);
            tabItems.get(ITEM_INDEX_ZHOUK).setVisibility(View.VISIBLE);
            if (periodType == 0) {
                tabItems.get(ITEM_INDEX_120MK).setVisibility(View.VISIBLE);
            }else {
                tabItems.get(ITEM_INDEX_240Mk).setVisibility(View.VISIBLE);
            }
        }

        // Re-sorting through setSelectedIndex lets an index move between the bar and the more tab.
        // For example, lastIndex 3 (week) under pattern 6 gives currentTab 7, with the week label
        // shown on the more tab.
        setSelectedIndex(currentTab);
    }

    /**
     * 更新行情变化的状态信息
     */
    private void updatePatternState() {
        // Only changes involving pattern 6 set a value: 1 to 6 gives NORMAL_TO_SIX, 6 to 1 gives
        // SIX_TO_NORMAL, and 1 to 2 leaves the old value.
        if (previousPattern != barPattern) {
            if (previousPattern == 6) {
                patternChange = SIX_TO_NORMAL;
            }

            if (barPattern == 6) {
                patternChange = NORMAL_TO_SIX;
            }
        }
    }

    public void setPeriodType(EQBasicStockInfo stockInfo) {
        // Resetting first makes a null stock or an empty market fall back to 0.
        this.periodType = 0;

        if (null != stockInfo) {
            String market = stockInfo.mMarket;
            if (!TextUtils.isEmpty(market)) {
                if (MarketUtils.isAltPeriodMarket(market)) {
                    this.periodType = 1;
                }
            }
        }

        updateSubItemVisibility(this.periodType);
    }

    /**
     * 判断指定的itemindex是否处于更多项中
     */
    private boolean isSubItemIndex(int itemIndex) {
        // Under pattern 6, indices 3 to 6 and 8 to 14 are sub items. Otherwise periodType 0 gives
        // 8 to 14, periodType 1 gives 6 and 8 to 14, and any other periodType gives none. Indices
        // -1, 0 to 2 and 7 are never sub items.
        boolean result = false;

        if (barPattern == 6) {
            if (itemIndex > ITEM_INDEX_RIK && itemIndex != ITEM_INDEX_MINUTEK) {
                result = true;
            }
        } else {
            switch (this.periodType) {
                case 0:
                    if (itemIndex > ITEM_INDEX_MINUTEK) {
                        result = true;
                    }
                    break;
                case 1:
                    if (itemIndex > ITEM_INDEX_240Mk
                            && itemIndex != ITEM_INDEX_MINUTEK) {
                        result = true;
                    }
                    break;
            }
        }

        return result;
    }

    /**
     * 设置底部选中项
     */
    public void setSelectedIndex(int index) {
        // A sub item selects the more tab and shows its own label there; any other index selects
        // its own tab and restores the more tab's starting label.
        if (isSubItemIndex(index)) {
            switch (index) {
                case ITEM_INDEX_MINUTEK_1:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("1\u5206");
                    break;

                case ITEM_INDEX_MINUTEK_5:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("5\u5206");
                    break;

                case ITEM_INDEX_MINUTEK_15:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("15\u5206");
                    break;

                case ITEM_INDEX_MINUTEK_30:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("30\u5206");
                    break;

                case ITEM_INDEX_MINUTEK_60:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("60\u5206");
                    break;
                case ITEM_INDEX_120MK:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("120\u5206");
                    break;
                case ITEM_INDEX_240Mk:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("240\u5206");
                    break;

                case ITEM_INDEX_ZHOUK:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5468K");
                    break;

                case ITEM_INDEX_YUEK:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u6708K");
                    break;
                case ITEM_INDEX_SEASON:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5b63K");
                    break;
                case ITEM_INDEX_YEAR:
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5e74K");
                    break;
                default:
                    break;
            }
            // subItemIndex keeps its value when a plain tab is chosen later, but
            // getCurSelectTabIndexWithSub reads it only while currentTab is 7.
            this.subItemIndex = index;
            this.previousTab = currentTab;
            this.currentTab = ITEM_INDEX_MINUTEK;
        } else {
            this.previousTab = currentTab;
            this.currentTab = index;
            this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u66f4\u591a");
        }
        
        // lastIndex takes the raw index, sub item included, and showBtmBarByPattern later replays
        // it.
        this.lastIndex = index;

        // Only indices 0 to 7 have views, so an index of -1 leaves every tab unselected.
        for (int i = 0; i < tabItems.size(); i++) {
            if (i == currentTab) {
                this.tabItems.get(i).setItemSelectStatus(true);
            }else {
                this.tabItems.get(i).setItemSelectStatus(false);
            }
        }

        updateTechButtonVisibility();
    }

    /**
     * 隐藏筹码和技术按钮
     */
    public void hideJetonAndTechButton(int index) {
        // The stored index is only ever compared with -1.
        jetonButton.setVisibility(GONE);
        techButton.setVisibility(GONE);

        jetonHideIndex = index;
    }
    
    /**
     * Clearing jetonHideIndex lets updateTechButtonVisibility show the tech button again, though a
     * later switch to tab 0 or 1 still hides it.
     */
    public void showJetonAndTechButton(){
        jetonButton.setVisibility(VISIBLE);
        techButton.setVisibility(VISIBLE);

        jetonHideIndex = -1;
    }

    @Override
    public void onClick(View view) {
        int index = 0;

        if (view.getId() == R.id.tv_ling_ben_tech) {
            // The flag flips before the listener hears the new value; nothing here checks whether
            // the list actually opened.
            this.techListVisible = !this.techListVisible;
            if (null != this.techButtonListener) {
                this.techButtonListener.onTechButtonClicked(this.techListVisible);
            }
        }else if (view.getId() == R.id.tv_ling_ben_jeton) {
            if (null != this.chipButtonListener) {
                this.chipButtonListener.onJetonButtonClicked();
            }

            // A click during the running animation ends it and stores 2 (the value of
            // ACCESS_BTN_CLICKED) under the given preference key.
            if (null != this.jetonAnimator && this.jetonAnimator.isRunning()) {
                this.jetonAnimator.end();
                this.jetonAnimator = null;
                SpHelper.saveInt("sp_land_jeton_params", "sp_key_jeton_btn_clicked", 2);
            }
        }else {
            switch (view.getId()) {
                case R.id.tab_fenshi:
                    index = ITEM_INDEX_FENSHI;
                    break;
                case R.id.tab_wu_ri:
                    index = ITEM_INDEX_5FENSHI;
                    break;
                case R.id.tab_rik:
                    index = ITEM_INDEX_RIK;
                    break;
                case R.id.tab_week:
                    index = ITEM_INDEX_ZHOUK;
                    break;
                case R.id.tab_moon:
                    index = ITEM_INDEX_YUEK;
                    break;
                case R.id.tab_120mk:
                    index = ITEM_INDEX_120MK;
                    break;
                case R.id.tab_240mk:
                    index = ITEM_INDEX_240Mk;
                    break;
                case R.id.tab_more:
                    index = ITEM_INDEX_MINUTEK;
                    break;

                default:
                    // An unknown id yields -1, which doTabClicked then handles like any other
                    // index.
                    index = ITEM_INDEX_INVALID;
                    break;
            }
            doTabClicked(index, true);
        }
    }

    /**
     * switchPeriod is only passed on to the listener. Clicking the tab that is already selected
     * does nothing except reopen the popup for the more tab.
     */
    public void doTabClicked(int itemIndex, boolean switchPeriod){
        if (itemIndex != currentTab) {
            // 选中更多项
            if (itemIndex == ITEM_INDEX_MINUTEK) {
                // 展示子项
                showMinuteSubItems();
                // Choosing the more tab only opens the popup and flips its arrow; the selection
                // and the listener call wait until a popup entry is picked.
                this.tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);
            }else {
                if (currentTab == ITEM_INDEX_MINUTEK) {
                    // Restores the more tab's starting label when leaving it.
                    this.tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u66f4\u591a");
                }

                if (null != itemChangedListener) {
                    // This runs before setSelectedIndex, so fromIndex is still the old currentTab,
                    // and getpreSelectedTabIndex still reports the tab before that one.
                    itemChangedListener.onItemChanged(currentTab, itemIndex,switchPeriod);
                }

                // After this call currentTab is the new tab, so the test below checks the tab just
                // chosen.
                setSelectedIndex(itemIndex);

                // 切换到分时项时自动取消技术状态
                if (currentTab == ITEM_INDEX_FENSHI
                        || currentTab == ITEM_INDEX_5FENSHI) {
                    // 关闭技术列表
                    if (this.techListVisible) {
                        // Clears the flag without calling techButtonListener.
                        this.techListVisible = !this.techListVisible;
                    }
                }
            }
        }else {
            if (itemIndex == ITEM_INDEX_MINUTEK) {
                // 展示子项
                showMinuteSubItems();
                this.tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(true);
            }
        }

        updateTechButtonVisibility();
    }

    private void updateTechButtonVisibility() {
        // Tabs 0 and 1 hide the tech button; other tabs show it again only while jetonHideIndex is
        // -1.
        if (currentTab == ITEM_INDEX_FENSHI
                || currentTab == ITEM_INDEX_5FENSHI) {

            if (techButton.getVisibility() == View.VISIBLE) {
                this.techButton.setVisibility(GONE);
            }
        } else {
            if (this.techButton.getVisibility() != View.VISIBLE
                    && this.jetonHideIndex == -1) {
                this.techButton.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss() {
        // Also runs when a popup entry is picked, because the popup listener dismisses the popup.
        this.tabItems.get(ITEM_INDEX_MINUTEK).setSubItemOpenStatus(false);
    }
    
    public interface OnItemChangedListener {
       
        public void onItemChanged(int fromIndex, int toIndex, boolean switchPeriod);
    }
    
    /** Hears the chip button (the landscape bar's listener, which setOnChipButtonClickedListener takes). */
    public interface OnChipButtonClickedListener extends LandCurvePageBottomBar.JetonButtonClickListener {
    }

    public interface OnTechButtonClickedListener {
        
        public void onTechButtonClicked(boolean techListVisible);
    }

    /**
     * Ignores json and always returns 0.
     */
    public int OnNotifyProcess(String json) {

        return 0;
    }

    
    @Override
    public void onRemove() {
        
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
    public void onPageFinishInflate() {
        
    }

    @Override
    public void onBackground() {
        
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        
    }

    public void setmOnItemChangedListener(OnItemChangedListener mOnItemChangedListener) {
        this.itemChangedListener = mOnItemChangedListener;
    }
    
    public void setmOnTechButtonClickedListener(OnTechButtonClickedListener mOnTechButtonClickedListener) {
        this.techButtonListener = mOnTechButtonClickedListener;
    }
    
    public void showMinuteSubItems() {
        
        // A fresh popup whenever none is showing picks up the current barPattern and periodType.
        if (null == this.morePopup || !this.morePopup.isShowing()) {
            createMinutePopup();
        }

        View tabView = this.findViewById(R.id.tab_more);
        
        int tabHeight = getResources().getDimensionPixelOffset(R.dimen.hx_land_kline_tab_height);
        
        // 底部导航高度 + 分隔线高度
        int bottomTabHeight = getResources().getDimensionPixelOffset(R.dimen.hx_land_kline_tab_bottom_layout_height) + 10;

        // The upward offset counts tab heights plus the bar height and 10. Pattern 6 uses 10 rows
        // for periodType 0 and 11 for periodType 1; otherwise it uses 7 and 8. For example, a tab
        // height of 40 and a bar height of 50, with pattern 6 and periodType 0, give 60 + 400 =
        // 460, passed below as -460.
        if (barPattern == 6) {

            bottomTabHeight += 7 * tabHeight;

            if (periodType == 1) {
                bottomTabHeight += 4 * tabHeight;
            }else {
                bottomTabHeight += 3 * tabHeight;
            }
        }else {
            bottomTabHeight += 7 * tabHeight;

            if (periodType == 1) {
                bottomTabHeight += tabHeight;
            }
        }

        // 弹出框显示在“更多”项的上方
        this.morePopup.showAsDropDown(tabView, 0, -bottomTabHeight);
    }

    /**
     * 创建"更多"的弹出窗口
     */
    private void createMinutePopup() {
        this.morePopup = new PopupWindow(this.getContext());

        this.morePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable lets a touch outside the popup dismiss it, which
        // fires onDismiss.
        this.morePopup.setFocusable(true);
        this.morePopup.setOutsideTouchable(true);
        // Fully transparent; the visible background comes from the content view's resource set
        // below.
        ColorDrawable colordraw = new ColorDrawable(0x0);
        this.morePopup.setBackgroundDrawable(colordraw);

        // 读取view
        View morePopupView = LayoutInflater.from(getContext()).inflate(
                R.layout.view_landkline_more, null);

        // 初始化view
        TextView minute = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min1);

        TextView min5 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min5);

        TextView min15 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min15);

        TextView min30 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min30);

        TextView min60 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min60);

        TextView min120 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min120);

        TextView min240 = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_min240);

        TextView mon = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_mon);

        TextView week = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_week);

        TextView yeark = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_yeark);

        TextView seasonk = (TextView) morePopupView
                .findViewById(R.id.tv_landkline_more_seasonk);

        // Pattern 6 lists week, month and 120, and lists 240 only for periodType 1. Otherwise
        // week, month and 240 are hidden, and 120 appears only for periodType 1. The other rows
        // keep the layout's own visibility.
        if (barPattern == 6) {
            week.setVisibility(View.VISIBLE);
            mon.setVisibility(View.VISIBLE);
            min120.setVisibility(View.VISIBLE);

            switch (periodType) {
                case 0:
                    min240.setVisibility(View.GONE);
                    break;
                case 1:
                    min240.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            week.setVisibility(View.GONE);
            mon.setVisibility(View.GONE);
            min240.setVisibility(View.GONE);

            switch (periodType) {
                case 0:
                    min120.setVisibility(View.GONE);
                    break;
                case 1:
                    min120.setVisibility(View.VISIBLE);
                    break;
            }
        }

        OnClickListener l = new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Starts from subItemIndex, so an unmatched id reuses the current sub item; each
                // case also sets the more tab's label before the branches below.
                int index = subItemIndex;

                switch (v.getId()) {
                    case R.id.tv_landkline_more_min1:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("1\u5206");
                        index = ITEM_INDEX_MINUTEK_1;
                        break;

                    case R.id.tv_landkline_more_min5:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("5\u5206");
                        index = ITEM_INDEX_MINUTEK_5;
                        break;

                    case R.id.tv_landkline_more_min120:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("120\u5206");
                        index = ITEM_INDEX_120MK;
                        break;

                    case R.id.tv_landkline_more_min240:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("240\u5206");
                        index = ITEM_INDEX_240Mk;
                        break;

                    case R.id.tv_landkline_more_min15:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("15\u5206");
                        index = ITEM_INDEX_MINUTEK_15;
                        break;

                    case R.id.tv_landkline_more_min30:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("30\u5206");
                        index = ITEM_INDEX_MINUTEK_30;
                        break;

                    case R.id.tv_landkline_more_min60:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("60\u5206");
                        index = ITEM_INDEX_MINUTEK_60;
                        break;

                    case R.id.tv_landkline_more_mon:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u6708K");
                        index = ITEM_INDEX_YUEK;
                        break;

                    case R.id.tv_landkline_more_week:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5468K");
                        index = ITEM_INDEX_ZHOUK;
                        break;
                    case R.id.tv_landkline_more_seasonk:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5b63K");
                        index = ITEM_INDEX_SEASON;
                        break;
                    case R.id.tv_landkline_more_yeark:
                        tabItems.get(ITEM_INDEX_MINUTEK).setItemName("\u5e74K");
                        index = ITEM_INDEX_YEAR;
                        break;

                    default:
                        break;
                }

                // Already on the more tab: notify only for a different sub item. This branch skips
                // setSelectedIndex, so previousTab keeps its earlier value.
                if (currentTab == ITEM_INDEX_MINUTEK) {
                    // 选择其他子项的tab
                    if (index != subItemIndex) {
                        if (null != itemChangedListener) {
                            // fromIndex here is 7, not the sub item that was shown before.
                            itemChangedListener.onItemChanged(currentTab, index,true);
                        }
                        subItemIndex = index;
                        lastIndex = index;
                    }
                }else {
                    if (null != itemChangedListener) {
                        itemChangedListener.onItemChanged(currentTab, index,true);
                    }
                    subItemIndex = index;

                    // setSelectedIndex keeps the old tab in previousTab and moves currentTab to 7.
                    setSelectedIndex(subItemIndex);
                }
                
                // The tech button returns after any pick unless hideJetonAndTechButton has hidden
                // it.
                if (techButton.getVisibility() != View.VISIBLE && jetonHideIndex == -1) {
                    techButton.setVisibility(VISIBLE);
                }
                
                if (null != morePopup) {
                    // Dismissing calls onDismiss, which resets the more tab's arrow.
                    morePopup.dismiss();
                }
            }
        };

        minute.setOnClickListener(l);
        min5.setOnClickListener(l);
        min15.setOnClickListener(l);
        min30.setOnClickListener(l);
        min60.setOnClickListener(l);
        min120.setOnClickListener(l);
        min240.setOnClickListener(l);
        mon.setOnClickListener(l);
        week.setOnClickListener(l);
        yeark.setOnClickListener(l);
        seasonk.setOnClickListener(l);
        
        // 设置字体颜色
        int color = ThemeColors.normalTextColor;
        minute.setTextColor(color);

        min5.setTextColor(color);

        min15.setTextColor(color);

        min30.setTextColor(color);

        min60.setTextColor(color);

        min120.setTextColor(color);

        min240.setTextColor(color);

        mon.setTextColor(color);

        week.setTextColor(color);

        yeark.setTextColor(color);
        
        seasonk.setTextColor(color);
        
        morePopupView.setBackgroundResource(R.drawable.ms_more_popbg);

        this.morePopup.setContentView(morePopupView);
        // Registers this bar so that onDismiss resets the arrow however the popup closes.
        this.morePopup.setOnDismissListener(this);
        
    }
    
    /**
     * Example: after a 15-minute pick, currentTab is 7 and subItemIndex is 10, so this returns 10;
     * before any sub item has been picked, it returns currentTab.
     */
    public int getCurSelectTabIndexWithSub() {
        int ret = currentTab;
        if (currentTab == ITEM_INDEX_MINUTEK
                && subItemIndex != ITEM_INDEX_INVALID) {
            ret = subItemIndex;
        }
        return ret;
    }
    
    public int getpreSelectedTabIndex(){
        // Only setSelectedIndex updates this value, so it does not change when a different popup
        // entry is picked while the more tab is already current.
        return previousTab;
    }
    
    // 当前选中tab的统计标识
    public String getCBASid() {
        // Passes currentTab, which is 7 while a sub item is selected.
        return getCBASid(currentTab);
    }

    
    public String getCBASid(int tabIndex) {
        String lanKlineCBADotExtra = "";
        // Indices 7, 13, 14 and any other unlisted value fall through and keep the initial value.
        switch (tabIndex) {
            // 周K
            case ITEM_INDEX_ZHOUK:
                lanKlineCBADotExtra = "week";
                break;
            // 月K
            case ITEM_INDEX_YUEK:
                lanKlineCBADotExtra = "month";
                break;
            // 日K
            case ITEM_INDEX_RIK:
                lanKlineCBADotExtra = "day";
                break;
            // 5日
            case ITEM_INDEX_5FENSHI:
                lanKlineCBADotExtra = "fivefenshi";
                break;
            // 分时
            case ITEM_INDEX_FENSHI:
                lanKlineCBADotExtra = "fenshi";
                break;
                // 240分
            case ITEM_INDEX_240Mk:
                lanKlineCBADotExtra = "min240";
                break;
                // 一分
            case ITEM_INDEX_MINUTEK_1:
                lanKlineCBADotExtra = "min1";
                break;
            // 120分
            case ITEM_INDEX_120MK:
                lanKlineCBADotExtra = "min120";
                break;
            // 60分
            case ITEM_INDEX_MINUTEK_60:
                lanKlineCBADotExtra = "min60";
                break;
            // 30分
            case ITEM_INDEX_MINUTEK_30:
                lanKlineCBADotExtra = "min30";
                break;
            // 15分
            case ITEM_INDEX_MINUTEK_15:
                lanKlineCBADotExtra = "min15";
                break;
            // 五分
            case ITEM_INDEX_MINUTEK_5:
                lanKlineCBADotExtra = "min5";
                break;
        }
        return lanKlineCBADotExtra;
    }
    
    public void setOnChipButtonClickedListener(LandCurvePageBottomBar.JetonButtonClickListener listener) {
        this.chipButtonListener = listener;
    }

    /**
     * Reports the local flag, which onClick flips and doTabClicked clears on tabs 0 and 1.
     */
    public boolean getTechListVisiable() {
        return this.techListVisible;
    }

    /**
     * Sets the flag only, without telling techButtonListener; the next tech click toggles from
     * this value.
     */
    public void setTechListVisiable(boolean isShow) {
        this.techListVisible = isShow;
    }

}
