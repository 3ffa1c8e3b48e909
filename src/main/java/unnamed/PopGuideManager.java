package unnamed;

/**
 * The guide bubbles that pages show over their views: a page lets them show again when it comes
 * to the front (resume) and drops them when it goes (release).
 */
public final class PopGuideManager {

    private static final PopGuideManager INSTANCE = new PopGuideManager();
    private boolean showing;

    private PopGuideManager() {
    }

    public static PopGuideManager getInstance() {
        return INSTANCE;
    }

    public void resume() {
        showing = true;
    }

    public void release() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
