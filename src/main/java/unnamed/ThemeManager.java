package unnamed;

/** The theme manager under a second name: see com.evtanix.android.theme.ThemeManager. */
public class ThemeManager extends com.evtanix.android.theme.ThemeManager {
}
