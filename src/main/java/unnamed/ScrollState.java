package unnamed;

/**
 * Where a sector's stock list (landscape) stood when its page left, kept by the application
 * (HexinApplication.setScrollState / getScrollState); -1: nothing kept.
 */
public class ScrollState {

    public int firstVisiblePosition = -1;
}
