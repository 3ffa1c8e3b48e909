package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evtanix.android.weituo.conditionorder.data.ConditionOrderData;
import com.evtanix.android.weituo.conditionorder.myorder.data.ConditionParams;
import com.evtanix.plat.android.R;

/**
 * The my-orders pages' operations on an order: their funcids (1 delete 700002, 2 stop 700004,
 * 3 continue 700005, 4 change 700003), their confirmation dialog, the orders' validity text.
 */
public final class ConditionUtils {

    /** Hears a click on a button of the confirmation dialog. */
    public interface DialogClickListener {
        void onClick(RequestTask task, View view);
    }

    private static final int[] MESSAGES = {0, R.string.cdt_confirm_delete, R.string.cdt_confirm_stop,
            R.string.cdt_confirm_continue, R.string.cdt_confirm_change};

    private ConditionUtils() {
    }

    public static String getFuncId(int type) {
        switch (type) {
            case 1:
                return "700002";
            case 2:
                return "700004";
            case 3:
                return "700005";
            default:
                return "700003";
        }
    }

    public static ConditionParams createParams(String funcId, String conditionNo) {
        return ConditionOrderUtils.buildRequestParams(funcId, conditionNo);
    }

    /** A type that the setting page (3031) has a form for. */
    public static boolean isSupportedType(long type) {
        return type > 0 && !CdtUtils.NOT_SUPPORTED_TYPES.contains((int) type);
    }

    /** The smart condition orders are on where the account's broker supports them. */
    public static boolean isConditionEnabled() {
        return ApplyOrderCache.getInstance().isSupported();
    }

    /** An ended order that the setting page (3031) can set up again: a type with a form and its number. */
    public static boolean isResendable(ConditionOrderData data) {
        return isSupportedType(data.getConditiontype()) && !TextUtils.isEmpty(data.getConditionNo());
    }

    public static String getStatusText(Context context, String status) {
        return ConditionOrderUtils.getStatusText(context, status);
    }

    public static int getStatusColor(String status) {
        return ConditionOrderUtils.getStatusColor(status);
    }

    public static void showTip(Context context, String message) {
        ConditionOrderUtils.showToast(context, message);
    }

    /** "Valid for N more days", empty where the order has no such count. */
    public static String getValidDaysText(Context context, long expireDate, String remainValidDays) {
        return TextUtils.isEmpty(remainValidDays) ? "" : context.getString(R.string.cdt_valid_days, remainValidDays);
    }

    /** The dialog that asks to confirm operation type (1 to 4); its buttons go to listener. */
    public static RequestTask createDialog(Context context, int type, DialogClickListener listener, Object extra) {
        View content = LayoutInflater.from(context).inflate(R.layout.cdt_operation_dialog, null);
        ((TextView) content.findViewById(R.id.cdt_dialog_message)).setText(
                type > 0 && type < MESSAGES.length ? MESSAGES[type] : MESSAGES[1]);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        RequestTask task = new RequestTask() {
            @Override
            public void show() {
                super.show();
                dialog.show();
            }

            @Override
            public void dismiss() {
                super.dismiss();
                dialog.dismiss();
            }
        };
        View.OnClickListener click = v -> listener.onClick(task, v);
        content.findViewById(R.id.cdt_dialog_cancel).setOnClickListener(click);
        content.findViewById(R.id.cdt_dialog_ok).setOnClickListener(click);
        return task;
    }
}
