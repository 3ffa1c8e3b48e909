/*
 * Second step of a condition order. It shows the stock and condition chosen on the setting page,
 * lets the user pick buy or sell (unless the type covers both sides) and enter a price and an
 * amount, then sends the order. show must run before any click, since it stores the shared
 * OrderRequestParams that selectEntrustType writes and submit reads. submit builds a create or a
 * change request, depending on whether setChangedOrder gave an order number, and sends it under
 * this view's EventCenter id. receive answers the reply by showing the error, or by opening the
 * my-orders list.
 */
package com.evtanix.android.weituo.conditionorder.neworder.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionResponse;
import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;

import unnamed.ActionRequest;
import unnamed.BaseMessage;
import unnamed.ConditionOrderUtils;
import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.NewOrderPageListener;
import unnamed.NumberStringUtil;
import unnamed.OrderRequestParams;

/**
 * The condition-order page's order page (page 1 of 3031): the stock and the condition that the
 * setting page checked, the order that it places (buy or sell, price, amount), sent to the
 * condition-order service (funcid 700001, or 700003 for an order of the my-orders list); once the
 * server stored it, the my-orders list (3028) opens with its refresh signal (EQParam 77, 3028).
 */
public class NewOrderPlacePage extends LinearLayout implements View.OnClickListener, DataReceiver {

    private TextView infoText;
    private TextView buyTab;
    private TextView sellTab;
    private EditText priceEdit;
    private EditText amountEdit;
    private NewOrderPageListener pageListener;
    /**
     * Shared with the host page; picking a side writes the entrust type straight into it.
     */
    private OrderRequestParams params;
    /**
     * Null for a new order. Once set, it stays until setChangedOrder is called again, so every
     * later submit also changes that order.
     */
    private String changedOrder;

    public NewOrderPlacePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        infoText = findViewById(R.id.cdt_place_info);
        buyTab = findViewById(R.id.cdt_place_buy);
        sellTab = findViewById(R.id.cdt_place_sell);
        priceEdit = findViewById(R.id.cdt_place_price);
        amountEdit = findViewById(R.id.cdt_place_amount);
        buyTab.setOnClickListener(this);
        sellTab.setOnClickListener(this);
        findViewById(R.id.cdt_place_back).setOnClickListener(this);
        findViewById(R.id.cdt_place_submit).setOnClickListener(this);
    }

    public void setPageListener(NewOrderPageListener pageListener) {
        this.pageListener = pageListener;
    }

    /** The order changes the my-orders list's order with the number instead of adding one. */
    public void setChangedOrder(String conditionNo) {
        changedOrder = conditionNo;
    }

    public void show(OrderRequestParams params) {
        this.params = params;
        EQBasicStockInfo stock = params.getStockInfo();
        infoText.setText(getContext().getString(R.string.cdt_place_info, stock == null ? "" : stock.mStockName,
                stock == null ? "" : stock.mStockCode, params.getConditionInfo()));
        // The price is prefilled from the params, but the amount field keeps whatever was typed
        // before.
        priceEdit.setText(params.getEntrustPrice());
        // When the type covers both sides the tabs are hidden, and selecting keeps that type, so
        // neither tab is marked selected.
        boolean both = OrderRequestParams.ENTRUST_BOTH.equals(params.getEntrustType());
        buyTab.setVisibility(both ? GONE : VISIBLE);
        sellTab.setVisibility(both ? GONE : VISIBLE);
        selectEntrustType(params.getEntrustType());
    }

    private void selectEntrustType(String type) {
        params.setEntrustType(type);
        buyTab.setSelected(OrderRequestParams.ENTRUST_BUY.equals(type));
        sellTab.setSelected(OrderRequestParams.ENTRUST_SELL.equals(type));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.cdt_place_buy) {
            selectEntrustType(OrderRequestParams.ENTRUST_BUY);
        } else if (id == R.id.cdt_place_sell) {
            selectEntrustType(OrderRequestParams.ENTRUST_SELL);
        } else if (id == R.id.cdt_place_back) {
            // Back only switches the host to page 0; the typed price and amount stay in their
            // fields.
            pageListener.gotoPage(0);
        } else if (id == R.id.cdt_place_submit) {
            submit();
        }
    }

    /** Checks the amount (whole shares) and the price (none: the market price), then sends the order. */
    private void submit() {
        String amount = amountEdit.getText().toString().trim();
        String price = priceEdit.getText().toString().trim();
        // The amount must be whole digits above zero: 100 passes, while 1.5, -3, 0 and an empty
        // field fail. The digit pattern is checked before parseLong, so parseLong only ever sees
        // digits.
        if (!NumberStringUtil.isNumber(amount) || !amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
            ConditionOrderUtils.showToast(getContext(), getContext().getString(R.string.cdt_enter_amount));
            return;
        }
        // An empty price is accepted and sent empty. A price that is given must parse above zero,
        // so 0 and abc fail while 12.3 passes.
        if (!TextUtils.isEmpty(price) && (!NumberStringUtil.isNumber(price) || Double.parseDouble(price) <= 0)) {
            ConditionOrderUtils.showToast(getContext(), getContext().getString(R.string.cdt_enter_entrust_price));
            return;
        }
        // With no changedOrder, 700001 creates an order and gets a null number; otherwise 700003
        // changes that number. A null request is answered with the login-first message.
        ConditionParams request = ConditionOrderUtils.buildRequestParams(changedOrder == null ? "700001" : "700003", changedOrder);
        if (request == null) {
            ConditionOrderUtils.showToast(getContext(), getContext().getString(R.string.cdt_login_first));
            return;
        }
        EQBasicStockInfo stock = params.getStockInfo();
        // Price and amount are sent as typed and trimmed; everything else comes from the shared
        // params.
        request.setOrder(stock.mStockCode, stock.mStockName, stock.mMarket, params.getConditionType(),
                params.getConditionInfo(), params.getConditionContent(), params.getEntrustType(), price, amount);
        ConditionOrderUtils.sendRequest(EventCenter.getInstanceId(this), request);
    }

    @Override
    public void receive(BaseMessage message) {
        // Unregistered on every reply, whether it is an error or a success.
        EventCenter.removeInstance(this);
        ConditionResponse response = ConditionOrderUtils.parseResponse(message);
        // A reply that cannot be parsed ends here without any message.
        if (response == null) {
            return;
        }
        if (!TextUtils.isEmpty(response.getErrorMessage())) {
            ConditionOrderUtils.showToast(getContext(), response.getErrorMessage());
            return;
        }
        ConditionOrderUtils.showToast(getContext(), getContext().getString(R.string.cdt_order_stored));
        // Success opens the my-orders list, passing parameter type 77 with the value 3028.
        ActionRequest request = new ActionRequest(1, 3028);
        request.setParam(new EQParam(77, 3028));
        MiddlewareProxy.executorAction(request);
    }

    public void remove() {
        EventCenter.removeInstance(this);
        pageListener = null;
    }
}
