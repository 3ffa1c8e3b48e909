package unnamed;

/** A menu choice handed to a page (runtime parameter 30): the menu's id a() and the chosen value b(). */
public class MenuParam {

    private final int menuId;
    private final int value;

    public MenuParam(int menuId, int value) {
        this.menuId = menuId;
        this.value = value;
    }

    public int a() {
        return menuId;
    }

    public int b() {
        return value;
    }
}
