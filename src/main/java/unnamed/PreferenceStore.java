package unnamed;

import android.content.Context;

/** The phone operator's settings (PreferenceUtil) under the paid stock pick's name (DBXGTable). */
public class PreferenceStore extends PreferenceUtil {

    public PreferenceStore(Context context) {
        super(context);
    }
}
