/*
 * Looks up a stock by code as the user types and lists the matches as tappable rows. Every text
 * change runs search. It clears the rows and either reports "" to the data listener for an empty
 * code or, for exactly six digits, sends the quote request with this view registered. receive
 * builds rows only when the answer's code column contains the code now in the box, so an answer
 * for an older code does not overwrite newer input. Tapping a row passes its EQBasicStockInfo to
 * the select listener with isFromStockInput true.
 */
package com.evtanix.android.weituo.component.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import unnamed.DataReceiver;
import unnamed.EventCenter;
import unnamed.Message2;

/**
 * The stock search of the buy and sell pages: a six-digit code typed in is looked up on the quote
 * server (frame 2250, page 1307, "stockcode=CODE"; the answer's columns 4 code, 55 name and 2108
 * market) and shown as a row; choosing the row tells the select listener, and clearing the code
 * tells the data listener "".
 */
public class TransactionSearchStockLayout extends LinearLayout implements DataReceiver {

    public static final int FRAME_ID = 2250;
    public static final int PAGE_ID = 1307;

    public interface OnStockSelectListener {
        void onStockSelected(Object stock, boolean isFromStockInput);
    }

    public interface OnDataListener {
        void onData(Object stock);
    }

    private final EditText codeEdit;
    private final LinearLayout results;
    private OnStockSelectListener selectListener;
    private OnDataListener dataListener;

    public TransactionSearchStockLayout(Context context) {
        this(context, null);
    }

    public TransactionSearchStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        codeEdit = new EditText(context);
        codeEdit.setHint("股票代码");
        codeEdit.setSingleLine(true);
        addView(codeEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        results = new LinearLayout(context);
        results.setOrientation(VERTICAL);
        addView(results, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Leading and trailing spaces are dropped, so " 600000 " searches 600000.
                search(s.toString().trim());
            }
        });
    }

    public void setOnStockSelectListener(OnStockSelectListener listener) {
        selectListener = listener;
    }

    public void setOnDataListener(OnDataListener listener) {
        dataListener = listener;
    }

    public EditText getCodeEdit() {
        return codeEdit;
    }

    /** Clears the code and the results. */
    public void reset() {
        // Clearing the text fires the watcher, whose search clears the rows and tells the data
        // listener "", so reset needs no work of its own.
        codeEdit.setText("");
    }

    private void search(String code) {
        // Rows are cleared on every change, including partial codes such as "6000" that send no
        // request.
        results.removeAllViews();
        if (code.isEmpty()) {
            if (dataListener != null) {
                dataListener.onData("");
            }
        } else if (code.matches("\\d{6}")) {
            MiddlewareProxy.request(FRAME_ID, PAGE_ID, EventCenter.register(this), "stockcode=" + code);
        }
    }

    @Override
    public void receive(Message2 message) {
        if (!(message instanceof StuffTableStruct)) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        String[] codes = table.getData(4);
        String[] names = table.getData(55);
        String[] markets = table.getData(2108);
        String current = codeEdit.getText().toString().trim();
        // An answer whose codes do not include the current text is dropped, such as a reply for
        // 600000 arriving after the user typed 600001.
        if (codes == null || !Arrays.asList(codes).contains(current)) {
            return;
        }
        results.removeAllViews();
        // The code column sets the row count; names and markets are read at the same index and
        // fall back to "" and null when their column is absent.
        for (int i = 0; i < codes.length; i++) {
            final EQBasicStockInfo stock = new EQBasicStockInfo(names != null ? names[i] : "", codes[i],
                    markets != null ? markets[i] : null);
            TextView row = new TextView(getContext());
            row.setText(stock.mStockCode + "  " + stock.mStockName);
            row.setPadding(16, 24, 16, 24);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onStockSelected(stock, true);
                    }
                }
            });
            results.addView(row);
        }
    }
}
