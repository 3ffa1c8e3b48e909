package unnamed;

/** A menu choice handed to a page (runtime parameter 30): the menu's id and the chosen value. */
public class MenuParam {

    private final int menuId;
    private final int value;

    public MenuParam(int menuId, int value) {
        this.menuId = menuId;
        this.value = value;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getValue() {
        return value;
    }
}
