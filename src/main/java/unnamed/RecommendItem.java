package unnamed;

/**
 * A recommended app or fund: id, title, description and download link (the recommended apps), or
 * icon (a), masked icon (b), value (c), change (d), name (e), code (f) and action link (g) (the
 * recommended funds).
 */
public class RecommendItem {

    protected String id;
    protected String title;
    protected String description;
    protected String downloadUrl;
    protected String icon;
    protected String maskedIcon;
    protected String value;
    protected String change;
    protected String name;
    protected String code;
    protected String action;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String a() {
        return icon;
    }

    public String b() {
        return maskedIcon;
    }

    public String c() {
        return value;
    }

    public String d() {
        return change;
    }

    public String e() {
        return name;
    }

    public String f() {
        return code;
    }

    public String g() {
        return action;
    }
}
