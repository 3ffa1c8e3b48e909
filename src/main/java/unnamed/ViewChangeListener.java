package unnamed;

/** Hears plat's AndroidViewScroller: the screen shown (by its first index) and drags locking it. */
public interface ViewChangeListener {
    void onViewChanged(int screen);

    void onViewLocked(boolean locked);
}
