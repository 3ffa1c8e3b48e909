package com.evtanix.android.weituo.rzrq;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BaseMessage;
import unnamed.DataMessage;
import unnamed.DataReceiver;
import unnamed.DialogFactory;
import unnamed.ErrorMessage;
import unnamed.EventCenter;
import unnamed.PageLifecycle;
import unnamed.StuffCtrlStruct;

/**
 * 融资融券委托 (the margin order form), set by its subclass: margin buy (RZBuyPage), short sell
 * (RQSellPage), sell to repay (RZRQSellTicketToRefund) and buy to repay (RZRQBuyTicketToRepayTicket).
 * The subclass gives the side (isBuyState), whether a market order may be chosen (hasShowMarketOrder),
 * whether the margin liability shows (hasShowRZLiability), which holdings the page lists to pick a stock
 * from (getChiCangType: 1 the credit account's holdings, 3 the borrowed shares) and its index among the
 * four (getPageIndex), which names its frame and title. Requests go under the page's frame:
 *   the holdings: 1996, "chicangtype=N"                   -> table 2102 code, 2103 name, 2117 shares
 *   a code typed: 1994, ctrl 2102                          -> ctrls 2103 name, 2127 price, 36615 the shares that
 *                                                             the order may take, 36876 the liability ("caption\nvalue")
 *   the order:    1994, "reqctrl=5113", ctrls 2102, 2127 the price ("0": at the market), 2111 the shares
 *                                                          -> text 3016 asking to confirm, or why not
 *   confirmed:    1995                                     -> text: done, or why not
 */
public abstract class RZRQBuyOrSellPage extends LinearLayout implements PageLifecycle, DataReceiver, View.OnClickListener {

    /** The frames of the four pages, by page index: margin buy, short sell, sell to repay, buy to repay. */
    private static final int[] FRAME_IDS = {2835, 2836, 2839, 2837};
    private static final int[] TITLES = {R.string.rzrq_index_margin_buy, R.string.rzrq_index_short_sell,
            R.string.rzrq_index_sell_to_repay, R.string.rzrq_index_buy_to_return};
    private static final int PAGE_ORDER = 1994;
    private static final int PAGE_CONFIRM = 1995;
    private static final int PAGE_HOLDINGS = 1996;

    private EditText codeEdit;
    private EditText priceEdit;
    private EditText amountEdit;
    private CheckBox marketOrder;
    private TextView nameView;
    private TextView availableView;
    private TextView liabilityView;
    private LinearLayout holdingsView;

    public RZRQBuyOrSellPage(Context context) {
        this(context, null);
    }

    public RZRQBuyOrSellPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RZRQBuyOrSellPage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /** Whether the order may go at the market price. */
    public abstract boolean hasShowMarketOrder();

    /** Whether the margin liability shows. */
    public abstract boolean hasShowRZLiability();

    /** The holdings listed to pick from: 1 the credit account's holdings, 3 the borrowed shares. */
    public abstract int getChiCangType();

    public abstract boolean isBuyState();

    /** The page's index among the four margin order pages (0 to 3). */
    public abstract int getPageIndex();

    private void initViews() {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_rzrq_order_form, this, true);
        ((TextView) findViewById(R.id.rzrq_order_title)).setText(TITLES[getPageIndex()]);
        codeEdit = (EditText) findViewById(R.id.rzrq_order_code);
        priceEdit = (EditText) findViewById(R.id.rzrq_order_price);
        amountEdit = (EditText) findViewById(R.id.rzrq_order_amount);
        marketOrder = (CheckBox) findViewById(R.id.rzrq_order_market);
        nameView = (TextView) findViewById(R.id.rzrq_order_name);
        availableView = (TextView) findViewById(R.id.rzrq_order_available);
        liabilityView = (TextView) findViewById(R.id.rzrq_order_liability);
        holdingsView = (LinearLayout) findViewById(R.id.rzrq_order_holdings);
        marketOrder.setVisibility(hasShowMarketOrder() ? VISIBLE : GONE);
        liabilityView.setVisibility(hasShowRZLiability() ? VISIBLE : GONE);
        ((TextView) findViewById(R.id.rzrq_order_holdings_title)).setText(
                getChiCangType() == 3 ? R.string.rzrq_order_borrowed : R.string.rzrq_index_holdings);
        TextView submit = (TextView) findViewById(R.id.rzrq_order_submit);
        submit.setText(isBuyState() ? R.string.rzrq_order_buy : R.string.rzrq_order_sell);
        submit.setOnClickListener(this);
        marketOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                priceEdit.setEnabled(!checked);
            }
        });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A whole code asks for the stock's name, price and the shares that the order may take.
                nameView.setText("");
                availableView.setText("");
                priceEdit.setText("");
                if (s.length() == 6) {
                    MiddlewareProxy.request(getFrameId(), PAGE_ORDER, getInstanceId(), codeRequest());
                }
            }
        });
    }

    public int getInstanceId() {
        return EventCenter.getInstanceId(this);
    }

    private int getFrameId() {
        return FRAME_IDS[getPageIndex()];
    }

    private String codeRequest() {
        return "ctrlcount=1\nctrlid_0=2102\nctrlvalue_0=" + codeEdit.getText();
    }

    /** Asks for the holdings to pick from and, with a code typed, the stock's order values. */
    @Override
    public void request() {
        MiddlewareProxy.addRequestToBuffer(getFrameId(), PAGE_HOLDINGS, getInstanceId(), "chicangtype=" + getChiCangType());
        if (codeEdit.length() == 6) {
            MiddlewareProxy.addRequestToBuffer(getFrameId(), PAGE_ORDER, getInstanceId(), codeRequest());
        }
    }

    /** A type-1 parameter's stock (the holdings' buy and sell buttons, the stock page) fills the code. */
    @Override
    public void parseRuntimeParam(EQParam param) {
        if (param != null && param.getValueType() == 1 && param.getValue() instanceof EQBasicStockInfo) {
            String code = ((EQBasicStockInfo) param.getValue()).mStockCode;
            if (code != null && code.length() == 6) {
                codeEdit.setText(code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String code = codeEdit.getText().toString();
        String price = marketOrder.isChecked() ? "0" : priceEdit.getText().toString().trim();
        String amount = amountEdit.getText().toString().trim();
        int problem = 0;
        if (code.length() != 6) {
            problem = R.string.rzrq_order_no_code;
        } else if (!marketOrder.isChecked() && !isPositive(price)) {
            problem = R.string.rzrq_order_no_price;
        } else if (!amount.matches("[1-9]\\d*")) {
            problem = R.string.rzrq_order_no_amount;
        }
        if (problem != 0) {
            showMessage(getResources().getString(TITLES[getPageIndex()]), getResources().getString(problem));
            return;
        }
        MiddlewareProxy.request(getFrameId(), PAGE_ORDER, getInstanceId(), "reqctrl=5113\nctrlcount=3\nctrlid_0=2102\nctrlvalue_0="
                + code + "\nctrlid_1=2127\nctrlvalue_1=" + price + "\nctrlid_2=2111\nctrlvalue_2=" + amount);
    }

    private static boolean isPositive(String number) {
        try {
            return Double.parseDouble(number) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void receive(BaseMessage message) {
        if (message instanceof ErrorMessage) {
            final ErrorMessage answer = (ErrorMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    if (answer.getErrorId() == 3016) {
                        confirm(answer);
                    } else {
                        showMessage(answer.getTitle(), answer.getContent());
                        // The order went or was refused: what it changed shows again.
                        amountEdit.setText("");
                        request();
                        MiddlewareProxy.requestFlush(true);
                    }
                }
            });
        } else if (message instanceof DataMessage) {
            final DataMessage data = (DataMessage) message;
            post(new Runnable() {
                @Override
                public void run() {
                    if (data instanceof StuffCtrlStruct) {
                        showValues(data);
                    } else {
                        showHoldings(data);
                    }
                }
            });
        }
    }

    private void showValues(DataMessage data) {
        String name = data.getCtrlContent(2103);
        if (name != null) {
            nameView.setText(name);
        }
        String price = data.getCtrlContent(2127);
        if (price != null && priceEdit.length() == 0) {
            priceEdit.setText(price);
        }
        String available = data.getCtrlContent(36615);
        if (available != null) {
            availableView.setText(getResources().getString(R.string.rzrq_order_available, available));
        }
        String liability = data.getCtrlContent(36876);
        if (liability != null) {
            liabilityView.setText(liability.replace("\n", ": "));
        }
    }

    private void showHoldings(DataMessage table) {
        holdingsView.removeAllViews();
        String[] codes = table.getData(2102);
        String[] names = table.getData(2103);
        String[] shares = table.getData(2117);
        for (int i = 0; codes != null && i < codes.length; i++) {
            final String code = codes[i];
            TextView row = new TextView(getContext());
            row.setPadding(0, 12, 0, 12);
            row.setText(code + "  " + names[i] + "  " + shares[i]);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    codeEdit.setText(code);
                }
            });
            holdingsView.addView(row);
        }
    }

    private void confirm(ErrorMessage answer) {
        final Dialog dialog = DialogFactory.createDialog(getContext(), answer.getTitle(), answer.getContent(),
                getResources().getString(android.R.string.cancel), getResources().getString(android.R.string.ok));
        dialog.findViewById(R.id.ok_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MiddlewareProxy.request(getFrameId(), PAGE_CONFIRM, getInstanceId(), "");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showMessage(String title, String content) {
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(content)) {
            DialogFactory.createDialog(getContext(), title, content, getResources().getString(android.R.string.ok)).show();
        }
    }

    @Override
    public void onRemove() {
        EventCenter.unregister(this);
    }
}
