/*
 * Looks up the money funds with two chained GETs and reports a default fund plus the sorted list.
 * Each public entry wraps its own listener type in a Loaded adapter and hands it to fetch, so all
 * of them share one path. fetch joins the listed codes, fetchYields checks the answer's error id,
 * and parse builds and sorts the funds. An undecodable answer becomes the ft_response_error_tip
 * text, while a transport error passes the sender's message through.
 */
package unnamed;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.evtanix.android.fundtrade.obj.SybFund;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The money funds that the money account (syb) buys: their codes from /mInterface/hbx.txt, then
 * their yields from /interface/net/minfo/ (the best seven-day yield first); the first of them is
 * the account's fund. Listeners are told on the main thread.
 */
public class FundListLoader {

    private static final FundListLoader INSTANCE = new FundListLoader();

    public static FundListLoader getInstance() { return INSTANCE; }

    public void load(FragmentActivity activity, final LoadListener listener, int from) {
        fetch(activity, new Loaded() {
            public void loaded(SybFund fund, List<SybFund> funds) { listener.onLoaded(fund, funds); }
            public void failed(String message) { listener.onFailed(message); }
        });
    }

    /**
     * Same as the three-argument form with 0 as the last argument.
     */
    public static void loadFunds(FragmentActivity activity, Listener listener) {
        loadFunds(activity, listener, 0);
    }

    public static void loadFunds(FragmentActivity activity, final Listener listener, int from) {
        fetch(activity, new Loaded() {
            public void loaded(SybFund fund, List<SybFund> funds) { listener.onLoaded(fund, funds); }
            public void failed(String message) { listener.onFailed(message); }
        });
    }

    public static void loadList(FragmentActivity activity, final FundListListener listener, int from) {
        fetch(activity, new Loaded() {
            public void loaded(SybFund fund, List<SybFund> funds) { listener.onListLoaded(fund, funds); }
            public void failed(String message) { listener.onListFailed(message); }
        });
    }

    /**
     * Sends both requests again; nothing is kept between calls, so a refresh and a first load are
     * the same.
     */
    public static void refreshList(FragmentActivity activity, FundListListener listener) {
        loadList(activity, listener, 0);
    }

    public static void requestFundList(FragmentActivity activity, final FundListCallback callback) {
        fetch(activity, new Loaded() {
            public void loaded(SybFund fund, List<SybFund> funds) { callback.onSuccess(fund, funds); }
            public void failed(String message) { callback.onError(message); }
        });
    }

    /**
     * The outcome shape that fetch and fetchYields report to, adapted by every public entry to its
     * caller's listener.
     */
    interface Loaded {
        void loaded(SybFund fund, List<SybFund> funds);

        void failed(String message);
    }

    private static void fetch(final Context context, final Loaded loaded) {
        RequestSender.sendRequest(new RequestParams(StringUtils.buildUrl("/mInterface/hbx.txt")), new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                try {
                    JSONArray array = new JSONArray(new String(data, "utf-8"));
                    StringBuilder codes = new StringBuilder();
                    for (int i = 0; i < array.length(); i++) {
                        // Joins the codes with "|" and no leading separator: the codes 000001 and
                        // 000002 give "000001|000002".
                        codes.append(i == 0 ? "" : "|").append(array.getJSONObject(i).getString("code"));
                    }
                    fetchYields(context, codes.toString(), loaded);
                } catch (Exception e) {
                    // Malformed JSON or an entry without a "code" string ends here as the generic
                    // tip, and fetchYields is not called.
                    loaded.failed(context.getString(ResourceIds.Str.ft_response_error_tip));
                }
            }

            @Override
            public void onError(Object error, String message) {
                loaded.failed(message);
            }
        }, context);
    }

    private static void fetchYields(final Context context, String codes, final Loaded loaded) {
        // The query is fixed path segments around the joined codes; only codes varies between
        // calls.
        String url = StringUtils.joinUrl(StringUtils.buildUrl("/interface/net/minfo/"), "hbx", codes, "0", "0", "syl", "desc",
                "0", "0", "0", "0");
        RequestSender.sendRequest(new RequestParams(url), new ResponseListener() {
            @Override
            public void onData(byte[] data, String url) {
                try {
                    JSONObject root = new JSONObject(new String(data, "utf-8"));
                    // Any error id but "0", a missing id included, fails with the server's msg; a
                    // missing error object throws and becomes the tip.
                    if (!"0".equals(root.getJSONObject("error").optString("id"))) {
                        loaded.failed(root.getJSONObject("error").optString("msg"));
                        return;
                    }
                    List<SybFund> funds = parse(root.getJSONArray("data"));
                    // An empty data array still counts as success, with a null default fund and an
                    // empty list.
                    loaded.loaded(funds.isEmpty() ? null : funds.get(0), funds);
                } catch (Exception e) {
                    loaded.failed(context.getString(ResourceIds.Str.ft_response_error_tip));
                }
            }

            @Override
            public void onError(Object error, String message) {
                loaded.failed(message);
            }
        }, context);
    }

    /** The funds of the answer's data, best seven-day yield (syl) first; open for buying unless a fundStatus says other. */
    static List<SybFund> parse(JSONArray data) {
        List<SybFund> funds = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.optJSONObject(i);
            SybFund fund = new SybFund();
            fund.setFundCode(o.optString("code"));
            fund.setFundName(o.optString("name"));
            fund.setFundDate(o.optString("date"));
            fund.setFundIncome(o.optString("sy"));
            // Drops the percent sign so that yieldOf can parse it: "2.345%" becomes "2.345".
            fund.setYield(o.optString("syl").replace("%", ""));
            fund.setFundStatus(o.optString("fundStatus", "0"));
            fund.setMinBidsAmountByIndi(o.optString("minBidsAmountByIndi"));
            fund.setFastcash(o.optString("fastcash"));
            funds.add(fund);
        }
        // Sorts by descending yield: 1.8, 2.6 and 2.1 become 2.6, 2.1, 1.8, and the stable sort
        // keeps equal yields in server order.
        java.util.Collections.sort(funds, (a, b) -> Float.compare(yieldOf(b), yieldOf(a)));
        return funds;
    }

    private static float yieldOf(SybFund fund) {
        try {
            // A yield that is not a number, such as "" or "--", counts as 0 and sorts below every
            // positive yield.
            return Float.parseFloat(fund.getYield());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * Four listener shapes with the same two outcomes: the highest-yield fund (or null) with the
     * sorted list, or a message.
     */
    public interface FundListCallback {
        void onError(String errorInfo);
        void onSuccess(SybFund sybFund, List<SybFund> list);
    }
    public interface LoadListener {
        void onFailed(String reason);
        void onLoaded(SybFund defaultFund, List<SybFund> fundList);
    }
    public interface FundListListener {
        void onListFailed(String msg);
        void onListLoaded(SybFund fund, List<SybFund> list);
    }
    public interface Listener {
        void onFailed(String errorMsg);
        void onLoaded(SybFund myFund, List<SybFund> funds);
    }
}
