package unnamed;

import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.obj.FundValueBean;

import java.util.List;

/** The holder's money funds after a login (see FundValueLoader). */
public class FundValueRequester {
    private static final FundValueRequester INSTANCE = new FundValueRequester();

    public static FundValueRequester getInstance() { return INSTANCE; }

    public static void requestFundValues(FragmentActivity activity, final Callback callback) {
        FundValueLoader.fetch(activity, new Request(), new FundValueLoader.Loaded<Request>() {
            public void loaded(Request income, List<FundValueBean> funds) { callback.onSuccess(income, funds); }
            public void failed(String message) { callback.onFailure(message); }
        });
    }

    public interface Callback {
        void onFailure(String errMsg);
        void onSuccess(Request request, List<FundValueBean> fundValues);
    }

    public static class Request extends FundValueLoader.IncomeInfo {
    }
}
