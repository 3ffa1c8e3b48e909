/*
 * Shows a dialog that lists the given phone numbers and, on a pick, opens the dialer with that
 * number filled in rather than placing the call.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Lets the user pick one of a branch's phone numbers, and dials the one picked. */
public class PhoneChooser {

    private final Context context;

    public PhoneChooser(Context context) {
        this.context = context;
    }

    public void showPhoneMenu(final String[] tels, View parent) {
        new AlertDialog.Builder(context)
                .setItems(tels, (dialog, which) -> {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tels[which]));
                    // With no app to handle ACTION_DIAL, startActivity would throw, so the pick
                    // then does nothing.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(intent);
                    }
                })
                .show();
    }
}
