package unnamed;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

/**
 * The broker accounts to choose from (the login pages' account list): one row an account (broker
 * name and account), the chosen one checked, and a button that adds an account.
 */
public class AccountSelector {

    /** Hears the row chosen, or the add button. */
    public interface Listener {
        void onItemClick(PositionEntry entry);

        void onAddClick();
    }

    private String title;
    private PositionEntry selected;
    private AlertDialog dialog;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(PositionEntry selected) {
        this.selected = selected;
    }

    public AlertDialog getDialog() {
        return dialog;
    }

    /** Shows the accounts; from is the page that asks (its statistics' number). */
    public void show(Context context, final List<PositionEntry> accounts, final Listener listener, int from) {
        String[] rows = new String[accounts.size()];
        int checked = -1;
        for (int i = 0; i < rows.length; i++) {
            PositionEntry e = accounts.get(i);
            rows[i] = (e.getQsName() == null ? "" : e.getQsName() + " ") + (e.getAccount() == null ? "" : e.getAccount());
            if (e == selected) {
                checked = i;
            }
        }
        dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(rows, checked, (d, which) -> {
                    d.dismiss();
                    listener.onItemClick(accounts.get(which));
                })
                .setNeutralButton(context.getString(com.evtanix.plat.android.R.string.wqs_add_account), (d, which) -> listener.onAddClick())
                .create();
        dialog.show();
    }
}
