/*
 * Part of the stand-in server (hooked through RzrqStandIn): the margin account's orders (RZRQBuyOrSellPage)
 * from the credit account's state: its cash and holdings (the account's), its financing contracts, whose
 * debts add up to its financing debt, and borrowed shares (from stubs/data/server/weituo.json "credit", kept in
 * memory once read; RzrqStandIn.capital and RzrqCreditStandIn read them here, RzrqRepayStandIn repays them) and its quotas ("creditQuotas": financing and short, as money). Frames: 2835 margin buy,
 * 2836 short sell, 2837 buy to repay, 2839 sell to repay:
 *   holdings:     page 1996, "chicangtype=3" the borrowed shares, else the holdings -> table 2102 2103 2117
 *   a code typed: page 1994, ctrl 2102 -> ctrls 2103 name, 2127 price, 36615 the shares that the order may take
 *                 (the financing or short quota left, the shares owed that the cash buys, the shares held),
 *                 and for buy to repay 36876 the stock's shares owed
 *   the order:    page 1994, "reqctrl=5113", ctrls 2102, 2127 (0: the market price), 2111
 *                                               -> text 3016 asking to confirm (the order is kept), or 3008 why not
 *   confirmed:    page 1995                     -> text 3008: the order dealt and what it changed, or why not
 *   the debt:     frame 2848 page 1966          -> ctrl 36876 "融资负债\n" the debt
 * An order deals at once at the market price when its price reaches it (a buy at or above, a sell at or
 * below). A margin buy adds a contract; a sell to repay pays the oldest contracts' debts first. Without a
 * login: text 3026.
 */
package stubs.server.weituo;

import static stubs.server.StandInServer.money;
import static stubs.server.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Market;

final class RzrqOrderStandIn {

    private static final int MARGIN_BUY = 2835;
    private static final int SHORT_SELL = 2836;
    private static final int BUY_TO_REPAY = 2837;
    private static final int SELL_TO_REPAY = 2839;
    /** The financing contracts by account, oldest first. */
    private static final Map<String, List<Contract>> CONTRACTS = new HashMap<>();
    /** The borrowed shares by code, by account. */
    private static final Map<String, Map<String, Long>> SHORTS = new HashMap<>();
    /** The order waiting for its confirmation, by account: frame, code, shares. */
    private static final Map<String, String[]> PENDING = new HashMap<>();

    private RzrqOrderStandIn() {
    }

    static boolean handles(int frameId) {
        return frameId == MARGIN_BUY || frameId == SHORT_SELL || frameId == BUY_TO_REPAY || frameId == SELL_TO_REPAY
                || frameId == 2848;
    }

    private static JsonObject credit(String account) {
        JsonElement credit = WeituoStandIn.data().getAsJsonObject("credit").get(account);
        return credit == null ? null : credit.getAsJsonObject();
    }

    /** A financing contract: the stock, the shares that it bought and its debt left. */
    static final class Contract {
        final String code;
        final long amount;
        double debt;

        Contract(String code, long amount, double debt) {
            this.code = code;
            this.amount = amount;
            this.debt = debt;
        }
    }

    /** The account's financing contracts; null for an account without credit. */
    static synchronized List<Contract> contracts(String account) {
        JsonObject credit = credit(account);
        return credit == null ? null : CONTRACTS.computeIfAbsent(account, a -> {
            List<Contract> contracts = new ArrayList<>();
            for (JsonElement e : credit.getAsJsonArray("contracts")) {
                JsonObject c = e.getAsJsonObject();
                contracts.add(new Contract(c.get("code").getAsString(), c.get("amount").getAsLong(),
                        c.get("debt").getAsDouble()));
            }
            return contracts;
        });
    }

    /** The account's financing debt, its contracts' debts; null for an account without credit. */
    static synchronized Double financing(String account) {
        List<Contract> contracts = contracts(account);
        if (contracts == null) {
            return null;
        }
        double debt = 0;
        for (Contract c : contracts) {
            debt += c.debt;
        }
        return debt;
    }

    /** The account's borrowed shares by code. */
    static synchronized Map<String, Long> shorts(String account) {
        return SHORTS.computeIfAbsent(account, a -> {
            Map<String, Long> owed = new LinkedHashMap<>();
            JsonObject credit = credit(a);
            if (credit != null) {
                for (JsonElement e : credit.getAsJsonArray("shorts")) {
                    owed.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject().get("amount").getAsLong());
                }
            }
            return owed;
        });
    }

    private static double quota(String account, String kind) {
        JsonElement quotas = WeituoStandIn.data().getAsJsonObject("creditQuotas").get(account);
        return quotas == null ? 0 : quotas.getAsJsonObject().get(kind).getAsDouble();
    }

    static synchronized JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        if (account == null) {
            return text(3026, "融资融券", "请先登录交易账户");
        }
        Double debt = financing(account.account);
        if (frameId == 2848) {
            JsonObject ctrls = new JsonObject();
            ctrls.addProperty("36876", "融资负债\n" + money(debt == null ? 0 : debt));
            return ctrl(ctrls);
        }
        if (debt == null) {
            return text(3008, title(frameId), "账户 " + account.account + " 不是信用账户");
        }
        Map<String, Long> shorts = shorts(account.account);
        if (pageId == 1996) {
            JsonObject table = stubs.server.StandInServer.table(2102, 2103, 2117);
            JsonArray rows = table.getAsJsonArray("rows");
            if (String.valueOf(text).contains("chicangtype=3")) {
                for (Map.Entry<String, Long> e : shorts.entrySet()) {
                    rows.add(WeituoStandIn.row(e.getKey(), market.stocks.get(e.getKey()).name, e.getValue()));
                }
            } else {
                for (Market.Holding h : account.holdings.values()) {
                    rows.add(WeituoStandIn.row(h.code, market.stocks.get(h.code).name, h.amount));
                }
            }
            return table;
        }
        if (pageId == 1995) {
            String[] pending = PENDING.remove(account.account);
            if (pending == null || Integer.parseInt(pending[0]) != frameId) {
                return text(3008, title(frameId), "请先填写委托");
            }
            return deal(market, account, frameId, market.stocks.get(pending[1]), Long.parseLong(pending[2]));
        }
        if (pageId != 1994) {
            return null;
        }
        Map<String, String> ctrls = WeituoStandIn.ctrls(text);
        String code = ctrls.get("2102");
        Market.Stock stock = code == null ? null : market.stocks.get(code);
        if (!String.valueOf(text).contains("reqctrl=5113")) {
            JsonObject answer = new JsonObject();
            if (stock != null) {
                answer.addProperty("2103", stock.name);
                answer.addProperty("2127", money(stock.price));
                answer.addProperty("36615", String.valueOf(most(market, account, frameId, stock)));
                if (frameId == BUY_TO_REPAY) {
                    answer.addProperty("36876", "应还股数\n" + shorts.getOrDefault(code, 0L));
                }
            }
            return ctrl(answer);
        }
        if (stock == null) {
            return text(3008, title(frameId), "没有这只股票：" + code);
        }
        double price;
        long shares;
        try {
            price = Double.parseDouble(ctrls.get("2127"));
            shares = Long.parseLong(ctrls.get("2111"));
        } catch (NullPointerException | NumberFormatException e) {
            return text(3008, title(frameId), "请输入价格和数量");
        }
        boolean buy = frameId == MARGIN_BUY || frameId == BUY_TO_REPAY;
        if (price > 0 && (buy ? price < stock.price : price > stock.price)) {
            return text(3008, title(frameId), "委托价 " + money(price) + " 未达到市价 "
                    + money(stock.price) + "，无法成交");
        }
        String refused = refusal(market, account, frameId, stock, shares);
        if (refused != null) {
            return text(3008, title(frameId), refused);
        }
        PENDING.put(account.account, new String[] {String.valueOf(frameId), code, String.valueOf(shares)});
        return text(3016, title(frameId), "确定以市价 " + money(stock.price) + " " + title(frameId) + stock.name
                + "（" + code + "）" + shares + "股吗？");
    }

    /** The shares that the order may take at the stock's price. */
    private static long most(Market market, Market.Account account, int frameId, Market.Stock stock) {
        if (frameId == MARGIN_BUY) {
            return (long) ((quota(account.account, "financing") - financing(account.account)) / stock.price / 100) * 100;
        }
        if (frameId == SHORT_SELL) {
            double used = 0;
            for (Map.Entry<String, Long> e : shorts(account.account).entrySet()) {
                used += market.stocks.get(e.getKey()).price * e.getValue();
            }
            return (long) ((quota(account.account, "short") - used) / stock.price / 100) * 100;
        }
        if (frameId == BUY_TO_REPAY) {
            long owed = shorts(account.account).getOrDefault(stock.code, 0L);
            return Math.min(owed, (long) ((account.cash - account.frozenCash) / stock.price));
        }
        Market.Holding holding = account.holdings.get(stock.code);
        return holding == null ? 0 : holding.amount - holding.frozen;
    }

    /** Why the order can't go, or null. */
    private static String refusal(Market market, Market.Account account, int frameId, Market.Stock stock, long shares) {
        long most = Math.max(0, most(market, account, frameId, stock));
        if (shares > 0 && shares <= most) {
            return null;
        }
        String reason = frameId == MARGIN_BUY ? "融资额度不足"
                : frameId == SHORT_SELL ? "融券额度不足"
                : frameId == SELL_TO_REPAY ? "可卖股份不足"
                : shorts(account.account).containsKey(stock.code) ? "应还股数或可用资金不足"
                : "没有" + stock.name + "的融券负债";
        return reason + "，" + stock.name + "最多" + most + "股";
    }

    /** Deals the order at the market price and changes the account's cash, holdings, debt or borrowed shares. */
    private static JsonObject deal(Market market, Market.Account account, int frameId, Market.Stock stock, long shares) {
        String refused = refusal(market, account, frameId, stock, shares);
        if (refused != null) {
            return text(3008, title(frameId), refused);
        }
        double value = stock.price * shares;
        double debt = financing(account.account);
        Map<String, Long> shorts = shorts(account.account);
        String done = stock.name + " " + shares + "股，成交价 " + money(stock.price);
        if (frameId == MARGIN_BUY) {
            Market.Holding holding = account.holdings.computeIfAbsent(stock.code, c -> {
                Market.Holding h = new Market.Holding();
                h.code = c;
                return h;
            });
            holding.cost = (holding.cost * holding.amount + value) / (holding.amount + shares);
            holding.amount += shares;
            contracts(account.account).add(new Contract(stock.code, shares, value));
            return text(3008, title(frameId), "已融资买入" + done + "；融资负债 " + money(debt + value));
        }
        if (frameId == SELL_TO_REPAY) {
            Market.Holding holding = account.holdings.get(stock.code);
            holding.amount -= shares;
            if (holding.amount == 0) {
                account.holdings.remove(stock.code);
            }
            double repaid = Math.min(debt, value);
            double left = repaid;
            for (Iterator<Contract> i = contracts(account.account).iterator(); i.hasNext() && left > 0; ) {
                Contract c = i.next();
                double paid = Math.min(c.debt, left);
                c.debt -= paid;
                left -= paid;
                if (c.debt < 0.005) {
                    i.remove();
                }
            }
            account.cash += value - repaid;
            return text(3008, title(frameId), "已卖出" + done + "；还款 " + money(repaid) + "，融资负债 "
                    + money(debt - repaid));
        }
        long owed = shorts.getOrDefault(stock.code, 0L) + (frameId == SHORT_SELL ? shares : -shares);
        if (owed == 0) {
            shorts.remove(stock.code);
        } else {
            shorts.put(stock.code, owed);
        }
        account.cash += frameId == SHORT_SELL ? value : -value;
        return text(3008, title(frameId), (frameId == SHORT_SELL ? "已融券卖出" : "已买券还券") + done
                + "；尚欠" + owed + "股");
    }

    private static String title(int frameId) {
        return frameId == MARGIN_BUY ? "融资买入" : frameId == SHORT_SELL ? "融券卖出"
                : frameId == BUY_TO_REPAY ? "买券还券" : "卖券还款";
    }

    private static JsonObject ctrl(JsonObject ctrls) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        json.add("ctrls", ctrls);
        return json;
    }
}
