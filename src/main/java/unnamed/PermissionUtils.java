package unnamed;

import android.content.Context;

public class PermissionUtils {

    public static final PermissionUtils instance = new PermissionUtils();

    private boolean level2Enabled;

    public static boolean checkPermissions(Context context, String[] strings) {
        return false;
    }

    public boolean isLevel2Enabled() {
        return level2Enabled;
    }
}
