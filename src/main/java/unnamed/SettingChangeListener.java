package unnamed;

/** Hears the quick order's settings change (flag 0: just loaded; 1: the user changed one). */
public interface SettingChangeListener {
    void onSettingChanged(SnatchingSettingEntity entity, byte flag);
}
