package unnamed;

import android.app.Dialog;
import android.content.Context;

/** The chart's quick settings, a dialog over the time-share or K-line page that lists SettingAdapter's rows. */
public class QuickSettingDialog extends Dialog {

    public QuickSettingDialog(Context context) {
        super(context);
    }
}
