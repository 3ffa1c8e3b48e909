/*
 * Part of the stand-in server (hooked through RzrqStandIn): the margin account's collateral transfer
 * (RZRQDBPRollInAndOut). The logged-in account is the credit account, its holdings the collateral; its
 * ordinary account's holdings start from stubs/data/server/weituo.json ("collateralSources": by account,
 * code, amount, cost) and are kept in memory once read. Frame 2855 moves shares in (ordinary -> credit),
 * frame 2856 out (credit -> ordinary):
 *   the holdings to move from: page 1891                  -> table 2102 2103 2117 2121 2122 2124 2125, with headers
 *   a code typed:  page 1959 / 1961, ctrl 2102 the code      -> ctrl 2103 what may move ("null" when nothing),
 *                                                              36728 the price
 *   the transfer:  page 1959 / 1961, "reqctrl=5113", ctrls 2102 the code, 2111 the shares
 *                                                           -> text 3016 asking to confirm (the transfer is kept),
 *                                                              or text 3008 why not
 *   confirmed:     page 1960 / 1962                          -> text 3008: the kept transfer done, or why not
 * Without a login: text 3026.
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

final class RzrqCollateralStandIn {

    /** The ordinary accounts' holdings, by the credit account. */
    private static final Map<String, Map<String, Market.Holding>> SOURCES = new HashMap<>();
    /** The transfer waiting for its confirmation, by account: code, shares, and 1 for in. */
    private static final Map<String, String[]> PENDING = new HashMap<>();

    private RzrqCollateralStandIn() {
    }

    static boolean handles(int frameId) {
        return frameId == 2855 || frameId == 2856;
    }

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        if (account == null) {
            return StandInServer.text(3026, "担保品划转", "请先登录交易账户");
        }
        boolean in = frameId == 2855;
        Map<String, Market.Holding> from = in ? sources(account.account) : account.holdings;
        Map<String, Market.Holding> to = in ? account.holdings : sources(account.account);
        if (pageId == 1891) {
            JsonObject table = StandInServer.table(2102, 2103, 2117, 2121, 2122, 2124, 2125);
            table.add("headers", StandInServer.headers("证券代码", "证券名称", "股票余额", "可用余额", "成本价", "现价", "市值"));
            JsonArray rows = table.getAsJsonArray("rows");
            for (Market.Holding h : from.values()) {
                Market.Stock s = market.stocks.get(h.code);
                rows.add(WeituoStandIn.row(h.code, s.name, h.amount, h.amount - h.frozen, StandInServer.money(h.cost),
                        StandInServer.money(s.price), StandInServer.money(s.price * h.amount)));
            }
            return table;
        }
        if (pageId == 1960 || pageId == 1962) {
            String[] pending = PENDING.remove(account.account);
            if (pending == null || !pending[2].equals(in ? "1" : "0")) {
                return StandInServer.text(3008, "担保品划转", "请先填写划转");
            }
            long shares = Long.parseLong(pending[1]);
            Market.Holding source = from.get(pending[0]);
            if (source == null || source.amount - source.frozen < shares) {
                return StandInServer.text(3008, "担保品划转", "可划转股份不足");
            }
            source.amount -= shares;
            if (source.amount == 0) {
                from.remove(source.code);
            }
            Market.Holding target = to.computeIfAbsent(source.code, c -> {
                Market.Holding h = new Market.Holding();
                h.code = c;
                return h;
            });
            target.cost = (target.cost * target.amount + source.cost * shares) / (target.amount + shares);
            target.amount += shares;
            return StandInServer.text(3008, "担保品划转", (in ? "已转入" : "已转出")
                    + market.stocks.get(source.code).name + " " + shares + "股");
        }
        Map<String, String> values = new LinkedHashMap<>();
        for (String line : String.valueOf(text).split("\r?\n")) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
        Map<String, String> ctrls = WeituoStandIn.ctrls(text);
        String code = ctrls.get("2102");
        Market.Holding holding = code == null ? null : from.get(code);
        Market.Stock stock = code == null ? null : market.stocks.get(code);
        if ("5113".equals(values.get("reqctrl"))) {
            long shares;
            try {
                shares = Long.parseLong(String.valueOf(ctrls.get("2111")));
            } catch (NumberFormatException e) {
                shares = 0;
            }
            if (holding == null || shares <= 0 || shares > holding.amount - holding.frozen) {
                return StandInServer.text(3008, "担保品划转", code + " 最多可划转"
                        + (holding == null ? 0 : holding.amount - holding.frozen) + "股");
            }
            PENDING.put(account.account, new String[] {code, String.valueOf(shares), in ? "1" : "0"});
            return StandInServer.text(3016, in ? "担保品转入" : "担保品转出", "确定将" + stock.name + "（" + code + "）"
                    + shares + "股" + (in ? "转入" : "转出") + "信用账户吗？");
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        JsonObject answer = new JsonObject();
        answer.addProperty("2103", holding == null ? "null"
                : stock.name + "，可划转" + (holding.amount - holding.frozen) + "股");
        answer.addProperty("36728", stock == null ? "null" : StandInServer.money(stock.price));
        json.add("ctrls", answer);
        return json;
    }

    private static Map<String, Market.Holding> sources(String account) {
        return SOURCES.computeIfAbsent(account, a -> {
            Map<String, Market.Holding> holdings = new LinkedHashMap<>();
            JsonElement all = WeituoStandIn.data().getAsJsonObject("collateralSources").get(a);
            if (all != null) {
                for (JsonElement e : all.getAsJsonArray()) {
                    Market.Holding h = new Market.Holding();
                    h.code = e.getAsJsonObject().get("code").getAsString();
                    h.amount = e.getAsJsonObject().get("amount").getAsLong();
                    h.cost = e.getAsJsonObject().get("cost").getAsDouble();
                    holdings.put(h.code, h);
                }
            }
            return holdings;
        });
    }
}
