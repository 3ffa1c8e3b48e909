package unnamed;

/**
 * A condition of the setting page (NewOrderSettingPage), read from its arrays: its name, its
 * explanation (the quality name), the explanation's icon, and the layout of its form.
 */
public class QualityOption {

    private String name;
    private String qualityName;
    private int iconResId;
    private int nameResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQualityName(String qualityName) {
        this.qualityName = qualityName;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public void setNameResId(int nameResId) {
        this.nameResId = nameResId;
    }

    public int getIconRes() {
        return iconResId;
    }

    /** The explanation that the condition's dialog shows. */
    public String getIntro() {
        return qualityName;
    }

    /** The layout of the condition's form (ConditionContentController.createContentView). */
    public int getContentName() {
        return nameResId;
    }
}
