package unnamed;

import android.content.Context;

/** The phone operator's settings (UserPrefs) under the operator login's (LoginSP) name. */
public class SpInfoStore extends UserPrefs {

    public SpInfoStore(Context context) {
        super(context);
    }
}
