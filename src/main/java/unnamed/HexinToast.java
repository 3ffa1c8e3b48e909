package unnamed;

import android.content.Context;

/** The app's toast (CustomToast) under the name that the voice pages use. */
public class HexinToast extends CustomToast {

    HexinToast(Context context, CharSequence text, int duration, int type) {
        super(context, text, duration, type);
    }
}
