package unnamed;

import android.content.Context;

/** The phone operator's settings (UserPrefs) under the older self-stock title bar's name (SelfcodeNaviBar). */
public class ConfigReader extends UserPrefs {

    public ConfigReader(Context context) {
        super(context);
    }
}
