/*
 * Holding-detail page that loads its data either from a bills request under the key
 * hold_stock_detail or from a remote hold-detail request sent through EventDispatcher. For flagged
 * accounts that QingCangManager holds, it shows a data-refresh link with the latest query time.
 * Tapping the link either only updates the time, when a query result already exists, or resets the
 * refresh state. Refresh outcomes arrive through the notifyYK callbacks, which unregister this
 * listener; success re-requests the detail, and failure goes through a retry flow counted in
 * clickCount.
 */
package com.evtanix.android.weituo.ykfx.mingxi;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountFlagUtil;
import unnamed.BillsDataManager;
import unnamed.DataListener;
import unnamed.DateUtils;
import unnamed.DetailComponent;
import unnamed.EventDispatcher;
import unnamed.Logger;
import unnamed.QingCangManager;
import unnamed.QueryResult;
import unnamed.ResourceUtil;
import unnamed.StockCodeUtil;
import unnamed.Statistics;

public class YKChiCangMingXi extends CommonStocksDetailPage {

    /**
     * Static, so one count is shared by every instance of this page. onRemove and a successful
     * retry tap put it back to 0.
     */
    private static int clickCount = 0;//点击次数

    public YKChiCangMingXi(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YKChiCangMingXi(Context context) {
        super(context);
    }

    @Override
    protected void loadLocalData() {
        JSONObject jsonObject = BillsDataManager.getInstance().getRequestParams();
        if (jsonObject != null) {
            try {
                jsonObject.put("stockcode", this.stockInfo.mStockCode);
            } catch (JSONException e) {
                Logger.logException(e);
            }
            showWaitingDialog();
            BillsDataManager.getInstance().request(getLocalBizKey(), jsonObject, this);
        }
    }

    @Override
    protected void loadRemoteData() {
        requestHoldDetail();
        showRefreshEntrance();
    }

    /**
     * Registers this page for the account's events whenever the query flag is set. It returns
     * false when a query result already exists, after showing that result's refresh time (or its
     * query time when the refresh time is empty), so callers skip resetting the refresh state.
     */
    private boolean canRefresh() {//已有查询结果时只更新时间，不再刷新
        if (AccountFlagUtil.hasQueryFlag(account)) {
            EventDispatcher.register(account, this);
            QueryResult queryResult = AccountFlagUtil.getQueryResult(account);
            if (queryResult != null) {
                //更新最新时间
                updateRefreshTime(DateUtils.formatDate(
                        TextUtils.isEmpty(queryResult.refreshTime) ? queryResult.queryTime :
                                queryResult.refreshTime, "yyyyMMdd", "yyyy/MM/dd"));
                return false;
            }
        }
        return true;
    }

    /**
     * 显示数据更新入口及最新时间
     */
    private void showRefreshEntrance() {
        // Needs the query flag and an account that QingCangManager holds. The link is drawn in
        // blue without an underline.
        if (AccountFlagUtil.hasQueryFlag(account) && account != null && QingCangManager.getInstance().contains(account.getAccountKey())) {
            QueryResult queryResult = AccountFlagUtil.getQueryResult(account);
            if (queryResult != null) {
                ClickableSpan queryStatusClick = new ClickableSpan() {
                    public void onClick(View widget) {
                        Statistics.report(1, "jiaoyi_chaxun_yiqingcang_agu.shujugengx", null, false);
                        if (canRefresh()) {
                            resetRefreshState();
                        }
                    }

                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ResourceUtil.getColor(getContext(), R.color.new_blue));
                        ds.setUnderlineText(false);
                    }
                };
                showRefreshTip(queryStatusClick, DateUtils.formatDate(
                        TextUtils.isEmpty(queryResult.refreshTime) ? queryResult.queryTime :
                                queryResult.refreshTime, "yyyyMMdd", "yyyy/MM/dd"));//更新最新时间

            }
        }
    }

    @Override
    public void notifyYKUpdateLoadDataFail() {
        super.notifyYKUpdateLoadDataFail();
        EventDispatcher.unregister((DataListener) this);
        handleRefreshFail();
    }

    @Override
    public void notifyYKUpdateDataFail() {
        super.notifyYKUpdateDataFail();
        EventDispatcher.unregister((DataListener) this);
        handleRefreshFail();
    }

    @Override
    public void notifyYKUpdateDataSucc() {
        super.notifyYKUpdateDataSucc();
        EventDispatcher.unregister((DataListener) this);
        requestHoldDetail();
        resetRefreshState();
    }

    /*刷新失败时的处理*/
    private void handleRefreshFail() {
        // First failure: with a query result, shows a failure tip whose link counts the tap and,
        // if canRefresh allows, resets the state and the count; without a result, it resets
        // directly. A failure after one tap shows loading, sets the count back to 0 and resets the
        // state 3 s later. Any other count changes nothing here.
        if (clickCount == 0) {
            if (AccountFlagUtil.getQueryResult(account) != null) {
                ClickableSpan queryStatusClick = new ClickableSpan() {
                    public void onClick(View widget) {
                        Statistics.report(1, "jiaoyi_chaxun_yiqingcang_agu.dianjichsh", null, false);
                        clickCount = clickCount + 1;//点击次数+1
                        if (canRefresh()) {
                            resetRefreshState();
                            clickCount = 0;//重置为0
                        }
                    }

                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ResourceUtil.getColor(getContext(), R.color.new_blue));
                        ds.setUnderlineText(false);
                    }
                };
                showRefreshFailTip(queryStatusClick);//仅刷新查询状态
            } else {
                resetRefreshState();
            }
        } else if (clickCount == 1) {
            if (AccountFlagUtil.getQueryResult(account) != null) {
                //显示正在加载，3s后恢复刷新状态，并将点击次数重置为0
                showRefreshLoading();
                clickCount = 0;
                postDelayed(() -> resetRefreshState(),
                        3000);
            }
        }
    }

    @Override
    public void onRemove() {
        super.onRemove();
        clickCount = 0;//每次退出持仓明细页面，重置为0
        resetRefreshState();//重置「刷新」状态为初始状态
    }

    @Override
    protected DetailComponent getCurrentComponent() {
        return (DetailComponent) LayoutInflater.from(getContext()).inflate(R.layout.page_mingxi_chicang_main, this, false);
    }

    private void requestHoldDetail() {
        // Builds the request content from the formatted stock code and a fixed template, then
        // sends it for the account with this page receiving the answer.
        String stockCode = StockCodeUtil.formatStockCode(stockInfo.mStockCode);
        String content = AccountFlagUtil.buildRequestContent
                (account, "Host=dataserver_chicangjcmx\n",
                        "Url=userid=%s&zjzh=%s&qsid=%s&wtid=%s",
                        "&stock=%s&terminal=2&version=G037.08.418.1.32\nflag=post", stockCode);

        EventDispatcher.request(account, 2155, false, content, this);

    }

    @Override
    protected String getLocalBizKey() {
        return "hold_stock_detail";
    }

}
