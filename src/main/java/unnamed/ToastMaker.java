package unnamed;

import android.content.Context;

/** The program's toast (CustomToast, makeText(context, text, duration, type)) under the name the capital page uses. */
public class ToastMaker extends CustomToast {

    protected ToastMaker(Context context, CharSequence text, int duration, int type) {
        super(context, text, duration, type);
    }
}
