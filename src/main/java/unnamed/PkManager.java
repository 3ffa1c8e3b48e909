package unnamed;

import com.evtanix.android.component.MyTradeCapitalYK;
import com.evtanix.android.component.MyTradeCaptial;
import com.evtanix.android.component.MyTradeCaptialPage;
import com.evtanix.android.view.chicang.ZCChiCangList;

/**
 * The virtual (PK contest) account of the capital page: the page hands it its views (ykView,
 * captialView, stockListView, page); while it is active it keeps the quotes that reach the page.
 */
public class PkManager {

    private static final PkManager INSTANCE = new PkManager();

    public MyTradeCapitalYK ykView;
    public MyTradeCaptial captialView;
    public ZCChiCangList stockListView;
    public MyTradeCaptialPage page;
    private boolean active;
    private Message2 lastData;

    public static PkManager getInstance() {
        return INSTANCE;
    }

    public void activate() {
        active = true;
    }

    /** Stops taking quotes; clear drops the page's views and the quotes kept. */
    public void deactivate(boolean clear) {
        active = false;
        if (clear) {
            ykView = null;
            captialView = null;
            stockListView = null;
            page = null;
            lastData = null;
        }
    }

    /** The quotes of the account's stocks, kept while active. */
    public void onData(Message2 data) {
        if (active) {
            lastData = data;
        }
    }
}
