package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.evtanix.middleware.MiddlewareProxy;

/** The soft input mode of the activity in front, and the soft keyboard of a view. */
public class WindowFlags {

    private static int mode;

    /** The soft input mode last set through this class (0 before any). */
    public static int getMode() {
        return mode;
    }

    public static void setMode(int softInputMode) {
        mode = softInputMode;
        Activity activity = MiddlewareProxy.getCurrentActivity();
        Window window = activity == null ? null : activity.getWindow();
        if (window != null) {
            window.setSoftInputMode(softInputMode);
        }
    }

    public static void setSoftInputMode(int softInputMode) {
        setMode(softInputMode);
    }

    /** Shows or hides the soft keyboard for a view. */
    public static void setKeyboardVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        if (visible) {
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
