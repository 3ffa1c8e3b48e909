package unnamed;

import com.evtanix.middleware.MiddlewareProxy;

import java.util.Collections;

/**
 * An account's asset-analysis requests to the data server (a function code for the account's
 * ZcfxState, as MyTradeCapitalSelectInvest asks for several) and the state's change once the
 * server has answered: opened (status "1") or closed ("0").
 */
public class ZcfxStateHelper {

    private static final ZcfxStateHelper INSTANCE = new ZcfxStateHelper();

    public static ZcfxStateHelper getInstance() {
        return INSTANCE;
    }

    public String buildRequest(ZcfxState state, String function) {
        if (state == null) {
            return null;
        }
        return "Host=dataserver_function\n" + QueryBuilder.getInstance().buildQuery(MiddlewareProxy.getUserId(),
                Collections.singletonList(state.accountId), Collections.singletonList(state.secondaryId),
                function, state.extraParam, state.type) + "\nflag=post";
    }

    public void updateState(ZcfxState state, boolean opened) {
        if (state != null) {
            state.status = opened ? "1" : "0";
            ZcfxManager.getInstance().updateZcfx(state);
            ZcfxManager.getInstance().save();
        }
    }
}
