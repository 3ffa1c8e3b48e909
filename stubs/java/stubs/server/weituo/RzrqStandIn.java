/*
 * Part of the stand-in server (see stubs.server.StandInServer, hooked through WeituoStandIn): the margin
 * account's cancel of collateral transfers (RZRQDBPHZCheDanTable, frame 2857), from the logged-in account's
 * pending transfers in stubs/data/server/weituo.json ("collateralTransfers": by account, code, direction in /
 * out, amount), kept in memory once read:
 *   the list:     page 1963, no text                        -> table 2135 its number, 2102, 2103, 2109 "Transfer in" /
 *                                                                "Transfer out", 2128 the amount; the columns' headers
 *   a row tapped: page 1963, "reqtype=196608\nkeydown=ok\nindex=N" -> text 3024 asking to confirm (the row is kept)
 *   confirmed:    page 1965                                 -> text 3008: the kept row's transfer cancelled, or why not
 * Without a login: text 3026.
 * The margin first page (RZRQIndexPage, frame 2890) reads a credit account's capital from its holdings answer
 * (Session, page 1891), to which capital adds, for an account of "credit" in weituo.json (its financing debt and
 * its short positions, by code and amount, as the margin orders left them: RzrqOrderStandIn), the controls
 * computed from the account's cash, holdings and the
 * market's prices: 36874 total assets (cash and the holdings' value), 36876 liabilities (the debt and the shorts'
 * value), 36877 net assets (the difference), each "caption\nvalue"; 2125 the holdings' market value, 2147 their
 * floating profit, 1000000 today's profit (the holdings' change less the shorts'); the assets page's lists and
 * figures beside these: RzrqCreditStandIn.
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class RzrqStandIn {

    private static final int FRAME = 2857;
    /** The pending transfers by account, read from the data at the account's first request. */
    private static final Map<String, List<JsonObject>> PENDING = new HashMap<>();
    /** The transfer of the row tapped last, by account, until it is confirmed. */
    private static final Map<String, JsonObject> CHOSEN = new HashMap<>();

    private RzrqStandIn() {
    }

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        if (RzrqCollateralStandIn.handles(frameId)) {
            return RzrqCollateralStandIn.answer(market, account, frameId, pageId, text);
        }
        if (RzrqCreditStandIn.handles(frameId)) {
            return RzrqCreditStandIn.answer(market, account, pageId);
        }
        if (RzrqRepayStandIn.handles(frameId)) {
            return RzrqRepayStandIn.answer(market, account, pageId, text);
        }
        if (RzrqOrderStandIn.handles(frameId)) {
            return RzrqOrderStandIn.answer(market, account, frameId, pageId, text);
        }
        if (frameId != FRAME || (pageId != 1963 && pageId != 1965)) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3026, "融资融券", "请先登录交易账户");
        }
        List<JsonObject> pending = pending(account.account);
        if (pageId == 1965) {
            JsonObject chosen = CHOSEN.remove(account.account);
            if (chosen == null || !pending.remove(chosen)) {
                return StandInServer.text(3008, "撤单", "请先选择要撤销的划转");
            }
            return StandInServer.text(3008, "撤单", "划转 " + chosen.get("id").getAsString() + " 已撤销");
        }
        String index = null;
        for (String line : String.valueOf(text).split("\r?\n")) {
            if (line.startsWith("index=")) {
                index = line.substring(6);
            }
        }
        if (index != null) {
            int row;
            try {
                row = Integer.parseInt(index.trim());
            } catch (NumberFormatException e) {
                row = -1;
            }
            if (row < 0 || row >= pending.size()) {
                return StandInServer.text(3008, "撤单", "第 " + index.trim() + " 行没有划转");
            }
            JsonObject transfer = pending.get(row);
            CHOSEN.put(account.account, transfer);
            return StandInServer.text(3024, "撤销划转", "确定撤销划转 " + transfer.get("id").getAsString()
                    + "（" + direction(transfer) + name(market, transfer) + " " + transfer.get("amount").getAsString()
                    + "股）吗？");
        }
        JsonObject table = StandInServer.table(2135, 2102, 2103, 2109, 2128);
        table.add("headers", StandInServer.headers("合同编号", "证券代码", "证券名称", "操作", "数量"));
        JsonArray rows = table.getAsJsonArray("rows");
        for (JsonObject transfer : pending) {
            rows.add(WeituoStandIn.row(transfer.get("id").getAsString(), transfer.get("code").getAsString(),
                    name(market, transfer), direction(transfer), transfer.get("amount").getAsString()));
        }
        return table;
    }

    private static List<JsonObject> pending(String account) {
        return PENDING.computeIfAbsent(account, a -> {
            List<JsonObject> list = new ArrayList<>();
            JsonElement all = WeituoStandIn.data().getAsJsonObject("collateralTransfers").get(a);
            if (all != null) {
                int id = 1;
                for (JsonElement e : all.getAsJsonArray()) {
                    JsonObject transfer = e.getAsJsonObject().deepCopy();
                    transfer.addProperty("id", String.valueOf(id++));
                    list.add(transfer);
                }
            }
            return list;
        });
    }

    private static String direction(JsonObject transfer) {
        return "in".equals(transfer.get("direction").getAsString()) ? "转入" : "转出";
    }

    private static String name(Market market, JsonObject transfer) {
        Market.Stock stock = market.stocks.get(transfer.get("code").getAsString());
        return stock == null ? "" : stock.name;
    }

    /** Adds the margin capital of a credit account to its holdings answer's controls; nothing for another account. */
    public static void capital(Market market, Market.Account account, JsonObject ctrls) {
        JsonElement credit = WeituoStandIn.data().getAsJsonObject("credit").get(account.account);
        if (credit == null) {
            return;
        }
        double marketValue = 0;
        double profit = 0;
        double today = 0;
        for (Market.Holding h : account.holdings.values()) {
            Market.Stock s = market.stocks.get(h.code);
            marketValue += s.price * h.amount;
            profit += (s.price - h.cost) * h.amount;
            today += (s.price - s.preClose) * h.amount;
        }
        double liabilities = RzrqOrderStandIn.financing(account.account);
        for (Map.Entry<String, Long> e : RzrqOrderStandIn.shorts(account.account).entrySet()) {
            Market.Stock s = market.stocks.get(e.getKey());
            long amount = e.getValue();
            liabilities += s.price * amount;
            today -= (s.price - s.preClose) * amount;
        }
        double total = account.cash + marketValue;
        ctrls.addProperty("36874", "总资产\n" + StandInServer.money(total));
        ctrls.addProperty("36876", "总负债\n" + StandInServer.money(liabilities));
        ctrls.addProperty("36877", "净资产\n" + StandInServer.money(total - liabilities));
        ctrls.addProperty("2125", StandInServer.money(marketValue));
        ctrls.addProperty("2147", StandInServer.money(profit));
        ctrls.addProperty("1000000", StandInServer.money(today));
        RzrqCreditStandIn.capital(account, ctrls);
    }
}
