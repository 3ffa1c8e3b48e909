package unnamed;

/** An entry of a chart unit's long-press menu (CurveUnit): type 4 an indicator, 11 a period; its id is the indicator or period, actionCode what it does. */
public class CurveMenuItem {

    private final String title;
    private final int type;
    private final int id;
    private final int iconId;
    private final int pressedIconId;
    private final int groupId;
    private final int actionCode;

    public CurveMenuItem(String title, int type, int id, int iconId, int pressedIconId, int groupId, int actionCode) {
        this.title = title;
        this.type = type;
        this.id = id;
        this.iconId = iconId;
        this.pressedIconId = pressedIconId;
        this.groupId = groupId;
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

    public int getActionCode() {
        return actionCode;
    }
}
