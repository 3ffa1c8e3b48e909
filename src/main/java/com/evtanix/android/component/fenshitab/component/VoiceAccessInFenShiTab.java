/*
 * Shows a bubble-styled strip of voice-assistant shortcuts inside a quote tab and turns a tap into
 * either a browser page or a voice query. request() stores the tab index, clears both received
 * flags and asks VoiceAccessRequestHandler for a data model and an operation model. receive() and
 * operationReceive() each store their model and call refreshItems() only once the other has also
 * arrived. refreshItems() fills tabItems from the operation item, the data items or built-in
 * defaults, and refreshView() rebuilds the child views from tabItems. onForeground() does nothing
 * until parseRuntimeParam() has supplied a stock with a market, and a tapped item's title is
 * recorded in preferences so that operation item stops being offered.
 */
package com.evtanix.android.component.fenshitab.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.theme.ThemeManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.util.bubblelayout.BubbleLinearLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.MarketUtils;
import unnamed.PankouTabConfig;
import unnamed.PankouTabIndexHelper;
import unnamed.PankouTabItem;
import unnamed.VoiceAccessRequestHandler;
import unnamed.PageLifecycle;
import unnamed.PageComponent;
import unnamed.VoiceAccessItem;
import unnamed.VoiceAccessModel;
import unnamed.NaviAction;
import unnamed.SourceInfo;
import unnamed.PrefsHelper;
import unnamed.ThemeColorUtil;
import unnamed.StatHelper;
import unnamed.ErrorLogger;
import unnamed.VoiceSpeechFlowManager;

/**
 * 语音弹窗
 */
public class VoiceAccessInFenShiTab extends LinearLayout implements View.OnClickListener, VoiceAccessRequestHandler.ReceiveListener, PageLifecycle {
    public static final String TAG = "VoiceAccessInFenShiTab";

    /**
     * Item id given to every built-in default item created by loadCapitalItems and
     * loadPressureItems.
     */
    public static final String DEFAULT_ID = "0";


    /**
     * tip布局容器
     */
    protected LinearLayout tabContainer;

    /**
     * 标题
     */
    protected TextView titleView;


    /**
     * Set only by parseRuntimeParam; its code prefixes stock-specific questions, its market drives
     * onForeground and getCbasObj, and it is sent with click stats.
     */
    protected EQBasicStockInfo stockInfo;

    /**
     * 是否接收到数据
     */
    protected boolean dataReceived = false;

    /**
     * 是否接收到运营数据
     */
    protected boolean operationReceived = false;

    /**
     * 数据模型
     */
    protected VoiceAccessModel dataModel = null;

    /**
     * 运营模型
     */
    protected VoiceAccessModel operationModel = null;

    /**
     * 展示项集合
     */
    protected List<VoiceAccessItem> tabItems = new ArrayList<>();

    /**
     * Type string from the last request(); "2" selects the pressure defaults and, on a time-share
     * page of a stock market, page type 68, while "3" gives page type 69.
     */
    protected String tabIndex = "";

    public VoiceAccessInFenShiTab(Context context) {
        super(context);
    }

    public VoiceAccessInFenShiTab(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceAccessInFenShiTab(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onPageFinishInflate() {

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are bound only here, so tabContainer and titleView stay null until inflation
        // finishes; subclasses call super first and then load their cached models.
        tabContainer = findViewById(R.id.tab_container);
        titleView = findViewById(R.id.title_tv);
    }

    /**
     * 初始化主题
     */
    public void initTheme() {
        // Resources are resolved through ThemeManager and ThemeColorUtil so the icon, title colour
        // and bubble stroke and fill follow the current theme; it uses findViewById, so call it
        // after inflation.
        ImageView imageView = findViewById(R.id.voice_assistant_iv);
        int drawableRes = ThemeManager.getDrawableRes(getContext(), R.drawable.ic_voice_access_into_fenshi);
        imageView.setImageResource(drawableRes);
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setTextColor(ThemeColorUtil.getColor(getContext(), R.color.zx_black));
        title.setText(getResources().getString(R.string.voice_access_open_access));
        BubbleLinearLayout bubbleLinearLayout = (BubbleLinearLayout) findViewById(R.id.bubble_ll);
        bubbleLinearLayout.setStrockColorAndBubleColor(ThemeColorUtil.getColor(getContext(), R.color.voice_access_stroke_color), ThemeColorUtil.getColor(getContext(), R.color.white));
    }

    //布局显示多个项
    private void addItemViews(List<VoiceAccessItem> tabItems) {
        // Clearing first makes each refresh replace the items instead of appending to the previous
        // ones.
        tabContainer.removeAllViews();
        for (VoiceAccessItem item : tabItems) {
            addItemView(item);
        }
    }

    /**
     * 布局只显示一个item ,包含二级页面或者搜索
     */
    private void showSingleItem(VoiceAccessItem item) {
        tabContainer.removeAllViews();
        addSingleItemView(item);
    }

    private void addItemView(VoiceAccessItem item) {
        // Inflating with a null parent drops the root layout params of the item layout, so
        // tabContainer's defaults apply; the item is kept as the tag so onClick can get it back.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_access_item, null);
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.voice_access_item_text_color));
        textView.setText(item.getText());
        textView.setTag(item);
        textView.setOnClickListener(this);
        tabContainer.addView(textView);
    }

    /**
     * Differs from addItemView only in the text colour resource used for the lone item.
     */
    private void addSingleItemView(VoiceAccessItem item) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_voice_access_item, null);
        textView.setTextColor(ThemeManager.getColor(getContext(), R.color.voice_access_single_item_color));
        textView.setText(item.getText());
        textView.setTag(item);
        textView.setOnClickListener(this);
        tabContainer.addView(textView);
    }

    /**
     * 打开二级网页
     */
    private void openBrowserPage(String url) {
        // Wraps a browser entity for url in an EQParam on a navigation action with fixed ids and
        // hands it to MiddlewareProxy to execute.
        NaviAction eqGotoNewBrowserPageInTabFrameworkNaviAction = new NaviAction(
                1, 2804);
        EQParam eqParam = new EQParam(19,
                CommonBrowserLayout.createCommonBrowserEnity("", url, "no", false, true));
        eqGotoNewBrowserPageInTabFrameworkNaviAction.setParam(eqParam);
        MiddlewareProxy.executorAction(eqGotoNewBrowserPageInTabFrameworkNaviAction);
    }

    private void launchVoiceQuery(VoiceAccessItem item) {
        // Nothing happens when VoiceSpeechFlowManager reports voice as disabled.
        if (VoiceSpeechFlowManager.getInstance().isVoiceEnabled()) {
            String question = item.getQuestion();
            // Items that need a stock code get stockInfo's code prepended, e.g. code "600000" and
            // question "Q" give "600000Q".
            if (item.needsStockCode()) {
                question = stockInfo.mStockCode + item.getQuestion();
            }
            VoiceSpeechFlowManager voiceSpeechFlowManager = VoiceSpeechFlowManager.getInstance();
            // Stays 7 with no stock info unless refined: on a stock market, time-share pages pick
            // 68, 69 or 40 by tabIndex and K-line pages 41 (other pages keep 7 but keep the
            // stock); index or sector markets give 3; any other market gives 7 and drops the stock
            // info.
            int pageType = 7;
            EQBasicStockInfo basicStockInfo = null;
            PageComponent currentPage = MiddlewareProxy.getCurrentPage();
            if (currentPage != null) {
                //页面id
                int id = currentPage.getPageId();
                basicStockInfo = currentPage.getStockInfo();
                if (basicStockInfo != null) {
                    if (MarketUtils.isStockMarket(basicStockInfo.mMarket)) {
                        if (StatHelper.isFenShiPage(id)) {
                            if ("2".equals(tabIndex)) {
                                pageType = 68;
                            } else if ("3".equals(tabIndex)) {
                                pageType = 69;
                            } else {
                                pageType = 40;
                            }
                        } else if (StatHelper.isKLinePage(id)) {
                            pageType = 41;
                        }
                    } else if (MarketUtils.isIndexMarket(basicStockInfo.mMarket) || MarketUtils.isSectorMarket(basicStockInfo.mMarket)) {
                        pageType = 3;
                    } else {
                        pageType = 7;
                        basicStockInfo = null;
                    }
                }
            }

            // All settings go in before prepare(); a flow still running is stopped after prepare
            // and before the voice-interaction page is opened directly.
            voiceSpeechFlowManager.setQuestion(question);
            voiceSpeechFlowManager.setPageType(pageType);
            voiceSpeechFlowManager.setStockInfo(basicStockInfo);
            voiceSpeechFlowManager.setEntryType(0);
            voiceSpeechFlowManager.setRequestMode(1);
            voiceSpeechFlowManager.prepare();
            if (voiceSpeechFlowManager.isRunning()) {
                voiceSpeechFlowManager.stop();
            }
            NaviAction eqGotoVoiceInteractNaviAction = new NaviAction(1, 2719);
            eqGotoVoiceInteractNaviAction.setJumpDirectly(true);
            MiddlewareProxy.executorAction(eqGotoVoiceInteractNaviAction);
        }
    }


    /**
     * Always returns 0 and ignores input.
     */
    public int OnNotifyProcess(String input) {
        return 0;
    }

    @Override
    public void onForeground() {
        // Without a stock or its market nothing changes; unsupported stocks hide the view,
        // otherwise items refresh from the models held now, which may be null and so give
        // defaults.
        if (stockInfo == null || stockInfo.mMarket == null) {
            return;
        }
        if (!MarketUtils.isVoiceAccessSupported(stockInfo)) {
            setVisibility(GONE);
        } else {
            refreshItems();
        }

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
        // Only an EQBasicStockInfo value replaces stockInfo; a null param or another value type
        // keeps the previous stock.
        if (eqParam != null) {
            Object value = eqParam.getValue();
            if (value instanceof EQBasicStockInfo) {
                stockInfo = (EQBasicStockInfo) value;
            }
        }
    }

    /**
     * 发送语音弹窗点击统计
     */

    private void reportVoiceStat(String data) {
        // The current source info, if any, gets object section "yyzsfs_" plus data, e.g.
        // "yyzsfs_12" for "12"; the click stat itself is sent with getCbasObj's object, stockInfo
        // and a new SourceInfo built from 2719.
        SourceInfo sourceInfo = StatHelper.getSourceInfo();
        if (sourceInfo != null) {
            String objSec = "yyzsfs_" + data;
            sourceInfo.setObjSection(objSec);
        }
        StatHelper.sendClickStat(1, getCbasObj(), false, null, stockInfo, new SourceInfo(String.valueOf(2719)));
    }

    /**
     * 获取统计对象
     */
    private String getCbasObj() {
        // stockInfo must be non-null here; the selected pankou tab of this market decides the
        // object: tab id 39 gives "fenshi_zijin.yuyinzhushou", while tab id 1, any other id, an
        // out-of-range index, a null list or a null market all give "fenshi_pankou.yuyinzhushou".
        if (stockInfo.mMarket != null) {
            List<PankouTabItem> pankouHotList = PankouTabConfig.getTabList(stockInfo.mMarket);
            if (pankouHotList != null) {
                int index = PankouTabIndexHelper.getSelectedIndex(stockInfo.mMarket, pankouHotList);
                if (index >= 0 && index < pankouHotList.size()) {
                    PankouTabItem item = pankouHotList.get(index);
                    if (item.getTabId() == 1) {
                        return "fenshi_pankou.yuyinzhushou";

                    } else if (item.getTabId() == 39) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("fenshi").append("_").append("zijin")
                                .append(".").append("yuyinzhushou");
                        return sb.toString();
                    }
                }
            }
        }
        return "fenshi_pankou.yuyinzhushou";
    }


    @Override
    public void request(String type, EQBasicStockInfo stockInfo) {
        // Both flags are reset before the two requests so refreshItems waits for fresh answers to
        // both; the models held now are passed to the handler with the request.
        tabIndex = type;
        dataReceived = false;
        operationReceived = false;
        ErrorLogger.debug(TAG, "request  tabIndex: " + type);
        VoiceAccessRequestHandler voiceAccessItemRequestHandler = VoiceAccessRequestHandler.getInstance();
        voiceAccessItemRequestHandler.requestVoiceItems(type, this, stockInfo, dataModel);
        voiceAccessItemRequestHandler.requestOperationItems(type, this, stockInfo, operationModel);
    }

    @Override
    public void receive(VoiceAccessModel operateAccessBean) {
        // Whichever of receive and operationReceive runs second triggers the refresh; the first
        // only stores its model.
        dataReceived = true;
        this.dataModel = operateAccessBean;
        if (operationReceived) {
            refreshItems();
        }
    }

    @Override
    public void operationReceive(VoiceAccessModel vocieAccessBean) {
        // Counterpart of receive for the operation model, waiting on dataReceived.
        operationReceived = true;
        this.operationModel = vocieAccessBean;
        if (dataReceived) {
            refreshItems();
        }
    }


    private void refreshItems() {
        logItems();
        // With either model missing, the defaults are put in tabItems and the views are rebuilt
        // from them.
        if (operationModel == null || dataModel == null) {
            tabItems.clear();
            loadDefaultItems();
            refreshView();
        } else {
            tabItems.clear();
            // Order of choice: an untapped operation item is shown on its own, else the data items
            // when any has a non-empty title, else the defaults picked by tabIndex.
            if (isOperationShown()) {
                addOperationItem();
            } else {
                if (hasDataItems()) {
                    addDataItems();
                } else {
                    loadDefaultItems();
                }
            }
            refreshView();
        }
    }

    /**
     * Runs only with debug logging on, writing each item title of both models or a null marker for
     * a missing one.
     */
    private void logItems() {
        if (ErrorLogger.isDebugEnabled()) {
            if (operationModel != null) {
                List<VoiceAccessItem> operationInfos = operationModel.getItems();
                for (VoiceAccessItem info : operationInfos) {
                    ErrorLogger.debug(TAG, " mOpreationModel __ info title: " + info.getTitle());
                }
            } else {
                ErrorLogger.debug(TAG, " mOpreationModel __ info  = null ");
            }
            if (dataModel != null) {
                List<VoiceAccessItem> datas = dataModel.getItems();
                for (VoiceAccessItem info : datas) {
                    ErrorLogger.debug(TAG, " mOpreationModel __ info title: " + info.getTitle());
                }
            } else {
                ErrorLogger.debug(TAG, " mOpreationModel __ info  = null ");
            }
        }
    }

    protected void loadDefaultItems() {
        // Only "2" gives pressure defaults; any other value, including "" before any request,
        // gives the capital defaults.
        if ("2".equals(tabIndex)) {
            loadPressureItems();
        } else {
            loadCapitalItems();
        }
    }

    /**
     * 加载资金数据，默认的配置
     */
    protected void loadCapitalItems() {
        // Each default has source type "1", voice type "2" and DEFAULT_ID; items are appended, so
        // callers clear tabItems first.
        VoiceAccessItem item1 = new VoiceAccessItem();
        item1.setName("资金流向");
        item1.setQueryText("\u8D44\u91D1\u6D41\u5411");
        item1.setSourceType("1");
        item1.setVoiceType(String.valueOf(2));
        item1.setItemId(DEFAULT_ID);

        VoiceAccessItem item2 = new VoiceAccessItem();
        item2.setName("主力控盘比例");
        item2.setQueryText("\u4E3B\u529B\u63A7\u76D8\u6BD4\u4F8B");
        item2.setSourceType("1");
        item2.setVoiceType(String.valueOf(2));
        item2.setItemId(DEFAULT_ID);

        VoiceAccessItem item3 = new VoiceAccessItem();
        item3.setName("资金面分析");
        item3.setQueryText("\u8D44\u91D1\u9762\u5206\u6790");
        item3.setSourceType("1");
        item3.setVoiceType(String.valueOf(2));
        item3.setItemId(DEFAULT_ID);

        tabItems.add(item1);
        tabItems.add(item2);
        tabItems.add(item3);
    }

    /**
     * 加载压力数据，默认的配置
     */
    protected void loadPressureItems() {
        // Same shape as loadCapitalItems with a different set of three items, each using its name
        // as its query text.
        VoiceAccessItem item1 = new VoiceAccessItem();
        item1.setName("\u6491\u538B\u5206\u6790");
        item1.setQueryText("\u6491\u538B\u5206\u6790");
        item1.setSourceType("1");
        item1.setVoiceType(String.valueOf(2));
        item1.setItemId(DEFAULT_ID);

        VoiceAccessItem item2 = new VoiceAccessItem();
        item2.setName("\u725b\u53c9\u8bca\u80a1");
        item2.setQueryText("\u725b\u53c9\u8bca\u80a1");
        item2.setSourceType("1");
        item2.setVoiceType(String.valueOf(2));
        item2.setItemId(DEFAULT_ID);

        VoiceAccessItem item3 = new VoiceAccessItem();
        item3.setName("\u5e73\u5747\u6210\u672c");
        item3.setQueryText("\u5e73\u5747\u6210\u672c");
        item3.setSourceType("1");
        item3.setVoiceType(String.valueOf(2));
        item3.setItemId(DEFAULT_ID);

        tabItems.add(item1);
        tabItems.add(item2);
        tabItems.add(item3);
    }

    /**
     * 添加运营
     */
    protected void addOperationItem() {
        // Only the first operation item is shown; isOperationShown has already checked that the
        // list is non-empty.
        tabItems.add(operationModel.getItems().get(0));
    }

    protected boolean hasDataItems() {
        // True only when at least one non-null item has a non-empty title, e.g. titles "" and "A"
        // give true and all-empty titles give false; a null model, null list or empty list gives
        // false.
        boolean belowNull = true;
        if (dataModel != null && dataModel.getItems() != null) {
            if (dataModel.getItems().size() > 0) {
                for (VoiceAccessItem info : dataModel.getItems()) {
                    if (info != null && !TextUtils.isEmpty(info.getTitle())) {
                        belowNull = false;
                        break;
                    }
                }
                return !belowNull;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * 判断运营项是否还需展示（未点击过时为true）
     */
    protected boolean isOperationShown() {
        // operationModel must be non-null, as refreshItems ensures; the check reads the first
        // item's title as a key in "sp_voice_assistant", where a missing key counts as true and
        // saveShownFlag later stores false.
        List<VoiceAccessItem> operationInfos = operationModel.getItems();
        if (operationInfos != null && operationInfos.size() > 0) {
            boolean isShow = false;
            String text = operationInfos.get(0).getTitle();
            if (TextUtils.isEmpty(text)) {
                return false;
            }
            isShow = PrefsHelper.getBoolean(getContext(), "sp_voice_assistant", text, true);
            return isShow;
        }
        return false;
    }

    /**
     * The plain title is the key here; the subclasses add a suffix so each tab records taps
     * separately.
     */
    protected void saveShownFlag(String text) {
        PrefsHelper.putBoolean(getContext(), "sp_voice_assistant", text, false);
    }

    /**
     * 添加数据项
     */
    protected void addDataItems() {
        tabItems.addAll(dataModel.getItems());
    }

    /**
     * 刷新视图
     */
    protected void refreshView() {
        // Every refresh makes the view visible again, even after onForeground hid it.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if (tabItems != null && tabItems.size() > 0) {
            VoiceAccessItem item = tabItems.get(0);
            // The first item decides the layout: item type "1" hides the title and shows only that
            // item, any other type shows the title and lists every item; an empty tabItems leaves
            // the current children as they are.
            if (TextUtils.equals(item.getItemType(), String.valueOf(1))) {
                titleView.setVisibility(GONE);
                showSingleItem(item);
            } else {
                titleView.setVisibility(VISIBLE);
                addItemViews(tabItems);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Depends on the tag set when the item view was built; the tap is recorded and reported
        // before navigating, and a non-empty jump URL opens the browser page instead of a voice
        // query.
        VoiceAccessItem item = (VoiceAccessItem) view.getTag();
        //保持点击过
        saveShownFlag(item.getTitle());
        //发送点击统计
        reportVoiceStat(item.getStatId());
        //二级页面item
        if (!TextUtils.isEmpty(item.getJumpUrl())) {
            openBrowserPage(item.getJumpUrl());
        } else {
            //跳转问财
            launchVoiceQuery(item);
        }
    }
}
