package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/** Closes the page in front (the frame manager goes back one page). */
public class PageManager {

    private static final PageManager INSTANCE = new PageManager();

    public static PageManager getInstance() {
        return INSTANCE;
    }

    public void close() {
        UiManager uiManager = MiddlewareProxy.getUiManager();
        if (uiManager != null) {
            uiManager.back();
        }
    }
}
