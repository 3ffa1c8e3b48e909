package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

import com.evtanix.plat.android.R;

/**
 * The privacy policy that a user confirms before the app goes on. Agreeing stores the
 * confirmation (sp_name_privacy_policy / sp_key_privacy_policy_confirm) and goes on; declining
 * closes the screen.
 */
public final class PrivacyPolicyFlow {

    public static final ConfirmAction confirmAction = new ConfirmAction();

    private PrivacyPolicyFlow() {
    }

    public static class ConfirmAction {

        public void show(final Activity activity, final Runnable onConfirmed) {
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.plat_privacy_title)
                    .setMessage(R.string.plat_privacy_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.plat_privacy_agree, (dialog, which) -> {
                        SpHelper.putBoolean("sp_name_privacy_policy", "sp_key_privacy_policy_confirm", true);
                        onConfirmed.run();
                    })
                    .setNegativeButton(R.string.plat_privacy_decline, (dialog, which) -> activity.finish())
                    .show();
        }
    }
}
