package unnamed;

/**
 * Where a page's list stood when the page left, kept by the application (HexinApplication
 * setPageState / savePageState / getPageState) so that the list asks from there when it shows
 * again; -1: nothing kept.
 */
public class PageState {

    public int firstVisiblePosition = -1;

    /** Where a component stands (HQNewsList: 2 background, 3 foreground, 4 removed); 0 at first. */
    public int state;
}
