/*
 * Keeps a version number and prefix in static fields; left unassigned, the getters return 0 and
 * null.
 */
package unnamed;

public class VersionHelper {
    private static int version;
    private static String versionPrefix;

    public static int getVersion() {
        return version;
    }

    public static String getVersionPrefix() {
        return versionPrefix;
    }
}
