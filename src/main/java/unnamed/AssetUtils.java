package unnamed;

public class AssetUtils {
    public static String readAssetFile(android.content.res.AssetManager arg0, java.lang.String arg1) { return null; }
}
