package unnamed;

import android.content.Context;

/** The app's toast under another name: see CustomToast. */
public class AppToast extends CustomToast {

    AppToast(Context context, CharSequence text, int duration, int type) {
        super(context, text, duration, type);
    }

    /** Here the type comes before the duration. */
    public static CustomToast makeText(Context context, CharSequence text, int type, int duration) {
        return CustomToast.makeText(context, text, duration, type);
    }
}
