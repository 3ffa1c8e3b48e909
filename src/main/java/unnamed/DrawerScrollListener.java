package unnamed;

/** Hears plat's sliding drawer (AndroidSlidingDrawerBase) start and end a drag or animation. */
public interface DrawerScrollListener {
    void onScrollStarted();

    void onScrollEnded();
}
