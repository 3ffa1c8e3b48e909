package unnamed;

/**
 * Hears that a quote list switched its alternate columns (change % and change ...) and by which
 * column it sorts (-1: not told), so that the list's header shows the same titles.
 */
public interface TitleChangeListener {

    void titleChange(boolean switched, int sortId);
}
