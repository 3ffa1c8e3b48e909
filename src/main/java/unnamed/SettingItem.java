package unnamed;

/**
 * A row of the chart's quick settings (QuickSettingDialog, SettingAdapter): its type picks the row
 * (2 a switch, 3 tabs, else a row that goes on), its kind the setting (1 the overlaid stock,
 * 2 and 8 tab choices, 5, 6, 7, 9 switches; 6 the danmaku), kept under spName/spKey.
 */
public class SettingItem {

    private final int type;
    private final int kind;
    private final String title;
    private final String spName;
    private final String spKey;
    private final String[] tabTitles;

    public SettingItem(int type, int kind, String title, String spName, String spKey, String[] tabTitles) {
        this.type = type;
        this.kind = kind;
        this.title = title;
        this.spName = spName;
        this.spKey = spKey;
        this.tabTitles = tabTitles;
    }

    public int getType() {
        return type;
    }

    public int getKind() {
        return kind;
    }

    public String getTitle() {
        return title;
    }

    public String getSpName() {
        return spName;
    }

    public String getSpKey() {
        return spKey;
    }

    public String[] getTabTitles() {
        return tabTitles;
    }
}
