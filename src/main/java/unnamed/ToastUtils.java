package unnamed;

import android.content.Context;

/** The app's toast under another name: see CustomToast. */
public class ToastUtils extends CustomToast {

    ToastUtils(Context context, CharSequence text, int duration, int type) {
        super(context, text, duration, type);
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, TYPE_PLAIN);
    }

    /** A plain toast (the default type). */
    public static ToastUtils make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration, TYPE_PLAIN);
    }

    public static ToastUtils makeText(Context context, CharSequence text, int duration, int type) {
        return new ToastUtils(context, text, duration, type);
    }

    /** A toast of a type of CustomToast (the newer pages' name). */
    public static ToastUtils makeTypedText(Context context, CharSequence text, int duration, int type) {
        return makeText(context, text, duration, type);
    }
}
