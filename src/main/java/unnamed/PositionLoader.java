/*
 * Fetches the holder's money-fund positions through FundValueLoader and hands the answer to a
 * PositionListener. A successful load becomes onSuccess with the income result and the fund list,
 * and a failure becomes onError with its message. Callers use the static requestPositions; the
 * singleton keeps no state.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.obj.FundValueBean;

import java.util.List;

/** The holder's money-fund positions (see FundValueLoader). */
public class PositionLoader {
    private static final PositionLoader INSTANCE = new PositionLoader();

    public static PositionLoader getInstance() { return INSTANCE; }

    public static void requestPositions(FragmentActivity activity, final PositionListener listener) {
        // Each request passes a new PositionResult, and the one that loaded receives goes to the
        // listener unchanged.
        FundValueLoader.fetch(activity, new PositionResult(), new FundValueLoader.Loaded<PositionResult>() {
            public void loaded(PositionResult income, List<FundValueBean> funds) { listener.onSuccess(income, funds); }
            public void failed(String message) { listener.onError(message); }
        });
    }

    public interface PositionListener {
        void onError(String error);
        void onSuccess(PositionResult result, List<FundValueBean> list);
    }

    public static class PositionResult extends FundValueLoader.IncomeInfo {
    }
}
