/*
 * Part of the stand-in server (hooked through RzrqStandIn): the margin account's direct repayment of
 * borrowed shares with shares that it holds (RZRQDirectRepayTicket, frame 2851). The logged-in account is
 * the credit account; its borrowed shares are the ones that the margin orders keep (RzrqOrderStandIn.shorts,
 * from the account's "credit" entry in stubs/data/server/weituo.json); its holdings are the account's:
 *   the liabilities: page 1967                       -> table 2102 2103 2117 (shares owed) 2124 2125
 *   a code typed:    page 1968, ctrl 2102 the code    -> ctrl 2103 "Name\n" the name, 36728 "Owed\n" the shares
 *                                                       owed, 36638 "Held\n" the shares that can repay
 *   the repayment:   page 1968, "reqctrl=5113", ctrls 2102 the code, 2111 the shares
 *                                                    -> text 3020 asking to confirm (the repayment is kept),
 *                                                       or text 3008 why not
 *   confirmed:       page 1969                        -> text 3008: the kept repayment done, or why not
 * Without a login: text 3026.
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

final class RzrqRepayStandIn {

    /** The repayment waiting for its confirmation, by account: code and shares. */
    private static final Map<String, String[]> PENDING = new HashMap<>();

    private RzrqRepayStandIn() {
    }

    static boolean handles(int frameId) {
        return frameId == 2851;
    }

    static JsonObject answer(Market market, Market.Account account, int pageId, String text) {
        if (account == null) {
            return StandInServer.text(3026, "直接还券", "请先登录交易账户");
        }
        Map<String, Long> shorts = RzrqOrderStandIn.shorts(account.account);
        if (pageId == 1967) {
            JsonObject table = StandInServer.table(2102, 2103, 2117, 2124, 2125);
            JsonArray rows = table.getAsJsonArray("rows");
            for (Map.Entry<String, Long> e : shorts.entrySet()) {
                Market.Stock s = market.stocks.get(e.getKey());
                rows.add(WeituoStandIn.row(e.getKey(), s.name, e.getValue(), StandInServer.money(s.price),
                        StandInServer.money(s.price * e.getValue())));
            }
            return table;
        }
        if (pageId == 1969) {
            String[] pending = PENDING.remove(account.account);
            if (pending == null) {
                return StandInServer.text(3008, "直接还券", "请先填写还券");
            }
            String code = pending[0];
            long shares = Long.parseLong(pending[1]);
            Market.Holding holding = account.holdings.get(code);
            long owed = shorts.getOrDefault(code, 0L);
            if (holding == null || holding.amount - holding.frozen < shares || owed < shares) {
                return StandInServer.text(3008, "直接还券", "持仓或负债数量已变化，请重新填写");
            }
            holding.amount -= shares;
            if (holding.amount == 0) {
                account.holdings.remove(code);
            }
            if (owed == shares) {
                shorts.remove(code);
            } else {
                shorts.put(code, owed - shares);
            }
            return StandInServer.text(3008, "直接还券", "已还" + market.stocks.get(code).name + " " + shares + "股，尚欠"
                    + (owed - shares) + "股");
        }
        if (pageId != 1968) {
            return null;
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
        Market.Stock stock = code == null ? null : market.stocks.get(code);
        Market.Holding holding = code == null ? null : account.holdings.get(code);
        long held = holding == null ? 0 : holding.amount - holding.frozen;
        long owed = code == null ? 0 : shorts.getOrDefault(code, 0L);
        if ("5113".equals(values.get("reqctrl"))) {
            long shares;
            try {
                shares = Long.parseLong(String.valueOf(ctrls.get("2111")));
            } catch (NumberFormatException e) {
                shares = 0;
            }
            if (owed == 0) {
                return StandInServer.text(3008, "直接还券", code + " 没有融券负债");
            }
            if (shares <= 0 || shares > owed || shares > held) {
                return StandInServer.text(3008, "直接还券", code + " 最多可还"
                        + Math.min(owed, held) + "股");
            }
            PENDING.put(account.account, new String[] {code, String.valueOf(shares)});
            return StandInServer.text(3020, "直接还券", "确定用持有的" + stock.name
                    + "（" + code + "）" + shares + "股还券吗？");
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        JsonObject answer = new JsonObject();
        if (stock != null) {
            answer.addProperty("2103", "证券名称\n" + stock.name);
            answer.addProperty("36728", "应还数量\n" + owed);
            answer.addProperty("36638", "可用数量\n" + held);
        }
        json.add("ctrls", answer);
        return json;
    }
}
