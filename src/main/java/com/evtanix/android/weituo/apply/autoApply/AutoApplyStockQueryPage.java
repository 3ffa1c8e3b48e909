/*
 * Shows the user's existing scheduled subscription order and lets them change its daily time,
 * extend its end date, or stop it. request() queries the server's condition orders and caches them
 * in ApplyOrderCache. It keeps the first one of type 100103 in the condition field, then refreshes
 * the stock list, the selected time and the remaining-count label from that field. The
 * modify-time, extend-date and stop actions each send a TradeRequest subclass whose buildContent
 * reads condition at send time, so a query must have loaded it first; otherwise the builders
 * return null and the request body is empty.
 */
package com.evtanix.android.weituo.apply.autoApply;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.evtanix.android.weituo.conditionorder.data.Condition;
import com.evtanix.performancemonitor.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.DataReceiver;
import unnamed.ListUtils;
import unnamed.TradeRequest;
import unnamed.ApplyOrderCache;
import unnamed.ApplyUtils;
import unnamed.RequestCallback;
import unnamed.VerifyStockInfo;
import unnamed.StockApplyOrderQuery;
import unnamed.OrderRequestParams;
import unnamed.ApplyTextFormatter;
import unnamed.ReportEvent;
import unnamed.SpHelper;
import unnamed.UiThreadHelper2;
import unnamed.BaseMessage;
import unnamed.ResourceUtil;
import unnamed.DateUtils;
import unnamed.Statistics;
import unnamed.Logger;
import unnamed.DialogBuilder;
import unnamed.MessageDialog;
import unnamed.NumberStringUtil;

/**
 * 申购定时委托查询申购页面
 */
public class AutoApplyStockQueryPage extends AutoApplyStockBasePage implements DataReceiver {

    /**
     * 委托查询条件
     */
    private Condition condition;

    public AutoApplyStockQueryPage(Context context) {
        super(context);
    }

    public AutoApplyStockQueryPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoApplyStockQueryPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initLogTag() {
        logTag = "AutoApplyStockQueryPage";
    }

    /**
     * Builds the request that moves the daily send time to hour:minute while keeping the
     * condition's current expire date. The display entry is the formatted time plus the end-suffix
     * resource, and the post string is the same time passed through ApplyTextFormatter. Returns
     * null when the base params can't be created or no condition has been loaded, and
     * ModifyTimeRequest then sends an empty body.
     */
    protected OrderRequestParams buildModifyTimeParams(int hour, int minute) {
        OrderRequestParams params = ApplyUtils.createRequestParams(true, false);
        if (params == null || condition == null) {
            return null;
        }
        String updateEntry = ApplyUtils.formatApplyTime(String.valueOf(condition.getExpiredate()), hour, minute) + getResources().getString(R.string.text_auto_apply_end);
        String postStr = ApplyTextFormatter.format(ApplyUtils.buildApplyTime(String.valueOf(condition.getExpiredate()), hour, minute));
        params.setOrderType(Integer.valueOf(16));
        params.setPostString(postStr);
        params.setDisplayEntry(updateEntry);
        params.setConditionNo(condition.getConditionNo());
        // Order type 16 and function code 700003 are shared with the expire-date request; the stop
        // request uses 700002 instead.
        params.setFunctionCode("700003");
        return params;
    }

    /**
     * Builds the request that pushes the end date forward while keeping the stored send time.
     * Gives up with null when the condition's time isn't valid or either parsed hour or minute is
     * empty.
     */
    protected OrderRequestParams buildExpireDateParams() {
        OrderRequestParams params = ApplyUtils.createRequestParams(true, false);
        if (params == null || !ApplyUtils.isTimeValid(condition)) {
            return null;
        }
        Map<String, String> timeStrs = ApplyUtils.parseTime(condition);
        String hourStr = timeStrs.get("hour");
        String minuteStr = timeStrs.get("minute");
        if (!ListUtils.isAllNotEmpty(new String[]{hourStr, minuteStr})) {
            return null;
        }
        // Days to add are 30 minus the remaining apply count: with a count of 5 the expire date
        // moves 25 days later. The result is formatted as yyyyMMdd so it can be parsed as the int
        // expire date and also passed to the time formatters.
        int lastTradeDate = 30 - ApplyUtils.getApplyCount(condition);
        String expireDateStr = DateUtils.format(DateUtils.addDays(String.valueOf(condition.getExpiredate()), lastTradeDate), "yyyyMMdd");
        String contractEntry = ApplyUtils.formatApplyTime(expireDateStr, Integer.parseInt(hourStr), Integer.parseInt(minuteStr)) + getResources().getString(R.string.text_auto_apply_end);
        String postStr = ApplyTextFormatter.format(ApplyUtils.buildApplyTime(expireDateStr, Integer.parseInt(hourStr), Integer.parseInt(minuteStr)));
        params.setExpireDate(Integer.valueOf(Integer.parseInt(expireDateStr)));
        params.setOrderType(Integer.valueOf(16));
        params.setPostString(postStr);
        params.setDisplayEntry(contractEntry);
        params.setConditionNo(condition.getConditionNo());
        params.setFunctionCode("700003");
        return params;
    }

    @Override
    protected void loadData() {
        // Each load also sends an extend-date request. The modify-date control is disabled until
        // that request answers and is re-enabled in both callbacks, so a failure doesn't leave it
        // locked.
        super.loadData();
        ModifyTimeRequest applyRequest = new ModifyTimeRequest();
        applyRequest.enableExpireMode();
        setModifyExpiredDateClickable(false);
        applyRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess() {
                // After a successful extension the full query reloads condition and the list,
                // since the new expire date changes which cached stocks pass the date filter.
                Logger.d(logTag, "sendModifyTimeClient success");
                //成功后需要更新列表
                queryApplyOrder(true);
                setModifyExpiredDateClickable(true);
                // The toast is posted through UiThreadHelper2 so it is shown from the UI thread.
                UiThreadHelper2.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplyUtils.showToast(getContext(), getResources().getString(R.string.text_auto_apply_update_final_date_success));
                    }
                });
            }

            @Override
            public void onFail(String failedCode, String msg) {
                Logger.d(logTag, "sendModifyTimeClient fail");
                setModifyExpiredDateClickable(true);
                showErrorMessage(msg);
            }
        });
        applyRequest.request();
    }

    /**
     * Builds the stop request body from only the order type, the condition number and function
     * code 700002. Returns null when no condition is loaded, and StopApplyRequest then sends an
     * empty body.
     */
    protected OrderRequestParams buildCancelParams() {
        OrderRequestParams params = ApplyUtils.createRequestParams(true, false);
        if (params == null || condition == null) {
            return null;
        }
        params.setOrderType(Integer.valueOf(16));
        params.setConditionNo(condition.getConditionNo());
        params.setFunctionCode("700002");
        return params;
    }

    /**
     * Queries all condition orders and, on success, refreshes the cache and the condition field
     * even when sendPost is false. With sendPost true it also redraws. If no type-100103 condition
     * exists it notifies listeners with null on the UI thread and stops; otherwise it refilters
     * the cached stocks, reapplies the selected time and updates the count label. sendPost false
     * is used after a time change, where the page has already set the new time itself.
     */
    private void queryApplyOrder(boolean sendPost) {
        Logger.d(logTag, "queryStockApplyOrder");
        new StockApplyOrderQuery().query(true, new StockApplyOrderQuery.Callback() {
            @Override
            public void onSuccess(List<Condition> conditions) {
                Logger.d(logTag, "queryStockApplyOrder success");
                ApplyOrderCache.getInstance().setConditions(conditions);
                condition = findApplyCondition(conditions);
                if (sendPost) {
                    if (condition == null) {
                        UiThreadHelper2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //没有可用的申购定时委托
                                ApplyUtils.notifyStocksChanged(null);
                            }
                        });
                        return;
                    }
                    //刷新现有列表。
                    List<VerifyStockInfo> stocks = getVerifyStockInfos();
                    setData(stocks);
                    restoreSelectedTime();
                    updateCountText();
                }
            }

            @Override
            public void onFail(String failedMsg) {
                Logger.d(logTag, "queryStockApplyOrder fail");
                //查询失败需要刷新列表
                if (sendPost) {
                    // On a failed query the list is cleared, and the selected time falls back to
                    // the saved values or to whatever condition is still held.
                    showErrorMessage(failedMsg);
                    setData(null);
                    restoreSelectedTime();
                }

            }
        });
    }

    /**
     * 从缓存中取出股票列表
     */
    private List<VerifyStockInfo> getVerifyStockInfos() {
        // Keeps only cached stocks whose apply date is numeric and not later than the condition's
        // expire date, compared as integers. Returns an empty list, not null, when no condition is
        // loaded or the cache is empty; stocks with a missing or non-numeric date are dropped.
        List<VerifyStockInfo> stocks = new ArrayList<VerifyStockInfo>();
        if (condition != null) {
            List<VerifyStockInfo> tmpStocks = ApplyOrderCache.getInstance().getStockInfos();
            if (ListUtils.getSize(tmpStocks) > 0) {
                int cacheExpireDate = condition.getExpiredate().intValue();
                for (VerifyStockInfo stock : tmpStocks) {
                    String lastTradeDate = stock.getApplyDate();
                    if (NumberStringUtil.isNumber(lastTradeDate) && Integer.valueOf(lastTradeDate) <= cacheExpireDate) {
                        stocks.add(stock);
                    }
                }
            }
        }
        return stocks;
    }

    /**
     * 刷新倒计时文字
     */
    private void updateCountText() {
        // Runs on the UI thread. A negative apply count leaves the existing label text unchanged,
        // but the layout is still updated.
        UiThreadHelper2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int canCheckedCount = ApplyUtils.getApplyCount(condition);
                if (canCheckedCount >= 0) {
                    String countTxt = String.format(getResources().getString(R.string.text_auto_apply_prefix), String.valueOf(canCheckedCount));
                    countText.setText(countTxt);
                }
                updateLayout();
            }
        });
    }

    /**
     * The stop button shows only when the cache holds an apply condition and the loaded
     * condition's time is valid. In that case the count label gets the wider right margin beside
     * the button; otherwise it keeps the default label margin.
     */
    private void updateLayout() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) countText.getLayoutParams();
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.label_margin_padding);
        if (ApplyOrderCache.getInstance().hasApplyCondition()) {
            //只有时间有效时，才显示停止申购按钮。
            if (ApplyUtils.isTimeValid(condition)) {
                stopButton.setVisibility(View.VISIBLE);
                params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.apply_order_count_right_marin_width);
            } else {
                stopButton.setVisibility(View.GONE);
            }
        } else {
            stopButton.setVisibility(View.GONE);
        }

        countText.setLayoutParams(params);
    }

    /**
     * Relabels the base page's buttons for an existing order: the action button becomes the quit
     * button, the apply button becomes a stop button in buy colours, and the result hint is shown.
     */
    @Override
    protected void setupViews() {
        actionButton.setText(getResources().getText(R.string.button_quit_text));
        applyButton.setText(getResources().getText(R.string.text_auto_apply_stop));
        applyButton.setTextColor(ResourceUtil.getColor(getContext(), R.color.weituo_buy_color));
        applyButton.setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.weituo_full_order_stockname_color));
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(getResources().getText(R.string.text_auto_apply_hint_open_result));
    }

    /**
     * Clears the order cache first, so even an empty or non-integer hour or minute, which sends
     * nothing, still resets it.
     */
    @Override
    protected void onApplyTimeConfirm(String hour, final String minute) {
        Logger.d(logTag, "onModifyApplyTimeConfirm");
        ApplyOrderCache.getInstance().reset();
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(minute) && NumberStringUtil.isInteger(hour) && NumberStringUtil.isInteger(minute)) {
            final int hourInt = Integer.valueOf(hour);
            final int minuteInt = Integer.valueOf(minute);
            sendModifyTime(hourInt, minuteInt);
        }
    }

    /**
     * On success the new time is set on the page directly, and the query runs with sendPost false,
     * so only the cache and condition are refreshed, not the list.
     */
    private void sendModifyTime(final int hourInt, final int minuteInt) {
        Logger.d(logTag, "sendModifyTimeClient hourInt:" + hourInt + " minuteInt:" + minuteInt);
        final ModifyTimeRequest applyRequest = new ModifyTimeRequest(hourInt, minuteInt);
        applyRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess() {
                Logger.d(logTag, "sendModifyTimeClient success");
                //成功后需要更新列表
                setSelectedTime(hourInt, minuteInt);
                queryApplyOrder(false);
                UiThreadHelper2.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplyUtils.showToast(getContext(), getResources().getString(R.string.text_auto_apply_modify_time_success));
                    }
                });
            }

            @Override
            public void onFail(String failedCode, String msg) {
                Logger.d(logTag, "sendModifyTimeClient fail");
                showErrorMessage(msg);
            }
        });
        applyRequest.request();

    }

    /**
     * The click is reported before the check. Without a loaded condition nothing else happens,
     * since buildCancelParams would have no condition number to send.
     */
    @Override
    protected void onStopApply() {
        Statistics.reportClick("stop", true);
        //点击停止申购，显示停止申购确认弹窗。弹窗确认后清空申购记录。
        if (condition != null) {
            showStopConfirmDialog();
        }
    }

    /**
     * The right button confirms and the left cancels, and both dismiss the dialog first. The stop
     * request is sent only from the confirm button, and no dialog is shown if the builder returns
     * null.
     */
    private void showStopConfirmDialog() {
        String title = getResources().getString(R.string.text_auto_apply_stop_title);
        String content = getResources().getString(R.string.text_auto_apply_stop_content);
        MessageDialog dialog = DialogBuilder.createConfirmDialog(
		getContext(), title, content,
                getResources().getString(R.string.cancel),
		getResources().getString(R.string.text_auto_apply_stop));
        if (dialog != null) {
            Button confirmBtn = (Button) dialog.findViewById(R.id.right_button);
            Button cancelBtn = (Button) dialog.findViewById(R.id.left_button);
            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    sendStopApply();
                }
            });
            dialog.show();
        }
    }

    /**
     * On success the cached conditions are cleared before the UI-thread work, and listeners are
     * notified with null so the order is treated as gone. On failure only a failed-click event and
     * the server message are shown.
     */
    private void sendStopApply() {
        Logger.d(logTag, "stopApply");
        StopApplyRequest applyRequest = new StopApplyRequest();
        applyRequest.setCallback(new RequestCallback() {
            @Override
            public void onSuccess() {
                ApplyOrderCache.getInstance().setConditions(null);
                Logger.d(logTag, "stopApply success");
                UiThreadHelper2.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplyUtils.showToast(getContext(), getResources().getString(R.string.text_auto_apply_stop_toast));
                        Statistics.reportAction(1, "stop.success", true, null, null, new ReportEvent(String.valueOf(3046)));
                        ApplyUtils.notifyStocksChanged(null);
                    }
                });

            }

            @Override
            public void onFail(String failedCode, String msg) {
                Logger.d(logTag, "stopApply fail");
                Statistics.reportClick("stop.failed", true);
                showErrorMessage(msg);
            }
        });
        applyRequest.request();
    }


    /**
     * Starts from the saved selection in sp_weituo, defaulting to 9 and 30. It overrides that with
     * the condition's own hour and minute when parseTime yields exactly two entries and both are
     * numeric. With no condition or a malformed time, the saved or default values are used.
     */
    private void restoreSelectedTime() {
        int hour = SpHelper.getInt("sp_weituo",
                ApplyUtils.getSpKey("sp_key_apply_order_select_hour"), 9);
        int minute = SpHelper.getInt("sp_weituo",
                ApplyUtils.getSpKey("sp_key_apply_order_select_minute"), 30);
        Map<String, String> timeStrs = ApplyUtils.parseTime(condition);
        if (ListUtils.getMapSize(timeStrs) == 2) {
            String hourStr = timeStrs.get("hour");
            String minuteStr = timeStrs.get("minute");
            if (NumberStringUtil.isNumber(hourStr) && NumberStringUtil.isNumber(minuteStr)) {
                hour = Integer.valueOf(hourStr);
                minute = Integer.valueOf(minuteStr);
            }
        }
        setSelectedTime(hour, minute);
    }

    @Override
    public void receive(BaseMessage message) {

    }

    /**
     * Entry point for the page's data load: a full query with redraw.
     */
    @Override
    public void request() {
        queryApplyOrder(true);
    }

    /**
     * Stop request whose body is built from buildCancelParams at the moment the content is
     * requested.
     */
    class StopApplyRequest extends TradeRequest {

        private StopApplyRequest() {
        }

        @Override
        public String buildContent(boolean isAsyncRequest, boolean isPageDown) {
            OrderRequestParams params = buildCancelParams();
            // An empty string is sent when no params could be built.
            return params == null ? "" : ApplyUtils.buildRequestContent(isAsyncRequest, isPageDown, params);
        }
    }

    /**
     * Returns the first condition whose type is 100103, or null for a null, empty or non-matching
     * list.
     */
    private Condition findApplyCondition(List<Condition> conditionList) {
        //查询申购定时委托
        if (ListUtils.getSize(conditionList) > 0) {
            for (Condition condition : conditionList) {
                if (condition.getConditiontype() == 100103) {
                    return condition;
                }
            }
        }
        return null;
    }

    /**
     * Carries either a new hour and minute or, after enableExpireMode(), a request to extend the
     * expire date. The no-arg constructor leaves hour and minute at 0 and is only used here
     * together with enableExpireMode().
     */
    class ModifyTimeRequest extends TradeRequest {

        private int hour;
        private int minute;
        private boolean isExpireMod;

        ModifyTimeRequest(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
            isExpireMod = false;
        }

        ModifyTimeRequest() {
        }

        void enableExpireMode() {
            isExpireMod = true;
        }

        /**
         * Params are built when the content is requested, so they reflect condition at that
         * moment; null params give an empty body.
         */
        @Override
        public String buildContent(boolean isAsyncRequest, boolean isPageDown) {
            String content = "";
            OrderRequestParams params;
            if (isExpireMod) {
               params = buildExpireDateParams();
            } else {
               params = buildModifyTimeParams(hour, minute);
            }
            if (params != null) {
                if (isExpireMod) {
                    content = ApplyUtils.buildRequestContent(isAsyncRequest, isPageDown, params);
                } else {
                    content = ApplyUtils.buildRequestContent(isAsyncRequest, isPageDown, params);
                }
            }

            return content;
        }
    }

}
