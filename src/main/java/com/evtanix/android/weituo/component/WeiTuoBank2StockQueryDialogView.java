package com.evtanix.android.weituo.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtanix.plat.android.R;

/**
 * The password dialog's content of the bank-to-stock page's balance query
 * (WeiTuoBankToStockLayout.showPasswordDialog): the trade and bank password rows that the query
 * asks for, the title that says which, and the done key that sends the query.
 */
public class WeiTuoBank2StockQueryDialogView extends LinearLayout {

    /** Hears the done key of the last password row. */
    public interface ImeActionCallback {
        void onImeAction();
    }

    private EditText dealPasswordEdit;
    private EditText bankPasswordEdit;
    private ImeActionCallback imeActionCallback;

    public WeiTuoBank2StockQueryDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dealPasswordEdit = (EditText) findViewById(R.id.wtc_btb_dialog_deal_password);
        bankPasswordEdit = (EditText) findViewById(R.id.wtc_btb_dialog_bank_password);
        TextView.OnEditorActionListener done = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE && imeActionCallback != null) {
                    imeActionCallback.onImeAction();
                    return true;
                }
                return false;
            }
        };
        dealPasswordEdit.setOnEditorActionListener(done);
        bankPasswordEdit.setOnEditorActionListener(done);
    }

    /** Shows the rows that the query needs and returns the dialog's title for them. */
    public String showView(boolean bankFlag, boolean dealFlag) {
        dealPasswordEdit.setVisibility(dealFlag ? View.VISIBLE : View.GONE);
        bankPasswordEdit.setVisibility(bankFlag ? View.VISIBLE : View.GONE);
        dealPasswordEdit.setImeOptions(bankFlag ? EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
        bankPasswordEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
        if (bankFlag && dealFlag) {
            return getResources().getString(R.string.wtc_btb_dialog_title_both);
        }
        return getResources().getString(bankFlag ? R.string.wtc_btb_dialog_title_bank
                : R.string.wtc_btb_dialog_title_deal);
    }

    public String getDealPassword() {
        return dealPasswordEdit.getText().toString();
    }

    public String getBankPassword() {
        return bankPasswordEdit.getText().toString();
    }

    public void setDialogOnImeActionEventCallBack(ImeActionCallback callback) {
        imeActionCallback = callback;
    }

    /** The dialog shows: the first visible row takes the focus. */
    public void onForeground() {
        (dealPasswordEdit.getVisibility() == View.VISIBLE ? dealPasswordEdit : bankPasswordEdit).requestFocus();
    }

    /** The dialog closed: the typed passwords go. */
    public void dialogDismiss() {
        dealPasswordEdit.setText("");
        bankPasswordEdit.setText("");
        imeActionCallback = null;
    }
}
