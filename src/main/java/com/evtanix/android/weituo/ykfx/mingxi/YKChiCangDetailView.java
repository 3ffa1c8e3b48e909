/*
 * Shows one stock's holding detail: profit figures, floating profit/loss, held shares, cost price,
 * trade count and fees, plus a list of detail records and imported trades. Detail entries arrive
 * as JSON in parseSuccessExData and fill mingXiList. Imported trades come from a cached message or
 * from a ChiCangRequester callback and fill dealList. requestData clears and reloads dealList
 * before handing off to the superclass. Whichever side arrives, refreshCostData reconciles the two
 * lists against the current holding, redraws fees, the record list, the empty state and the bottom
 * entrance views, and schedules the add-position guide bubble. Account-list changes are listened
 * for only between onForeground and onBackground.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.component.hangqing.DigitalTextView;
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountManager.AccountChangeListener;
import unnamed.AccountDataStore;
import unnamed.AccountFactory;
import unnamed.AccountInfo;
import unnamed.AppLogger;
import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.ChiCangRequester;
import unnamed.DRCJContract;
import unnamed.DensityUtil;
import unnamed.FundTextUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.MingXiItem;
import unnamed.PageSwitchAction;
import unnamed.ResourceUtil;
import unnamed.RuntimeDataManager;
import unnamed.SpHelper;
import unnamed.StockInfoUtil;
import unnamed.DateUtils;
import unnamed.TradeActionHelper;
import unnamed.TradeDataManager;
import unnamed.UiThreadHelper2;
import unnamed.WeituoAccountHelper;

/**
 * Serves as the callback for imported-trade requests and for trade account list changes. Both
 * callbacks reach the views through post or a UI-thread runner.
 */
public class YKChiCangDetailView extends AbsYKMingXiView implements DRCJContract.ResultCallback, AccountChangeListener {

    private DigitalTextView profitAmountTv;//盈亏金额
    private DigitalTextView profitRateTv;//盈亏比例
    private AutoAdaptContentTextView profitLossTv;//浮动
    private TextView holdCountTv;//持仓股数
    private TextView costPriceTv;//当前成本价
    private TextView guideTv;

    private AutoAdaptContentTextView tradeCountTv,rateTv;//交易笔数/费用

    private TextView unitTv;

    /**
     * Trade count shown in tradeCountTv. It is read from the detail entry that came first in the
     * JSON array, or forced to 1 when imported trades alone account for the whole holding.
     */
    private int chiCangCount = 0;
    /**
     * Shown as the fee in the header. resetFeeValue sets it back to 0 before each good-data
     * redraw.
     */
    private double feeValue = 0;//总费用

    private ChiCangRequester presenter;
    /**
     * Set once parseSuccessExData has run. Until then refreshCostData skips the count, trimming
     * and fee section, because imported trades can be delivered before any detail JSON.
     */
    private boolean hasParsed = false;

    /**
     * Set when the JSON flags the holding as a new-stock allotment. notifyDRCJDataArrive then
     * ignores imported trades entirely.
     */
    private boolean isNewStock = false;

    /**
     * Filled in reverse JSON order, because loadEntrustList inserts each entry at index 0.
     * StockInfoUtil.sortRecords later reorders it for display.
     */
    private final List<MingXiItem> mingXiList = new ArrayList<MingXiItem>();//明细数据
    /**
     * Cleared on every requestData, sorted newest first, and possibly cut short by trimDealList.
     */
    private final List<DRCJModel> dealList = new ArrayList<DRCJModel>(); //导入成交数据

    /**
     * Inflated without a parent, hence the lint suppression. The layout root must be a
     * YKMingXiChiCangHeaderView, or the cast throws.
     */
    @Override
    @SuppressLint("InflateParams")
    protected YKMingXiHeaderView getHeaderView() {
        return  (YKMingXiChiCangHeaderView) LayoutInflater.from(getContext()).inflate( R.layout.mingxi_header_view_chicang,
                null);
    }

    private TradeFeedback listFeedback;
    private TradeFeedback bottomFeedback;

    public YKChiCangDetailView(Context context) {
        super(context);
    }

    public YKChiCangDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs once after inflation. Tapping the guide text opens trading, the requester reports back
     * to this view, and both feedback bars and the guide bubble are built here.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        guideTv = findViewById(R.id.content);
        guideTv.setOnClickListener(v->{
            gotoTrade();
        });

        presenter = new ChiCangRequester();
        presenter.setCallback(this);
        // Later methods use these view fields mostly without null checks, so this must run before
        // any data is shown.
        initContentViews();

        // listFeedback goes at the end of the record list. bottomFeedback is a separate instance
        // for the empty layout, because one view can have only one parent.
        listFeedback = TradeFeedback.createDynamicTradeFeedback(getContext(), TradeFeedback.Style.NORMAL, "jymingxi"
                , "jiaoyi_ccmingxi_agu");
        bottomFeedback = createBottomFeedback();

        mMoreJianCangGuidePop = HexinUtils.getBubbleGuidePop(getContext(), R.string.trade_mingxi_more_jiancang_guide);
    }

    /**
     * Removes the entrance and feedback views first, then re-adds them. Adding a child that
     * already has a parent would throw on repeated foreground calls. The entrance is left out only
     * when hasJianCangEntrance and isNeedHideCangEntrance are both true, and the feedback bar
     * always goes last.
     */
    private void refreshEmptyBottomViews() {
        if (emptyLayout != null) {
            emptyLayout.removeView(bottomLayout);
            emptyLayout.removeView(bottomFeedback);
            if (hasJianCangEntrance) {//加仓入口
                if (!isNeedHideCangEntrance) {
                    emptyLayout.addView(bottomLayout);
                }
            } else {
                emptyLayout.addView(bottomLayout);
            }
            emptyLayout.addView(bottomFeedback);
        }
    }

    /**
     * Builds the 46dp feedback bar for the empty layout, with its own background colour and 2dp
     * bottom padding.
     */
    private TradeFeedback createBottomFeedback() {
        TradeFeedback BottomFeedback = TradeFeedback.createDynamicTradeFeedback(getContext(), TradeFeedback.Style.NORMAL,
                "jymingxi", "jiaoyi_ccmingxi_agu");
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.hx_space_46dp));
        BottomFeedback.setLayoutParams(layoutParams);
        BottomFeedback.setBackgroundColor(ResourceUtil.getColor
                (getContext(), R.color.new_blue_bg));
        BottomFeedback.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.hx_space_2dp));
        return BottomFeedback;
    }

    private void initContentViews() {
        int titleColor = ResourceUtil.getColor(getContext(), R.color.text_dark_color);
        int marketColor = ResourceUtil.getColor(getContext(), R.color.ykfx_highlight_color);
        TextView stockLabel = findViewById(R.id.stock_name_tv);
        TextView stockNumLabel = findViewById(R.id.stock_code_tv);
        stockLabel.setTextColor(titleColor);
        stockNumLabel.setTextColor(titleColor);


        TextView chicangLabel = (TextView) findViewById(R.id.holdCountLabel);
        TextView costPriceLabel = (TextView) findViewById(R.id.costPriceLabel);
        TextView totalLabel = (TextView) findViewById(R.id.total_label);

        chicangLabel.setTextColor(marketColor);
        costPriceLabel.setTextColor(marketColor);
        totalLabel.setTextColor(marketColor);

        tradeCountTv = (AutoAdaptContentTextView) findViewById(R.id.trade_count);
        profitLossTv = (AutoAdaptContentTextView) findViewById(R.id.stock_profit_loss_value);
        rateTv = (AutoAdaptContentTextView) findViewById(R.id.stock_rate_value);
        tradeCountTv.setTextColor(titleColor);
        profitLossTv.setTextColor(titleColor);
        rateTv.setTextColor(titleColor);

        profitAmountTv = (DigitalTextView)findViewById(R.id.stock_profit_loss);
        profitAmountTv.setTextColor(textColorRes);
        profitRateTv = (DigitalTextView)findViewById(R.id.stock_rate);
        profitRateTv.setTextColor(textColorRes);

        holdCountTv = (TextView) findViewById(R.id.holdCount);
        holdCountTv.setTextColor(marketColor);
        costPriceTv = (TextView) findViewById(R.id.costPrice);
        unitTv = (TextView) findViewById(R.id.unit);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        costPriceTv.setTextColor(dividerColorRes);
        unitTv.setTextColor(dividerColorRes);
    }

    /**
     * Masks the header profit, the profit amount and the floating profit/loss with a placeholder.
     * Each view's real text and colour are parked in view tags keyed by two resource ids, so
     * showHeadViewYkData can put them back. Views whose text is empty are not touched and get no
     * tags.
     */
    @Override
    protected void hideHeadViewYkData() {
        headerView.getMStockYingkuiTv();
        if (!"".equals(headerView.getMStockYingkuiTv().getText().toString())){//记录原值
            headerView.getMStockYingkuiTv().setTag(R.drawable.label_icon,headerView.getMStockYingkuiTv().getText().toString());
            headerView.getMStockYingkuiTv().setTag(R.drawable.component_icon,headerView.getMStockYingkuiTv().getCurrentTextColor());
            headerView.getMStockYingkuiTv().setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            headerView.getMStockYingkuiTv().setText(getResources().getString(R.string.ddzz_default_value));
        }

        if (profitAmountTv != null && (!"".equals(profitAmountTv.getText().toString()))){//记录原值
            profitAmountTv.setTag(R.drawable.label_icon,profitAmountTv.getText().toString());
            profitAmountTv.setTag(R.drawable.component_icon,profitAmountTv.getCurrentTextColor());
            profitAmountTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            profitAmountTv.setText(getResources().getString(R.string.ddzz_default_value));
        }
        if (profitLossTv != null && (!"".equals(profitLossTv.getText().toString()))){//记录原值
            profitLossTv.setTag(R.drawable.label_icon,profitLossTv.getText().toString());
            profitLossTv.setTag(R.drawable.component_icon,profitLossTv.getCurrentTextColor());
            profitLossTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
            profitLossTv.setText(getResources().getString(R.string.ddzz_default_value));
        }
    }

    /**
     * Restores what hideHeadViewYkData saved, and leaves a view with no saved text as it is. The
     * colour tag is always written together with the text tag, so the Integer cast finds a value
     * whenever the text tag exists.
     */
    @Override
    protected void showHeadViewYkData() {
        if (headerView.getMStockYingkuiTv().getTag(R.drawable.label_icon)!=null){
            headerView.getMStockYingkuiTv().setText(headerView.getMStockYingkuiTv().getTag(R.drawable.label_icon).toString());
            headerView.getMStockYingkuiTv().setTextColor((Integer)headerView.getMStockYingkuiTv().getTag(R.drawable.component_icon));
        }

        if (profitAmountTv.getTag(R.drawable.label_icon)!=null){
            profitAmountTv.setText(profitAmountTv.getTag(R.drawable.label_icon).toString());
            profitAmountTv.setTextColor((Integer)profitAmountTv.getTag(R.drawable.component_icon));
        }
        if (profitLossTv.getTag(R.drawable.label_icon)!=null){
            profitLossTv.setText(profitLossTv.getTag(R.drawable.label_icon).toString());
            profitLossTv.setTextColor((Integer)profitLossTv.getTag(R.drawable.component_icon));
        }

    }

    /**
     * Records a page-switch action first. It then opens account selection for the current account
     * and returns; with no account, it dispatches a page request instead.
     */
    private void gotoTrade() {
        RuntimeDataManager runtimeDataManager = MiddlewareProxy.getmRuntimeDataManager();
        if (runtimeDataManager != null) {
            PageSwitchAction pageSwitchAction = new PageSwitchAction(1);
            runtimeDataManager.setPageSwitchAction(pageSwitchAction);
        }
        if (dataProvider != null){
            WeituoAccountHelper.selectAccount(dataProvider, true, false);
            return;
        }

        ActionRequest request = new ActionRequest(1, 2602);
        EQGotoParam param = new EQGotoParam(38, null);
        request.setParam(param);
        MiddlewareProxy.executorAction(request);
    }

    /**
     * Count and fee both show "--" when the data is marked bad or when neither list has records.
     * Otherwise they show chiCangCount and the formatted feeValue.
     */
    private void updateFeeViews() {
        headerView.getMStockYingkuiTipsTv().setText(getContext().getString(R.string.ddzz_fee_title));
        if(hasBadData){
            tradeCountTv.setText("--");
            headerView.getMStockFeeValueTv().setText("--");
        }else{
            if(mingXiList.size() ==0 && dealList.size()==0){
                tradeCountTv.setText("--");
                headerView.getMStockFeeValueTv().setText("--");
            }else{
                tradeCountTv.setText(String.valueOf(chiCangCount));
                headerView.getMStockFeeValueTv().setText(ListUtils.formatValue(feeValue));
            }

        }
    }

    /**
     * Makes the guide text visible with the import refresh time, and clears the fee to "--".
     */
    private void showImportRefreshTime(String time) {
        if (guideTv != null) {
            guideTv.setVisibility(View.VISIBLE);
        }
        headerView.getMStockFeeValueTv().setText("--");
        String timeStr = String.format(getResources().getString(R.string.hisrec_is_import_trans_deal_f), time);
        if (guideTv != null) {
            guideTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.lps_balance_import_tran_rec_hxtext_color));
            // Colours the span running from six characters before the end to two characters before
            // the end; for a 20-character text that is indices 14 to 17. The formatted text must
            // be at least six characters long, or setSpan throws.
            guideTv.setText(highlightText(timeStr, timeStr.length() - 6, timeStr.length() - 2));
        }
    }

    private SpannableStringBuilder highlightText(String origin, int startPos, int endPos) {
        SpannableStringBuilder spBuilder = new SpannableStringBuilder(origin);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ResourceUtil
                .getColor(getContext(), R.color.lps_balance_import_rec_colored_time_color));
        spBuilder.setSpan(colorSpan, startPos, endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spBuilder;
    }

    /**
     * Listens for account changes only while visible. With no account set, a default one is taken
     * from AccountFactory so DRCJ support can be checked, and the import guide text is hidden for
     * accounts that support it. Profit and bottom views are drawn after super.onForeground.
     */
    @Override
    public void onForeground() {
        TradeDataManager.getInstance().addAccountChangeListener(this);
        updateFeeViews();

        if (dataProvider == null){
            dataProvider = AccountFactory.createAccount(119);
        }
        if (TradeActionHelper.INSTANCE.isDRCJSupported(dataProvider)){
            guideTv.setVisibility(View.GONE);
        }

        super.onForeground();
        updateProfitViews();
        refreshEmptyBottomViews();
    }

    /**
     * dealList is reloaded before the superclass request runs. A cached trade message is parsed
     * synchronously here, while a network request answers later through notifyDRCJDataArrive.
     */
    @Override
    public void requestData() {
        requestDRCJData();
        super.requestData();
    }

    /**
     * When profit is unavailable, amount and rate show "--" in the normal colour. Otherwise empty
     * values keep their old text, and the colour follows the sign of profitAmount: a leading "-"
     * gives blue, and anything else, including "0", gives red. rateText, when present, is set in
     * either case.
     */
    private void updateProfitViews(){
        if (stockInfo != null) {
            if (stockInfo.profitUnavailable) {
                profitAmountTv.setText("--");
                profitRateTv.setText("--");

                profitAmountTv.setTextColor(textColorRes);
                profitRateTv.setTextColor(textColorRes);
            } else {
                if (!TextUtils.isEmpty(stockInfo.profitAmount)) {
                    profitAmountTv.setText(ListUtils.formatAmount(stockInfo.profitAmount));
                }
                if (!TextUtils.isEmpty(stockInfo.profitRate)) {
                    profitRateTv.setText(StockInfoUtil.formatRate(stockInfo.profitRate));
                }

                if (stockInfo.profitAmount != null) {
                    if (stockInfo.profitAmount.startsWith("-")) {
                        profitAmountTv.setTextColor(mNewBlueColor);
                        profitRateTv.setTextColor(mNewBlueColor);
                    } else {
                        profitAmountTv.setTextColor(mNewRedColor);
                        profitRateTv.setTextColor(mNewRedColor);
                    }
                }
            }
            if (stockInfo.rateText != null) {
                rateTv.setText(stockInfo.rateText);
            }
        }

    }

    /**
     * Undoes onForeground's listener registration and resets the title and status bar colours.
     */
    @Override
    public void onBackground() {
        super.onBackground();
        HexinUtils.resetTitleBarAndStatusBarBgColor();
        TradeDataManager.getInstance().removeAccountChangeListener(this);
    }

    /**
     * Marks the data good and parsed, then branches on newstockflag. optString returns an empty
     * string for a missing key, never null. So a missing flag takes the new-stock branch, like any
     * value other than "0".
     */
    @Override
    public void parseSuccessExData(JSONObject data) {
        hasBadData = false;
        hasParsed = true;

        JSONArray mxList = data.optJSONArray("table_data");
        String refreshtime = data.optString("refreshtime");

        String newStock = data.optString("newstockflag");//是否新股中签导入持仓，"0" 表示否
        if(newStock != null){
            if(TextUtils.equals(newStock, "0")){
                loadEntrustList(mxList);
                refreshCostData();
            }else{
                isNewStock = true;
                hideProfitForNewStock();
            }
        }

        //明细接口返回的刷新时间
        if(dataProvider != null && !TradeActionHelper.INSTANCE.isDRCJSupported(dataProvider)){
            // The server refresh time is shown only for a known account without DRCJ support,
            // reformatted from yyyyMMdd to yyyy/MM/dd.
            if((!TextUtils.isEmpty(refreshtime))){
                showImportRefreshTime(DateUtils.formatDate(refreshtime, "yyyyMMdd", "yyyy/MM/dd"));
            }
        }


    }

    private void hideProfitForNewStock() {//新股中签时屏蔽盈亏和比例字段
        headerView.getMStockYingkuiTv().setText("--");
        headerView.getMStockYingkuiRateTv().setText("--");
    }

    /**
     * Reconciles detail entries with imported trades and redraws everything that depends on them.
     * The order matters. The count is read before trimming may clear mingXiList, deals must be
     * sorted newest first before trimDealList walks them, and checkHoldCleared runs only when no
     * detail entries remain. The empty state, floating profit/loss and bottom views are drawn even
     * before parsing.
     */
    private void refreshCostData() {//成本数据
        if (hasParsed) {
            if (!mingXiList.isEmpty()) {
                // The last list entry is the first JSON item, because loadEntrustList inserts each
                // entry at index 0.
                chiCangCount = mingXiList.get(mingXiList.size() - 1).getTradeCount();
            }

            sortDealList();
            trimDealList();
            if(mingXiList.size() == 0 && dealList.size() > 0){
                checkHoldCleared();
            }

            // Good data is cached under the stock code. Bad data shows the error layout only for
            // DRCJ-capable accounts and hides it for all others.
            if(!hasBadData){
                resetFeeValue();
                StockInfoUtil.cacheRecords(stockInfo.mStockCode, mingXiList, dealList);
            }else{
                if(TradeActionHelper.INSTANCE.isDRCJSupported(dataProvider)){
                    headerView.getMStockFeeValueTv().setText("--");
                    errorView.showErrorLayout();
                }else{
                    errorView.setVisibility(View.GONE);
                }

            }
            updateFeeViews();
            showFeeTip();
            updateRecordList();
        }

        if(ListUtils.sizeOf(mingXiList) > 0 || ListUtils.sizeOf(dealList) > 0){
            emptyLayout.setVisibility(View.GONE);
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }

        double profitLoss = StockInfoUtil.calculateProfitLoss(mingXiList, dealList, hasBadData);
        // A value of -1.0 from calculateProfitLoss is shown as "--" in the neutral colour. Any
        // other value is formatted and coloured by its sign through getProfitColor.
        if (profitLoss == -1.0) {
            profitLossTv.setText("--");
            profitLossTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.text_dark_color));
        }else {
            profitLossTv.setText(ListUtils.formatValue(profitLoss));
            int color = getProfitColor(profitLoss);
            profitLossTv.setTextColor(color);
        }

        addListBottomViews();
        // The guide check is delayed 500 ms, after the bottom views added just above.
        UiThreadHelper2.postDelayed(()->{showMoreJianCangGuide();},500);
    }

    /**
     * When any record exists, appends the entrance view to the record list, using the same hide
     * rule as refreshEmptyBottomViews, followed by the feedback bar. Otherwise it only shows the
     * empty layout.
     */
    private void addListBottomViews() {
        if(mingXiList.size() > 0 || dealList.size() > 0){
            emptyLayout.setVisibility(View.GONE);
            if(optRecordListView != null){
                if (hasJianCangEntrance) {//加仓
                    if (!isNeedHideCangEntrance) {
                        optRecordListView.addMoreJianCangView(listBottomLayout);
                    }
                } else {
                    optRecordListView.addMoreJianCangView(listBottomLayout);
                }
                optRecordListView.addFeedbackView(listFeedback);

            }
        }else{
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onScrollEnd() {
        showMoreJianCangGuide();
    }

    /*显示底部更多加仓操作指引（只显示最底部view）*/
    private void showMoreJianCangGuide() {
        if(mingXiList.size() > 0 || dealList.size() > 0){
            showGuideOnGroup(optRecordListView);
        }else{
            showGuideOnGroup(emptyLayout);
        }
    }

    private void showGuideOnGroup(ViewGroup group) {
        // Shows the guide only when an entrance exists and the stored preference flag is still
        // false. It looks for the entrance among the group's direct children, and requires the
        // entrance's top edge to be above this view's height.
        if (hasJianCangEntrance && !SpHelper.getBoolean("mingxi_more_jiancang_guide", "mingxi_more_jiancang_guide", false)) {
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childView = group.getChildAt(i);
                if (childView == bottomLayout || childView == listBottomLayout) {
                    int[] location = new int[2];
                    childView.getLocationOnScreen(location);
                    if (location[1]<getHeight()) {
                        showGuidePop(childView);
                    }
                }
            }
        }
    }

    /**
     * Re-measures after 200 ms and skips if the page went to the background or the bubble is
     * already showing. The 83dp allowance lets the bubble show while the entrance is up to 83dp
     * below the bottom edge. The bubble is centred horizontally with a bottom arrow at its middle:
     * for a 300px bubble and a 20px arrow, the arrow sits at 140px. The y position is the
     * entrance's screen top minus the status bar height.
     */
    private void showGuidePop(final View childView) {
        if(childView != null){
            UiThreadHelper2.postDelayed(()->{
                if (isOnBackGround) {//延迟期间view已在后台，则不再显示气泡
                    return;
                }
                int[] location = new int[2];
                childView.getLocationOnScreen(location);
                if (mMoreJianCangGuidePop != null && !mMoreJianCangGuidePop.isShowing() &&
                        (location[1] - getResources().getDimensionPixelOffset(R.dimen.hx_space_83dp))<getHeight()) {
                    View contentView = mMoreJianCangGuidePop.getContentView();
                    int[] popSize = FundTextUtils.measureView(contentView);
                    BubbleLayout bubbleLayout = (BubbleLayout) contentView.findViewById(R.id.bubble_layout);
                    bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
                    bubbleLayout.setArrowPosition((popSize[0] - bubbleLayout.getArrowWidth()) / 2f);
                    mMoreJianCangGuidePop.setFocusable(false);
                    mMoreJianCangGuidePop.showAtLocation(childView,
                            Gravity.NO_GRAVITY, (getWidth() - popSize[0]) / 2,
                            location[1] - DensityUtil.getStatusBarHeight(getContext()));
                }
            },200);
        }
    }

    /**
     * Zero uses the normal text colour, losses blue and gains red, matching the sign colours in
     * updateProfitViews.
     */
    private int getProfitColor(double profitLoss) {
        if (profitLoss == 0d) {
            return textColorRes;
        } else if (profitLoss < 0d) {
            return newBlueColorRes;
        } else {
            return newRedColorRes;
        }
    }

    private void resetFeeValue() {
        feeValue = 0;//总费用
    }

    /**
     * Sorts newest first by comparing chengjiaoTime strings in reverse. This matches time order
     * only when all time strings share one fixed-width format. Null times count as empty strings
     * and sort last.
     */
    private void sortDealList() {
        if (dealList.size() > 1) {
            Collections.sort(dealList, (deal1, deal2) -> {
                String time1 = deal1.chengjiaoTime == null ? "" : deal1.chengjiaoTime;
                String time2 = deal2.chengjiaoTime == null ? "" : deal2.chengjiaoTime;
                return time2.compareTo(time1);
            });
        }
    }

    private void updateRecordList() {
        if (optRecordListView instanceof ChiCangStocksOptRecordListView) {
            StockInfoUtil.sortRecords(mingXiList, dealList);
            ((ChiCangStocksOptRecordListView) optRecordListView).setData(mingXiList, dealList);
        }
    }

     /**
      * Walks the deals newest first and undoes each from the current holding: a buy subtracts its
      * volume and a sell adds it. Reaching zero means these deals built the holding from nothing.
      * Older detail entries are then cleared, the count becomes 1, and older deals are dropped.
      * Example: holding 300 with deals sell 100, buy 400, buy 200 gives 300→400→0 at the second
      * deal, so the buy of 200 is removed.
      */
     private void trimDealList() {
         if(dealList.size() > 0 && stockInfo != null){
             //按成交顺序逐笔剔除导入成交对持仓数的影响，持仓归零时清空明细并移除更早的成交记录
             int dataSize = dealList.size();
             int remain = ListUtils.parseInt(stockInfo.chicang);//持仓数
             for(int i = 0; i < dataSize; i++){
                 DRCJModel item = dealList.get(i);

                 int dealNum = ListUtils.parseInt(item.chengjiaoNum);//成交数
                 if(item.isBuy){//买
                     remain -= dealNum;
                 }else{//卖
                     remain += dealNum;
                 }
                 if(remain == 0){
                     mingXiList.clear();
                     chiCangCount = 1;
                     if(dataSize > i+1){//列表尾部交易记录移除
                         dealList.subList(i+1, dataSize).clear();
                     }
                     break;
                 }
             }
         }

     }

     /**
      * Called only when no detail entries exist. It undoes every remaining deal from the holding
      * and sets the count to 1 if the result is zero. Example: holding 200 with deals buy 300 and
      * sell 100 gives 200−300+100 = 0. On an exception the count stays unchanged.
      */
     private void checkHoldCleared() {//mingXiList为空时：剔除全部导入成交后持仓数为0→成交次数置为1
         try {
             if (stockInfo != null) {
                 int sharesNum = ListUtils.parseInt(stockInfo.chicang);
                 for(DRCJModel item : dealList){
                     int num = ListUtils.parseInt(item.chengjiaoNum);
                     if(item.isBuy){
                         sharesNum-=num;
                     }else{
                         sharesNum+=num;
                     }

                 }
                 if(sharesNum == 0){
                     chiCangCount = 1;
                 }
             }
         }catch(Exception e){
             Logger.logException(e);
         }
     }

    /**
     * Rebuilds mingXiList from the JSON array in reverse order, and a JSONException skips only
     * that entry. The first entry with a non-zero error code marks the data bad. The cost price
     * comes only from the first JSON entry, and only when it has no error and a positive deal
     * volume equal to its hold volume; otherwise displayPriceText keeps its earlier value.
     */
    private void loadEntrustList(JSONArray list){
        mingXiList.clear();
        if (list != null && list.length() > 0) {
            int size = list.length();
            for (int i = 0; i < size; i++) {
                try {
                    JSONObject item = list.getJSONObject(i);
                    MingXiItem mxItem = StockInfoUtil.parseMingXiItem(item);
                    if(!hasBadData && mxItem.getErrorCode() != 0){//明细中错误码非0
                        markBadData();
                    }
                    mingXiList.add(0, mxItem);
                    if (i == 0 && (mxItem.getErrorCode() == 0)) {
                        if (mxItem.getDealVolume() > 0 && mxItem.getDealVolume() == mxItem.getHoldVolume()) {
                            displayPriceText = mxItem.getDealPrice();
                        }
                    }
                } catch (JSONException e) {
                    Logger.logException(e);
                }
            }
        }

        // Held shares fall back to "-" without stock info. The chosen price is also written back
        // to stockInfo.costPrice.
        holdCountTv.setText(stockInfo != null ? stockInfo.chicang : "-");
        costPriceTv.setText(StockInfoUtil.formatPrice(displayPriceText));
        if (stockInfo != null) {
            stockInfo.costPrice = displayPriceText;
        }

        unitTv.setText(getResources().getString(R.string.yuan));

    }

    /**
     * Cancels and releases the requester and drops its callback so a late result is not delivered
     * to this removed view, then empties both lists.
     */
    @Override
    public void onRemove() {
        super.onRemove();
        if (presenter != null) {
            presenter.setCancelled(true);
            presenter.release();
            presenter.setCallback((DRCJContract.ResultCallback) null);
            presenter = null;
        }

        dealList.clear();
        mingXiList.clear();

    }

    /**
     * Clears imported trades, then fills them synchronously from a cached message when one exists.
     * Only without a cache, and only for DRCJ-capable accounts, does it ask the requester, whose
     * answer comes back through notifyDRCJDataArrive.
     */
    private void requestDRCJData() {
        dealList.clear();
        if (dataProvider != null) {
            boolean getMessage = false;
            BaseMessage baseMessage = StockInfoUtil.getDRCJMessage(dataProvider);
            if (baseMessage != null) {
                StockInfoUtil.parseDRCJModels(baseMessage, dealList, stockInfo);
                getMessage = true;
            }
            if (!getMessage && TradeActionHelper.INSTANCE.isDRCJSupported(dataProvider) && presenter != null) {
                presenter.requestDRCJ(dataProvider);
            }
        }
    }

    /**
     * Only ever turns the tip on: it appears for DRCJ-capable accounts with imported trades and
     * good data, and nothing here hides it again.
     */
    private void showFeeTip() {
        if (dealList.size() > 0 && !hasBadData && TradeActionHelper.INSTANCE.isDRCJSupported(dataProvider)) {
            headerView.getMStockFeeTipTv().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void notifyDRCJDataArrive(BaseMessage baseMessage) {
        AppLogger.log("AbsDuiZhangDanDetailPage", "notifyDRCJDataArrive:mIsNewStock " + isNewStock);
        if (!isNewStock) {
            WTDRCJDataItem wtdrCJDataItem = new WTDRCJDataItem();
            if (baseMessage instanceof StuffTableStruct) {
                wtdrCJDataItem.setData((StuffTableStruct) baseMessage);
            } else {
                wtdrCJDataItem.setData((StuffTableStruct)null);
            }

            wtdrCJDataItem.setRefreshTime(AccountDataStore.getInstance().getRefreshTime());
            AccountDataStore.getInstance().saveDRCJData(dataProvider, wtdrCJDataItem);

            final List<DRCJModel> tempList = new ArrayList<DRCJModel>();
            StockInfoUtil.parseDRCJModels(baseMessage, tempList, stockInfo);
            post(()->{
                dealList.addAll(tempList);
                refreshCostData();
            });
        }
    }

    @Override
    public void onWeituoAccountListArrive(boolean isLast) {
    }

    @Override
    public void onWeituoAccountListChange() {//账户被删除时，按剩余账户数跳转
        if (MiddlewareProxy.getCurrentPageId() != 2167 || dataProvider == null) {
            return;
        }

        List<AccountInfo> list = TradeDataManager.getInstance().getAccountList();
        boolean isExist = false;
        Iterator<AccountInfo> accountInfoIterator = list.iterator();
        while (accountInfoIterator.hasNext()) {
            AccountInfo info = accountInfoIterator.next();
            if (AccountFactory.isSameAccount(info, dataProvider)) {
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            ListUtils.runOnUiThread(getContext(), () -> {
                if(ListUtils.sizeOf(WeituoAccountHelper.getAccountList()) == 0){//无账号
                    WeituoAccountHelper.gotoAddAccount(true);
                }else if(ListUtils.sizeOf(WeituoAccountHelper.getAccountList()) == 1){//仅有一个账号
                    WeituoAccountHelper.gotoLogin(WeituoAccountHelper.getAccountList().get(0));
                }else{//有多个账号
                    WeituoAccountHelper.showAccountList(true);
                }
            });
        }
    }
}
