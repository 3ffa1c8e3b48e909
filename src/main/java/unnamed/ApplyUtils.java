package unnamed;

import com.evtanix.app.event.param.EQParam;
import com.evtanix.middleware.MiddlewareProxy;

/** The smart condition order's pages: home (3045), apply (3046) and the order list (3047). */
public final class ApplyUtils {

    private ApplyUtils() {
    }

    public static void gotoHome() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3045));
    }

    /** The apply page, with the page's parameter (null: none). */
    public static void gotoApply(EQParam param) {
        ActionRequest request = new ActionRequest(1, 3046);
        if (param != null) {
            request.setParam(param);
        }
        MiddlewareProxy.executorAction(request);
    }

    /** The smart order's own list (3047), as a condition order that it placed opens it. */
    public static void openPage() {
        gotoOrderList();
    }

    public static void gotoOrderList() {
        MiddlewareProxy.executorAction(new ActionRequest(1, 3047));
    }
}
