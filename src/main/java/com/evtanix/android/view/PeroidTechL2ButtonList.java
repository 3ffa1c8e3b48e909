/*
 * Shows a three-tab selector for a chart: a period tab, a standard indicator tab and an l2 tab,
 * each tab showing one of three horizontal scroll panels of TextViewBar items. setValue fills the
 * bars by splitting the given indicator ids into l2 and standard lists, labelling them from a name
 * map and selecting the current indicator and period. It then defers a scroll so the chosen period
 * can be brought into view. Bar selection callbacks map the chosen index back to an id through
 * parallel id lists and pass it, with the bar's view id, to the change listener, while click
 * callbacks report statistics events. initPeriod picks the default or the expanded period tables
 * and must run before setValue for the period labels to match; onMeasure gives all three panels
 * one shared width.
 */
package com.evtanix.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;
import com.evtanix.util.HexinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.RuntimeParam;
import unnamed.StatisticsReporter;
import unnamed.StockTypeUtils;
import unnamed.TechInfo;

public class PeroidTechL2ButtonList extends RelativeLayout implements View.OnClickListener,
        TextViewBar.SelectedChangeListener {

    private Button periodButton;

    private Button techButton;

    private Button l2Button;

    private TextViewBar periodBar;

    private TextViewBar techBar;

    private TextViewBar l2Bar;

    private HorizontalScrollView periodScroll;

    private HorizontalScrollView techScroll;

    private HorizontalScrollView l2Scroll;

    /**
     * Stock context attached to every statistics event; it stays null until setStockInfo is
     * called.
     */
    private RuntimeParam stockInfo;

    /**
     * 分时周期顺序
     */
    public static final int[] PERIOD_NAME_DEFAULT_DATAID = { 0, 1, 2, 3, 4, 5, 6, 7 };

    /**
     * The expanded order puts data ids 10 and 11 after 4, lining up with the 2小时 and 4小时 labels;
     * in both pairs of tables, index i of the id table pairs with index i of the label table.
     */
    public static final int[] PERIOD_NAME_EXPAND_DATAID = { 0, 1, 2, 3, 4, 10, 11, 5, 6, 7 };

    /**
     * 分时周期label
     */
    protected final static String[] periodLabelsDefault = { "1分", "5分", "15分", "30分", "60分",
          "日线", "周线", "月线" };

    /**
     * 扩展分时周期label
     */
    protected final static String[] periodLabelsExpand = { "1分", "5分", "15分", "30分", "60分",
        "2小时", "4小时", "日线", "周线", "月线" };

    /**
     * initPeriod swaps periodLabels and periodDataIds together, so the active pair always has the
     * same length.
     */
    protected String[] periodLabels = periodLabelsDefault;

    protected int[] periodDataIds = PERIOD_NAME_DEFAULT_DATAID;

    /**
     * Maps indicator id to display name; setTechNameMap only adds entries and nothing clears the
     * map, so names from earlier calls remain.
     */
    private HashMap<Integer, String> techNameMap = null;

    /**
     * 技术指标的名字
     */
    private ArrayList<String> techNames = null;

    /**
     * 技术指标的id
     */
    private ArrayList<Integer> techIds = null;

    /**
     * l2Names and l2Ids are parallel: position i of the l2 bar shows l2Names[i] and selects
     * l2Ids[i]. techNames and techIds pair the same way for the tech bar.
     */
    private ArrayList<String> l2Names = null;

    private ArrayList<Integer> l2Ids = null;

    /**
     * Shared width for the three scroll panels, computed in applyPanelWidth; it is -1 until the
     * first measure pass.
     */
    private int panelWidth = -1;

    /**
     * 设置监听
     */
    private OnPeroidOrTechChangeListener listener;

    /**
     * 当前选中的技术指标id
     */
    private int selectedId = -1;

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        periodButton = (Button) findViewById(R.id.period);
        // The period tab starts highlighted in yellow (ARGB 0xFFFFFF00); inactive tabs are set to
        // white (0xFFFFFFFF).
        periodButton.setTextColor(0xFFFFFF00);
        periodButton.setOnClickListener(this);

        techButton = (Button) findViewById(R.id.tech);
        techButton.setOnClickListener(this);

        l2Button = (Button) findViewById(R.id.l2);
        l2Button.setOnClickListener(this);

        periodBar = (TextViewBar) findViewById(R.id.textview_bar_period);
        periodBar.setSelectedChangeListener(this);
        techBar = (TextViewBar) findViewById(R.id.textview_bar_tech);
        techBar.setSelectedChangeListener(this);
        l2Bar = (TextViewBar) findViewById(R.id.textview_bar_l2);
        l2Bar.setSelectedChangeListener(this);
        periodScroll = (HorizontalScrollView) findViewById(R.id.hscroll_period);
        techScroll = (HorizontalScrollView) findViewById(R.id.hscroll_tech);
        l2Scroll = (HorizontalScrollView) findViewById(R.id.hscroll_l2);

        // The id and name lists are created only here, so setValue and the selection callbacks
        // rely on inflation having finished.
        techNames = new ArrayList<String>();
        techIds = new ArrayList<Integer>();
        l2Names = new ArrayList<String>();
        l2Ids = new ArrayList<Integer>();

        techNameMap = new HashMap<Integer, String>();
    }

    /**
     * 设置技术指标名称map
     */
    private void setTechNameMap(List<TechInfo> techInfoList) {
        // A null list leaves the map unchanged, and a repeated id keeps the last name given.
        if (techInfoList != null) {
            for (int i = 0; i < techInfoList.size(); i++) {
                TechInfo info = techInfoList.get(i);
                techNameMap.put(info.getTechId(), info.getTechName());
            }
        }
    }

    /**
     * The techIds parameter shadows the field; this.techIds is the tech bar's own list, rebuilt
     * here after clearLists. Kline-premium and net-premium ids go to the l2 lists and all other
     * ids to the tech lists, keeping input order, except that 7135 is inserted at position 0. An
     * id that has no entry in the name map is stored with a null name.
     */
    public void setValue(int techId, int periodId, List<Integer> techIds, List<TechInfo> techInfoList) {
        selectedId = techId;
        this.setTechNameMap(techInfoList);
        clearLists();

        int size = techIds.size();
        for (int i = 0; i < size; i++) {
            int id = techIds.get(i);
            if (HexinUtils.isKlinePremiumTech(id) || HexinUtils.isNetPremiumTech(id)) {// 付费指标放在l2标下面
                if (id == 7135) {// 该指标排在l2列表首位
                    this.l2Ids.add(0,id);
                    this.l2Names.add(0,techNameMap.get(id));
                } else {
                    this.l2Ids.add(id);
                    this.l2Names.add(techNameMap.get(id));
                }
            } else {
                this.techIds.add(id);
                this.techNames.add(techNameMap.get(id));
            }
        }

        // Only the bar matching isChargeTech or isNetPremiumTech gets setSelectIndex, and it
        // receives -1 when the id is not in that bar's list.
        boolean techIsL2 = HexinUtils.isChargeTech(techId) || HexinUtils.isNetPremiumTech(techId);
        // 技术指标
        if (techBar != null) {
            String[] techNameArray = new String[this.techNames.size()];
            for (int i = 0; i < this.techNames.size(); i++) {
                techNameArray[i] = this.techNames.get(i);
            }
            techBar.setItems(techNameArray);
            if(!techIsL2){
                techBar.setSelectIndex(this.techIds.indexOf(techId));
            }
        }

        // 扩展技术指标
        if (l2Bar != null) {
            String[] l2Array = new String[this.l2Names.size()];
            for (int i = 0; i < this.l2Names.size(); i++) {
                l2Array[i] = this.l2Names.get(i);
            }
            l2Bar.setItems(l2Array);
            if(techIsL2){
                l2Bar.setSelectIndex(this.l2Ids.indexOf(techId));
            }
        }
        //设置分时周期
        if (periodBar != null) {
            periodBar.setItems(periodLabels);
            // With no period given, index 5 is focused, which is 日线 in the default table and 2小时
            // in the expanded one.
            if (periodId != -1) {
                int index = indexOfDataId(periodDataIds, periodId);
                if (index != -1) {
                    periodBar.setButtonFocusByIndex(index);
                }
            } 
            else {
                //设置默认选择
                periodBar.setButtonFocusByIndex(5);
            }
        }
        
        // The scroll is posted to run later on the UI thread's queue. If the selected period item
        // is wider than the scroll panel, it scrolls by |barWidth - panelWidth + 50|; for example,
        // a bar of 800 and a panel of 500 scroll right by 350.
        post(new Runnable() {
            
            @Override
            public void run() {
                int index = periodId != -1 ? indexOfDataId(periodDataIds, periodId) : 5;
                if(index != -1 && periodBar.getChildWidth(index) > periodScroll.getWidth()){
                    periodScroll.scrollBy(Math.abs(periodBar.getWidth() - periodScroll.getWidth() + 50), 0);
                }
                invalidate();
            }
        });
    }

    /** The older chart control's call (CurveCtrl), with the stock's kind and code: the bar shows the indicator and the period. */
    public void setValue(boolean isIndex, String code, int techId, int periodId) {
        setValue(techId, periodId);
    }

    /**
     * This period-only variant leaves the indicator bars untouched, and with no period given it
     * focuses index 4, which is 60分 in either table.
     */
    public void setValue(int techId, int periodId) {
        selectedId = techId;
        //设置分时周期
        if (periodBar != null) {
            periodBar.setItems(periodLabels);
            if (periodId != -1) {
                int index = indexOfDataId(periodDataIds, periodId);
                if (index != -1) {
                    periodBar.setButtonFocusByIndex(index);
                }
            } 
            else {
                //设置默认选择
                periodBar.setButtonFocusByIndex(4);
            }
        }
        
        post(new Runnable() {
            
            @Override
            public void run() {
                int index = periodId != -1 ? indexOfDataId(periodDataIds, periodId) : 4;
                if(index != -1 && periodBar.getChildWidth(index) > periodScroll.getWidth()){
                    periodScroll.scrollBy(Math.abs(periodBar.getWidth() - periodScroll.getWidth() + 50), 0);
                }
                invalidate();
            }
        });
    }

    public PeroidTechL2ButtonList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass rewrites the three panels' layout params from the measured width.
        int width = getWidthFromMeasureSpec(widthMeasureSpec);
        applyPanelWidth(width);
    }

    private int getWidthFromMeasureSpec(int widthMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.UNSPECIFIED:
                // With no width constraint, the panels are sized from an assumed width of 500 px.
                width = 500;
                break;
            default:
                break;
        }
        return width;
    }

    /**
     * 设置各滚动面板的宽度
     */
    private void applyPanelWidth(int widthSpec) {
        // Subtracts three key_height dimensions and 15 px; for example, a width of 720 with
        // key_height 60 gives 720 - 180 - 15 = 525.
        panelWidth = widthSpec - getResources().getDimensionPixelOffset(R.dimen.key_height) * 3 - 15;

        // Each panel's params are cast to LinearLayout.LayoutParams, so each scroll panel must sit
        // directly inside a LinearLayout.
        LinearLayout.LayoutParams periodParam = (LinearLayout.LayoutParams) periodScroll.getLayoutParams();
        periodParam.width = panelWidth;
        periodScroll.setLayoutParams(periodParam);
        LinearLayout.LayoutParams c6Param = (LinearLayout.LayoutParams) l2Scroll.getLayoutParams();
        c6Param.width = panelWidth;
        l2Scroll.setLayoutParams(c6Param);

        LinearLayout.LayoutParams techParam = (LinearLayout.LayoutParams) techScroll.getLayoutParams();
        techParam.width = panelWidth;
        techScroll.setLayoutParams(techParam);
    }

    /**
     * 找到周期id所对应的坐标
     */
    private int indexOfDataId(int[] mDatas, int periodId) {
        // 找到相应的按钮
        int reto = -1;
        if (mDatas != null) {
            // A linear scan that returns the first matching index, or -1 when the id is absent or
            // the table is null; for example, id 10 in the expanded table gives 5.
            for (int i = 0; i < mDatas.length; i++) {
                if (mDatas[i] == periodId) {
                    reto = i;
                    break;
                }
            }
        }
        return reto;
    }

    /**
     * Only the bars' child views are removed; the id and name lists keep their contents until the
     * next setValue.
     */
    public void clear() {
        if (techBar != null) {
            techBar.removeChildView();
        }
        if (l2Bar != null) {
            l2Bar.removeChildView();
        }
        if (periodBar != null) {
            periodBar.removeChildView();
        }

    }

    /**
     * 清空 l2 和 tech 的列表
     */
    private void clearLists() {
        if (this.techIds != null) {
            this.techIds.clear();
        }
        if (techNames != null) {
            this.techNames.clear();
        }
        if (this.l2Ids != null) {
            this.l2Ids.clear();
        }
        if (l2Names != null) {
            l2Names.clear();
        }
    }

    @Override
    public void onClick(View v) {
        // The tapped tab turns yellow first; each branch then sets the other two tabs to white and
        // shows only its own panel.
        if (v instanceof Button) {
            Button button = (Button) v;
            button.setTextColor(0xFFFFFF00);
        }
        switch (v.getId()) {
            case R.id.period:
                if (periodScroll != null) {
                    periodScroll.setVisibility(View.VISIBLE);
                }
                if (techScroll != null) {
                    techScroll.setVisibility(View.GONE);
                }
                if (l2Scroll != null) {
                    l2Scroll.setVisibility(View.GONE);
                }
                if (techButton != null) {
                    techButton.setTextColor(0xFFFFFFFF);
                }
                if (l2Button != null) {
                    l2Button.setTextColor(0xFFFFFFFF);
                }
                break;
            case R.id.tech:
                showTechPanel();
                break;
            case R.id.l2:
                showL2Panel();
                break;
            default:
                break;
        }
    }

    /**
     * 显示tech面板
     */
    private void showTechPanel() {
        if (periodScroll != null) {
            periodScroll.setVisibility(View.GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(View.VISIBLE);
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(View.GONE);
        }
        if (periodButton != null) {
            periodButton.setTextColor(0xFFFFFFFF);
        }
        if (l2Button != null) {
            l2Button.setTextColor(0xFFFFFFFF);
        }
    }

    /**
     * 显示l2面板
     */
    private void showL2Panel() {
        if (periodScroll != null) {
            periodScroll.setVisibility(View.GONE);
        }
        if (techScroll != null) {
            techScroll.setVisibility(View.GONE);
        }
        if (l2Scroll != null) {
            l2Scroll.setVisibility(View.VISIBLE);
        }
        if (periodButton != null) {
            periodButton.setTextColor(0xFFFFFFFF);
        }
        if (techButton != null) {
            techButton.setTextColor(0xFFFFFFFF);
        }
    }

    public interface OnPeroidOrTechChangeListener {

        /**
         * itemId is the view id of the bar that changed, and dataId is the chosen period data id
         * or indicator id, or -1 when the index was past the end of the list.
         */
        public void onPeroidOrTechChanage(int itemId, int dataId);
    }

    @Override
    public void onSelectedChange(int id, int firstIndex, int selectIndex) {
        // A selectIndex of -1 is ignored. An index past the end of the relevant list leaves
        // periodTech at -1, and the listener is still called with that -1.
        if (selectIndex != -1) {
            // 选中项变化
            int periodTech = -1;
            switch (id) {
                case R.id.textview_bar_l2:
                    if (selectIndex < l2Ids.size()) {
                        int l2Operation = l2Ids.get(selectIndex);
                        selectedId = l2Operation;
                        periodTech = selectedId;
                    }

                    // Choosing an l2 item clears the tech bar's focus unless the same id also
                    // appears in the tech list; the tech branch below does the reverse.
                    if (techIds.indexOf(selectedId) == -1 && techBar != null) {
                        techBar.lostFocus();
                    }
                    break;
                case R.id.textview_bar_tech:
                    if (selectIndex < techIds.size()) {
                        int techOperation = techIds.get(selectIndex);
                        selectedId = techOperation;
                        periodTech = selectedId;
                    }

                    // 当前选中项不能同时出现在三个bar中
                    if (l2Ids.indexOf(selectedId) == -1 && l2Bar != null) {
                        l2Bar.lostFocus();
                    }

                    break;
                case R.id.textview_bar_period:
                    int periodOperation;
                    if (selectIndex < periodDataIds.length) {
                        periodOperation = periodDataIds[selectIndex];
                        periodTech = periodOperation;
                    }
                    break;
                default:
                    break;
            }

            if (this.listener != null) {
                this.listener.onPeroidOrTechChanage(id, periodTech);
            }
        }
    }

    public void setPeroidButtonFocus(int dateId) {
        int index = indexOfDataId(periodDataIds, dateId);
        if (index != -1 && periodBar != null) {
            // When the period panel is visible, it scrolls to the start for index 0, scrolls
            // further when the item is wider than the panel, and then focuses the button; when
            // hidden, only setSelectIndex is called.
            if (periodScroll.getVisibility() == View.VISIBLE) {
                int childWidth = periodBar.getChildWidth(index);
                if (index == 0) {
                    periodScroll.scrollTo(0, 0);
                }
                if (childWidth > periodScroll.getWidth()) {
                    periodScroll.scrollBy(Math.abs(childWidth - periodScroll.getWidth() + 50), 0);
                }
                periodBar.setButtonFocusByIndex(index);
            }
            else {
                periodBar.setSelectIndex(index);
            }
        }
    }

    /**
     * 为l2 bar设置焦点
     */
    private void focusL2Item(int index) {
        if (l2Bar != null && l2Scroll != null) {
            int childWidth = l2Bar.getChildWidth(index);
            if (index == 0) {
                // For the first item, the l2 panel scrolls to the bar's own current horizontal
                // offset, whereas focusTechItem scrolls to 0.
                l2Scroll.scrollTo(l2Bar.getScrollX(), 0);
            }
            if (childWidth > l2Scroll.getWidth()) {
                l2Scroll.scrollBy(Math.abs(childWidth - l2Scroll.getWidth() + 50), 0);
            }
            l2Bar.setButtonFocusByIndex(index);
            if (techBar != null) {
                techBar.lostFocus();
            }
            // 当前显示tech面板时切换到l2面板
            if (l2Scroll.getVisibility() != View.VISIBLE && techScroll != null
                    && techScroll.getVisibility() == View.VISIBLE) {
                showL2Panel();
                if (l2Button != null) {
                    l2Button.setTextColor(0xFFFFFF00);
                }
            }
        }
    }

    /**
     * 为标准技术指标设置焦点
     */
    private void focusTechItem(int index) {
        if (techBar != null && techScroll != null) {
            int childWidth = techBar.getChildWidth(index);
            if (index == 0) {
                techScroll.scrollTo(0, 0);
            }
            else if (childWidth > techScroll.getWidth()) {
                techScroll.scrollBy(Math.abs(childWidth - techScroll.getWidth() + 50), 0);
            }
            techBar.setButtonFocusByIndex(index);
            if (l2Bar != null) {
                l2Bar.lostFocus();
            }
            if (techScroll.getVisibility() != View.VISIBLE && l2Scroll != null
                    && l2Scroll.getVisibility() == View.VISIBLE) {
                showTechPanel();
                if (techButton != null) {
                    techButton.setTextColor(0xFFFFFF00);
                }
            }
        }

    }

    public void setTechButtonFocus(int indicatorId) {
        selectedId = indicatorId;
        // Routes by isChargeTech or isNetPremiumTech; an id that is absent from the chosen list
        // updates selectedId but moves no focus.
        if(HexinUtils.isChargeTech(indicatorId) || HexinUtils.isNetPremiumTech(indicatorId)){
            int index = l2Ids.indexOf(selectedId);
            if (index != -1) {
                focusL2Item(index);
            }
        }else{
            int index = techIds.indexOf(selectedId);
            if (index != -1) {
                focusTechItem(index);
            }
        }
    }

    @Override
    public void onSelectedIdChange(int id) {

    }

    @Override
    public void onSelectedChangeClicked(int id, int firstIndex, int selectIndex) {
        // Reports one statistics event of type 1 per click, using the event id looked up for the
        // chosen id and the current stockInfo; the change listener is called from
        // onSelectedChange, not here.
        if (selectIndex != -1) {
            switch (id) {
                case R.id.textview_bar_l2:
                    if (selectIndex < l2Ids.size()) {
                        int l2Operation = l2Ids.get(selectIndex);
                        String l2Eventid = StatisticsReporter.getTechEventId(l2Operation);
                        StatisticsReporter.reportEvent(
                                1,
                                l2Eventid, stockInfo);
                    }
                    break;
                case R.id.textview_bar_tech:
                    if (selectIndex < techIds.size()) {
                        int techOperation = techIds.get(selectIndex);
                        String id_indicator = StatisticsReporter.getTechEventId(techOperation);
                        StatisticsReporter.reportEvent(1,
                                id_indicator, stockInfo);
                    }

                    break;
                case R.id.textview_bar_period:
                    int periodOperation;
                    if (selectIndex < periodDataIds.length) {
                        periodOperation = periodDataIds[selectIndex];
                        String periodEventId = StatisticsReporter.getPeriodEventId(periodOperation);
                        StatisticsReporter.reportEvent(
                                1, periodEventId,
                                stockInfo);
                    }
                    break;
                default:
                    break;
            }

        }

    }

    public void setStockInfo(RuntimeParam stockInfo) {
        this.stockInfo = stockInfo;
    }

    public void initPeriod(RuntimeParam stockInfo){
        // Special stocks, judged by the jyfs field, get the expanded tables, and null or other
        // stocks get the defaults. Only the fields change, so the bar shows the new labels at the
        // next setValue.
        if(stockInfo != null && StockTypeUtils.isSpecialStock(stockInfo.jyfs) ){
            periodDataIds = PERIOD_NAME_EXPAND_DATAID;
            periodLabels = periodLabelsExpand;
        }else{
            periodDataIds = PERIOD_NAME_DEFAULT_DATAID;
            periodLabels = periodLabelsDefault;
        }
    }
    
    /**
     * 设置 l2 按钮是否可见
     */
    public void initL2BarVisibility(RuntimeParam stockInfo){
        // Special stocks hide the l2 tab but keep its space, because it is set to INVISIBLE rather
        // than GONE.
        if(stockInfo != null && StockTypeUtils.isSpecialStock(stockInfo.jyfs) ){
            if(l2Button != null){
                l2Button.setVisibility(View.INVISIBLE);
            }
        }else{
            l2Button.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * @return 返回监听
     */
    public OnPeroidOrTechChangeListener getOnPeroidTechL2ButtonListListener() {
        return listener;
    }

    /**
     * 设置监听
     */
    /** The older chart control's listener (CurveCtrl): it hears the bar's view id and the chosen id. */
    public void setOnPeroidTechL2ButtonListListener(unnamed.PeroidTechListener listener) {
        // The method reference forwards each (itemId, dataId) call to the old listener's
        // onPeroidChanage, and the overload below stores it.
        setOnPeroidTechL2ButtonListListener((OnPeroidOrTechChangeListener) listener::onPeroidChanage);
    }

    public void setOnPeroidTechL2ButtonListListener(OnPeroidOrTechChangeListener listener) {
        this.listener = listener;
    }
}
