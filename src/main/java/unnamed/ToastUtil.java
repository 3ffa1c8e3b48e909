package unnamed;

import android.content.Context;

/** The app's toast under another name: see CustomToast. */
public class ToastUtil extends CustomToast {

    ToastUtil(Context context, CharSequence text, int duration, int type) {
        super(context, text, duration, type);
    }
}
