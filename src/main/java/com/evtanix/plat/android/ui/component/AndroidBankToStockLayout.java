/*
 * Holds a bank-to-stock transfer form: two bank password fields, a trade password, a money
 * password, an amount field and transfer and query buttons. The button click listeners and the
 * dialog listeners are separate classes built with this layout. They reach its private views and
 * message dialog through the static accessors.
 */
package com.evtanix.plat.android.ui.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.evtanix.plat.android.R;

import unnamed.DialogKeyListener;
import unnamed.DialogOkListener;
import unnamed.QueryClickListener;
import unnamed.TransferClickListener;

public class AndroidBankToStockLayout extends LinearLayout {

    private AndroidEdit bankPassword;

    private AndroidEdit dealPassword;

    private AndroidEdit transferMoney;

    private AndroidEdit bankPassword1;

    private AndroidEdit moneyPassword;

    private AndroidButton transferButton;

    private AndroidButton queryButton;

    /**
     * These static accessors are how the externally defined listeners read the form's private
     * fields.
     */
    public static AndroidEdit getBankPassword(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.bankPassword;
    }

    /**
     * Exposes the private showMessage to code that holds only the layout.
     */
    public static void showMessageFor(AndroidBankToStockLayout androidBankToStockLayout,
            String message) {

        androidBankToStockLayout.showMessage(message);
    }

    /**
     * Kept for building the message dialog.
     */
    private Context context;

    public AndroidBankToStockLayout(Context context) {
        // Passing null attrs routes both constructors through the one that stores the context.
        this(context, null);
    }

    public AndroidBankToStockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A null or empty message shows nothing. Otherwise a dialog with a single positive button is
     * built, and both its button listener and key listener get this layout.
     */
    private void showMessage(String p) {
        if (p != null && !"".equals(p)) {
            Dialog quitDialog = new AlertDialog.Builder(this.context)
                    .setTitle("提示:")
                    .setMessage(p)
                    .setPositiveButton("确定", new DialogOkListener(AndroidBankToStockLayout.this))
                    .create();
            quitDialog.setOnKeyListener(new DialogKeyListener(AndroidBankToStockLayout.this));

            quitDialog.show();
        }
    }

    public static AndroidEdit getDealPassword(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.dealPassword;
    }

    public static AndroidEdit getTransferMoney(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.transferMoney;
    }

    public static AndroidButton getTransferButton(AndroidBankToStockLayout layout) {
        return layout.transferButton;
    }

    /**
     * The fields stay null until this runs, so every accessor returns null before inflation has
     * finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bankPassword = (AndroidEdit) this.findViewById(R.id.bank_password);
        dealPassword = (AndroidEdit) this.findViewById(R.id.deal_password);
        transferMoney = (AndroidEdit) this.findViewById(R.id.transfer_money);
        bankPassword1 = (AndroidEdit) this.findViewById(R.id.bank_password1);
        moneyPassword = (AndroidEdit) this.findViewById(R.id.money_password);
        transferButton = (AndroidButton) this.findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(new TransferClickListener(AndroidBankToStockLayout.this));
        queryButton = (AndroidButton) this.findViewById(R.id.button_query);
        queryButton.setOnClickListener(new QueryClickListener(AndroidBankToStockLayout.this));
    }


    public static AndroidEdit getBankPassword1(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.bankPassword1;
    }

    public static AndroidEdit getMoneyPassword(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.moneyPassword;
    }

    public static AndroidButton getQueryButton(AndroidBankToStockLayout androidBankToStockLayout) {
        return androidBankToStockLayout.queryButton;
    }
}
