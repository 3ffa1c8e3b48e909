/*
 * Shows one condition order and runs operations on it. parseRuntimeParam takes the order and an
 * optional RefreshCallback from the opening param, and onForeground binds the order to the views.
 * performAction sends the request through ConditionOrderUtils with an OrderCallback that carries
 * the order and this page. doWhenOptGetResult handles the answer: for a delete (funcid 700002) it
 * removes the order from the list of getListType, rebinds, signals the list to refresh and steps
 * back one page. Stat keys come from getStatName.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderDataManager;
import com.evtanix.android.weituo.conditionorder.data.ExtendsBean;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import org.json.JSONException;

import unnamed.ActionBack;
import unnamed.ConditionOrderUtils;
import unnamed.ConditionTrackUtils;
import unnamed.EventCenter;
import unnamed.Logger;
import unnamed.OptResultListener;
import unnamed.OrderCallback;
import unnamed.RefreshCallback;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.Statistics;

/**
 * The detail of one order of the my-orders lists (a row opens it with EQGotoParam(77, the order) and
 * the list's refresh signal): the stock, status, condition and the order that it places, with the
 * operations of the list's rows (delete, stop, continue, change) on this order.
 */
public abstract class MyOrderDetailPage extends CommConditionOrderPage implements OptResultListener {

    protected ConditionOrderData orderData;
    private RefreshCallback refreshCallback;

    public MyOrderDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyOrderDetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate() {
        initTheme();
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValue() instanceof ConditionOrderData) {
            orderData = (ConditionOrderData) param.getValue();
            // The refresh signal is optional; an extra that is not a RefreshCallback leaves none,
            // and refreshDetail then only rebinds.
            Object signal = param.getExtraValue(MyOrderListPage.TJD_REFRESH_SIGNAL);
            refreshCallback = signal instanceof RefreshCallback ? (RefreshCallback) signal : null;
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Binding on each return to the foreground shows any status change made while away; a null
        // order leaves the views as they are.
        bindDataIntoView(orderData);
    }

    @Override
    public void initTheme() {
        super.initTheme();
        setBackgroundColor(ResourceUtil.getColor(getContext(), R.color.ths_background_color));
    }

    protected void bindDataIntoView(ConditionOrderData data) {
        if (data == null) {
            return;
        }
        ExtendsBean extend = data.getExtend();
        // With no extend JSON, null is passed as the stock name.
        setTextAndColor(R.id.tvStockName, extend == null ? null : extend.getStockname(), R.color.text_color);
        setTextAndColor(R.id.tvStockCode, data.getStockcode(), R.color.text_color);
        setTextAndColor(R.id.wt_condition_state, ConditionOrderUtils.getStatusText(getContext(), data.getStatus()),
                ConditionOrderUtils.getStatusColor(data.getStatus()));
        setTextAndColor(R.id.wt_condition_rule, data.getConditioninfo(), R.color.text_color);
        setTextAndColor(R.id.wt_condition_current_price, ConditionOrderUtils.getPriceText(getContext(), data),
                R.color.text_color);
    }

    /** Shows the order again and has the list ask for its orders when it comes back. */
    protected void refreshDetail() {
        bindDataIntoView(orderData);
        if (refreshCallback != null) {
            refreshCallback.onNeedsRefresh();
        }
    }

    @Override
    protected void performAction(ConditionOrderData data, String funcId, String stat) {
        // The confirm click is counted as the stat key plus ".queren", such as the delete key
        // followed by ".queren", before the request is sent.
        Statistics.reportClick(1, stat + ".queren", null);
        try {
            // The OrderCallback holds the order and this page, so the answer reaches
            // doWhenOptGetResult with the order it was sent for; a JSONException while building
            // the params is logged and nothing is sent.
            ConditionOrderUtils.sendRequest(EventCenter.getInstanceId(new OrderCallback(data, this)),
                    buildParams(data, funcId));
        } catch (JSONException e) {
            Logger.printStackTrace(e);
        }
    }

    @Override
    protected void showActionResult(int type, String stat) {
        Statistics.reportJump(1, stat + ".queren", true, null, null, new ReportEvent(String.valueOf(3031)));
    }

    @Override
    protected String getStatName(int type) {
        // The index is the operation type: 1 delete, 2 stop, 3 continue, 4 chongqi; 0 or out of
        // range appends the text "null". For example, type 2 gives the page key of 3028 followed
        // by ".detail.stop".
        String[] names = {null, "delete", "stop", "continue", "chongqi"};
        return ConditionTrackUtils.getPageKey(3028) + ".detail."
                + (type > 0 && type < names.length ? names[type] : null);
    }

    @Override
    public void doWhenOptGetResult(ConditionResponse response, ConditionOrderData data) {
        // The dialog comes from the base page and is closed on any answer.
        if (dialog != null) {
            dialog.dismiss();
        }
        // A deleted order leaves its list and its detail.
        if ("700002".equals(response.getFuncid()) && data != null) {
            // Only delete changes state here; other funcids close the dialog and nothing more.
            // Removal uses getListType, so the order is removed only from that list.
            ConditionOrderDataManager.getInstance().deleteConditionOrder(data.getConditionNo(), getListType());
            refreshDetail();
            // ActionBack(1) leaves the detail page after the list has been told to refresh.
            MiddlewareProxy.executorAction(new ActionBack(1));
        }
    }
}
