package unnamed;

/**
 * Whether the new-share application tip may show (the new-rules badge of the apply pages' help
 * entry retires it once clicked): a stored setting of "sp_weituo_popup_state".
 */
public class ApplyDataManager {

    private static final ApplyDataManager INSTANCE = new ApplyDataManager();

    public static ApplyDataManager getInstance() {
        return INSTANCE;
    }

    public void setApplyTipEnabled(boolean enabled) {
        SpUtils.putBoolean("sp_weituo_popup_state", "apply_tip_enabled", enabled);
    }

    public boolean isApplyTipEnabled() {
        return SpUtils.getBoolean("sp_weituo_popup_state", "apply_tip_enabled", true);
    }
}
