/*
 * Shows a bottom tab bar of six period tabs for a chart page, tracks which tab is selected and
 * reports changes to an ItemChangedListener. Tabs 0 to 4 are chosen directly, while tab 5 is a
 * "more" tab whose label shows whichever sub-period (index 6 to 14) was picked from a popup.
 * onClick maps a view id to a tab index and hands it to doTabClicked, which either takes the popup
 * path for tab 5 or calls setSelectedIndex and then notifies the listener. subItemClickListener
 * handles picks inside the popup, and onDismiss clears tab 5's open mark when the popup closes.
 * selectedIndex, preSelectedIndex and subSelectedIndex are the shared state, and periodType, set
 * by setPeriodType, decides which indexes count as sub-items and whether the 240-minute entry is
 * shown.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.FenshiKlineUnitiveContainer;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;

import unnamed.MarketUtils;
import unnamed.PageLifecycle;
import unnamed.ResourceUtil;

public class FenshiKlineUnitivePageBottomBar extends RelativeLayout implements View.OnClickListener, PopupWindow.OnDismissListener, PageLifecycle {
    public static final int ITEM_INDEX_INVALID = -1;
    public static final int ITEM_INDEX_FENSHI = 0;
    public static final int ITEM_INDEX_5FENSHI = 1;
    public static final int ITEM_INDEX_RIK = 2;
    public static final int ITEM_INDEX_ZHOUK = 3;
    public static final int ITEM_INDEX_YUEK = 4;
    /**
     * Index 5 is the tab that opens the popup; indexes 6 to 14 never get a tab of their own and
     * are kept in subSelectedIndex while tab 5 is highlighted.
     */
    public static final int ITEM_INDEX_MINUTEK = 5;
    public static final int ITEM_INDEX_MINUTEK_1 = 8;
    public static final int ITEM_INDEX_MINUTEK_5 = 9;
    public static final int ITEM_INDEX_MINUTEK_15 = 10;
    public static final int ITEM_INDEX_MINUTEK_30 = 11;
    public static final int ITEM_INDEX_MINUTEK_60 = 12;
    public static final int ITEM_INDEX_120MK = 7;
    public static final int ITEM_INDEX_240Mk = 6;
    public static final int ITEM_INDEX_SEASON = 13;
    public static final int ITEM_INDEX_YEAR = 14;
    /**
     * Maps tabs 2 to 4 and each sub-period index to a second number, e.g. ITEM_INDEX_MINUTEK_15
     * (10) to 2 and ITEM_INDEX_240Mk (6) to 11. Tabs 0, 1 and 5 have no entry, so get(key) returns
     * 0 for them, the same value as index 8; use get(key, default) to tell them apart.
     */
    public static SparseIntArray sKlinePeriodTabIndex2Value = new SparseIntArray();
    /**
     * Holds a tab position: -1 until the first setSelectedIndex, and 5 whenever a sub-period index
     * has been selected.
     */
    protected int selectedIndex = ITEM_INDEX_INVALID;
    /**
     * The selectedIndex value just before the last change, passed as the old index in
     * doTabClicked's callback.
     */
    private int preSelectedIndex = ITEM_INDEX_INVALID;
    /**
     * Last chosen sub-period index. It is not cleared when another tab is picked, so it only means
     * something while selectedIndex is 5, which is how getCurSelectTabIndexWithSub reads it.
     */
    private int subSelectedIndex = ITEM_INDEX_INVALID;
    /**
     * Position in this list equals the tab constant 0 to 5; the code reaches the "more" tab as
     * items.get(5) throughout.
     */
    protected ArrayList<UnitiveCurveBottomBarItemView> items = new ArrayList<>();
    PopupWindow popupWindow;
    protected int layoutId;
    protected FenshiKlineUnitiveContainer curvePageContainer;
    protected EQBasicStockInfo stockInfo;
    ItemChangedListener onItemChangedListener = null;
    /**
     * 0 by default, 1 after setPeriodType sees an extended-period market; isIndexAllowed treats
     * any other value as having no sub-periods at all.
     */
    protected int periodType = 0;

    public interface ItemChangedListener {
        /**
         * oldIndex is the tab being left, newIndex the tab or sub-period index just chosen, and
         * userClick is false when doTabClicked was called from code with false.
         */
        void onItemChanged(int oldIndex, int newIndex, boolean userClick);
    }

    static {
        sKlinePeriodTabIndex2Value.put(8, 0);
        sKlinePeriodTabIndex2Value.put(9, 1);
        sKlinePeriodTabIndex2Value.put(10, 2);
        sKlinePeriodTabIndex2Value.put(11, 3);
        sKlinePeriodTabIndex2Value.put(12, 4);
        sKlinePeriodTabIndex2Value.put(7, 10);
        sKlinePeriodTabIndex2Value.put(6, 11);
        sKlinePeriodTabIndex2Value.put(2, 5);
        sKlinePeriodTabIndex2Value.put(3, 6);
        sKlinePeriodTabIndex2Value.put(4, 7);
        sKlinePeriodTabIndex2Value.put(14, 9);
        sKlinePeriodTabIndex2Value.put(13, 8);
    }

    /**
     * Each constructor runs initLayoutId, initViews and initData in that order; initViews inflates
     * layoutId, so an override of initLayoutId must set it. As with any method called from a
     * constructor, overrides run before the subclass's own field initializers.
     */
    public FenshiKlineUnitivePageBottomBar(Context context) {
        super(context);
        initLayoutId();
        initViews();
        initData();
    }

    public FenshiKlineUnitivePageBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayoutId();
        initViews();
        initData();
    }

    public FenshiKlineUnitivePageBottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initLayoutId();
        initViews();
        initData();
    }

    protected void initLayoutId() {
        // Layout resource that initViews inflates; a subclass can override this method to use
        // another layout, which must still hold the same six item ids.
        this.layoutId = 2131494916;
    }

    protected void initViews() {
        // Attaches the inflated layout directly to this view, so the findViewById calls below
        // search it.
        LayoutInflater.from(getContext()).inflate(this.layoutId, this);
        // Items are added in tab order so that items.get(i) matches ITEM_INDEX value i; onClick
        // maps these same ids back to the same indexes.
        this.items.add(0, (UnitiveCurveBottomBarItemView) findViewById(2131299627));
        this.items.add(1, (UnitiveCurveBottomBarItemView) findViewById(2131299604));
        this.items.add(2, (UnitiveCurveBottomBarItemView) findViewById(2131299655));
        this.items.add(3, (UnitiveCurveBottomBarItemView) findViewById(2131299703));
        this.items.add(4, (UnitiveCurveBottomBarItemView) findViewById(2131299700));
        this.items.add(5, (UnitiveCurveBottomBarItemView) findViewById(2131299643));
        this.items.get(0).setItemName("分时");
        this.items.get(1).setItemName("5日");
        this.items.get(2).setItemName("日K");
        this.items.get(3).setItemName("周K");
        this.items.get(4).setItemName("月K");
        // Tab 5 starts with the default label that setSelectedIndex restores whenever a non-sub
        // index is chosen.
        this.items.get(5).setItemName("更多");
        this.items.get(5).setIvLogoVisiable(0);
        // Every tab routes to this view's onClick.
        this.items.get(0).setOnClickListener(this);
        this.items.get(1).setOnClickListener(this);
        this.items.get(2).setOnClickListener(this);
        this.items.get(3).setOnClickListener(this);
        this.items.get(4).setOnClickListener(this);
        this.items.get(5).setOnClickListener(this);
    }

    protected void initData() {
    }

    /**
     * Reads only the market field and does not store stockInfo. A null info or empty market leaves
     * 0. Call it before initPopupWindow and before selection calls, since both read periodType.
     */
    public void setPeriodType(EQBasicStockInfo stockInfo) {
        this.periodType = 0;
        if (stockInfo != null && !TextUtils.isEmpty(stockInfo.mMarket) && MarketUtils.isExtendedPeriodMarket(stockInfo.mMarket)) {
            this.periodType = 1;
        }
    }

    // True when the index belongs to one of the sub-items shown under the "more" tab.
    private boolean isIndexAllowed(int index) {
        boolean isAllowed = true;
        switch (this.periodType) {
            case 0:
                // With periodType 0, indexes 6 through 14 count as sub-items; 0 to 5 and -1 do
                // not.
                if (index <= 5) {
                    isAllowed = false;
                    break;
                }
                break;
            case 1:
                // Rejects 5 and below, so here too 6 to 14 are the sub-items.
                if (index <= 4 || index == 5) {
                    isAllowed = false;
                    break;
                }
                break;
            default:
                isAllowed = false;
                break;
        }
        return isAllowed;
    }

    /**
     * The index either lands on a tab directly or, when isIndexAllowed marks it as a sub-period,
     * relabels tab 5 and selects tab 5 instead. Example: with selectedIndex 2,
     * setSelectedIndex(10) stores subSelectedIndex 10, preSelectedIndex 2 and selectedIndex 5, and
     * labels tab 5 "15分". No listener is called here.
     */
    public void setSelectedIndex(int index) {
        if (isIndexAllowed(index)) {
            switch (index) {
                case 8:
                    this.items.get(5).setItemName("1分");
                    break;
                case 9:
                    this.items.get(5).setItemName("5分");
                    break;
                case 10:
                    this.items.get(5).setItemName("15分");
                    break;
                case 11:
                    this.items.get(5).setItemName("30分");
                    break;
                case 12:
                    this.items.get(5).setItemName("60分");
                    break;
                case 13:
                    this.items.get(5).setItemName("季K");
                    break;
                case 14:
                    this.items.get(5).setItemName("年K");
                    break;
                case 6:
                    this.items.get(5).setItemName("240分");
                    break;
                case 7:
                    this.items.get(5).setItemName("120分");
                    break;
            }
            this.subSelectedIndex = index;
            this.preSelectedIndex = this.selectedIndex;
            this.selectedIndex = 5;
        } else {
            // Non-sub index, including -1: it becomes selectedIndex as is and tab 5 goes back to
            // its default label, while subSelectedIndex keeps its old value.
            this.preSelectedIndex = this.selectedIndex;
            this.selectedIndex = index;
            this.items.get(5).setItemName("更多");
        }
        // Highlights only the tab at selectedIndex; when selectedIndex is -1 no tab is
        // highlighted.
        for (int i = 0; i < this.items.size(); i++) {
            if (i == this.selectedIndex) {
                this.items.get(i).setItemSelectStatus(true);
            } else {
                this.items.get(i).setItemSelectStatus(false);
            }
        }
    }

    public void setCurvePageContainer(FenshiKlineUnitiveContainer curvePageContainer) {
        this.curvePageContainer = curvePageContainer;
    }

    @Override
    public void onClick(View v) {
        int index = ITEM_INDEX_INVALID;
        // Maps each tab's view id to its position in items, the same pairing set up in initViews.
        switch (v.getId()) {
            case 2131299627:
                index = 0;
                break;
            case 2131299604:
                index = 1;
                break;
            case 2131299655:
                index = 2;
                break;
            case 2131299703:
                index = 3;
                break;
            case 2131299700:
                index = 4;
                break;
            case 2131299643:
                index = 5;
                break;
        }
        doTabClicked(index, true);
    }

    /**
     * Passing index 5 never changes the selection: it only takes the sub-item path and marks tab 5
     * open, and the selection changes later in subItemClickListener. Any other new index goes
     * through setSelectedIndex, then the listener gets the previous tab and the raw index. From
     * tab 2, doTabClicked(3, true) reports (2, 3, true), while doTabClicked(8, false) selects tab
     * 5 with sub 8 and reports (2, 8, false).
     */
    public void doTabClicked(int index, boolean userClick) {
        if (index != this.selectedIndex) {
            if (index == 5) {
                showMinuteSubItems();
                this.items.get(5).setSubItemOpenStatus(true);
                return;
            }
            if (this.selectedIndex == 5) {
                this.items.get(5).setItemName("更多");
            }
            setSelectedIndex(index);
            // The callback comes after setSelectedIndex so that preSelectedIndex already holds the
            // tab being left.
            if (this.onItemChangedListener != null) {
                this.onItemChangedListener.onItemChanged(this.preSelectedIndex, index, userClick);
                return;
            }
            return;
        }
        // Same tab chosen again: only tab 5 reacts, reopening the sub-item path so another
        // sub-period can be picked.
        if (index == 5) {
            showMinuteSubItems();
            this.items.get(5).setSubItemOpenStatus(true);
        }
    }

    @Override
    public void onDismiss() {
        // Undoes the open mark that doTabClicked sets on tab 5; it fires only for a popup whose
        // dismiss listener is this view, as initPopupWindow arranges.
        this.items.get(5).setSubItemOpenStatus(false);
    }

    @Override
    public void onPageFinishInflate() {
    }

    public int OnNotifyProcess(String message) {
        return 0;
    }

    @Override
    public void onForeground() {
    }

    @Override
    public void onBackground() {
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
    public void parseRuntimeParam(EQParam eqParam) {
        // Only an EQBasicStockInfo value is kept, stored as the result of its clone(); any other
        // value leaves stockInfo unchanged.
        Object param = eqParam.getValue();
        if (param instanceof EQBasicStockInfo) {
            this.stockInfo = (EQBasicStockInfo) ((EQBasicStockInfo) param).clone();
        }
    }

    public void setmOnItemChangedListener(ItemChangedListener onItemChangedListener) {
        this.onItemChangedListener = onItemChangedListener;
    }

    public void showMinuteSubItems() {
    }

    protected void initPopupWindow() {
        // Builds the sub-period popup. periodType must already be set because it decides whether
        // the 240 entry shows, and a later periodType change does not reach a popup built earlier.
        this.popupWindow = new PopupWindow(getContext());
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT for both sides. A focusable, outside-touchable
        // window with a transparent ColorDrawable(0) background closes on an outside touch or
        // back, which then fires onDismiss.
        this.popupWindow.setHeight(-2);
        this.popupWindow.setWidth(-2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        // Inflated against this view only for layout parameters; attachToRoot false keeps it out
        // of the bar so the popup holds it.
        View contentView = LayoutInflater.from(getContext()).inflate(2131493766, this, false);
        TextView minuteOne = (TextView) contentView.findViewById(2131303894);
        TextView minuteFive = (TextView) contentView.findViewById(2131303899);
        TextView minuteFift = (TextView) contentView.findViewById(2131303896);
        TextView minuteThirty = (TextView) contentView.findViewById(2131303898);
        TextView minuteSixty = (TextView) contentView.findViewById(2131303900);
        TextView minuteOneTwoZero = (TextView) contentView.findViewById(2131303895);
        TextView minuteTwoFour = (TextView) contentView.findViewById(2131303897);
        TextView yearK = (TextView) contentView.findViewById(2131304249);
        TextView quarterK = (TextView) contentView.findViewById(2131304061);
        TextView horSeparator1 = (TextView) contentView.findViewById(2131303660);
        TextView horSeparator2 = (TextView) contentView.findViewById(2131303656);
        TextView horSeparator3 = (TextView) contentView.findViewById(2131303659);
        TextView horSeparator4 = (TextView) contentView.findViewById(2131303661);
        TextView horSeparator5 = (TextView) contentView.findViewById(2131303658);
        TextView horSeparator6 = (TextView) contentView.findViewById(2131303657);
        TextView verSeparator1 = (TextView) contentView.findViewById(2131303674);
        TextView verSeparator2 = (TextView) contentView.findViewById(2131303671);
        // The 240-minute entry and its separator show only for periodType 1. Other
        // values leave them as inflated.
        switch (this.periodType) {
            case 0:
                minuteTwoFour.setVisibility(View.GONE);
                horSeparator6.setVisibility(View.GONE);
                break;
            case 1:
                minuteTwoFour.setVisibility(View.VISIBLE);
                horSeparator6.setVisibility(View.VISIBLE);
                break;
        }
        // All nine entries share subItemClickListener, which tells them apart by view id.
        minuteOne.setOnClickListener(this.subItemClickListener);
        minuteFive.setOnClickListener(this.subItemClickListener);
        minuteFift.setOnClickListener(this.subItemClickListener);
        minuteThirty.setOnClickListener(this.subItemClickListener);
        minuteSixty.setOnClickListener(this.subItemClickListener);
        minuteOneTwoZero.setOnClickListener(this.subItemClickListener);
        minuteTwoFour.setOnClickListener(this.subItemClickListener);
        yearK.setOnClickListener(this.subItemClickListener);
        quarterK.setOnClickListener(this.subItemClickListener);
        // Entries take one color resource and separators another, read again each time the popup
        // is built.
        int textColor = ResourceUtil.getColor(getContext(), 2131101153);
        minuteOne.setTextColor(textColor);
        minuteFive.setTextColor(textColor);
        minuteFift.setTextColor(textColor);
        minuteThirty.setTextColor(textColor);
        minuteSixty.setTextColor(textColor);
        minuteOneTwoZero.setTextColor(textColor);
        minuteTwoFour.setTextColor(textColor);
        yearK.setTextColor(textColor);
        quarterK.setTextColor(textColor);
        textColor = ResourceUtil.getColor(getContext(), 2131101151);
        horSeparator6.setBackgroundColor(textColor);
        horSeparator5.setBackgroundColor(textColor);
        horSeparator4.setBackgroundColor(textColor);
        horSeparator3.setBackgroundColor(textColor);
        horSeparator2.setBackgroundColor(textColor);
        horSeparator1.setBackgroundColor(textColor);
        verSeparator1.setBackgroundColor(textColor);
        verSeparator2.setBackgroundColor(textColor);
        // The background depends on HexinUtils.isLandscape() at build time, so after an
        // orientation change the popup has to be built again to switch it.
        int res = HexinUtils.isLandscape() ? 2131233275 : 2131231550;
        contentView.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), res));
        this.popupWindow.setContentView(contentView);
        // Registering this view is what ties the popup closing to onDismiss and the tab 5 open
        // mark.
        this.popupWindow.setOnDismissListener(this);
    }

    /**
     * Returns the sub-period index when tab 5 is selected and a sub-item has been chosen, else the
     * tab index. Selected 5 with sub 10 gives 10, selected 2 with a stale sub 10 gives 2, and
     * selected 5 with sub -1 gives 5.
     */
    public int getCurSelectTabIndexWithSub() {
        if (this.selectedIndex != 5 || this.subSelectedIndex == ITEM_INDEX_INVALID) {
            return this.selectedIndex;
        }
        return this.subSelectedIndex;
    }

    public int getpreSelectedTabIndex() {
        return this.preSelectedIndex;
    }

    /**
     * Handles a pick inside the popup. As a field initializer it is set before the constructor
     * body runs, so it is ready for initPopupWindow.
     */
    OnClickListener subItemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Starts from the current sub index, so an unmatched id counts as no change when tab 5
            // is already selected.
            int tempIndex = FenshiKlineUnitivePageBottomBar.this.subSelectedIndex;
            switch (v.getId()) {
                case 2131303894:
                    tempIndex = 8;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("1分");
                    break;
                case 2131303899:
                    tempIndex = 9;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("5分");
                    break;
                case 2131303896:
                    tempIndex = 10;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("15分");
                    break;
                case 2131303898:
                    tempIndex = 11;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("30分");
                    break;
                case 2131303900:
                    tempIndex = 12;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("60分");
                    break;
                case 2131303897:
                    tempIndex = 6;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("240分");
                    break;
                case 2131303895:
                    tempIndex = 7;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("120分");
                    break;
                case 2131304249:
                    tempIndex = 14;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("年K");
                    break;
                case 2131304061:
                    tempIndex = 13;
                    FenshiKlineUnitivePageBottomBar.this.items.get(5).setItemName("季K");
                    break;
            }
            // Coming from another tab: the listener hears (old tab, sub index) before any state
            // changes, so inside the callback selectedIndex still holds the old tab.
            if (FenshiKlineUnitivePageBottomBar.this.selectedIndex != 5) {
                if (FenshiKlineUnitivePageBottomBar.this.onItemChangedListener != null) {
                    FenshiKlineUnitivePageBottomBar.this.onItemChangedListener.onItemChanged(FenshiKlineUnitivePageBottomBar.this.selectedIndex, tempIndex, true);
                }
                FenshiKlineUnitivePageBottomBar.this.subSelectedIndex = tempIndex;
                int oldSelectedIndex = FenshiKlineUnitivePageBottomBar.this.selectedIndex;
                FenshiKlineUnitivePageBottomBar.this.selectedIndex = 5;
                // By now selectedIndex is already 5, so this call refreshes the label and the
                // highlight; preSelectedIndex is set back to the old tab afterwards.
                FenshiKlineUnitivePageBottomBar.this.setSelectedIndex(FenshiKlineUnitivePageBottomBar.this.subSelectedIndex);
                FenshiKlineUnitivePageBottomBar.this.preSelectedIndex = oldSelectedIndex;
            } else if (tempIndex != FenshiKlineUnitivePageBottomBar.this.subSelectedIndex) {
                if (FenshiKlineUnitivePageBottomBar.this.onItemChangedListener != null) {
                    FenshiKlineUnitivePageBottomBar.this.onItemChangedListener.onItemChanged(FenshiKlineUnitivePageBottomBar.this.selectedIndex, tempIndex, true);
                }
                FenshiKlineUnitivePageBottomBar.this.subSelectedIndex = tempIndex;
            }
            // Closing also fires onDismiss, which clears tab 5's open mark.
            if (FenshiKlineUnitivePageBottomBar.this.popupWindow != null) {
                FenshiKlineUnitivePageBottomBar.this.popupWindow.dismiss();
            }
        }
    };

    /**
     * Returns a fixed key per index, e.g. getCBASid(10) gives "min15". Index 5, -1 and any
     * unlisted index give the empty string, so resolve tab 5 to its sub index first, for instance
     * with getCurSelectTabIndexWithSub.
     */
    public String getCBASid(int index) {
        String sid = "";
        switch (index) {
            case 0:
                return "fenshi";
            case 1:
                return "fivefenshi";
            case 2:
                return "day";
            case 3:
                return "week";
            case 4:
                return "month";
            case 6:
                return "min240";
            case 7:
                return "min120";
            case 8:
                return "min1";
            case 9:
                return "min5";
            case 10:
                return "min15";
            case 11:
                return "min30";
            case 12:
                return "min60";
            case 13:
                return "quarter";
            case 14:
                return "year";
            default:
                return sid;
        }
    }
}
