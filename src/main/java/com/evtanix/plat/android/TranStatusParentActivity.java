package com.evtanix.plat.android;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Base of the pages that draw under a translucent status bar (voice customizing, web pages,
 * login): setStatusBarTranslucent turns the translucent status bar on or off for the page.
 */
public class TranStatusParentActivity extends Activity {

    public void setStatusBarTranslucent(boolean translucent) {
        if (translucent) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
