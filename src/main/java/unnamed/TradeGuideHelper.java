/*
 * Shows the layout once as a titleless dialog over the activity, closed by a tap on the picture or
 * outside it. show() does nothing while a dialog is held or once the boolean under key in the
 * spName preferences is true, and it sets that value as soon as the dialog appears. hide()
 * dismisses and drops the held dialog.
 */
package unnamed;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.evtanix.fund.file.MelretorSPConfig;

/**
 * A page's guide picture (layout), shown over the page once: a tap closes it, and the setting key
 * of the preferences file spName remembers that it was shown.
 */
public class TradeGuideHelper {
    private final FragmentActivity activity;
    private final int layout;
    private final String key;
    private final String spName;
    /**
     * Held from show() until hide(); while it is non-null, show() returns at once.
     */
    private Dialog dialog;

    public TradeGuideHelper(FragmentActivity activity, View page, int layout, String key, String spName) {
        this.activity = activity;
        this.layout = layout;
        this.key = key;
        this.spName = spName;
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void show() {
        if (activity == null || dialog != null || MelretorSPConfig.getBooleanValue(spName, key)) {
            return;
        }
        dialog = new Dialog(activity, ResourceIds.StyleIds.Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(activity).inflate(layout, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        dialog.setContentView(view);
        dialog.show();
        // Saved right after showing, so the guide stays marked as shown however it is closed.
        MelretorSPConfig.saveValue(activity, key, true, spName);
    }
}
