package unnamed;

import android.content.Context;

/** The phone operator's settings (sp_info: the operator "sp", its area), read by key. */
public class PreferenceUtil {

    private final Context context;

    public PreferenceUtil(Context context) {
        this.context = context;
    }

    /** The value under key; null where none is kept. */
    public String getString(String key) {
        return context.getSharedPreferences("sp_info", Context.MODE_PRIVATE).getString(key, null);
    }
}
