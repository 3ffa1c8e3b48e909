/*
 * Part of the stand-in server (see stubs.server.StandInServer): the option account's pages of
 * com/evtanix/android/weituo/component/ggqq (part weituo-component), computed from the account that
 * logged in on the connection (the option login sends the same login as the trading login):
 *   assets: frame 3601 page 22053 -> table 3032 total assets (cash and the holdings' value), 3035 the
 *           holdings' floating profit or loss ((price - cost) x amount), 3885 / 3881 the available
 *           margin and cash (cash less frozen cash), 3034 the holdings' value, 34320 the risk
 *           degree (the holdings' value over the total assets, a fraction); the profit red, a loss green
 *   lockable stocks: frames 3608 (ctrl 34319 "ksd") / 3609 ("kjs") page 22073 -> table 2103 name, 2102 code,
 *           4086 the shares that may be locked (held and neither frozen nor locked) / unlocked (locked)
 *   lock:   frame 3608 / 3609 page 22061, ctrls 2102 code, 3029 "zqsd" (lock) / "zqjs" (unlock), 3016 amount
 *           -> the shares are locked (frozen: they can't be sold) or unlocked, text 3121; an amount
 *           that isn't a positive whole number or is above what may be locked or unlocked: text 3008
 * Without a login: text 3000 (the page sends the user back to the option login).
 */
package stubs.server.weituocomponent;

import static stubs.server.StandInServer.money;
import static stubs.server.StandInServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class OptionStandIn {

    /** The locked shares, by account and code. */
    private static final Map<String, Map<String, Long>> LOCKED = new HashMap<>();

    private OptionStandIn() {
    }

    public static synchronized JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        boolean lockPages = (frameId == 3608 || frameId == 3609) && (pageId == 22073 || pageId == 22061);
        if (!lockPages) {
            return answer(market, account, frameId, pageId);
        }
        if (account == null) {
            return StandInServer.text(3000, "Options", "Please log in to the option account first");
        }
        Map<String, String> values = new HashMap<>();
        Map<Integer, String> ctrls = new HashMap<>();
        TradePagesStandIn.parse(text, values, ctrls);
        Map<String, Long> locked = LOCKED.computeIfAbsent(account.account, k -> new HashMap<>());
        if (pageId == 22073) {
            boolean unlock = "kjs".equals(ctrls.get(34319));
            JsonObject table = table(2103, 2102, 4086);
            for (Market.Holding h : account.holdings.values()) {
                long amount = unlock ? locked.getOrDefault(h.code, 0L) : h.amount - h.frozen;
                if (amount > 0) {
                    JsonArray row = new JsonArray();
                    row.add(market.stocks.get(h.code).name);
                    row.add(h.code);
                    row.add(String.valueOf(amount));
                    table.getAsJsonArray("rows").add(row);
                }
            }
            return table;
        }
        boolean lock = "zqsd".equals(ctrls.get(3029));
        Market.Holding holding = account.holdings.get(String.valueOf(ctrls.get(2102)));
        long amount;
        try {
            amount = Long.parseLong(String.valueOf(ctrls.get(3016)).trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        long most = holding == null ? 0 : lock ? holding.amount - holding.frozen : locked.getOrDefault(holding.code, 0L);
        if (amount <= 0 || amount > most) {
            return StandInServer.text(3008, lock ? "证券锁定" : "证券解锁", "At most " + most + " shares");
        }
        holding.frozen += lock ? amount : -amount;
        locked.put(holding.code, locked.getOrDefault(holding.code, 0L) + (lock ? amount : -amount));
        return StandInServer.text(3121, lock ? "证券锁定" : "证券解锁", (lock ? "Locked " : "Unlocked ") + amount + " shares of " + holding.code);
    }

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId) {
        if (frameId != 3601 || pageId != 22053) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3000, "Options", "Please log in to the option account first");
        }
        double value = 0;
        double profit = 0;
        for (Market.Holding h : account.holdings.values()) {
            double price = market.stocks.get(h.code).price;
            value += price * h.amount;
            profit += (price - h.cost) * h.amount;
        }
        double total = account.cash + value;
        double available = account.cash - account.frozenCash;
        JsonObject table = table(3032, 3035, 3885, 3034, 3881, 34320);
        JsonArray row = new JsonArray();
        for (String cell : new String[] { money(total), money(profit), money(available), money(value), money(available),
                String.format(Locale.US, "%.4f", total > 0 ? value / total : 0) }) {
            row.add(cell);
        }
        table.getAsJsonArray("rows").add(row);
        JsonArray colors = new JsonArray();
        for (int i = 0; i < row.size(); i++) {
            colors.add(i == 1 && profit != 0 ? (profit > 0 ? 0xFFE93030 : 0xFF009933) : 0xFF333333);
        }
        table.getAsJsonArray("colors").add(colors);
        return table;
    }
}
