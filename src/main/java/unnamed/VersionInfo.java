package unnamed;

/** The app's version as the debug tool shows it. */
public class VersionInfo {

    /** The package's version name ("" without one). */
    public static String getVersionName() {
        return StringUtils.getVersionName(null);
    }
}
