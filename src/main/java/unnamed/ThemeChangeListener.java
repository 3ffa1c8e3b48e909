package unnamed;

/** Told when the day/night theme changes. */
public interface ThemeChangeListener {
    void notifyThemeChanged();
}
