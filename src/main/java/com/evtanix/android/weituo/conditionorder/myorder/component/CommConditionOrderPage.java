/*
 * Shared base for condition-order pages that confirm and send actions on one ConditionOrderData.
 * createOperationDialog shows a dialog and stores it in the dialog field, so onBackground and
 * doWhenOptError can dismiss it later. On confirm, handleDialogAction checks the login state. It
 * then either sends a change request (type 4) or hands the item to the subclass's performAction;
 * cancel only reports a statistic. Subclasses supply the list type, the stat name for each dialog
 * type, and how results are shown. buildParams packs the order and account data into the JSON
 * extend field of the params.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.component.common.BaseRelativeComponent;
import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.HexinApplication;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConditionPageCallback;
import unnamed.ConditionUtils;
import unnamed.AccountInfo;
import unnamed.AccountFactory;
import unnamed.ActionRequest;
import unnamed.RequestTask;
import unnamed.ResourceUtil;
import unnamed.Statistics;
import unnamed.FundTextUtils;

public abstract class CommConditionOrderPage extends BaseRelativeComponent implements ConditionPageCallback {

    /**
     * The last dialog created. Each new dialog replaces this reference.
     */
    protected RequestTask dialog;

    public CommConditionOrderPage(Context context) {
        super(context);
    }

    public CommConditionOrderPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommConditionOrderPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * An empty or null text keeps the current text, but the color is still applied. A missing view
     * is ignored.
     */
    protected void setTextAndColor(int viewId, String text, int colorId) {
        TextView tv = findViewById(viewId);
        if (tv != null) {
            if (!TextUtils.isEmpty(text)) {
                tv.setText(text);
            }
            tv.setTextColor(ResourceUtil.getColor(getContext(), colorId));
        }
    }

    protected void setTextColor(int viewId, int colorId) {
        TextView textView = findViewById(viewId);
        if (textView != null) {
            textView.setTextColor(ResourceUtil.getColor(getContext(), colorId));
        }
    }

    /**
     * The id is passed to setBackgroundResource, so it is used as a resource id whatever the
     * parameter name says.
     */
    protected void setBackgroundRes(int viewId, int colorId) {
        View view = findViewById(viewId);
        if (view != null) {
            view.setBackgroundResource(colorId);
        }
    }

    protected abstract int getListType();

    /**
     * Opens a type 4 dialog. An unsupported condition type or an empty condition number shows a
     * tip instead and leaves dialog unchanged.
     */
    protected void showConfirmDialog(ConditionOrderData item) {
        if (!ConditionUtils.isSupportedType(item.getConditiontype().longValue())
                || TextUtils.isEmpty(item.getConditionNo())) {
            ConditionUtils.showTip(getContext(), getResources()
                    .getString(2131821329));
            return;
        }
        dialog = createOperationDialog(item, 4);
    }

    /**
     * Applies the same check as showConfirmDialog, but sends the change request at once without a
     * dialog.
     */
    protected void startChange(ConditionOrderData item) {
        if (!ConditionUtils.isSupportedType(item.getConditiontype().longValue())
                || TextUtils.isEmpty(item.getConditionNo())) {
            ConditionUtils.showTip(getContext(), getResources().getString(
                    2131821329));
            return;
        }

        sendChangeRequest(item);
    }

    protected abstract void showActionResult(int type, String tips);

    protected void showOperationDialog(ConditionOrderData item) {
        dialog = createOperationDialog(item, 1);
    }

    /**
     * The stat name is computed once and reused for the show report, the cancel report and the
     * confirm path. On confirm the action runs before the dismiss; the view with id 2131296918
     * only dismisses. Example: for a stat of "x", showing the dialog reports "x" and cancelling
     * reports "x.quxiao".
     */
    protected RequestTask createOperationDialog(ConditionOrderData item, int type) {
        final ConditionOrderData _item = item;
        final String stat = getStatName(type);
        final RequestTask requestTask = ConditionUtils.createDialog(getContext(), type,
                (task, view) -> {
                    if (view.getId() == 2131296918) {
                        task.dismiss();
                        sendCancelStat(stat);
                    } else {
                        handleDialogAction(_item, type, stat);
                        task.dismiss();
                    }
                }, null);
        requestTask.show();
        Statistics.reportClick(1, stat, null);
        return requestTask;
    }

    protected abstract String getStatName(int type);

    protected void sendCancelStat(String stat) {
        Statistics.reportClick(1, stat + ".quxiao", null);
    }

    protected abstract void performAction(ConditionOrderData data, String funcId, String stat);

    /**
     * Sends action 3031 to the middleware. The condition number is stored under key 10002 and the
     * status under 10003, wrapped in an EQParam built with 77.
     */
    protected void sendChangeRequest(ConditionOrderData item) {
        ActionRequest request = new ActionRequest(1, 3031);
        SparseArray<String> sarray = new SparseArray<>();
        sarray.put(10002, item.getConditionNo());
        sarray.put(10003, item.getStatus());
        request.setParam(new EQParam(77, sarray));
        MiddlewareProxy.executorAction(request);
    }

    /**
     * If createParams returns null, the JSON is built but dropped, and null is returned. Account
     * fields are added only when AccountFactory returns an account for 119. The flag comes from
     * the subclass's list type.
     */
    protected ConditionParams buildParams(ConditionOrderData item, String funcId)
            throws JSONException {
        final ConditionParams params = ConditionUtils.createParams(funcId, item.getConditionNo());
        final JSONObject json = new JSONObject();
        json.put("version", "G037.08.418.1.32");
        json.put("userid", MiddlewareProxy.getUserId());
        AccountInfo info = AccountFactory.getAccount(119);
        if (info != null) {
            json.put("stockaccount", info.getStockAccount());
            json.put("fundaccount", info.getFundAccount());
        }
        json.put("stockcode", item.getStockcode());
        json.put("marketcode", item.getMarketcode());

        if (params != null) {
            params.setExtend2(json.toString());
            params.setFlag(getListType());
        }
        return params;
    }


    @Override
    public void onBackground() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The error tip is shown only when a dialog reference exists; with no dialog, the error
     * message is not shown.
     */
    @Override
    public void doWhenOptError(ConditionResponse response) {
        if (dialog != null) {
            dialog.dismiss();
            ConditionUtils.showTip(getContext(), response.getErrorMessage());
        }
    }

    /**
     * After the user confirms, this returns silently when not logged in or when the item is null.
     * For type 4 the subclass first shows its result, with the stat name passed as the tip, and
     * then the change request is sent. funcId is used only on the other path.
     */
    private void handleDialogAction(ConditionOrderData item, int type, String stat) {
        boolean isLogin = FundTextUtils.isLogin(HexinApplication.getInstance());
        if (!isLogin || item == null) {
            return;
        }

        String funcId = ConditionUtils.getFuncId(type);

        if (type == 4) {
            showActionResult(type, stat);
            sendChangeRequest(item);
        } else {
            performAction(item, funcId, stat);
        }
    }
}
