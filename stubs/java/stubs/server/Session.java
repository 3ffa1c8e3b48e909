/*
 * Part of the stand-in server (see StandInServer): one client connection and the account that has
 * logged in on it; answers a middleware request by its request text, then its page id.
 *   login:     "account=..." and "password=..." lines ("host=auth" before them: the user's sign-in, whose
 *              wrong password is 密码错误), or the trading login's packet (bytes 6 2, then fields [index]
 *              [length: 2 bytes][bytes]: 0 branch, 1 account type, 2 account, 3 trade password,
 *              4 communication password, 5 dynamic password; sent as ISO-8859-1 text)
 *                                                                     -> text 0, or 3004 / 3005
 *              (frame 2602, the older trading login: the key file, or a notice, text 0, of the refusal)
 *   query:     reqctrl 4491 (buy) / 4514 (sell), ctrl 2102 the code   -> ctrls 2102 2103 2127 36615 36621,
 *              36616 / 36617 the day's up and down limits
 *   order:     reqctrl 4507 (buy, amount ctrl 36615) / 4530 (sell, amount ctrl 36621), price ctrl 2127
 *                                                                     -> text 0 with the order id, or 3008
 *   cancel:    page 1965, or an "orderid=" line / ctrl 2135          -> text 0, or 3008
 *   binding:   "reqtype=bind" (the logged-in account is bound)        -> text 0
 *   holdings:  page 1891                                              -> table 2102 2103 2117 2121 2122 2124 2125 2147 3616 2108 2109
 *              2150 2151 2152 (today's profit, its rate, position share), and the
 *              capital in ctrls 36624-36633 (total assets, available, frozen, market value, total
 *              profit, withdrawable, today's profit ratio, cash, floating profit, today's profit); a
 *              credit account's margin capital besides (stubs.server.weituo.RzrqStandIn.capital)
 *   orders:    page 1963                                              -> table 2135 2102 2103 2109 2127 2128
 *   deals:     page 1964 (today's deals)                              -> table 2102 2103 2109 2128 2129 2141 2142
 *   the older trading menu (frames 2610, 2609, 2611; without a login text 3000, the login's frame):
 *              page 1811 today's orders (open ones, then the done ones)  -> table 2103 2140 2127 2129 2126 2128 2109 2105 2102
 *              page 1810 today's deals                                -> table 2103 2142 2129 2128 2109 2131 2102
 *              page 1824 the deals of the dates ctrl 36633 to 36634 (yyyyMMdd)
 *                                                                     -> table 2103 2141 2129 2128 2117 2109 2131 2102
 *   stock pages (frames 2205, 2210): pages 1269, 1213, 1263            -> see StockPageStandIn
 *   the Hong Kong and US market pages (frame 2371)                    -> stubs.server.modules.HkUsMarketStandIn
 *   the DDE lists (frames 2246, 2248; the sectors' 2247, 2249): pages 1286, 1278, 1287, 1279 -> see DdeStandIn
 *   the common stock-pick list (frame 2236): page 1258               -> see StockPickStandIn
 *   the older trading login (frame 2602): its controls, and its packet -> see TradeLoginStandIn
 *   the projection screen and the curves: pages 1264, 1201, 1202, 1301 -> see ProjectionScreenStandIn
 *   quotes:    any other text: stock codes (one a line, or split by , | ;), ctrl 2102, or "stockcode=" /
 *              "stocklist=" (the holding detail's quote); stocks, indexes and sectors (StockPageStandIn.find)
 *                                                                     -> table 4 55 10 6 2102 2103 2108 34818 (change %)
 *   option account (frames 3601, 3603, 3604, 3608, 3609, 3616; 4003 a contract) -> stubs.server.weituocomponent.OptionStandIn
 *   trade settings' switches (frame 4219, night_order_switch, new_stock_apply_switch, new_stock_switch) -> stubs.server.weituocomponent.TradeSettingStandIn
 *   area codes: frame and page 2027 (the phone login's area page)     -> stubs.server.plat.CountryCodeStandIn
 *   the stock search: frame 2299, "searchkey="                        -> stubs.server.plat.StockSearchStandIn
 *   mail register and reset: "host=auth" texts (frames 2017, 2018)      -> stubs.server.componentpages.MailAccountStandIn
 *   server info: "reqtype=serverinfo" (the connection page)             -> stubs.server.componentpages.ServerInfoStandIn
 * A trading request without a login is answered by text 3026.
 */
package stubs.server;

import static stubs.server.StandInServer.DOWN_COLOR;
import static stubs.server.StandInServer.EVEN_COLOR;
import static stubs.server.StandInServer.UP_COLOR;
import static stubs.server.StandInServer.color;
import static stubs.server.StandInServer.money;
import static stubs.server.StandInServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Session {

    private final Market market;
    private Market.Account account;

    Session(Market market) {
        this.market = market;
    }

    JsonObject answer(int frameId, int pageId, String text) {
        StandInServer.Params params = new StandInServer.Params(text);
        String reqctrl = params.get("reqctrl");
        JsonObject search = stubs.server.plat.StockSearchStandIn.answer(market, frameId, params);
        if (search != null) {
            return search;
        }
        if (ProjectionScreenStandIn.handles(frameId, pageId, params)) {
            return ProjectionScreenStandIn.answer(market, pageId, params);
        }
        JsonObject hkusMarket = stubs.server.modules.HkUsMarketStandIn.answer(frameId, pageId, text);
        if (hkusMarket != null) {
            return hkusMarket;
        }
        if (QuoteLists.handles(pageId)) {
            return QuoteLists.answer(market, frameId, pageId, params);
        }
        if (StockPageStandIn.handles(pageId)) {
            return StockPageStandIn.answer(market, pageId, params);
        }
        if (DdeStandIn.handles(pageId)) {
            return DdeStandIn.answer(market, pageId, params);
        }
        if (StockPickStandIn.handles(pageId)) {
            return StockPickStandIn.answer(market, params);
        }
        JsonObject tradeLogin = TradeLoginStandIn.answer(frameId, pageId, params);
        if (tradeLogin != null) {
            return tradeLogin;
        }
        String[] packet = loginPacket(text);
        if (packet != null && frameId == 2602) {
            // The older trading login (WeituoLogin) logs in when it gets the session's key file,
            // and shows the notices (text 0) that come to it: a refused login is one.
            int refused = login(packet[2], packet[3], "交易密码错误").get("id").getAsInt();
            return refused == 0 ? TradeLoginStandIn.keyFile(account)
                    : StandInServer.text(0, "登录失败", refused == 3004 ? "交易密码错误" : "账号不存在");
        }
        if (params.get("account") != null && params.get("password") != null) {
            // The user's sign-in goes to the auth host: a wrong password there is the user's, not a trading one.
            return login(params.get("account"), params.get("password"),
                    "auth".equals(params.get("host")) ? "密码错误" : "交易密码错误");
        }
        if (packet != null) {
            return login(packet[2], packet[3], "交易密码错误");
        }
        JsonObject weituo = stubs.server.weituo.WeituoStandIn.answer(market, account, frameId, pageId, text);
        if (weituo != null) {
            return weituo;
        }
        JsonObject serverInfo = stubs.server.componentpages.ServerInfoStandIn.answer(text);
        if (serverInfo != null) {
            return serverInfo;
        }
        JsonObject mailAccount = stubs.server.componentpages.MailAccountStandIn.answer(frameId, pageId, text);
        if (mailAccount != null) {
            return mailAccount;
        }
        JsonObject countryCodes = stubs.server.plat.CountryCodeStandIn.answer(frameId, pageId);
        if (countryCodes != null) {
            return countryCodes;
        }
        JsonObject repo = stubs.server.weituocomponent.RepoStandIn.answer(account, frameId, pageId, text);
        if (repo != null) {
            return repo;
        }
        JsonObject transfer = stubs.server.weituocomponent.BankTransferStandIn.answer(account, frameId, pageId, text);
        if (transfer != null) {
            return transfer;
        }
        JsonObject options = stubs.server.weituocomponent.OptionStandIn.answer(market, account, frameId, pageId, text);
        if (options != null) {
            return options;
        }
        JsonObject tradeSettings = stubs.server.weituocomponent.TradeSettingStandIn.answer(account, frameId, pageId, text);
        if (tradeSettings != null) {
            return tradeSettings;
        }
        JsonObject tradePages = stubs.server.weituocomponent.TradePagesStandIn.answer(market, account, frameId, pageId, text);
        if (tradePages != null) {
            return tradePages;
        }
        if (pageId == 1811 || pageId == 1810 || pageId == 1824) {
            if (account == null) {
                return StandInServer.text(3000, "交易", "请先登录交易账户");
            }
            return pageId == 1811 ? todaysOrders() : pageId == 1810 ? todaysDeals() : pastDeals(params);
        }
        if ("4491".equals(reqctrl) || "4514".equals(reqctrl)) {
            return query(params.ctrls.get(2102));
        }
        boolean order = "4507".equals(reqctrl) || "4530".equals(reqctrl);
        boolean cancel = pageId == 1965 || params.get("orderid") != null || params.ctrls.containsKey(2135);
        boolean bind = "bind".equals(params.get("reqtype"));
        if (order || cancel || bind || pageId == 1891 || pageId == 1963 || pageId == 1964) {
            if (account == null) {
                return StandInServer.text(3026, "交易", "请先登录交易账户");
            }
            if (bind) {
                return StandInServer.text(0, "绑定", "账户 " + account.account + " 已绑定");
            }
            if (order) {
                return order("4507".equals(reqctrl), params);
            }
            if (cancel) {
                String id = params.get("orderid") != null ? params.get("orderid") : params.ctrls.get(2135);
                return cancel(id);
            }
            return pageId == 1891 ? holdings() : pageId == 1963 ? orders() : deals();
        }
        return quotes(params);
    }

    /** The fields of a trading login packet by index, or null where text is none. */
    static String[] loginPacket(String text) {
        if (text == null || text.length() < 2 || text.charAt(0) != 6 || text.charAt(1) != 2) {
            return null;
        }
        String[] fields = new String[6];
        int at = 2;
        while (at + 3 <= text.length()) {
            int index = text.charAt(at);
            int length = (text.charAt(at + 1) << 8) | text.charAt(at + 2);
            at += 3;
            if (at + length > text.length()) {
                return null;
            }
            if (index < fields.length) {
                fields[index] = text.substring(at, at + length);
            }
            at += length;
        }
        return fields[2] == null ? null : fields;
    }

    /** Logs name in; a wrong password is answered by text 3004 with the words wrongPassword. */
    private JsonObject login(String name, String password, String wrongPassword) {
        Market.Account found = market.accounts.get(name);
        if (found == null) {
            return StandInServer.text(3005, "登录", "账号不存在：" + name);
        }
        if (!found.password.equals(password)) {
            return StandInServer.text(3004, "登录", wrongPassword);
        }
        account = found;
        return StandInServer.text(0, "登录", "欢迎，" + found.name);
    }

    private JsonObject query(String code) {
        Market.Stock stock = market.stocks.get(code == null ? "" : code);
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        JsonObject ctrls = new JsonObject();
        if (stock != null) {
            ctrls.addProperty("2102", stock.code);
            ctrls.addProperty("2103", stock.name);
            ctrls.addProperty("2127", money(stock.price));
            // The day's limits: 10% from the last close, 20% for ChiNext (300, 301) and STAR (688).
            double limit = stock.code.matches("(300|301|688).*") ? 0.2 : 0.1;
            ctrls.addProperty("36616", money(stock.preClose * (1 + limit)));
            ctrls.addProperty("36617", money(stock.preClose * (1 - limit)));
            if (account != null) {
                long buyable = (long) ((account.cash - account.frozenCash) / stock.price / 100) * 100;
                Market.Holding holding = account.holdings.get(code);
                ctrls.addProperty("36615", String.valueOf(buyable));
                ctrls.addProperty("36621", String.valueOf(holding == null ? 0 : holding.amount - holding.frozen));
            }
        }
        json.add("ctrls", ctrls);
        return json;
    }

    private JsonObject order(boolean buy, StandInServer.Params params) {
        try {
            String code = params.ctrls.get(2102);
            double price = Double.parseDouble(params.ctrls.get(2127));
            long amount = Long.parseLong(params.ctrls.get(buy ? 36615 : 36621));
            Market.Order order = market.place(account, code, buy, price, amount);
            return StandInServer.text(0, buy ? "买入" : "卖出", "委托已提交，合同号 " + order.id);
        } catch (NullPointerException | NumberFormatException e) {
            return StandInServer.text(3008, buy ? "买入" : "卖出", "请输入代码、价格和数量");
        } catch (IllegalArgumentException e) {
            return StandInServer.text(3008, buy ? "买入" : "卖出", e.getMessage());
        }
    }

    private JsonObject cancel(String id) {
        try {
            if (market.cancel(account, Integer.parseInt(id.trim()))) {
                return StandInServer.text(0, "撤单", "委托 " + id.trim() + " 已撤单");
            }
        } catch (NullPointerException | NumberFormatException e) {
            // Answered below.
        }
        return StandInServer.text(3008, "撤单", "没有可撤的委托：" + id);
    }

    private JsonObject holdings() {
        JsonObject table = table(2102, 2103, 2117, 2121, 2122, 2124, 2125, 2147, 3616, 2108, 2109, 2150, 2151, 2152);
        JsonArray rows = table.getAsJsonArray("rows");
        JsonArray colors = table.getAsJsonArray("colors");
        double marketValue = market.marketValue(account);
        double totalProfit = 0;
        double todayProfit = 0;
        double totalAssets = market.totalAssets(account);
        for (Market.Holding h : account.holdings.values()) {
            Market.Stock s = market.stocks.get(h.code);
            double value = s.price * h.amount;
            double profit = (s.price - h.cost) * h.amount;
            double today = (s.price - s.preClose) * h.amount;
            totalProfit += profit;
            todayProfit += today;
            int color = color(profit);
            int todayColor = color(today);
            rows.add(StandInServer.array(s.code, s.name, h.amount, h.amount - h.frozen, money(h.cost), money(s.price),
                    money(value), money(profit), percent(profit / (h.cost * h.amount)), s.market, s.market,
                    money(today), percent(s.price / s.preClose - 1), percent(totalAssets == 0 ? 0 : value / totalAssets)));
            colors.add(StandInServer.array(EVEN_COLOR, EVEN_COLOR, EVEN_COLOR, EVEN_COLOR, EVEN_COLOR, color,
                    EVEN_COLOR, color, color, EVEN_COLOR, EVEN_COLOR, todayColor, todayColor, EVEN_COLOR));
        }
        double available = account.cash - account.frozenCash;
        double yesterday = totalAssets - todayProfit;
        JsonObject ctrls = new JsonObject();
        ctrls.addProperty("36624", money(totalAssets));
        ctrls.addProperty("36625", money(available));
        ctrls.addProperty("36626", money(account.frozenCash));
        ctrls.addProperty("36627", money(marketValue));
        ctrls.addProperty("36628", money(totalProfit));
        ctrls.addProperty("36629", money(available));
        ctrls.addProperty("36630", percent(yesterday == 0 ? 0 : todayProfit / yesterday));
        ctrls.addProperty("36631", money(account.cash));
        ctrls.addProperty("36632", money(totalProfit));
        ctrls.addProperty("36633", money(todayProfit));
        stubs.server.weituo.RzrqStandIn.capital(market, account, ctrls);
        table.add("ctrls", ctrls);
        return table;
    }

    private JsonObject deals() {
        JsonObject table = table(2102, 2103, 2109, 2128, 2129, 2141, 2142);
        for (Market.Deal d : account.deals) {
            table.getAsJsonArray("rows").add(StandInServer.array(d.code, market.stocks.get(d.code).name,
                    d.buy ? "买入" : "卖出", d.amount, money(d.price), d.date, d.time));
        }
        return table;
    }

    /** Today's orders of the older menu: the open ones (nothing dealt), then the done ones (the deals). */
    private JsonObject todaysOrders() {
        JsonObject table = table(2103, 2140, 2127, 2129, 2126, 2128, 2109, 2105, 2102);
        for (Market.Order o : account.orders) {
            addRow(table, o.buy, market.stocks.get(o.code).name, o.time, money(o.price), 0, o.amount, money(0),
                    o.buy ? "买入" : "卖出", "未成交", o.code);
        }
        for (Market.Deal d : account.deals) {
            addRow(table, d.buy, market.stocks.get(d.code).name, d.time, money(d.orderPrice), d.amount, d.amount,
                    money(d.price), d.buy ? "买入" : "卖出", "已成交", d.code);
        }
        return table;
    }

    private JsonObject todaysDeals() {
        JsonObject table = table(2103, 2142, 2129, 2128, 2109, 2131, 2102);
        for (Market.Deal d : account.deals) {
            addRow(table, d.buy, market.stocks.get(d.code).name, d.time, d.amount, money(d.price),
                    d.buy ? "买入" : "卖出", money(d.price * d.amount), d.code);
        }
        return table;
    }

    /** The deals whose date lies in ctrl 36633 to ctrl 36634 (yyyyMMdd, both included). */
    private JsonObject pastDeals(StandInServer.Params params) {
        String from = params.ctrls.getOrDefault(36633, "");
        String to = params.ctrls.getOrDefault(36634, "99999999");
        JsonObject table = table(2103, 2141, 2129, 2128, 2117, 2109, 2131, 2102);
        for (Market.Deal d : account.deals) {
            if (d.date.compareTo(from) >= 0 && d.date.compareTo(to) <= 0) {
                addRow(table, d.buy, market.stocks.get(d.code).name, d.date, d.amount, money(d.price), d.amount,
                        d.buy ? "买入" : "卖出", money(d.price * d.amount), d.code);
            }
        }
        return table;
    }

    /** A row of the older menu's tables: a buy's cells in the rise colour, a sell's in the fall colour. */
    private static void addRow(JsonObject table, boolean buy, Object... cells) {
        table.getAsJsonArray("rows").add(StandInServer.array(cells));
        Object[] colors = new Object[cells.length];
        java.util.Arrays.fill(colors, buy ? UP_COLOR : DOWN_COLOR);
        table.getAsJsonArray("colors").add(StandInServer.array(colors));
    }

    private JsonObject orders() {
        JsonObject table = table(2135, 2102, 2103, 2109, 2127, 2128);
        for (Market.Order o : account.orders) {
            table.getAsJsonArray("rows").add(StandInServer.array(String.valueOf(o.id), o.code,
                    market.stocks.get(o.code).name, o.buy ? "买入" : "卖出", money(o.price), o.amount));
        }
        return table;
    }

    private JsonObject quotes(StandInServer.Params params) {
        List<String> codes = new ArrayList<>();
        if (params.ctrls.containsKey(2102)) {
            codes.add(params.ctrls.get(2102));
        } else if (params.values.isEmpty()) {
            for (String code : params.text.split("[\\s,|;]+")) {
                if (!code.isEmpty()) {
                    codes.add(code);
                }
            }
        } else if (params.get("stockcode") != null) {
            codes.add(params.get("stockcode"));
        } else if (params.get("stocklist") != null) {
            codes.add(params.get("stocklist"));
        }
        JsonObject table = table(4, 55, 10, 6, 2102, 2103, 2108, 34818);
        for (String code : codes) {
            Market.Stock s;
            try {
                s = StockPageStandIn.find(market, code);
            } catch (java.io.IOException e) {
                s = null;
            }
            if (s == null) {
                continue;
            }
            int color = color(s.price - s.preClose);
            table.getAsJsonArray("rows").add(StandInServer.array(s.code, s.name, money(s.price), money(s.preClose),
                    s.code, s.name, s.market, String.format(Locale.US, "%.2f", (s.price - s.preClose) / s.preClose * 100)));
            table.getAsJsonArray("colors").add(StandInServer.array(EVEN_COLOR, EVEN_COLOR, color, EVEN_COLOR,
                    EVEN_COLOR, EVEN_COLOR, EVEN_COLOR, color));
        }
        return table;
    }

    static String percent(double ratio) {
        return String.format(Locale.US, "%.2f%%", ratio * 100);
    }
}
