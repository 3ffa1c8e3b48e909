/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's cloud list of a holder's own
 * funds (the my-funds tab's sync), /mobileMyFund.php?return=json&do=ACTION&..., kept per cloud user:
 *   do=userid&certNo=B64&custid=ID  the cloud user of the holder whose ID number is certNo (URL-safe Base64)
 *                                   or whose customer id is custid: {"data": {"userid": "ths" + account}};
 *                                   an unknown holder: {"data": {"userid": ""}}
 *   do=get&userid=U&type=T          the user's funds, of kind T ("hbx": money funds, "nothbx": the others, empty:
 *                                   all): {"data": [{"code", "name", "net", "enddate", "type", "rate", "gz",
 *                                   "gzrate", "gzdate", "totalnet"}]}; a new user's list starts as the funds
 *                                   that the holder holds
 *   do=add|del|all&userid=U&codes=C1,C2   adds, removes, or adds all of the data file's funds among the codes:
 *                                   {"data": 1}, or {"data": 0} for an unknown user
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Market;

public final class FundCloudStandIn {

    private static final String PATH = "/mobileMyFund.php";
    private static final String USER_PREFIX = "ths";
    private static final Map<String, Set<String>> LISTS = new ConcurrentHashMap<>();

    private FundCloudStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(PATH);
    }

    public static JsonObject answer(Market market, Map<String, String> query) {
        String action = query.getOrDefault("do", "");
        JsonObject json = new JsonObject();
        if (action.equals("userid")) {
            Market.Account a = holder(market, query.get("certNo"), query.get("custid"));
            JsonObject data = new JsonObject();
            data.addProperty("userid", a == null ? "" : USER_PREFIX + a.account);
            json.add("data", data);
            return json;
        }
        Set<String> list = list(market, query.getOrDefault("userid", ""));
        if (action.equals("get")) {
            json.add("data", funds(market, list, query.getOrDefault("type", "")));
            return json;
        }
        if (list == null || !(action.equals("add") || action.equals("del") || action.equals("all"))) {
            json.addProperty("data", 0);
            return json;
        }
        synchronized (list) {
            for (String code : query.getOrDefault("codes", "").split(",")) {
                if (action.equals("del")) {
                    list.remove(code);
                } else if (market.funds.containsKey(code)) {
                    list.add(code);
                }
            }
        }
        json.addProperty("data", 1);
        return json;
    }

    private static Market.Account holder(Market market, String certNo, String custId) {
        String number = "";
        try {
            number = new String(Base64.getUrlDecoder().decode(certNo == null ? "" : certNo.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException notBase64) {
            // only the customer id tells
        }
        for (Market.Account a : market.accounts.values()) {
            if (a.certificateNo != null && a.certificateNo.equalsIgnoreCase(number) || a.account.equals(custId)) {
                return a;
            }
        }
        return null;
    }

    /** The user's list (a new user's starts as the holder's funds); null for no such user. */
    private static Set<String> list(Market market, String userId) {
        if (!userId.startsWith(USER_PREFIX)) {
            return null;
        }
        Market.Account a = market.accounts.get(userId.substring(USER_PREFIX.length()));
        return a == null ? null : LISTS.computeIfAbsent(userId, id -> new LinkedHashSet<>(a.fundShares.keySet()));
    }

    private static JsonArray funds(Market market, Set<String> list, String type) {
        JsonArray funds = new JsonArray();
        if (list == null) {
            return funds;
        }
        synchronized (list) {
            for (String code : list) {
                Market.Fund f = market.funds.get(code);
                boolean money = f.isMoneyFund();
                if (type.equals("hbx") && !money || type.equals("nothbx") && money) {
                    continue;
                }
                JsonObject fund = new JsonObject();
                fund.addProperty("code", f.code);
                fund.addProperty("name", f.name);
                fund.addProperty("net", String.format(Locale.US, "%.4f", f.nav));
                fund.addProperty("enddate", f.date);
                fund.addProperty("type", money ? "hbx" : "nothbx");
                fund.addProperty("rate", String.format(Locale.US, "%.2f", (f.nav / f.preNav - 1) * 100));
                fund.addProperty("gz", String.format(Locale.US, "%.4f", f.nav));
                fund.addProperty("gzrate", String.format(Locale.US, "%.2f", (f.nav / f.preNav - 1) * 100));
                fund.addProperty("gzdate", f.date);
                fund.addProperty("totalnet", String.format(Locale.US, "%.2f", (f.nav / f.yearNav - 1) * 100));
                funds.add(fund);
            }
        }
        return funds;
    }
}
