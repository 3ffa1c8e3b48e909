package cx.hell.android.lib.pagesview;

/**
 * Stand-in for the PDF viewer library's source of pages for PagesView.
 */
public abstract class PagesProvider {
    public abstract int getPageCount();
}
