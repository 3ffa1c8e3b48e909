package unnamed;

import java.util.ArrayList;

/**
 * The check before a one-key clearance (AKeyClearanceView's sell tap): holdings that have shares to
 * sell at the chosen part of the position go on to the confirm dialog, which shows the trade
 * account's fund account; where none has, the callback hears showEmpty.
 */
public class ClearanceRequest {

    /** What a clearance shows: the confirm dialog, the orders' failures (none: all placed), nothing to sell. */
    public interface Callback {
        void showConfirm(String showContent);

        void showResult(ArrayList<String> list);

        void showEmpty();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start(ArrayList<ClearanceSelection.Item> items) {
        if (callback == null) {
            return;
        }
        boolean any = false;
        for (ClearanceSelection.Item item : items) {
            any |= ClearanceTask.amountOf(item) > 0;
        }
        if (!any) {
            callback.showEmpty();
            return;
        }
        AccountInfo account = AccountManager.getInstance().getCurrentAccount();
        String fundAccount = account == null ? null : account.getFundAccount();
        callback.showConfirm(fundAccount == null ? "" : AccountFactory.format(fundAccount));
    }

    public void onRemove() {
        callback = null;
    }
}
