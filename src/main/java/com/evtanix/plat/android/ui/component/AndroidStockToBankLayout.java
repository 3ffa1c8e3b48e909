/*
 * Hosts a money-transfer form and its message dialog. Once the layout is inflated, it finds three
 * AndroidEdit fields and a button by id and gives the button a TransferClickListener that holds
 * this layout, the three fields and the button. The static showMessage passes text to a private
 * builder. The builder shows a titled alert with one confirm button. The confirm button and key
 * handling go to listeners built with this layout.
 */
package com.evtanix.plat.android.ui.component;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evtanix.plat.android.R;

import unnamed.ConfirmClickListener;
import unnamed.KeyDismissListener;
import unnamed.TransferClickListener;

public class AndroidStockToBankLayout extends RelativeLayout {

    /**
     * Kept so the dialog builder has a Context to build the AlertDialog from.
     */
    private Context context;

    public AndroidStockToBankLayout(Context context) {
        this(context, null);
    }

    public AndroidStockToBankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AndroidStockToBankLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public static void showMessage(AndroidStockToBankLayout layout,String message){
        layout.showAlertDialog(message);
    }
    private void showAlertDialog(String message) {
        // A null or empty message shows no dialog at all.
        if (message != null && !"".equals(message)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle("提示:")
                    .setMessage(message)
                    .setPositiveButton("确定", new ConfirmClickListener(this));
            AlertDialog dialog = builder.create();
            dialog.setOnKeyListener((new KeyDismissListener(this)));
            dialog.show();
        }
    }

    @Override
    protected void onFinishInflate(){
        // Runs after the XML children exist, so the id lookups below can find them. Each id must
        // name a view of the cast type, and the button lookup must not return null before
        // setOnClickListener is called on it.
        super.onFinishInflate();
        AndroidEdit bankPassword = (AndroidEdit)findViewById(R.id.bank_password);
        AndroidEdit moneyPassword = (AndroidEdit)findViewById(R.id.money_password);
        AndroidEdit transferMoney = (AndroidEdit)findViewById(R.id.transfer_money);
        final AndroidButton transferButton = (AndroidButton)findViewById(R.id.button_transfer);
        transferButton.setOnClickListener(new TransferClickListener(this,bankPassword,moneyPassword,transferMoney,transferButton));
    }
}
