package unnamed;

/** An entry of a menu of the settings: its title, type, id, icons, group and action (CurveMenuItem). */
public class MenuItemConfig {

    private final String title;
    private final int type;
    private final int id;
    private final int actionCode;

    public MenuItemConfig(String title, int type, int id, int actionCode) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.actionCode = actionCode;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    /** The entries have no icons of their own. */
    public int getIconId() {
        return 0;
    }

    public int getPressedIconId() {
        return 0;
    }

    public int getGroupId() {
        return 1;
    }

    public int getActionCode() {
        return actionCode;
    }
}
