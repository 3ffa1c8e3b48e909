/*
 * Stand-in for the operations headline service (the simulated-trading page's headline: an
 * operations text with a link, as ads are served): not rebuilt. It has no headline to give, so
 * the listener is never told and the page keeps its headline row hidden.
 */
package unnamed;

import java.util.ArrayList;

public class HeadlineManager {

    /** One headline: its text, the address it opens, how ("1": a new browser page) and its id. */
    public static class Headline {
        public String id;
        public String text;
        public String url;
        public String type;
    }

    public interface HeadlineListener {
        void onHeadlineReceived(Headline headline, ArrayList<Headline> headlineList,
                ArrayList<ArrayList<Headline>> headlineGroupList);
    }

    private static final HeadlineManager INSTANCE = new HeadlineManager();

    public static HeadlineManager getInstance() {
        return INSTANCE;
    }

    public void requestHeadline(HeadlineListener listener) {
    }
}
