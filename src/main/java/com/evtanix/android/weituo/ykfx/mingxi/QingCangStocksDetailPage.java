/*
 * Details page for one cleared stock, built on CommonStocksDetailPage, which calls the hooks here.
 * It always inflates one fixed layout for the component. loadRemoteData sends stockcode and
 * closedate through BillsDataManager under "clear_stock_detail". loadLocalData sends a text
 * request through EventDispatcher and shows a link with the date of the account's last query.
 * Clicking that link registers the page for the account's updates. The notifyYKUpdate* callbacks
 * then unregister it and either resend the request or show a retry link, with clickCount tracking
 * whether a retry was already made.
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

import unnamed.QueryResult;
import unnamed.EventDispatcher;
import unnamed.AccountFlagUtil;
import unnamed.DataListener;
import unnamed.BillsDataManager;
import unnamed.DetailComponent;
import unnamed.QingCangManager;
import unnamed.ResourceUtil;
import unnamed.DateUtils;
import unnamed.Statistics;
import unnamed.Logger;

public class QingCangStocksDetailPage extends CommonStocksDetailPage {
    /**
     * Counts clicks on the retry link: at 0 the retry link is shown, and at 1 the failure tip is
     * shown once and the count goes back to 0.
     */
    private int clickCount = 0;

    public QingCangStocksDetailPage(Context context) {
        super(context);
    }

    public QingCangStocksDetailPage(Context context, AttributeSet arg) {
        super(context, arg);
    }

    @Override
    protected DetailComponent getCurrentComponent() {
        return (DetailComponent) LayoutInflater.from(getContext()).inflate(2131495188,
                this, false);
    }

    @Override
    protected void loadRemoteData() {
        JSONObject data = BillsDataManager.getInstance().getBaseParams();
        // With null base params, nothing is sent and no dialog is shown; a failed put is only
        // logged.
        if (data != null) {
            try {
                data.put("stockcode", stockInfo.mStockCode);
                data.put("closedate", stockInfo.clearDate);
            } catch (JSONException e) {
                Logger.error(e);
            }
            showWaitingDialog();
            // The page is the callback, and the request is named by getLocalBizKey.
            BillsDataManager.getInstance().request(getLocalBizKey(), data, this);
        }
    }

    @Override
    protected void loadLocalData() {
        showComponentData();
        showDateLink();
    }

    private void showComponentData() {
        // The suffix's two placeholders take the stock code and stockInfo.clearDate; the text ends
        // with flag=post.
        String reqtext = AccountFlagUtil.buildRequestText(account, "Host=dataserver_qingcanggpmx\n",
                "Url=userid=%s&zjzh=%s&qsid=%s&wtid=%s", "&stock=%s&qcrq=%s&terminal=2&version=G037.08.418.1.32\nflag" +
                        "=post", stockInfo.mStockCode,
                stockInfo.clearDate);
        EventDispatcher.sendRequest(account, 0x868, false, reqtext, this);
    }

    private boolean checkCacheAndRefresh() {
        // Registers for updates whenever a query record exists, even without a stored result; it
        // returns false only when a result exists and its date is shown, and callers treat true as
        // a cue to hide the tip.
        if (AccountFlagUtil.hasQueryRecord(account)) {
            EventDispatcher.registerListener(account, this);
            QueryResult queryResult = AccountFlagUtil.getQueryResult(account);
            if (queryResult != null) {
                // updateDate is used unless it is empty, in which case requestDate is used, and
                // the date is converted from yyyyMMdd to yyyy/MM/dd.
                showUpdateTime(DateUtils.formatDate(TextUtils.isEmpty(queryResult.updateDate) ? queryResult.requestDate : queryResult.updateDate, "yyyyMMdd",
                        "yyyy/MM/dd"));
                return false;
            }
        }
        return true;
    }

    private void showDateLink() {
        // The link needs a query record, an account, and cleared stocks recorded for that account
        // id.
        if (AccountFlagUtil.hasQueryRecord(account) && account != null && QingCangManager.getInstance().hasClearedStocks(account.getAccountId())) {
            QueryResult queryResult = AccountFlagUtil.getQueryResult(account);
            if (queryResult != null) {
                showDataUpdateLink(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        Statistics.sendEvent(1, "jiaoyi_chaxun_yiqingcang_agu.shujugengx", null,
                                false);
                        if (checkCacheAndRefresh()) {
                            hideUpdateTip();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        int cjmxLinkTextColor = ResourceUtil.getColor(getContext(), 2131101307);
                        ds.setColor(cjmxLinkTextColor);
                        ds.setUnderlineText(false);
                    }
                }, DateUtils.formatDate(TextUtils.isEmpty(queryResult.updateDate) ? queryResult.requestDate : queryResult.updateDate, "yyyyMMdd",
                        "yyyy/MM/dd"));
            }
        }
    }

    @Override
    public void notifyYKUpdateLoadDataFail() {
        super.notifyYKUpdateLoadDataFail();
        // Each update outcome unregisters the page, which balances the registration in
        // checkCacheAndRefresh.
        EventDispatcher.unregisterListener((DataListener) this);
        showRetryLink();
    }

    @Override
    public void notifyYKUpdateDataFail() {
        super.notifyYKUpdateDataFail();
        EventDispatcher.unregisterListener((DataListener) this);
        showRetryLink();
    }

    @Override
    public void notifyYKUpdateDataSucc() {
        super.notifyYKUpdateDataSucc();
        EventDispatcher.unregisterListener((DataListener) this);
        // On success, the request is sent again and the date tip is removed.
        showComponentData();
        hideUpdateTip();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        // Resets the retry state so a reused page starts from the plain retry link.
        clickCount = 0;
        hideUpdateTip();
    }

    private void showRetryLink() {
        // With a stored query result, a first failure offers the retry link, and a failure right
        // after a retry click shows the failure tip.
        if (clickCount == 0) {
            if (AccountFlagUtil.getQueryResult(account) != null) {
                showRetryTip(new ClickableSpan() {
                    @Override
                    public void onClick(View arg0) {
                        Statistics.sendEvent(1, "jiaoyi_chaxun_yiqingcang_agu" +
                                ".dianjichsh", null, false);
                        // Counted before the check, so a later failure sees 1; if the check
                        // returns true, the tip is hidden and the count goes back to 0.
                        clickCount++;
                        if (checkCacheAndRefresh()) {
                            hideUpdateTip();
                            clickCount = 0;
                        }
                    }

                    @Override
                    public void updateDrawState(final TextPaint ds) {
                        int cjmxLinkTextColor = ResourceUtil.getColor(getContext(), 2131101307);
                        ds.setColor(cjmxLinkTextColor);
                        ds.setUnderlineText(false);
                    }
                });
            } else {
                hideUpdateTip();
            }
        } else if (clickCount == 1) {
            if (AccountFlagUtil.getQueryResult(account) != null) {
                showRetryFailTip();
                clickCount = 0;
                // The failure tip hides itself after 3 * 1000 ms, that is, 3 seconds.
                postDelayed(this::hideUpdateTip, 3 * 1000);
            }
        }
    }

    @Override
    protected String getLocalBizKey() {
        return "clear_stock_detail";
    }
}
