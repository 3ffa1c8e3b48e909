package unnamed;

/** Hears the side drawer of the quote pages: closed, or opened on a stock. */
public interface SlideDrawerListener {

    void onSlideClosed();

    void onSlideOpened(String stockCode);
}
