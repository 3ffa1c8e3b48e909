package unnamed;

/** Hears that plat's sliding drawer (AndroidSlidingDrawerBase) has closed. */
public interface DrawerCloseListener {
    void onDrawerClosed();
}
