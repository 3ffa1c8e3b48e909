package cx.hell.android.pdfview;

/**
 * Stand-in for the PDF viewer library's table of key and touch actions, which PagesView is given;
 * the stand-in view scrolls by dragging only.
 */
public class Actions {
}
