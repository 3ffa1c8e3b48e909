package unnamed;

/** Hears that plat's sliding drawer (AndroidSlidingDrawerBase) has opened. */
public interface DrawerOpenListener {
    void onDrawerOpened();
}
