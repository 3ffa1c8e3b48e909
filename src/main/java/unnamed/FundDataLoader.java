/*
 * Fetches the money fund values through FundValueLoader.fetch, passing a new Result as the income
 * holder. It forwards either the income and fund list or the failure message to the caller's
 * Callback.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.obj.FundValueBean;

import java.util.List;

/** The holder's money funds and their sums (see FundValueLoader). */
public class FundDataLoader {
    public void load(FragmentActivity activity, final Callback callback) {
        FundValueLoader.fetch(activity, new Result(), new FundValueLoader.Loaded<Result>() {
            public void loaded(Result income, List<FundValueBean> funds) { callback.onDataLoaded(income, funds); }
            public void failed(String message) { callback.onDataFailed(message); }
        });
    }

    public interface Callback {
        void onDataFailed(String errorMessage);
        void onDataLoaded(Result result, List<FundValueBean> fundValueBeanList);
    }

    /**
     * Adds nothing to IncomeInfo; it only gives Callback a type of its own.
     */
    public static class Result extends FundValueLoader.IncomeInfo {
    }
}
