/*
 * Shows the detail of one fully sold-off holding. parseSuccessExData is the entry point: it turns
 * the "table_data" JSON rows into dataList, scans them for the fee total and for the opening and
 * clearing dates, refreshes the header and the list, and fills the profit and loss totals. The
 * clearing row can also trigger a K-line request. onKlineDataReceived then feeds the record list
 * the close price three entries after the clearing date. Two bubble popups guide the user, and
 * they are kept from showing at once. Views are looked up in onFinishInflate, so inflation must
 * finish before any data arrives.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtanix.android.component.hangqing.AutoAdaptContentTextView;
import com.evtanix.android.weituo.component.TradeFeedback;
import com.evtanix.util.HexinUtils;
import com.evtanix.util.bubblelayout.ArrowDirection;
import com.evtanix.util.bubblelayout.BubbleLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ArrayUtil;
import unnamed.DateUtils;
import unnamed.DensityUtil;
import unnamed.FundTextUtils;
import unnamed.ListUtils;
import unnamed.Logger;
import unnamed.PositionData;
import unnamed.ResourceUtil;
import unnamed.SpHelper;
import unnamed.Statistics;
import unnamed.StockInfoUtil;
import unnamed.UiThreadHelper2;

/**
 * Fields used but not declared here, such as dataList, optRecordListView, headerView, emptyLayout,
 * stockInfo, displayPriceText and displayRateText, come from AbsYKMingXiView and are shared with
 * it.
 */
public class YKQingCangDetailView extends AbsYKMingXiView {
    public YKQingCangDetailView(Context context) {
        super(context);
    }

    public YKQingCangDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds either "opening date - clearing date" or "--", set by updateRangeText.
     */
    private TextView rangeText;
    /**
     * Shows stockInfo.profitValue, or "--" when stockInfo.noProfitData is set.
     */
    private AutoAdaptContentTextView profitValueTv;
    //亏损合计
    private AutoAdaptContentTextView lossSumTv;
    //盈利合计
    private AutoAdaptContentTextView profitSumTv;
    /**
     * Added as a footer inside the record list by updateBottomLayouts when the list has rows.
     */
    private TradeFeedback topFeedbackView;
    /**
     * Re-added as the last child of emptyLayout on every initViews call.
     */
    private TradeFeedback bottomFeedbackView;
    /**
     * Reset at the start of each processPositionList pass. Once a clearing row fails the status
     * check, no later row may set the clearing date.
     */
    private boolean hasSeenNonFlatPosition = false;

    /**
     * Finds the clearing date in the K-line "date" array and gives the record list the close price
     * three entries later. For example, with 10 dates and the match at index 6, close_price[9] is
     * used. A match at index 7 would need index 10, so the list falls back to the current-price
     * flag instead.
     */
    @Override
    protected void onKlineDataReceived(Map<String, double[]> map, PositionData stock) {
        // The position date is widened to a double so it can be compared against the
        // double-encoded date array.
        Double date = (double) stock.getDate();
        if (map == null) {
            Logger.error("cleared_stocks", "kline data receive error,resultMap is null! ");
        } else {
            double[] dates = map.get("date");
            if (dates != null) {
                // -1 means the date is not in the array. That case, like a null map or a missing
                // array, ends only in the error log below, and the list is not notified.
                int clearPos = ArrayUtil.binarySearch(0, dates.length - 1, dates, date);
                double[] closePrices = map.get("close_price");
                if (closePrices != null && clearPos != -1) {
                    // Index clearPos + 3 must exist in close_price. Without this guard the read
                    // below would go out of bounds.
                    if (clearPos + 3 > closePrices.length - 1) {
                        Logger.error("cleared_stocks", "notifyClosePriceGet: date price not found,pos is " + clearPos);
                        optRecordListView.setIsTipsDataFromXianJia(true);
                        optRecordListView.setIsOptTipsCanShow(true);
                        optRecordListView.notifyDataChanged();
                        return;
                    }
                    Logger.info("cleared_stocks", "notifyClosePriceGet: date price " + dates[clearPos + 3] + " " + closePrices[clearPos + 3]);
                    optRecordListView.updateOptTipsPrice(closePrices[clearPos + 3]);
                    optRecordListView.setIsOptTipsCanShow(true);
                    optRecordListView.notifyDataChanged();
                    return;
                }
            }
            Logger.error("cleared_stocks", "kline data receive error");
        }
    }

    @Override
    protected void onFinishInflate() {
        // The steps run in order. Header views are looked up first, then both feedback views are
        // built with the same event keys, and then the two guide popups are created once for the
        // view's lifetime.
        super.onFinishInflate();
        //初始化区间盈亏、亏损合计、盈利合计
        requestMarketInfo();
        topFeedbackView =  TradeFeedback.createDynamicTradeFeedback(
                getContext(), TradeFeedback.Style.NORMAL, "jyqingcanggegu", "jiaoyi_qcmingxi_agu");
        // Despite its name, requestYkData only builds the bottom feedback view with fixed layout
        // params.
        bottomFeedbackView = requestYkData();

        mMoreJianCangGuidePop = HexinUtils.getBubbleGuidePop(getContext(), R.string.mingxi_more_jiancang_guide_tip);
        // Must be created here, because both guide methods call isShowing on this popup without a
        // null check.
        mTipsIsHelpGuidePop = createTipsGuidePopup();
    }


    @Override
    public void onForeground() {
        super.onForeground();
        initViews();
    }

    /**
     * Removes the views before adding them again, so repeated onForeground calls never add a view
     * that already has a parent, which Android rejects. bottomLayout is skipped only when the
     * entrance exists and isNeedHideCangEntrance is set. The feedback view always goes last.
     */
    private void initViews() {
        if (emptyLayout != null) {
            emptyLayout.removeView(bottomLayout);
            emptyLayout.removeView(bottomFeedbackView);
            if (hasJianCangEntrance) {
                if (!isNeedHideCangEntrance) {
                    emptyLayout.addView(bottomLayout);
                }
            } else {
                emptyLayout.addView(bottomLayout);
            }
            emptyLayout.addView(bottomFeedbackView);
        }
    }

    /**
     * Only looks up and colors the header views. Labels start black, and value fields start gray
     * until data is filled in.
     */
    private void requestMarketInfo() {
        int normalColor = ResourceUtil.getColor(getContext(), R.color.black);
        int grayColor = ResourceUtil.getColor(getContext(), R.color.new_gray);

        //区间盈亏
        rangeText = (TextView) findViewById(R.id.tv_range_text);
        rangeText.setTextColor(normalColor);
        //区间盈亏Tips
        TextView tipsTv = (TextView) findViewById(R.id.tv_tips_text);
        tipsTv.setTextColor(normalColor);
        //亏损合计Tips
        TextView lossGroupTipsTv = (TextView) findViewById(R.id.tv_loss_tips_text);
        lossGroupTipsTv.setTextColor(normalColor);
        //盈利合计Tips
        TextView profitGroupTipsTv = (TextView) findViewById(R.id.tv_profit_tips_text);
        profitGroupTipsTv.setTextColor(normalColor);
        profitValueTv = (AutoAdaptContentTextView) findViewById(R.id.tv_profit_value_text);
        profitValueTv.setTextColor(grayColor);
        //亏损合计值
        lossSumTv = (AutoAdaptContentTextView) findViewById(R.id.tv_loss_sum_text);
        lossSumTv.setTextColor(grayColor);
        //盈利合计值
        profitSumTv = (AutoAdaptContentTextView) findViewById(R.id.tv_profit_sum_text);
        profitSumTv.setTextColor(grayColor);
    }

    /**
     * 当日持仓相关数据显示 "--"
     */
    @Override
    public void hideHeadViewYkData() {
        //余额盈亏展示处
        TextView mStockYingkuiTv = headerView.getMStockYingkuiTv();
        // Empty text is not stashed, so showHeadViewYkData has nothing to restore for that field.
        if (!"".equals(mStockYingkuiTv.getText().toString())) {
            //用tag保存正在展示的余额盈亏数据
            headerView.getMStockYingkuiTv().setTag(R.id.k_line_type, headerView.getMStockYingkuiTv().getText().toString());
            headerView.getMStockYingkuiTv().setTag(R.id.tag_theme_value, headerView.getMStockYingkuiTv().getCurrentTextColor());
            headerView.getMStockYingkuiTv().setTextColor(ResourceUtil.getColor(getContext(), R.color.new_gray));
            headerView.getMStockYingkuiTv().setText(getResources().getString(R.string.list_default_data));
        }
        //未结清参与记录的 亏损合计数据
        if (lossSumTv != null && !"".equals(lossSumTv.getText().toString())) {
            lossSumTv.setTag(R.id.k_line_type, lossSumTv.getText().toString());
            lossSumTv.setTag(R.id.tag_theme_value, lossSumTv.getCurrentTextColor());
            lossSumTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.new_gray));
            lossSumTv.setText(getResources().getString(R.string.list_default_data));
        }
        //未结清参与记录的 盈利合计数据
        if (profitSumTv != null && !"".equals(profitSumTv.getText().toString())) {
            profitSumTv.setTag(R.id.k_line_type, profitSumTv.getText().toString());
            profitSumTv.setTag(R.id.tag_theme_value, profitSumTv.getCurrentTextColor());
            profitSumTv.setTextColor(ResourceUtil.getColor(getContext(), R.color.new_gray));
            profitSumTv.setText(getResources().getString(R.string.list_default_data));
        }
    }

    /**
     * 恢复显示tag中保存的盈亏数据
     */
    @Override
    public void showHeadViewYkData() {
        // Restores only fields whose tag was set by hideHeadViewYkData. The tags are not cleared,
        // so a later call restores the same saved values again.
        if (headerView.getMStockYingkuiTv().getTag(R.id.k_line_type) != null) {
            headerView.getMStockYingkuiTv().setText(headerView.getMStockYingkuiTv().getTag(R.id.k_line_type).toString());
            headerView.getMStockYingkuiTv().setTextColor((Integer) headerView.getMStockYingkuiTv().getTag(R.id.tag_theme_value));
        }
        // Unlike hideHeadViewYkData, this has no null check, so it needs onFinishInflate to have
        // run.
        if (lossSumTv.getTag(R.id.k_line_type) != null) {
            lossSumTv.setText(lossSumTv.getTag(R.id.k_line_type).toString());
            lossSumTv.setTextColor((Integer) lossSumTv.getTag(R.id.tag_theme_value));
        }
        if (profitSumTv.getTag(R.id.k_line_type) != null) {
            profitSumTv.setText(profitSumTv.getTag(R.id.k_line_type).toString());
            profitSumTv.setTextColor((Integer) profitSumTv.getTag(R.id.tag_theme_value));
        }
    }

    @Override
    public void initTheme() {
        super.initTheme();
        int bgRes = ResourceUtil.getColor(getContext(), R.color.white_FFFFFF);
        setBackgroundColor(bgRes);
    }

    @Override
    @SuppressLint("InflateParams")
    protected YKMingXiHeaderView getHeaderView() {
        // Inflating with a null root means no parent layout params are applied. The cast requires
        // the layout's root element to be a YKMingXiQingCangHeaderView.
        return (YKMingXiQingCangHeaderView) LayoutInflater.from(getContext()).inflate(R.layout.yk_mingxi_qingcang_header_layout, null);
    }

    /**
     * Runs only while the entrance exists and the "mingxi_more_jiancang_guide" flag is still
     * false. It checks direct children only, and only the two footer layouts, whose screen top
     * must lie above this view's height.
     */
    private void showMoreGuideForChildren(ViewGroup viewGroup) {
        if (hasJianCangEntrance && !SpHelper.getBoolean("mingxi_more_jiancang_guide", "mingxi_more_jiancang_guide", false)) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child == bottomLayout || child == listBottomLayout) {
                    int[] currentLocation = new int[2];
                    child.getLocationOnScreen(currentLocation);
                    if (currentLocation[1] < getHeight()) {
                        showMoreJianCangGuide(child);
                    }
                }
            }
        }
    }

    private void showMoreJianCangGuide(View showView) {
        if (showView != null) {
            // Waits 200 ms, then reads the anchor's position again, because layout may have moved
            // it.
            UiThreadHelper2.postDelayed(() -> {
                if (isOnBackGround) {
                    return;
                }
                int currentY = 0;
                int[] currentLocation = new int[2];
                showView.getLocationOnScreen(currentLocation);
                if (showView != null) {
                    currentY = currentLocation[1];
                }
                // Shows only when neither guide popup is open and the anchor's top, less 45dp, is
                // still within this view's height.
                if (mMoreJianCangGuidePop != null
                        && !mMoreJianCangGuidePop.isShowing()
                        && !mTipsIsHelpGuidePop.isShowing()
                        && currentY - getResources().getDimensionPixelOffset(R.dimen.dp_45) < getHeight()) {
                    View view = mMoreJianCangGuidePop.getContentView();
                    int[] popMeasureSize = FundTextUtils.measureView(view);
                    BubbleLayout bubbleLayout = (BubbleLayout) view.findViewById(R.id.bubble_layout);
                    bubbleLayout.setArrowDirection(ArrowDirection.BOTTOM);
                    // Centers the bottom-pointing arrow in the bubble. The popup itself is
                    // centered horizontally and placed at the anchor's top, corrected by the
                    // status bar height.
                    bubbleLayout.setArrowPosition((popMeasureSize[0] - bubbleLayout.getArrowWidth()) / 2F);
                    mMoreJianCangGuidePop.setFocusable(false);
                    mMoreJianCangGuidePop.showAtLocation(
                            showView,
                            Gravity.NO_GRAVITY,
                            (getWidth() - popMeasureSize[0]) / 2,
                            currentY - DensityUtil.getStatusBarHeight(getContext()));
                }
            }, 200);
        }
    }

    /**
     * Set between onScrollStart and onScrollEnd. While it is true, the tips guide is not shown.
     */
    private boolean isScrolling = false;
    /**
     * Records the last tagged row passed to showTipsGuide. updateGuidesAfterScroll consumes it and
     * then clears it.
     */
    private View pendingGuideAnchor = null;

    private void showTipsGuide(View showView) { //showView = 点击tag的view
        if (showView != null) {
            // Set right away, before the delay, so updateGuidesAfterScroll, running in the same
            // pass, already sees the latest tagged row.
            pendingGuideAnchor =showView;
            UiThreadHelper2.postDelayed(() -> {
                if (isOnBackGround) {//切换到后台
                    return;
                }
                int[] currentLocation = new int[2];
                showView.getLocationOnScreen(currentLocation);
                // Measures the anchor row here, not the popup. The conditions below use its
                // height.
                int[] popMeasureSize = FundTextUtils.measureView(showView);
                //popupWindow显示条件
                if (mTipsIsHelpGuidePop != null
                        && !mTipsIsHelpGuidePop.isShowing()
                        && !mMoreJianCangGuidePop.isShowing()
                        && getHeight() - currentLocation[1] > popMeasureSize[1] * 2
                        && currentLocation[1] > 300  // 坐标点y大于300
                        && !isScrolling) {
                    View view = mTipsIsHelpGuidePop.getContentView();
                    int[] popMeasureSize1 = FundTextUtils.measureView(view);
                    BubbleLayout bubbleLayout = view.findViewById(R.id.bubble_layout);
                    bubbleLayout.setArrowDirection(ArrowDirection.TOP);
                    bubbleLayout.setArrowPosition((popMeasureSize1[0] - bubbleLayout.getArrowWidth()) / 2F);
                    mTipsIsHelpGuidePop.setFocusable(false);
                    // Dismissing the tips guide chains into the more-entrance guide, so the two
                    // bubbles come one after the other.
                    mTipsIsHelpGuidePop.setOnDismissListener(() -> showMoreGuideForChildren(optRecordListView));
                    mTipsIsHelpGuidePop.showAtLocation(
                            showView,
                            Gravity.NO_GRAVITY,
                            (getWidth() - popMeasureSize1[0]) / 2,
                            currentLocation[1] + popMeasureSize[1] - getResources().getDimensionPixelOffset(R.dimen.dp_35));
                }
            }, 200);

        }
    }

    private TradeFeedback requestYkData() {
        TradeFeedback tradeFeedback = TradeFeedback.createDynamicTradeFeedback(
                getContext(), TradeFeedback.Style.NORMAL, "jyqingcanggegu", "jiaoyi_qcmingxi_agu");
        // Spans the full width at a fixed 110dp height, on a white background with 8dp bottom
        // padding.
        tradeFeedback.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_110)));
        tradeFeedback.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.white_FFFFFF));
        tradeFeedback.setPadding(0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.dp_8));
        return tradeFeedback;
    }

    private PopupWindow createTipsGuidePopup() {
        // Passing this as the parent, with attach set to false, gives the bubble layout params
        // without adding it to this view.
        final BubbleLayout bubbleLayout = (BubbleLayout) LayoutInflater.from(getContext()).inflate(R.layout.tips_help_guide_layout, this, false);
        //获取view
        TextView tvContent = bubbleLayout.findViewById(R.id.tv_content_tips_help);
        TextView tvTipsYesText = bubbleLayout.findViewById(R.id.tv_tips_yes_text);
        TextView tvTipsYesText_2 = bubbleLayout.findViewById(R.id.tv_tips_no_text);
        //更新主题
        tvContent.setTextColor(ResourceUtil.getColor(getContext(), R.color.tips_sixe_19));
        tvTipsYesText.setTextColor(ResourceUtil.getColor(getContext(), R.color.tips_sixe_19));
        tvTipsYesText_2.setTextColor(ResourceUtil.getColor(getContext(), R.color.tips_sixe_19));

        final ImageView tvTipsIsImage_1 = bubbleLayout.findViewById(R.id.tv_tips_yes_image);
        tvTipsIsImage_1.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.tips_gray_dot_icon));
        final ImageView tvTipsIsImage_2 = bubbleLayout.findViewById(R.id.tv_tips_no_image);
        tvTipsIsImage_2.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.no_tips_dot_icon));

        View row_line = bubbleLayout.findViewById(R.id.row_line);
        row_line.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue_EBEEF2));
        View row_line1 = bubbleLayout.findViewById(R.id.row_line1);
        row_line1.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.new_blue_EBEEF2));

        //设置有用
        final RelativeLayout tipsYesLayout = bubbleLayout.findViewById(R.id.tips_yes_layout);
        //设置没用
        final RelativeLayout tipsNoLayout = bubbleLayout.findViewById(R.id.tips_no_layout);
        // Either answer saves "mingxi_qingcang_guide" = true, which stops showGuideForTaggedViews
        // from offering the guide again. It also sends a click event and highlights the chosen
        // dot. The dismiss waits 500 ms so the highlight can be seen.
        tipsYesLayout.setOnClickListener(v -> {
            //本地保存已弹框过的数据
            SpHelper.putBoolean("mingxi_qingcang_guide", "mingxi_qingcang_guide", true);
            Statistics.sendClickEvent(0, "ishelp.yes", null, true);
            //选中高亮
            tvTipsIsImage_1.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.yes_check_tips_dot_icon));
            UiThreadHelper2.postDelayed(() -> {
                // Dismisses only when the popup exists and is still showing. The dismiss fires the
                // listener set in showTipsGuide.
                if (!(mTipsIsHelpGuidePop == null || !mTipsIsHelpGuidePop.isShowing())) {
                    mTipsIsHelpGuidePop.dismiss();
                }

            }, 500);

        });
        tipsNoLayout.setOnClickListener(v -> {
            //本地保存已弹框过的数据
            SpHelper.putBoolean("mingxi_qingcang_guide", "mingxi_qingcang_guide", true);
            Statistics.sendClickEvent(0, "ishelp.no", null, true);
            //选中高亮
            tvTipsIsImage_2.setBackgroundResource(ResourceUtil.getDrawableRes(getContext(), R.drawable.no_check_tips_dot_icon));
            UiThreadHelper2.postDelayed(() -> {
                if (!(mTipsIsHelpGuidePop == null || !mTipsIsHelpGuidePop.isShowing())) {
                    mTipsIsHelpGuidePop.dismiss();
                }

            }, 500);
        });
        //设置气泡颜色
        bubbleLayout.setBubbleColor(ResourceUtil.getColor(getContext(), R.color.color_ffffff));
        //设置箭头方向
        bubbleLayout.setArrowDirection(ArrowDirection.TOP);
        // These are only defaults. showTipsGuide resets the arrow direction and position before
        // each show.
        bubbleLayout.setArrowWidth(getContext().getResources().getDimensionPixelSize(R.dimen.dp_25));
        bubbleLayout.setArrowHeight(getContext().getResources().getDimensionPixelSize(R.dimen.dp_35));
        bubbleLayout.setArrowPosition(getContext().getResources().getDimensionPixelSize(R.dimen.dp_75));
        bubbleLayout.requestLayout();
        //生成一个PopupWindow对象
        PopupWindow popupWindow = new PopupWindow(bubbleLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        //设置是否可获取焦点
        popupWindow.setFocusable(true);
        //设置popupWindow外部是否可点击
        popupWindow.setOutsideTouchable(true);
        //设置popupWindow显示、隐藏时的动画
        popupWindow.setAnimationStyle(R.style.bubbleGuidePopupWindowAnim);
        //设置Drawable对象，使android:outsideTouchable属性生效 *重要
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        return popupWindow;
    }

    public void setTotalFee(String total_fee) {
        // Receives the fee total built in processPositionList, or "--" when the data is bad.
        headerView.getMStockFeeValueTv().setText(total_fee);
    }

    /**
     * Must run after processPositionList, because it reads the fee total and the opening date that
     * method sets.
     */
    private void refreshViews() {
        headerView.getMStockYingkuiTipsTv().setText(getContext().getString(R.string.ls_already_heap_yiyk_tip));
        if (stockInfo.noProfitData) {
            profitValueTv.setText("--");
        } else {
            profitValueTv.setText(String.valueOf(stockInfo.profitValue));
        }
        if (hasBadData) {
            // hasBadData is set through markBadData in parseTableData when any row has a nonzero
            // status.
            errorView.showErrorLayout();
            setTotalFee("--");
        } else {
            setTotalFee(ListUtils.formatValue(latestPrice));
        }
        if (optRecordListView != null) {
            optRecordListView.updateListData(dataList);
        }
        if (stockInfo != null) {
            // Copies the opening date found in processPositionList into stockInfo.
            stockInfo.startDateText = displayPriceText;
        }
        // Empty or null dataList shows emptyLayout.
        if (ListUtils.size(dataList) <= 0) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
        }
    }

    /**
     * The K-line is requested only once the clearing date plus three days is no later than today.
     * A position cleared exactly three days ago qualifies, while one cleared yesterday does not.
     */
    private boolean isDateInRange(PositionData stock) {
        long date = stock.getDate();
        //清仓日加三天不晚于今天时才请求K线数据
        long compareDate = DateUtils.addDays(date, 3);
        long nowDate = DateUtils.today();
        return compareDate <= nowDate;
    }

    /**
     * 处理清仓列表持仓数据
     *
     * @param list list
     */
    private void processPositionList(List<PositionData> list) {
        // latestPrice is reused here as the running sum of every row's fee.
        latestPrice = 0;
        hasSeenNonFlatPosition = false;
        if (list.size() > 0) {
            // Sorts the list in place before scanning, so index i below refers to the sorted
            // order, which the record list also receives.
            StockInfoUtil.sort(list);
            for (int i = 0; i < list.size(); i++) {
                PositionData position = list.get(i);
                latestPrice += position.getFee();
                // A row with a negative change and zero holding afterwards is a clearing sell.
                if (position.getChangeCount() < 0 && position.getHoldCount() == 0) {
                    if (!hasSeenNonFlatPosition && position.getStatus() == 0) {
                        // The clearing date is set only while displayRateText is still "--", so
                        // the first qualifying row wins. Its index is passed to the list as the
                        // tip position.
                        if ("--".equals(displayRateText)) {
                            optRecordListView.setQingCangPos(i);
                            displayRateText = position.getDateString();
                            //按需请求K线数据
                            requestKlineIfNeeded(position);
                        }
                    } else {
                        hasSeenNonFlatPosition = true;
                    }
                } else if (i == list.size() - 1 && position.getStatus() == 0
                        && position.getChangeCount() > 0 && position.getChangeCount() == position.getHoldCount()) {
                    displayPriceText = position.getDateString();
                }
            }
        }
    }

    /**
     * In range, the tips stay hidden until onKlineDataReceived supplies a close price and shows
     * them again. Out of range, they show at once, flagged as current-price data.
     */
    private void requestKlineIfNeeded(PositionData stock) {
        if (isDateInRange(stock)) {
            setupKlineData(stock);
            optRecordListView.setIsOptTipsCanShow(false);
            optRecordListView.setIsTipsDataFromXianJia(false);
        } else {
            Logger.info("cleared_stocks", "no need to request kline data");
            optRecordListView.setIsOptTipsCanShow(true);
            optRecordListView.setIsTipsDataFromXianJia(true);
        }
    }

    /**
     * @Method onScrollStart
     * @Desc 滑动开始
     * @Return void
     */
    @Override
    public void onScrollStart() {
        super.onScrollStart();
        isScrolling = true;
        // 滚动时立即关闭引导
        if (mTipsIsHelpGuidePop != null && mTipsIsHelpGuidePop.isShowing()) {
            mTipsIsHelpGuidePop.dismiss();
        }
    }

    /**
     * @Method onScrollEnd
     * @Desc 滑动结束
     * @Return void
     */
    @Override
    public void onScrollEnd() {
        isScrolling = false;
        // Re-evaluates both guides at the new scroll position.
        updateGuidesAfterScroll();
    }

    @Override
    public void parseSuccessExData(JSONObject data) {
        // The order matters. Parsing fills dataList, and processPositionList sets the fee total
        // and both dates. refreshViews and updateRangeText then read those values.
        parseTableData(data);
        //计算、处理值
        processPositionList(dataList);
        refreshViews();
        //整合计算 判断显示合计还是"--"
        updateProfitLossSums();
        updateRangeText();
        //处理空数据和非空数据的UI显示
        updateBottomLayouts();
        //引导气泡图
        UiThreadHelper2.postDelayed(() -> updateGuidesAfterScroll(), 500);
    }

    private void updateRangeText() {
        String stockPrice = StockInfoUtil.formatDate(displayPriceText);
        String stockRate = StockInfoUtil.formatDate(displayRateText);
        // StockInfoUtil.formatDate results are compared to "--". If either date is missing, the
        // range shows "--" as a whole.
        if (stockPrice.equals("--") || stockRate.equals("--")) {
            rangeText.setText("--");
        } else {
            String str = stockPrice + " - " + stockRate;
            rangeText.setText(str);
        }
    }

    /**
     * Uses the same entrance rule as initViews, but adds listBottomLayout inside the list. The top
     * feedback view is always added when rows exist.
     */
    private void updateBottomLayouts() {
        if (ListUtils.size(dataList) <= 0) {
            emptyLayout.setVisibility(VISIBLE);
        } else {
            emptyLayout.setVisibility(GONE);
            if (optRecordListView != null) {
                if (hasJianCangEntrance) {
                    if (!isNeedHideCangEntrance) {
                        optRecordListView.addMoreJianCangView(listBottomLayout);
                    }
                } else {
                    optRecordListView.addMoreJianCangView(listBottomLayout);
                }
                optRecordListView.addFeedbackView(topFeedbackView);
            }
        }
    }

    /**
     * @Method updateProfitLossSums
     * @Desc 更新UI显示盈利合计:--
     * @Return void
     */
    private void updateProfitLossSums() {
        double profitSum = 0;
        double lossSum = 0;
        // Any row with a nonzero status stops the loop and makes both totals "--".
        boolean isOngoingExist = false;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getStatus() != 0) {//持仓
                isOngoingExist = true;
                break;
            } else {
                // Zero profit counts as profit. For example, rows of 120, −30 and −20 give a
                // profit total of 120 and a loss total of −50, which is shown as 50.
                if (dataList.get(i).getProfit() < 0) {//亏损
                    lossSum += dataList.get(i).getProfit();
                } else {//盈利
                    profitSum += dataList.get(i).getProfit();
                }
            }
        }
        //未结清参与记录 置空/显示数据
        if (!isOngoingExist) {
            // An empty dataList shows both totals as a formatted zero.
            lossSumTv.setText(ListUtils.formatValue(Math.abs(lossSum)));
            profitSumTv.setText(ListUtils.formatValue(profitSum));
        } else {
            lossSumTv.setText("--");
            profitSumTv.setText("--");
        }
    }

    /**
     * @Method updateGuidesAfterScroll
     * @Desc 更新滚动后的引导文案UI
     * @Return void
     */
    private void updateGuidesAfterScroll() {
        if (ListUtils.size(dataList) <= 0) {
            // With no rows, only the more-entrance guide is tried, anchored to a footer inside
            // emptyLayout.
            showMoreGuideForChildren(emptyLayout);
        } else {
            showGuideForTaggedViews(optRecordListView);
            if (pendingGuideAnchor != null) {
                int[] measureLocation = new int[2];
                pendingGuideAnchor.getLocationOnScreen(measureLocation);
                int[] currentLocation = new int[2];
                listBottomLayout.getLocationOnScreen(currentLocation);
                // Distance in pixels from the last tagged row down to the list footer. When it is
                // at least the view height minus 300, the more-entrance guide is requested as
                // well.
                int currentY = currentLocation[1] - measureLocation[1];
                int dp100 = 300;
                if (currentY >= getHeight() - dp100) {
                    showMoreGuideForChildren(optRecordListView);
                }
                pendingGuideAnchor = null;
            } else {
                // With no tagged row found in this pass, the more-entrance guide is tried
                // directly.
                showMoreGuideForChildren(optRecordListView);
            }
        }
    }

    /**
     * Walks the tree depth first. A ViewGroup with the tag_new_line tag gets a guide request and
     * its children are not scanned. Views that are not ViewGroups are ignored. Each match posts
     * its own delayed attempt, and the isShowing check lets only the first of them show.
     */
    protected void showGuideForTaggedViews(ViewGroup group) {
        if (!SpHelper.getBoolean("mingxi_qingcang_guide", "mingxi_qingcang_guide", false)) {
            if (group == null) {
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                //判断是否是ViewGroup且是否包含了Tag
                if (child instanceof ViewGroup) {
                    if (child.getTag(R.id.tag_new_line) != null) {
                        showTipsGuide(child);
                    } else {
                        showGuideForTaggedViews((ViewGroup) child);
                    }
                }
            }
        }
    }

    private void parseTableData(JSONObject resultObj) {
        JSONArray jsonArrayTableData = resultObj.optJSONArray("table_data");
        // A missing or empty "table_data" leaves dataList unchanged, so the previous rows remain.
        if (jsonArrayTableData != null && jsonArrayTableData.length() > 0) {
            dataList.clear();
            for (int i = 0; i < jsonArrayTableData.length(); i++) {
                try {
                    PositionData stock = StockInfoUtil.parse(jsonArrayTableData.getJSONObject(i));
                    // markBadData is called at most once per pass, at the first row with a nonzero
                    // status. The row is still added.
                    if (!hasBadData && stock.getStatus() != 0) {
                        markBadData();
                    }
                    // Inserting at index 0 reverses the JSON order before processPositionList
                    // sorts the list.
                    dataList.add(0, stock);
                } catch (JSONException e) {
                    // A row that fails to parse is logged and skipped. The remaining rows are
                    // still read.
                    Logger.printStackTrace(e);
                }
            }
        }
    }
}
