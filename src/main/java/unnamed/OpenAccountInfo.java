package unnamed;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where a branch's account opening goes: its kind (type "1" an app, "2" an SDK, "3" a web page in
 * the app, "4" the outside browser, "5" a plug-in), the page's address or the app's download
 * address, the app's scheme, package and class, and the extras handed to it.
 */
public class OpenAccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String type;
    private String webUrl;
    private String appUrl;
    private String schemeUrl;
    private String packageName;
    private String className;
    private final HashMap<String, String> extras = new HashMap<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** The web page that opens the account (types "3" and "4"). */
    public String getUrl() {
        return webUrl;
    }

    public void setWebUrl(String url) {
        webUrl = url;
    }

    /** The app's own address: where it is downloaded when it is not installed. */
    public String getDownloadUrl() {
        return appUrl;
    }

    public void setAppUrl(String url) {
        appUrl = url;
    }

    public String getScheme() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Map<String, String> getExtras() {
        return extras;
    }

    public void putParam(String key, String value) {
        extras.put(key, value);
    }
}
