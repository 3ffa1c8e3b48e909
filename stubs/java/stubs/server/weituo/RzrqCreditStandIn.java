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
 * On the HTTP side (HttpStandIn) the credit account's detail page that the margin first page's capital block
 * and the assets page's 详情 open in the browser (/weituo/rzrq_credit_detail?account=ACCOUNT): plain HTML with
 * the account's capital figures (as above), its financing and short quotas (creditQuotas) and the two lists;
 * an account that is not in "credit": null (404).
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class RzrqCreditStandIn {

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

    /** The credit detail page of account (its id); null for an account without credit. */
    public static String detailPage(Market market, String accountId) {
        Market.Account account = market.accounts.get(accountId == null ? "" : accountId);
        if (account == null || !WeituoStandIn.data().getAsJsonObject("credit").has(account.account)) {
            return null;
        }
        JsonObject ctrls = new JsonObject();
        RzrqStandIn.capital(market, account, ctrls);
        StringBuilder page = new StringBuilder("<html><body><h3>信用账户 ").append(account.account).append("</h3><table>");
        for (String id : new String[] {"36874", "36876", "36877", "36875", "36883"}) {
            String[] figure = ctrls.get(id).getAsString().split("\n");
            page.append("<tr><td>").append(figure[0]).append("</td><td>").append(figure[1]).append("</td></tr>");
        }
        JsonObject quotas = WeituoStandIn.data().getAsJsonObject("creditQuotas").getAsJsonObject(account.account);
        if (quotas != null) {
            page.append("<tr><td>融资额度</td><td>").append(StandInServer.money(quotas.get("financing").getAsDouble()))
                    .append("</td></tr><tr><td>融券额度</td><td>").append(StandInServer.money(quotas.get("short").getAsDouble()))
                    .append("</td></tr>");
        }
        page.append("</table>");
        for (int pageId : new int[] {1970, 1971}) {
            JsonObject table = answer(market, account, pageId);
            page.append("<h4>").append(pageId == 1970 ? "融资负债" : "融券负债").append("</h4><table><tr>");
            table.getAsJsonArray("headers").forEach(h -> page.append("<th>").append(h.getAsString()).append("</th>"));
            page.append("</tr>");
            for (JsonElement row : table.getAsJsonArray("rows")) {
                page.append("<tr>");
                row.getAsJsonArray().forEach(v -> page.append("<td>").append(v.getAsString()).append("</td>"));
                page.append("</tr>");
            }
            page.append("</table>");
        }
        return page.append("</body></html>").toString();
    }

    /** Adds the financing debt and the available cash of a credit account to its capital's controls. */
    static void capital(Market.Account account, JsonObject ctrls) {
        ctrls.addProperty("36875", "融资负债\n" + StandInServer.money(RzrqOrderStandIn.financing(account.account)));
        ctrls.addProperty("36883", "可用资金\n" + StandInServer.money(account.cash - account.frozenCash));
    }
}
