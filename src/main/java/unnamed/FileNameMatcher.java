/*
 * Checks whether any file directly in the app's files folder has a name fully matching a regex.
 */
package unnamed;

import com.evtanix.plat.android.HexinApplication;

import java.io.File;
import java.util.regex.Pattern;

/** Looks for files of the app's files folder by name. */
public final class FileNameMatcher {

    private FileNameMatcher() {
    }

    public static boolean hasMatchingFile(String regex) {
        File dir = HexinApplication.getInstance().getFilesDir();
        String[] names = dir == null ? null : dir.list();
        if (names == null) {
            return false;
        }
        Pattern pattern = Pattern.compile(regex);
        for (String name : names) {
            // matches() requires the whole name to match: "a.*" matches "abc" but not "xabc".
            if (pattern.matcher(name).matches()) {
                return true;
            }
        }
        return false;
    }
}
