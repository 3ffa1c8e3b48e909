package unnamed;

import android.content.Context;

/** The first login page's name of ThirdLoginListener: it hands a third-party sign-in's outcome to the page. */
public class ThirdLoginCallback extends ThirdLoginListener {

    public ThirdLoginCallback(Context context, int type, ResultListener target, Object extra) {
        super(context, type, target, extra);
    }
}
