package com.evtanix.android.weituo.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * The money panel above the buy page's keyboard (按金额买入): the amount to spend, typed or set as
 * a share of the available money (setStorage 1: all, 2: half, 3: a third, 4: a quarter); the page
 * hears each amount and turns it into a volume.
 */
public class WeituoMoneyKeyboardTopView extends LinearLayout {

    public interface OnMoneyEditChangeListener {
        void onMoneyEditChange(String moneyText);
    }

    private TextView availableView;
    private EditText moneyEdit;
    private String availableMoney;
    private OnMoneyEditChangeListener listener;

    public WeituoMoneyKeyboardTopView(Context context) {
        super(context);
        init(context);
    }

    public WeituoMoneyKeyboardTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        moneyEdit = new EditText(context);
        moneyEdit.setHint("输入买入金额");
        moneyEdit.setSingleLine(true);
        addView(moneyEdit, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        availableView = new TextView(context);
        addView(availableView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    listener.onMoneyEditChange(s.toString());
                }
            }
        });
    }

    public void setOnMoneyEditChangeListener(OnMoneyEditChangeListener listener) {
        this.listener = listener;
    }

    /** The available money as shown (formatted, e.g. 12,345.60). */
    public void setAvailableMoney(String money) {
        availableMoney = money;
        availableView.setText("可用 " + money);
    }

    /** Sets the amount to a share of the available money: 1 all, 2 half, 3 a third, 4 a quarter. */
    public void setStorage(int type) {
        if (availableMoney == null || type < 1 || type > 4) {
            return;
        }
        try {
            BigDecimal money = new BigDecimal(availableMoney.replace(",", ""));
            moneyEdit.setText(money.divide(BigDecimal.valueOf(type), 2, RoundingMode.DOWN).toPlainString());
            moneyEdit.setSelection(moneyEdit.length());
        } catch (NumberFormatException e) {
            // No amount where the available money is not a number yet.
        }
    }

    public void editTextRequestFocus() {
        moneyEdit.requestFocus();
    }
}
