/*
 * Detail page for list type 1 orders. It has a change button, an operation button, a toggle button
 * for status "3"/"4", and a check button that opens another page. bindDataIntoView reads the
 * status into the suspended flag, picks the button labels, and hides the change button for entrust
 * type 16. onClick sends each button to the base class's dialogs or change request. A result with
 * funcid 700004 or 700005 runs toggleStatus, which flips suspended, writes the new status into
 * orderData and refreshes the detail.
 */
package com.evtanix.android.weituo.conditionorder.myorder.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.horcrux.svg.R;

import unnamed.ApplyOrderCache;
import unnamed.ApplyUtils;
import unnamed.ConditionUtils;
import unnamed.ReportEvent;
import unnamed.ResourceUtil;
import unnamed.Statistics;

public class ControlDetailPage extends MyOrderDetailPage implements View.OnClickListener {

    /**
     * Follows the order status: "4" sets it, "3" clears it, and any other status keeps the
     * previous value.
     */
    private boolean suspended;

    public ControlDetailPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ControlDetailPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onPageFinishInflate() {
        super.onPageFinishInflate();
        findViewById(R.id.bottom).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131102244));
        // The click listener is set here, but the button becomes visible only when onForeground
        // finds isCheckVisible true.
        findViewById(2131296557).setOnClickListener(this);
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // This only ever sets the button to VISIBLE; it never hides it.
        if (isCheckVisible()) {
            findViewById(2131296557).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every condition must hold: the feature switches are enabled and ready, orderData exists, the
     * strategy id is positive, the condition type is 100102, and the entrust type is 16. The boxed
     * getters are read with longValue.
     */
    private boolean isCheckVisible() {
        return ConditionUtils.isConditionEnabled() &&
                ApplyOrderCache.getInstance().isEnabled() &&
                ApplyOrderCache.getInstance().isReady() &&
                orderData != null &&
                orderData.getStrategyid() > 0 &&
                orderData.getConditiontype().longValue() == 100102L &&
                16L == orderData.getEntrusttype().longValue();
    }

    @Override
    protected int getListType() {
        return 1;
    }

    @Override
    public void initTheme() {
        super.initTheme();
        findViewById(2131296557).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131102244));
        findViewById(2131298252).setBackgroundColor(ResourceUtil.getColor(getContext(), 2131100809));
        setTextColor(2131296554, 2131100758);
        setTextColor(2131296555, 2131099801);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The change is first reported as an event with 3031, then checked by startChange,
            // which may show a tip instead of sending.
            case 2131298204:
                if (orderData != null) {
                    ReportEvent event = new ReportEvent(String.valueOf(3031), null, null);
                    Statistics.reportEvent(1, "change", event);
                    startChange(orderData);
                }
                break;
            case 2131297739:
                showOperationDialog(orderData);
                break;
            // Repeats the three feature checks from isCheckVisible at click time, without the
            // order checks, before reporting the jump and opening the page.
            case 2131296557:
                if (ConditionUtils.isConditionEnabled() &&
                        ApplyOrderCache.getInstance().isEnabled() &&
                        ApplyOrderCache.getInstance().isReady()) {
                    ReportEvent event = new ReportEvent(String.valueOf(3047));
                    Statistics.reportJump(1, "chakan", true, null, null, event);
                    ApplyUtils.openPage();
                }
                break;
            // Uses dialog type 3 when suspended and type 2 otherwise; the base class uses the type
            // to pick the stat name and func id.
            case 2131301221:
                if (suspended) {
                    dialog = createOperationDialog(orderData, 3);
                } else {
                    dialog = createOperationDialog(orderData, 2);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void bindDataIntoView(ConditionOrderData data) {
        super.bindDataIntoView(data);
        if (data == null) {
            return;
        }

        // Example: status "4" sets suspended to true, so the toggle shows the 2131821316 label;
        // status "3" shows the 2131821336 label instead.
        String status = data.getStatus();
        if ("4".equals(status)) {
            suspended = true;
        } else if ("3".equals(status)) {
            suspended = false;
        }

        // For entrust type 16 the change button and view 2131296807 are hidden; otherwise both are
        // shown and styled.
        boolean isConditionBuy =
                16L == data.getEntrusttype().longValue();
        if (isConditionBuy) {
            findViewById(2131298204).setVisibility(View.GONE);
            findViewById(2131296807).setVisibility(View.GONE);
        } else {
            findViewById(2131298204).setVisibility(View.VISIBLE);
            findViewById(2131296807).setVisibility(View.VISIBLE);
            setTextAndColor(2131298204,
                    getResources().getString(2131821317),
                    2131100758);
            findViewById(2131296807).setBackgroundColor(
                    ResourceUtil.getColor(getContext(), 2131100229));
        }

        if (suspended) {
            setTextAndColor(2131301221,
                    getResources().getString(2131821316),
                    2131100758);
        } else {
            setTextAndColor(2131301221,
                    getResources().getString(2131821336), 2131100758);
        }

        // Listeners are set again on each bind; each call replaces the earlier listener with the
        // same one.
        findViewById(2131298204).setOnClickListener(this);
        findViewById(2131297739).setOnClickListener(this);
        findViewById(2131301221).setOnClickListener(this);

        setTextAndColor(2131297739,
                getResources().getString(2131821305), 2131100758);

        findViewById(2131297882).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131100229));
        findViewById(2131296808).setBackgroundColor(
                ResourceUtil.getColor(getContext(), 2131100229));
    }

    /**
     * Only these two func ids flip the state, and the base class handles the response first.
     */
    @Override
    public void doWhenOptGetResult(ConditionResponse response, ConditionOrderData data) {
        super.doWhenOptGetResult(response, data);
        String funcid = response.getFuncid();
        if ("700004".equals(funcid) ||
                "700005".equals(funcid)) {
            toggleStatus();
        }
    }

    /**
     * Example: suspended false becomes true, the toggle gets the 2131821316 label and orderData's
     * status becomes "4". The label color here is 2131100774, not the 2131100758 that
     * bindDataIntoView uses.
     */
    private void toggleStatus() {
        suspended = !suspended;

        String status;
        if (suspended) {
            setTextAndColor(2131301221,
                    getResources().getString(2131821316),
                    2131100774);
            status = "4";
        } else {
            setTextAndColor(2131301221,
                    getResources().getString(2131821336),
                    2131100774);
            status = "3";
        }

        if (orderData != null) {
            orderData.setStatus(status);
            setTextAndColor(2131297346,
                    ConditionUtils.getStatusText(getContext(), status),
                    ConditionUtils.getStatusColor(status));
        }

        // refreshDetail runs even when orderData is null.
        refreshDetail();
    }
}
