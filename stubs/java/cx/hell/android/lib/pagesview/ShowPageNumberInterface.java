package cx.hell.android.lib.pagesview;

/**
 * Stand-in for the PDF viewer library's callback: the activity that shows the current page number.
 */
public interface ShowPageNumberInterface {
    void showPageNumber(boolean mightAnimate);
}
