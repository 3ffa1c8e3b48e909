package unnamed;

import android.content.Context;

import com.evtanix.android.fundtrade.obj.FundValueBean;

import java.util.List;

/**
 * The holder's money funds for the fund trade screen (see FundValueLoader); release() drops the
 * listener of a request still under way, so that its answer reaches no closed screen.
 */
public class FundDataManager {
    private static final FundDataManager INSTANCE = new FundDataManager();
    private static DataListener pending;

    public static FundDataManager getInstance() { return INSTANCE; }

    public static void release() { pending = null; }

    public static void requestFundData(Context context, DataListener listener) {
        pending = listener;
        FundValueLoader.fetch(context, new DataInfo(), new FundValueLoader.Loaded<DataInfo>() {
            public void loaded(DataInfo income, List<FundValueBean> funds) {
                DataListener l = pending;
                pending = null;
                if (l != null) {
                    l.onSuccess(income, funds);
                }
            }

            public void failed(String message) {
                DataListener l = pending;
                pending = null;
                if (l != null) {
                    l.onFailure(message);
                }
            }
        });
    }

    public interface DataListener {
        void onFailure(String message);
        void onSuccess(DataInfo dataInfo, List<FundValueBean> list);
    }

    public static class DataInfo extends FundValueLoader.IncomeInfo {
    }
}
