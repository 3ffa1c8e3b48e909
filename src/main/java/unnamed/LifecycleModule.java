package unnamed;

/** A module of the fund first page (FundFirstPage): it follows the page's lifecycle and theme. */
public interface LifecycleModule {
    void onForeground();

    void onBackground();

    void onRemove();

    void onThemeChanged();
}
