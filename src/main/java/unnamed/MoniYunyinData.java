package unnamed;

import com.evtanix.android.component.CommonBrowserLayout;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.middleware.MiddlewareProxy;

/** The operations' items of the simulated-trading home: what an item shows and where it leads. */
public final class MoniYunyinData {

    /**
     * An item: its title and text, the pictures left and right, and where a tap leads: jumpType
     * "native" opens the page funcId, "url" opens url in the browser; cbasParams go with its statistics.
     */
    public static class Item {
        public String title;
        public String content;
        public String leftIconUrl;
        public String rightIconUrl;
        public String jumpType;
        public String funcId;
        public String url;
        public String cbasParams;
    }

    private MoniYunyinData() {
    }

    /** Opens the item's url in the common browser (2804). */
    public static void gotoUrl(Item item) {
        ActionRequest request = new ActionRequest(1, 2804);
        request.setGotoParam(new EQGotoParam(19, CommonBrowserLayout.createCommonBrowserEnity(item.title == null ? "" : item.title, item.url)));
        MiddlewareProxy.executorAction(request);
    }
}
