package unnamed;

import android.content.Context;

/** The package whose resources the theme looks up by name. */
public class PackageNames {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
