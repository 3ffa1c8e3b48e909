package unnamed;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

/**
 * The investor-suitability check (适当性) that the server may ask for before an order: its text
 * (HTML) in a dialog whose continue button goes on with the order (and lets the pages refresh
 * their holdings) and whose cancel button drops the stock.
 */
public class SuitabilityHelper {

    public interface Listener {
        void onCancelSuitability(boolean isPersist);

        void onContinueSuitability();

        void onRawHtmlQuite();
    }

    /** The dialog of one check. */
    public static class SuitabilityDialog {
        private final MessageDialog dialog;

        SuitabilityDialog(MessageDialog dialog) {
            this.dialog = dialog;
        }

        public boolean isShowing() {
            return dialog.isShowing();
        }

        public void dismiss() {
            dialog.dismiss();
        }
    }

    private static boolean active;

    /**
     * Shows the check. The SMS fields (msgType, phone, phoneValid, codeGap) ask for a code by SMS,
     * which this build has no service for: such a check shows its text alone.
     */
    public static SuitabilityDialog create(Context context, String content, final Listener listener, boolean isBuy,
            String cbasId, String msgType, String phone, String phoneValid, String codeGap, boolean isRawHtml) {
        TextView text = new TextView(context);
        text.setText(Html.fromHtml(content == null ? "" : content));
        final MessageDialog dialog = DialogFactory.createDialog(context, "适当性匹配提示", text, "取消",
                isBuy ? "继续买入" : "继续卖出", false);
        View.OnClickListener onClick = v -> {
            boolean ok = v == dialog.getButton(HexinDialog.BUTTON_OK);
            dialog.dismiss();
            active = false;
            Statistics.logEvent(cbasId + (ok ? ".continue" : ".cancel"), true);
            if (listener == null) {
                return;
            }
            if (ok) {
                listener.onContinueSuitability();
                SuitabilityManager.getInstance().notifyPassed();
            } else if (isRawHtml) {
                listener.onRawHtmlQuite();
            } else {
                listener.onCancelSuitability(false);
            }
        };
        dialog.getButton(HexinDialog.BUTTON_OK).setOnClickListener(onClick);
        dialog.getButton(HexinDialog.BUTTON_CANCEL).setOnClickListener(onClick);
        active = true;
        dialog.show();
        return new SuitabilityDialog(dialog);
    }

    /** Whether a check is waiting for the user. */
    public static boolean isActive() {
        return active;
    }

    public static void reset() {
        active = false;
    }
}
