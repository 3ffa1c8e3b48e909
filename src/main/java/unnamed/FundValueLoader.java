package unnamed;

import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.obj.FundValueBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in holder's money funds (the money-fund group of /rs/incomequery/sharelist/CUSTID)
 * with their sums: the value, yesterday's income, the total income and the latest income date.
 * The listener is told on the main thread.
 */
public class FundValueLoader {

    private static final FundValueLoader INSTANCE = new FundValueLoader();

    public static FundValueLoader getInstance() { return INSTANCE; }

    public void load(FragmentActivity activity, final LoadListener listener) {
        fetch(activity, new Result(), new Loaded<Result>() {
            public void loaded(Result income, List<FundValueBean> funds) { listener.onLoaded(income, funds); }
            public void failed(String message) { listener.onFailed(message); }
        });
    }

    public static void loadValues(FragmentActivity activity, final FundValueListener listener) {
        fetch(activity, new IncomeInfo(), new Loaded<IncomeInfo>() {
            public void loaded(IncomeInfo income, List<FundValueBean> funds) { listener.onValueLoaded(income, funds); }
            public void failed(String message) { listener.onValueFailed(message); }
        });
    }

    /** The pull-down reload: the same request, with no kept answer. */
    public static void refreshValues(FragmentActivity activity, FundValueListener listener) {
        loadValues(activity, listener);
    }

    /** Told of the answer: the sums (income) and the funds, or the failure's message. */
    interface Loaded<T extends IncomeInfo> {
        void loaded(T income, List<FundValueBean> funds);

        void failed(String message);
    }

    static <T extends IncomeInfo> void fetch(final android.content.Context activity, final T income, final Loaded<T> loaded) {
        RequestParams params = new RequestParams(StringUtils.buildUrl("/rs/incomequery/sharelist/" + UserInfoUtil.getUserId(activity)));
        RequestSender.sendRequest(params, new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                try {
                    JSONObject root = new JSONObject(new String(data, "utf-8"));
                    if (!"0000".equals(root.optString("code"))) {
                        loaded.failed(root.optString("message"));
                        return;
                    }
                    JSONArray money = root.getJSONArray("listData").getJSONArray(1);
                    loaded.loaded(income, parse(money, income));
                } catch (Exception e) {
                    loaded.failed(activity.getString(ResourceIds.Str.ft_response_error_tip));
                }
            }

            @Override
            public void onError(Object error, String message) {
                loaded.failed(message);
            }
        }, activity);
    }

    /** The funds of array, and their sums into income. */
    static List<FundValueBean> parse(JSONArray array, IncomeInfo income) {
        List<FundValueBean> funds = new ArrayList<>();
        BigDecimal value = BigDecimal.ZERO;
        BigDecimal yesterday = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        String date = "";
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            FundValueBean bean = new FundValueBean();
            bean.setFundCode(o.optString("fundCode"));
            bean.setFundName(o.optString("fundName"));
            bean.setFundType(o.optString("fundType"));
            bean.setAvailableVol(o.optString("availableVol"));
            bean.setTotalText(o.optString("totalText"));
            bean.setNavText(o.optString("navText"));
            bean.setYield(o.optString("yield"));
            bean.setAlternationDate(o.optString("alternationDate"));
            bean.setCurrentValueText(o.optString("currentValueText"));
            bean.setFundIncome(o.optString("fundIncome"));
            bean.setTotalFundIncome(o.optString("totalFundIncome"));
            bean.setYesterdayIncome(o.optString("yesterdayIncome"));
            bean.setUnpayIncome(o.optString("unpayIncome"));
            bean.setTransActionAccountId(o.optString("transActionAccountId"));
            funds.add(bean);
            value = value.add(amount(bean.getCurrentValueText()));
            yesterday = yesterday.add(amount(bean.getYesterdayIncome()));
            total = total.add(amount(bean.getTotalFundIncome()));
            if (bean.getAlternationDate().compareTo(date) > 0) {
                date = bean.getAlternationDate();
            }
        }
        income.fundValue = value.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        income.yesterdayIncome = yesterday.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        income.totalIncome = total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        income.incomeDate = date;
        return funds;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public static class IncomeInfo {
        public String fundValue;
        public String incomeDate;
        public Object totalIncome;
        public String yesterdayIncome;
    }

    public interface LoadListener {
        void onFailed(String mesg);
        void onLoaded(Result result, List<FundValueBean> fundValues);
    }

    public static class Result extends IncomeInfo {
    }

    public interface FundValueListener {
        void onValueFailed(String msg);
        void onValueLoaded(IncomeInfo income, List<FundValueBean> fundValueList);
    }
}
