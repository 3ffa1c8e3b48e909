/*
 * Part of the stand-in server (hooked through RzrqStandIn): the credit account's assets and liabilities page
 * (RZRQZcfzTable, frame 2831), from the financing contracts (code, shares bought, debt) and shorts that the
 * orders keep (RzrqOrderStandIn, from the account's "credit" entry in stubs/data/server/weituo.json) and the
 * market's prices:
 *   the financing debts: page 1970 -> table 2102 code, 2103 name, 2117 shares bought, 2124 the debt, 2125 their value now
 *   the borrowed shares: page 1971 -> table 2102, 2103, 2117 shares owed, 2124 the price, 2125 their value now
 *   each with its columns' headers
 * and beside the capital of the holdings answer (RzrqStandIn.capital): 36875 the financing debt (the contracts'
 * debts add up to it), 36883 the
 * account's available cash, each "caption\nvalue".
 * Without a login: text 3026; an account without credit has empty lists.
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

final class RzrqCreditStandIn {

    private RzrqCreditStandIn() {
    }

    static boolean handles(int frameId) {
        return frameId == 2831;
    }

    static JsonObject answer(Market market, Market.Account account, int pageId) {
        if (account == null) {
            return StandInServer.text(3026, "资产负债", "请先登录交易账户");
        }
        JsonObject table = StandInServer.table(2102, 2103, 2117, 2124, 2125);
        table.add("headers", pageId == 1970 ? StandInServer.headers("证券代码", "证券名称", "融资数量", "融资负债", "市值")
                : StandInServer.headers("证券代码", "证券名称", "融券数量", "现价", "市值"));
        JsonArray rows = table.getAsJsonArray("rows");
        List<RzrqOrderStandIn.Contract> contracts = RzrqOrderStandIn.contracts(account.account);
        if (contracts == null) {
            return table;
        }
        if (pageId == 1970) {
            for (RzrqOrderStandIn.Contract c : contracts) {
                Market.Stock s = market.stocks.get(c.code);
                rows.add(WeituoStandIn.row(s.code, s.name, c.amount, StandInServer.money(c.debt),
                        StandInServer.money(s.price * c.amount)));
            }
            return table;
        }
        for (Map.Entry<String, Long> e : RzrqOrderStandIn.shorts(account.account).entrySet()) {
            Market.Stock s = market.stocks.get(e.getKey());
            rows.add(WeituoStandIn.row(s.code, s.name, e.getValue(), StandInServer.money(s.price),
                    StandInServer.money(s.price * e.getValue())));
        }
        return table;
    }

    /** Adds the financing debt and the available cash of a credit account to its capital's controls. */
    static void capital(Market.Account account, JsonObject ctrls) {
        ctrls.addProperty("36875", "融资负债\n" + StandInServer.money(RzrqOrderStandIn.financing(account.account)));
        ctrls.addProperty("36883", "可用资金\n" + StandInServer.money(account.cash - account.frozenCash));
    }
}
