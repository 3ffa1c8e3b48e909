package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import com.evtanix.app.event.struct.EQBasicStockInfo;

/**
 * The note after a self-stock change: type 0 the stock was added and may be put into a group
 * (its edit button hands the stock to the listener), 1 added (the user has one group), 2 taken off.
 */
public class SelfStockGroupDialog {

    public interface OnEditGroupListener {
        void onEditGroup(EQBasicStockInfo stockInfo);
    }

    private final AlertDialog dialog;

    public SelfStockGroupDialog(Context context, int type) {
        this(context, type, null, null, null);
    }

    public SelfStockGroupDialog(Context context, int type, String from, final EQBasicStockInfo stockInfo,
            final OnEditGroupListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(type == 2 ? "已删除自选" : "已添加自选")
                .setPositiveButton("确定", null);
        if (type == 0 && listener != null) {
            builder.setNegativeButton("编辑分组", (d, which) -> listener.onEditGroup(stockInfo));
        }
        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }
}
