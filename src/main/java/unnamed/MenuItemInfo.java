package unnamed;

/** A row of the trading menu (WeituoHost): its title, its icon and the frame id that a click opens. */
public class MenuItemInfo {

    public final String title;
    public final int iconRes;
    public final int frameId;

    public MenuItemInfo(String title, int iconRes, int frameId) {
        this.title = title;
        this.iconRes = iconRes;
        this.frameId = frameId;
    }

    @Override
    public String toString() {
        return title;
    }
}
