/*
 * Builds the page that lists condition-order types: item names, descriptions and types come from
 * three parallel resource arrays, extra entries are appended depending on switches and the broker
 * account, and the list is shown in a RecyclerView whose rows route taps to the smart-condition
 * flow, a statistics report, or action 3031 carrying the tapped item. The static item list and
 * voiceStockInfo are shared with the nested VoiceStockHandler, which finds the item matching a
 * voice-recognised condition type and opens it. The handler only acts while that list exists,
 * because onRemove sets it to null. Counts of users arrive through setUseNum, keyed by item type.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.android.weituo.YYWConstant;
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonAdapter;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonDivider;
import com.evtanix.android.weituo.conditionorder.utils.recycleview.CommonViewHolder;
import com.evtanix.android.weituo.view.WeiTuoYunyingNotice;
import com.evtanix.android.weituo.voicetrans.VoiceTransManager;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ListUtils;
import unnamed.ApplyOrderCache;
import unnamed.ApplyUtils;
import unnamed.PageComponent;
import unnamed.ConditionItem;
import unnamed.UseNumPresenterImpl;
import unnamed.UseNumView;
import unnamed.UseNumPresenter;
import unnamed.CdtUtils;
import unnamed.CdtSwitches;
import unnamed.AccountInfo;
import unnamed.AccountFactory;
import unnamed.ActionParam;
import unnamed.ActionRequest;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.StringResolver;

/**
 * 新版条件单类型页面
 */
public class NewOrderFirstPage extends ResilienceNestedScrollView implements PageComponent, UseNumView {

    /**
     * Static, so it is shared by every instance and by VoiceStockHandler; each initRecyclerView
     * builds a new list, and onRemove clears it and sets it to null, so readers must expect null.
     */
    private static List<ConditionItem> firstPageItems;
    private WeiTuoYunyingNotice notice;
    private RecyclerView recyclerView;
    private CommonAdapter<ConditionItem> adapter;
    private CommonDivider divider;
    private UseNumPresenter presenter;
    /**
     * Keyed by item type; setUseNum replaces the whole array rather than merging into it.
     */
    private SparseArray<String> useNums;
    private ImageView helpButton;
    /**
     * Set from parseRuntimeParam (value type 21) or by VoiceStockHandler, attached to an item when
     * it is opened, and cleared in onBackground.
     */
    private static EQBasicStockInfo voiceStockInfo;

    public NewOrderFirstPage(Context context) {
        super(context);
    }

    public NewOrderFirstPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        notice = findViewById(R.id.tv_wts_notice);
        notice.setPageStatus(true);
        notice.showAt(YYWConstant.PageShowNotice.CONDITION_ORDER_PAGE);
        recyclerView = findViewById(R.id.rv_projects);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so this enclosing scroll view, not the RecyclerView,
        // handles scrolling of the list.
        recyclerView.setNestedScrollingEnabled(false);
        //反馈入口
        TradeFeedback tradeFeedback = findViewById(R.id.trade_feed_page);
        // The feedback entry is tagged with its own type and statistics strings so feedback can be
        // attributed to this page.
        tradeFeedback.setStyle(TradeFeedback.Style.NORMAL)
                .setType("jytjd")
                .setCurrentCbas("jiaoyi_tiaojian_agu");

        helpButton = findViewById(R.id.iv_help);
        helpButton.setOnClickListener(v -> openHelpPage());
    }

    /**
     * 打开说明页面
     */
    private void openHelpPage() {
        // 新版条件单_点击帮助按钮
        ReportEvent reportEvent = new ReportEvent(String.valueOf(2804), null, "free_intro_tjdxy");
        // The click is reported under the prefix for 3026 plus ".help" before the browser action
        // runs.
        Statistics.reportCbasWithEvent(CdtUtils.getCbasPrefix(3026) + ".help", reportEvent, false);
        ActionRequest actionRequest = new ActionRequest(1, 2804);
        String url = StringResolver.getInstance().getString(R.string.url_newcodition_help);
        // Value type 19 carries a browser entity built with an empty title, the help URL from
        // resources and the flag "no".
        actionRequest.setParam(new EQParam(19,
                CommonBrowserLayout.createCommonBrowserEnity("", url, "no")));
        actionRequest.setNeedCheck(true);
        MiddlewareProxy.executorAction(actionRequest);
    }

    /**
     * 初始化Recycler
     */
    private void initRecyclerView() {
        // These three arrays are read in parallel by index; the loop runs to the length of the
        // title array, so the description and tag arrays must be at least as long or an
        // ArrayIndexOutOfBoundsException is thrown.
        String[] itemNames = getResources().getStringArray(R.array.cdt_items_title);
        String[] itemDescs = getResources().getStringArray(R.array.cdt_items_desc);
        int[] tags = getResources().getIntArray(R.array.newCdt_items_Tag);
        firstPageItems = new ArrayList<>();
        for (int i = 0, length = itemNames.length; i < length; i++) {
            ConditionItem item = new ConditionItem();
            item.setName(itemNames[i]);
            item.setDesc(itemDescs[i]);
            item.setType(tags[i]);
            // Placeholder text shown until setUseNum supplies a count for this item's type.
            item.setUseNum("--人在用");
            firstPageItems.add(item);
        }
        //添加智能条件单
        if (CdtSwitches.isSmartConditionOn() && ApplyOrderCache.getInstance().isSupported()) {
            ConditionItem item = createSpecialItem();
            firstPageItems.add(item);
        }
        //添加条件单和高级功能
        addConditionalItems();
        useNums = new SparseArray<>();
        divider = new CommonDivider(
                getResources().getDimensionPixelSize(R.dimen.common_line_width),
                ResourceUtil.getColor(getContext(), R.color.theme_background_cor1));
        // No divider is drawn under the last row.
        divider.setShowLast(false);
        recyclerView.addItemDecoration(divider);

        adapter = new CommonAdapter<ConditionItem>(getContext(), firstPageItems,
                R.layout.condition_order_first_page_item) {
            @Override
            public void convert(CommonViewHolder holder, ConditionItem item) {
                NewOrderFirstPage.this.bindItem(holder, item);
            }
        };
        recyclerView.setAdapter(adapter);
        // The presenter is created after the adapter exists, so a call to setUseNum can already
        // refresh the list.
        presenter = new UseNumPresenterImpl(this);
    }

    /**
     * 添加条件单和高级功能
     */
    private void addConditionalItems(){
        //根据开关控制是否展示条件单
        if (CdtSwitches.isConditionTradeOn()) {
            ConditionItem item = createConditionItem();
            firstPageItems.add(item);
        }

        //高级功能仅对特定券商展示
        AccountInfo accountInfo = AccountFactory.getAccountInfo(119);
        // The advanced entries appear only when the account from AccountFactory for 119 exists and
        // its broker code is "36"; a null account skips both.
        if (null != accountInfo && "36".equals(accountInfo.getBrokerCode())){
            //高级功能 1-反弹买入、回落卖出
            ConditionItem item100800 = createReboundItem();
            firstPageItems.add(item100800);
            //高级功能 2-追踪止损
            ConditionItem item100405 = createTrailingStopItem();
            firstPageItems.add(item100405);
        }
    }

    /**
     * 构建条件单
     */
    private ConditionItem createConditionItem() {
        ConditionItem item = new ConditionItem();
        item.setName(getResources().getString(R.string.newcdt_item_name_conditiontrade));
        item.setDesc(getResources().getString(R.string.push_dtjwt));
        // 100700 is the type that setUseNum and click routing key on for this entry.
        item.setType(100700);
        item.setUseNum("--人在用");
        return item;
    }

    /**
     * 构造 高级功能 1-反弹买入、回落卖出
     * @return 反弹买入、回落卖出 ConditionItem对象
     */
    private ConditionItem createReboundItem() {
        ConditionItem item100800 = new ConditionItem();
        item100800.setName("反弹买入/回落卖出");
        item100800.setDesc(getResources().getString(R.string.push_dtjwt));
        item100800.setType(100800);
        item100800.setUseNum("--人在用");
        return item100800;
    }

    /**
     * 构造 高级功能 2-追踪止损
     * @return 追踪止损 ConditionItem对象
     */
    private ConditionItem createTrailingStopItem() {
        ConditionItem item100405 = new ConditionItem();
        item100405.setName("追踪止损");
        item100405.setDesc(getResources().getString(R.string.push_dtjwt));
        item100405.setType(100405);
        item100405.setUseNum("--人在用");
        return item100405;
    }

    /**
     * 构建智能条件单
     */
    private ConditionItem createSpecialItem() {
        // Unlike the other builders, no use-count placeholder is set here, so this row's count
        // stays unset unless setUseNum receives an entry for 100103.
        ConditionItem item = new ConditionItem();
        item.setName(getResources().getString(R.string.smart_condition));
        item.setType(100103);
        item.setDesc(getResources().getString(R.string.newcdt_special_desc));
        return item;
    }

    /**
     * 应用主题
     */
    private void applyTheme() {
        helpButton.setImageResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.icon_help_order));
        // The help icon is hidden entirely when the help switch is off.
        helpButton.setVisibility(CdtSwitches.isHelpOn() ? VISIBLE : GONE);
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.theme_background_cor1));
        // Decorations are invalidated after changing the margin so existing rows are redrawn with
        // it.
        divider.setLeftMargin(0);
        recyclerView.invalidateItemDecorations();
    }

    /**
     * 首次创建init
     */
    private void emptyInit() {
    }

    /**
     * 绑定item
     *
     * @param holder CommonViewHolder
     * @param item   ConditionItem
     */
    private void bindItem(CommonViewHolder holder, final ConditionItem item) {
        if (null == item) {
            return;
        }
        // Rows are recycled, so every branch below sets the visibility of both iv_animation and
        // iv_tag explicitly; leaving one out would let a reused row keep another item's badge.
        holder.setBackgroundColor(R.id.lll, ResourceUtil.getColor(getContext(), R.color.transparent));
        if (CdtUtils.NOT_SUPPORTED_TYPES.contains(item.getType())) {
            // Unsupported types keep their text but use muted colours and hide both badges. As
            // elsewhere in this method, iv_icon receives the name and tv_name the description.
            holder.setTextWithColor(R.id.iv_icon, item.getName(), R.color.theme_weituo_wokecdtitem_cor1);
            holder.setTextWithColor(R.id.tv_name, item.getDesc(), R.color.theme_weituo_firstpageitem_cor3);
            holder.setVisibility(R.id.iv_animation, View.GONE);
            holder.setVisibility(R.id.iv_tag, View.GONE);
        } else {
            // Only the smart item (100103) gets the hot tag; its looping introduction label
            // appears only while isSmartConditionActive holds.
            if (item.getType() == 100103) {
                holder.setImageRes(R.id.iv_tag, ResourceUtil.getDrawableRes(getContext(), R.drawable.icon_hot));
                holder.setVisibility(R.id.iv_tag, View.VISIBLE);
                if (isSmartConditionActive()) {
                    holder.setVisibility(R.id.iv_animation, View.VISIBLE);
                    holder.setTextWithColor(R.id.iv_animation, getContext().getString(R.string.introduction_desc), R.color.theme_weituo_firstpageitem_cor2)
                            .setBackgroundRes(R.id.iv_animation, ResourceUtil.getDrawableRes(getContext(), R.drawable.loop_introduction));
                } else {
                    holder.setVisibility(R.id.iv_animation, View.GONE);
                }
            } else {
                holder.setVisibility(R.id.iv_animation, View.GONE);
                holder.setVisibility(R.id.iv_tag, View.GONE);
            }
            holder.setText(R.id.iv_icon, item.getName());
            holder.setTextWithColor(R.id.tv_name, item.getDesc(), R.color.newCdk_dynamic_black_or_gray2);
        }
        // The listener reads the adapter position at click time, not bind time, so the index stays
        // correct after items move.
        holder.setOnClickListener(R.id.lll, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CdtUtils.NOT_SUPPORTED_TYPES.contains(item.getType())) {
                    String pushDztj = CdtUtils.getCbasPrefix(3026);
                    // The index is one-based, e.g. a tap on the third row reports prefix + ".3";
                    // an unbound holder gives -1 + 1 = 0.
                    String index = pushDztj + "." + (holder.getAdapterPosition() + 1);
                    Statistics.reportCbas(index, false);
                } else if (item.getType() == 100103) {
                    onItemClicked(holder.getAdapterPosition() + 1);
                } else {
                    ActionParam actionParam = new ActionRequest(1, 3031);
                    // Attaches whatever voice stock is current, possibly null, so the opened page
                    // can prefill from a recognised stock.
                    item.setStockInfo(voiceStockInfo);
                    int position = holder.getAdapterPosition() + 1;
                    trackItemClick(item, position);
                    actionParam.setParam(new EQParam(76, item));
                    MiddlewareProxy.executorAction(actionParam);
                }
            }
        });
    }

    /**
     * 智能条件单是否可用
     *
     * @return boolean
     */
    private boolean isSmartConditionActive() {
        // True only when the smart item is listed (same two checks as in initRecyclerView) and the
        // cache also asks for the introduction.
        return CdtSwitches.isSmartConditionOn()
                && ApplyOrderCache.getInstance().isSupported()
                && ApplyOrderCache.getInstance().isShowIntroduction();
    }

    /**
     * item 点击
     *
     * @param position int
     */
    private void onItemClicked(int position) {
        // Three routes, each with its own statistics id: applied with at least one order opens the
        // order list (3047), applied with none opens the apply page (3046), not applied opens the
        // home page (3045).
        if (ApplyOrderCache.getInstance().hasApplied()) {
            List result = ApplyOrderCache.getInstance().getOrders();
            if (ListUtils.size(result) > 0) {
                trackPageClick(String.valueOf(3047), position);
                ApplyUtils.gotoOrderList();
            } else {
                trackPageClick(String.valueOf(3046), position);
                ApplyUtils.gotoApply(null);
            }
        } else {
            trackPageClick(String.valueOf(3045), position);
            ApplyUtils.gotoHome();
        }
    }

    /**
     * Returns the shared static list, which is null before the first inflate and after onRemove.
     */
    public static List<ConditionItem> getFirstPageData() {
        return firstPageItems;
    }

    /**
     * 重要入口埋点
     *
     * @param id       埋点id
     * @param position recyclerView index
     */
    private void trackPageClick(String id, int position) {
        // The object name is "tj_" plus the localised smart-condition title.
        String name = "tj_" + getResources().getString(R.string.smart_condition);
        Statistics.setCurrentObjectName(name);
        ReportEvent reportEvent = new ReportEvent(id);
        String content = CdtUtils.getCbasPrefix(3026) + "." + position;
        reportEvent.setObjectName(name);
        reportEvent.setNeedRecord(false);
        Statistics.reportJumpCbas(1, content, false, null, null, reportEvent);
    }

    /**
     * 条件单单独入口埋点
     *
     * @param cdt      实体类
     * @param position recyclerView index
     */
    private void trackItemClick(ConditionItem cdt, int position) {
        // Unlike trackPageClick, the object name comes from the tapped item's own name, and its
        // cbas parameters are passed along.
        String name = "tj_" + cdt.getName();
        Statistics.setCurrentObjectName(name);
        ReportEvent reportEvent = new ReportEvent(String.valueOf(3031));
        String content = CdtUtils.getCbasPrefix(3026) + "." + position;
        reportEvent.setObjectName(name);
        reportEvent.setNeedRecord(false);
        Statistics.reportJumpCbas(1, content, false, null, cdt.getCbasParams(), reportEvent);
    }

    @Override
    public void onPageFinishInflate() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // initViews must run first because initRecyclerView and applyTheme use the views it looks
        // up.
        initViews();
        initRecyclerView();
        emptyInit();
    }

    @Override
    public void onBackground() {
        if (notice != null) {
            notice.onBackground();
        }
        // Clearing the voice stock here stops a stale recognised stock from being attached to a
        // later manual tap.
        voiceStockInfo = null;
    }

    @Override
    public void onForeground() {
        if (notice != null) {
            notice.onForeground();
        }
        // Rebinding on return lets rows pick up changes such as the smart-introduction flag.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRemove() {
        if (notice != null) {
            notice.onRemove();
        }
        recyclerView.removeAllViews();
        // The presenter is destroyed before the static list is dropped; after this,
        // VoiceStockHandler finds a null list and does nothing.
        presenter.destroy();
        if (firstPageItems != null) {
            firstPageItems.clear();
            firstPageItems = null;
        }
        useNums.clear();
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        // Only value type 21 carrying an EQBasicStockInfo is stored; anything else is ignored.
        switch (param.getValueType()) {
            case 21:
                Object o = param.getValue();
                if(o instanceof EQBasicStockInfo) {
                    voiceStockInfo = (EQBasicStockInfo) o;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setTheme() {
        applyTheme();
    }

    @Override
    public void setUseNum(SparseArray<String> useNums) {
        this.useNums = useNums;
        // Only items whose type has an entry are updated; others keep their previous text. E.g. an
        // array holding only 100700 changes just the condition-trade row.
        for (int i = 0, size = firstPageItems.size(); i < size; i++) {
            int type = firstPageItems.get(i).getType();
            if (this.useNums.get(type) != null) {
                firstPageItems.get(i).setUseNum(this.useNums.get(type));
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 语音条件单股票信息处理
     */
    public static class VoiceStockHandler implements VoiceTransManager.StockInfoCallback {

        @Override
        public void onStockInfo(EQBasicStockInfo info) {
            // Stored in the shared static field so that manual taps on the page also attach this
            // stock.
            voiceStockInfo = info;
            handleVoiceStock();
        }

        /**
         * 处理语音识别结果，匹配到条件单类型时跳转条件单页面
         */
        private void handleVoiceStock() {
            if (voiceStockInfo == null || firstPageItems == null) {
                return;
            }
            HashMap<String, String> moreParams = voiceStockInfo.getMoreParams();
            // Unrecognised or missing types map to 0, and findItemByType then returns null unless
            // an item has type 0, so no jump happens.
            int dealType = parseConditionType(moreParams, 0);
            ConditionItem conditionItem = findItemByType(dealType);
            //匹配到条件单入口就跳转
            if (conditionItem != null) {
                //统计埋点
                if (moreParams != null) {
                    ReportEvent event = new ReportEvent(String.valueOf(3031));
                    // When ListUtils.isAllNotEmpty accepts all four values (strategy value,
                    // action, number, unit), the suffix is "tjwtzq"; otherwise it is "tjzq".
                    String cbaContent = ListUtils.isAllNotEmpty(new String[]{moreParams.get("wt_cond_strategy_value"),
                            moreParams.get("wt_action"), moreParams.get("wt_number"),
                            moreParams.get("wt_unit")}) ? CdtUtils.getCbasPrefix(3026) + ".yytjd.shibiecg.tjwtzq"
                            : CdtUtils.getCbasPrefix(3026) + ".yytjd.shibiecg.tjzq";
                    // A named object is set only for the two types parseConditionType can produce;
                    // other matches are reported without one.
                    String comparisonValue = "";
                    if (100301 == dealType) {
                        comparisonValue = "tj_gjtj";
                    }
                    if (100404 == dealType) {
                        comparisonValue = "tj_zyzstj";
                    }
                    if (!TextUtils.isEmpty(comparisonValue)) {
                        Statistics.setCurrentObjectName(comparisonValue);
                        event.setObjectName(comparisonValue);
                        event.setNeedRecord(false);
                    }
                    Statistics.reportCbasWithEvent(cbaContent, event, false);
                }
                //跳转条件单页面并携带语音识别结果
                ActionParam entrance = new ActionRequest(1, 3031);
                conditionItem.setStockInfo(voiceStockInfo);
                EQParam eqParam = new EQParam(76, conditionItem);
                // The extra key tells the opened page that it came from a voice-recognised
                // condition.
                eqParam.putExtraKeyValue("KEY_FORM_VOICE_CONDITION", true);
                entrance.setParam(eqParam);
                MiddlewareProxy.executorAction(entrance);
            }
        }

        /**
         * 根据条件单类型，查找条件单实体类。
         * @param cdtType 条件单类型
         * @return ConditionItem
         */
        @Nullable
        private ConditionItem findItemByType(int cdtType) {
            // Iterates the static list, which handleVoiceStock has already checked for null; the
            // first item with a matching type wins.
            for (ConditionItem item : firstPageItems) {
                if (cdtType == item.getType()) {
                    return item;
                }
            }
            return null;
        }

        /**
         * 解析条件单类型，无法识别时返回默认值。
         * @param moreParams 码表对应值
         * @param defValue 默认值
         * @return 对应类型
         */
        private int parseConditionType(HashMap<String, String> moreParams, int defValue) {
            // "1" maps to 100301 and "2" to 100404; any other value, a missing key or null params
            // returns defValue unchanged, e.g. "2" gives 100404 and "3" gives 0 when called with
            // 0.
            if (moreParams != null) {
                String cdtType = moreParams.get("wt_cond_type");
                if (cdtType != null) {
                    switch (cdtType) {
                        case "1":
                            defValue = 100301;
                            break;
                        case "2":
                            defValue = 100404;
                            break;
                        default:break;
                    }

                }
            }
            return defValue;
        }
    }
}
