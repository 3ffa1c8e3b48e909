/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the money-fund wallet's (syb) trade log, from the
 * holder's trades that FundTradeStandIn keeps (a recharge is a buy of a money fund, a cash-out its redemption):
 *   GET /rs/income/shenBuyTradeList/CUSTID, /rs/income/redemptionTradeList/CUSTID, /rs/income/bounsTradeList/CUSTID
 *       offer (the first row, from 1), limit: the holder's money-fund buys ("022"), redemptions ("024") or
 *       dividends ("029": the market pays none), newest first: {"code": "0000", "message": "", "singleData":
 *       {"ov_sum": the pages, "i_n_rowbegin": this page, "ov_cursor": [each trade]}}
 * An unknown holder: code "1001".
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stubs.server.Market;

public final class FundWalletStandIn {

    private static final String LOG = "/rs/income/";
    private static final Map<String, String> CODES = Map.of("shenBuyTradeList", "022", "redemptionTradeList", "024",
            "bounsTradeList", "029");

    private FundWalletStandIn() {
    }

    public static boolean answers(String path) {
        String[] segments = path.split("/");
        return path.startsWith(LOG) && segments.length > 3 && CODES.containsKey(segments[3]);
    }

    /** The page of the holder's money-fund trades of the path's list; form: offer and limit. */
    public static JsonObject answer(Market market, String path, Map<String, String> form) {
        String[] segments = path.split("/");
        Market.Account a = market.accounts.get(segments.length > 4 ? segments[4] : "");
        if (a == null) {
            return FundAnswers.result("1001", "账户不存在");
        }
        List<JsonObject> found = FundTradeStandIn.trades(a.account, CODES.get(segments[3]));
        found.removeIf(t -> !"0".equals(FundAnswers.text(t, "fundType")));
        int limit = Math.max(1, Integer.parseInt(form.getOrDefault("limit", "20")));
        int first = Math.max(1, Integer.parseInt(form.getOrDefault("offer", "1")));
        JsonArray cursor = new JsonArray();
        for (int i = first - 1; i < Math.min(found.size(), first - 1 + limit); i++) {
            cursor.add(found.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ov_sum", String.valueOf(Math.max(1, (found.size() + limit - 1) / limit)));
        data.addProperty("i_n_rowbegin", String.valueOf((first - 1) / limit + 1));
        data.add("ov_cursor", cursor);
        JsonObject json = FundAnswers.result("0000", "");
        json.add("singleData", data);
        return json;
    }
}
