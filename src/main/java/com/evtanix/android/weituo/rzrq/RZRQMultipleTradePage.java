package com.evtanix.android.weituo.rzrq;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.plat.android.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Component;
import unnamed.ComponentContainer;
import unnamed.DataReceiver;
import unnamed.TitleStruct;

/**
 * The margin account's buy (2843) and sell (2844) pages of frame 2897: one order form of three, chosen by
 * the parameter's "rzrq_multiple_index" (EQParam.PARAM_EXTRA_KEY_RZRQ_MULTIPLE_INDEX) that the margin first
 * page's menu (RZRQIndexPage, 1 and 2) and the credit holdings' buy and sell buttons (RzrqChicangStockList, 0)
 * send: 0 or none the collateral buy or sell (the ordinary order page, Transaction), 1 and 2 the margin
 * forms that the menu names beside them. The layout's tag ("buy" / "sell") gives the side.
 */
public class RZRQMultipleTradePage extends FrameLayout implements ComponentContainer {

    private int index = -1;

    public RZRQMultipleTradePage(Context context) {
        super(context);
    }

    public RZRQMultipleTradePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void parseRuntimeParam(EQParam param) {
        Object wanted = param == null ? null : param.getExtraValue(EQParam.PARAM_EXTRA_KEY_RZRQ_MULTIPLE_INDEX);
        show(wanted instanceof Integer ? (Integer) wanted : 0);
        for (Component component : components(getChildAt(0))) {
            component.parseRuntimeParam(param);
        }
    }

    /** Opened without a parameter, the page shows the collateral form, which comes to the front here. */
    @Override
    public void onForeground() {
        if (getChildCount() == 0) {
            show(0);
            for (Component component : components(getChildAt(0))) {
                component.onForeground();
                if (component instanceof DataReceiver) {
                    ((DataReceiver) component).request();
                }
            }
        }
    }

    private void show(int wanted) {
        int shown = wanted < 0 || wanted > 2 ? 0 : wanted;
        if (shown == index) {
            return;
        }
        for (Component component : components(getChildAt(0))) {
            component.onRemove();
        }
        removeAllViews();
        index = shown;
        boolean buy = !"sell".equals(getTag());
        View page;
        if (shown == 0) {
            page = LayoutInflater.from(getContext()).inflate(buy ? R.layout.page_transaction_buy
                    : R.layout.page_transaction_sell, this, false);
        } else if (buy) {
            page = shown == 1 ? new RZBuyPage(getContext()) : new RZRQBuyTicketToRepayTicket(getContext());
        } else {
            page = shown == 1 ? new RZRQSellTicketToRefund(getContext()) : new RQSellPage(getContext());
        }
        addView(page);
        for (Component component : components(getChildAt(0))) {
            component.onPageFinishInflate();
        }
    }

    private static List<Component> components(View view) {
        List<Component> found = new ArrayList<>();
        if (view instanceof Component) {
            found.add((Component) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(components(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    @Override
    public TitleStruct getTitleStruct() {
        View page = getChildAt(0);
        return page instanceof ComponentContainer ? ((ComponentContainer) page).getTitleStruct() : null;
    }
}
