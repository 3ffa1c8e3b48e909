package unnamed;

/** Follows a margin page's coming and going: leaving, it takes down the margin status tip (RzrqManager). */
public class ViewLifecycleHelper {

    private boolean foreground;

    public void onForeground() {
        foreground = true;
    }

    public void onBackground() {
        if (foreground) {
            foreground = false;
            RzrqManager.getInstance().dismissTip();
        }
    }
}
