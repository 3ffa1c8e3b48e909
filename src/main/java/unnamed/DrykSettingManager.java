package unnamed;

/**
 * Whether the holdings lists show today's profit. The lists show it unless the user turned it off;
 * no page of this build turns it off, so it stays shown.
 */
public class DrykSettingManager {

    private static final DrykSettingManager INSTANCE = new DrykSettingManager();

    public static DrykSettingManager getInstance() {
        return INSTANCE;
    }

    public boolean isDrykVisible() {
        return true;
    }
}
