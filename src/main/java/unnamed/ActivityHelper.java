package unnamed;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up of the fund screens that draw their own title bar: no system title (before
 * their content view is set); a form page's window pans for the soft keyboard, which stays hidden
 * until an input is touched.
 */
public class ActivityHelper {

    public ActivityHelper(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void init(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
