package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

/**
 * The holdings manager of the profit-and-loss pages: beside the holdings, it requests today's deals
 * (requestDRCJ), which reach its callback until it is cancelled.
 */
public class ChiCangRequester extends DataRequestManager {

    private boolean cancelled;

    public void setCallback(ResultCallback callback) {
        setResultCallback(callback);
    }

    /** A cancelled requester hands on no more answers. */
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    /** Requests account's deals of today. */
    public void requestDRCJ(AccountInfo account) {
        this.account = account;
        cancelled = false;
        MiddlewareProxy.request(CHICANG_FRAME_ID, DRCJ_PAGE_ID, InstanceManager.getInstanceId(this), "");
    }

    @Override
    public void onDrcjArrive(BaseMessage message) {
        if (!cancelled) {
            super.onDrcjArrive(message);
        }
    }
}
