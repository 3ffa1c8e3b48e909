package unnamed;

/** Hears plat's sliding drawer (AndroidSlidingDrawerBase) start and end a fling; flung: the drawer changed state. */
public interface DrawerFlingListener {
    void onFlingStarted();

    void onFlingEnded(boolean flung);
}
