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
 * The option accounts are the "accounts" of stubs/data/server/options.json (their trading login's type is 9).
 * The option trading page (frame 3616), on the contracts of stubs/data/server/options.json (system
 * property evtanix.server.options.data; a name holds 购 for a call, 沽 for a put; unit: shares a
 * contract) and the account's option positions (权利仓 rights, 义务仓 obligations, 备兑仓 covered),
 * kept in memory:
 *   contracts: page 22072 -> table 3950 code, 3951 name, 10 price, 2102 / 2103 the underlying's code and name
 *   quotes:    frame 4003, "stockcode=" a contract: page 1205 its five levels, page 4003 10 price,
 *              69 / 70 the limits (the previous close +- 10% of the underlying's previous close, at least
 *              0.0001), 55 name, 34318 change, 34315 change %, 36008 premium rate; page 4004 its underlying: 55, 10, 34818, 4
 *   usable:    page 22060, ctrls 3015 price, 3029 operation, 3028 code -> ctrl 3886 the contracts that
 *              the operation may take: mrkc buy open (free cash / premium), mckc sell open (free cash /
 *              margin), mrpc / mcpc / bdpc buy close, sell close, covered close (the free obligations,
 *              rights, covered ones), bdkc covered open (a call: the free underlying shares / unit)
 *   order:     page 22075, ctrls 3015 price, 3029 operation, 3028 code, 3886 amount -> text 3016 the
 *              question; page 22055 places the asked order -> text 3121; a price at or better than the
 *              contract's is done at once at the contract's price (premium price x unit x amount; a sell
 *              open holds the margin, (price + max(12% of the underlying less the out-of-money part, 7%
 *              of the underlying, for a put of the strike)) x unit, a put's at most the strike x unit,
 *              as frozen cash; a covered open freezes unit x amount underlying shares), any other stays
 *              open with the cash, margin, shares or positions it needs frozen; an amount above the
 *              usable one, or no such contract or operation: text 3008
 *   holdings:  page 22052 -> table 3951 name, 4091 value, 2147 profit, 4085 amount, 3617 free, 2129 cost,
 *              2124 price, 3950 code, 3955 type; the profit red, a loss green
 *   orders:    page 22056 the open orders -> table 3951 name, 2109 operation, 2127 price, 2126 amount,
 *              2128 dealt, 2140 time, 2135 id; page 22054, ctrl 2135 an id -> the order is cancelled
 *              and what it froze freed, text 0; no such open order: text 3008
 *   queries:   frame 3603 the orders, page 22056 today's, 22057 those of the dates ctrl 36633 to 36634
 *              (yyyyMMdd) -> table 3951 name, 2109 operation, 2127 price, 4064 code, 2126 amount, 2128 dealt,
 *              4063 date, 2140 time, 4061 state (已报 open, 已成 done, 已撤 cancelled); frame 3604 the
 *              deals (the done orders), page 22058 today's, 22059 of the dates -> table 3951, 2109, 2129
 *              price, 4064, 2126, 2128 amount, 4043 date, 2142 time, 4076 the order id
 *   exercise:  frame 3606, page 22052 (ctrl 34307 QLC) the rights positions, as the holdings; page 22065
 *              (ctrl 34308 a contract) -> table 3954 strike, 2103 / 2102 the underlying's name and code,
 *              3958 unit, 3952 认购 / 认沽, 3950 code; page 22075, ctrls 3028 code, 3886 amount, 3029
 *              rengouxq / renguxq -> text 3016 the question, page 22055 exercises the asked amount -> text
 *              3121: a call buys unit x amount underlying shares at the strike, a put sells them at the
 *              strike, and the rights go; more than the free rights, or the cash or shares that it needs:
 *              text 3008; frame 4004, page 4004 ("stockcode=" a contract) -> its underlying: 55, 4, 10, 6, 34818
 * Without a login: text 3000 (the page sends the user back to the option login).
 */
package stubs.server.weituocomponent;

import static stubs.server.StandInServer.money;
import static stubs.server.StandInServer.table;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
        if (frameId == 3616 || frameId == 4003 || frameId == 4004 || frameId == 3603 || frameId == 3604 || frameId == 3606) {
            return trade(market, account, frameId, pageId, text);
        }
        boolean lockPages = (frameId == 3608 || frameId == 3609) && (pageId == 22073 || pageId == 22061);
        if (!lockPages) {
            return answer(market, account, frameId, pageId);
        }
        if (account == null) {
            return StandInServer.text(3000, "股票期权", "请先登录期权账户");
        }
        Map<Integer, String> ctrls = new StandInServer.Params(text).ctrls;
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
                    table.getAsJsonArray("colors").add(colors(row.size(), -1, 0));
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
            return StandInServer.text(3008, lock ? "证券锁定" : "证券解锁", "最多" + most + "股");
        }
        holding.frozen += lock ? amount : -amount;
        locked.put(holding.code, locked.getOrDefault(holding.code, 0L) + (lock ? amount : -amount));
        return StandInServer.text(3121, lock ? "证券锁定" : "证券解锁", (lock ? "已锁定" : "已解锁") + holding.code + " " + amount + "股");
    }

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId) {
        if (frameId != 3601 || pageId != 22053) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3000, "股票期权", "请先登录期权账户");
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
        table.getAsJsonArray("colors").add(colors(row.size(), 1, profit));
        return table;
    }

    /** An option contract of the data file. */
    static final class Contract {
        String code;
        String name;
        String underlying;
        double strike;
        long unit;
        double price;
        double preClose;

        boolean call() {
            return name.contains("购");
        }
    }

    /** An account's position in a contract of one type. */
    static final class Position {
        long amount;
        long frozen;
        double cost;
        double margin;
    }

    /** An option order: open, or asked and waiting for its confirmation. */
    static final class OptionOrder {
        int id;
        Contract contract;
        String operation;
        double price;
        long amount;
        String date;
        String time;
        String state;
        double dealPrice;
        double frozenCash;
        long frozenShares;
    }

    private static final String[] OPERATIONS = { "mrkc", "mckc", "mrpc", "mcpc", "bdkc", "bdpc" };
    private static final String[] OPERATION_NAMES = { "买入开仓", "卖出开仓", "买入平仓", "卖出平仓", "备兑开仓", "备兑平仓" };
    private static final String[] OPERATION_TYPES = { "权利仓", "义务仓", "义务仓", "权利仓", "备兑仓", "备兑仓" };
    private static Map<String, Contract> contracts;
    /** The positions by account, then contract code and type. */
    private static final Map<String, Map<String, Position>> POSITIONS = new HashMap<>();
    private static final Map<String, List<OptionOrder>> ORDERS = new HashMap<>();
    /** Every placed order by account, the open, done and cancelled ones. */
    private static final Map<String, List<OptionOrder>> PLACED = new HashMap<>();
    private static final Map<String, OptionOrder> ASKED = new HashMap<>();
    private static int nextOrderId = 1;

    private static JsonObject trade(Market market, Market.Account account, int frameId, int pageId, String text) {
        StandInServer.Params params = new StandInServer.Params(text);
        Map<String, String> values = params.values;
        Map<Integer, String> ctrls = params.ctrls;
        if (frameId == 4003 || frameId == 4004) {
            Contract contract = contracts().get(String.valueOf(values.get("stockcode")));
            return contract == null ? null : quote(market, contract, pageId);
        }
        if (pageId == 22072) {
            JsonObject table = table(3950, 3951, 10, 2102, 2103);
            for (Contract c : contracts().values()) {
                table.getAsJsonArray("rows").add(row(c.code, c.name, price(c.price), c.underlying,
                        market.stocks.get(c.underlying).name));
            }
            return table;
        }
        if (account == null) {
            return StandInServer.text(3000, "股票期权", "请先登录期权账户");
        }
        Map<String, Position> positions = POSITIONS.computeIfAbsent(account.account, k -> new LinkedHashMap<>());
        List<OptionOrder> orders = ORDERS.computeIfAbsent(account.account, k -> new ArrayList<>());
        if (frameId == 3606) {
            return exercise(market, account, positions, pageId, ctrls);
        }
        if (pageId == 22052) {
            return holdings(positions);
        }
        if (frameId == 3603 || frameId == 3604) {
            return placed(PLACED.computeIfAbsent(account.account, k -> new ArrayList<>()), frameId == 3604,
                    pageId == 22057 || pageId == 22059 ? ctrls.get(36633) : null, ctrls.get(36634));
        }
        if (pageId == 22056) {
            JsonObject table = table(3951, 2109, 2127, 2126, 2128, 2140, 2135);
            for (OptionOrder o : orders) {
                table.getAsJsonArray("rows").add(row(o.contract.name, operationName(o.operation),
                        price(o.price), String.valueOf(o.amount), "0", o.time, String.valueOf(o.id)));
            }
            return table;
        }
        if (pageId == 22054) {
            for (OptionOrder o : orders) {
                if (String.valueOf(o.id).equals(ctrls.get(2135))) {
                    orders.remove(o);
                    o.state = "已撤";
                    account.frozenCash -= o.frozenCash;
                    if (o.frozenShares > 0) {
                        account.holdings.get(o.contract.underlying).frozen -= o.frozenShares;
                    }
                    Position p = positions.get(key(o.contract, o.operation));
                    if (p != null && isClose(o.operation)) {
                        p.frozen -= o.amount;
                    }
                    return StandInServer.text(0, "撤单", "委托 " + o.id + " 已撤单");
                }
            }
            return StandInServer.text(3008, "撤单", "没有可撤的委托：" + ctrls.get(2135));
        }
        if (pageId == 22055) {
            OptionOrder asked = ASKED.remove(account.account);
            if (asked == null) {
                return StandInServer.text(3008, "委托", "没有待确认的委托");
            }
            return place(market, account, positions, orders, asked);
        }
        if (pageId != 22060 && pageId != 22075) {
            return null;
        }
        Contract contract = contracts().get(String.valueOf(ctrls.get(3028)));
        String operation = String.valueOf(ctrls.get(3029));
        if (contract == null || operationName(operation) == null) {
            return StandInServer.text(3008, "委托", "合约 " + ctrls.get(3028) + " 或委托类别 " + operation + " 不存在");
        }
        double price;
        try {
            price = Double.parseDouble(String.valueOf(ctrls.get(3015)));
        } catch (NumberFormatException e) {
            price = contract.price;
        }
        long usable = usable(market, account, positions, contract, operation, price);
        if (pageId == 22060) {
            JsonObject json = new JsonObject();
            json.addProperty("type", "ctrl");
            JsonObject answer = new JsonObject();
            answer.addProperty("3886", String.valueOf(usable));
            json.add("ctrls", answer);
            return json;
        }
        long amount;
        try {
            amount = Long.parseLong(String.valueOf(ctrls.get(3886)).trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (price <= 0 || amount <= 0 || amount > usable) {
            return StandInServer.text(3008, "委托", "最多可委托" + usable + "张");
        }
        OptionOrder order = new OptionOrder();
        order.contract = contract;
        order.operation = operation;
        order.price = price;
        order.amount = amount;
        ASKED.put(account.account, order);
        return StandInServer.text(3016, "确认委托", operationName(operation) + " " + contract.name + " " + amount
                + " 张, 价格 " + price(price));
    }

    private static JsonObject place(Market market, Market.Account account, Map<String, Position> positions,
            List<OptionOrder> orders, OptionOrder o) {
        Contract c = o.contract;
        boolean buy = o.operation.startsWith("mr") || "bdpc".equals(o.operation);
        Position p = positions.computeIfAbsent(key(c, o.operation), k -> new Position());
        o.id = nextOrderId++;
        java.util.Date now = new java.util.Date();
        o.date = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        o.time = new java.text.SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        PLACED.computeIfAbsent(account.account, k -> new ArrayList<>()).add(o);
        double margin = margin(market, c) * o.amount;
        if (buy ? o.price < c.price : o.price > c.price) {
            if (isClose(o.operation)) {
                p.frozen += o.amount;
            }
            o.frozenCash = buy ? o.price * c.unit * o.amount : "mckc".equals(o.operation) ? margin : 0;
            o.frozenShares = "bdkc".equals(o.operation) ? c.unit * o.amount : 0;
            account.frozenCash += o.frozenCash;
            if (o.frozenShares > 0) {
                account.holdings.get(c.underlying).frozen += o.frozenShares;
            }
            orders.add(o);
            o.state = "已报";
            return StandInServer.text(3121, "委托", "委托 " + o.id + " 已报，未成交");
        }
        o.state = "已成";
        o.dealPrice = c.price;
        double premium = c.price * c.unit * o.amount;
        account.cash += buy ? -premium : premium;
        if (isClose(o.operation)) {
            double released = p.margin * o.amount / p.amount;
            p.margin -= released;
            account.frozenCash -= released;
            p.amount -= o.amount;
        } else {
            p.cost = (p.cost * p.amount + c.price * o.amount) / (p.amount + o.amount);
            p.amount += o.amount;
            if ("mckc".equals(o.operation)) {
                p.margin += margin;
                account.frozenCash += margin;
            }
        }
        if (o.operation.startsWith("bd")) {
            account.holdings.get(c.underlying).frozen += ("bdkc".equals(o.operation) ? 1 : -1) * c.unit * o.amount;
        }
        return StandInServer.text(3121, "委托", "委托 " + o.id + " 已成交，成交价 " + price(c.price));
    }

    private static long usable(Market market, Market.Account account, Map<String, Position> positions, Contract c,
            String operation, double price) {
        double cash = account.cash - account.frozenCash;
        switch (operation) {
            case "mrkc":
                return price <= 0 ? 0 : (long) (cash / (price * c.unit));
            case "mckc":
                return (long) (cash / margin(market, c));
            case "bdkc":
                Market.Holding h = account.holdings.get(c.underlying);
                return !c.call() || h == null ? 0 : (h.amount - h.frozen) / c.unit;
            default:
                Position p = positions.get(key(c, operation));
                return p == null ? 0 : p.amount - p.frozen;
        }
    }

    /** The margin that one sold contract holds. */
    private static double margin(Market market, Contract c) {
        double s = market.stocks.get(c.underlying).price;
        if (c.call()) {
            return (c.price + Math.max(0.12 * s - Math.max(c.strike - s, 0), 0.07 * s)) * c.unit;
        }
        return Math.min(c.price + Math.max(0.12 * s - Math.max(s - c.strike, 0), 0.07 * c.strike), c.strike) * c.unit;
    }

    private static JsonObject quote(Market market, Contract c, int pageId) {
        Market.Stock underlying = market.stocks.get(c.underlying);
        if (pageId == 1205) {
            Market.Stock asStock = new Market.Stock();
            asStock.code = c.code;
            asStock.name = c.name;
            asStock.price = c.price;
            asStock.preClose = c.preClose;
            return TradePagesStandIn.book(market, asStock);
        }
        if (pageId == 4004) {
            JsonObject table = table(55, 10, 34818, 4, 6);
            table.getAsJsonArray("rows").add(row(underlying.name, money(underlying.price),
                    String.format(Locale.US, "%.2f%%", (underlying.price / underlying.preClose - 1) * 100), underlying.code,
                    money(underlying.preClose)));
            return table;
        }
        double limit = underlying.preClose * 0.1;
        // The premium rate: how far the underlying has to move for the contract to break even.
        double premium = (c.call() ? c.strike + c.price - underlying.price : underlying.price + c.price - c.strike)
                / underlying.price;
        JsonObject table = table(10, 69, 70, 55, 34318, 34315, 36008);
        table.getAsJsonArray("rows").add(row(price(c.price), price(c.preClose + limit),
                price(Math.max(0.0001, c.preClose - limit)), c.name, price(c.price - c.preClose),
                String.format(Locale.US, "%.2f%%", (c.price / c.preClose - 1) * 100),
                String.format(Locale.US, "%.2f%%", premium * 100)));
        return table;
    }

    /** The orders (or the deals: the done ones) of today, or of the dates from to to where from is given. */
    private static JsonObject placed(List<OptionOrder> placed, boolean deals, String from, String to) {
        String today = new java.text.SimpleDateFormat("yyyyMMdd", Locale.US).format(new java.util.Date());
        JsonObject table = deals ? table(3951, 2109, 2129, 4064, 2126, 2128, 4043, 2142, 4076)
                : table(3951, 2109, 2127, 4064, 2126, 2128, 4063, 2140, 4061);
        for (OptionOrder o : placed) {
            boolean inDates = from == null ? o.date.equals(today)
                    : o.date.compareTo(from) >= 0 && o.date.compareTo(to == null ? "99999999" : to) <= 0;
            if (!inDates || deals && !"已成".equals(o.state)) {
                continue;
            }
            String dealt = "已成".equals(o.state) ? String.valueOf(o.amount) : "0";
            table.getAsJsonArray("rows").add(row(o.contract.name, operationName(o.operation),
                    price(deals ? o.dealPrice : o.price), o.contract.code, String.valueOf(o.amount), dealt, o.date, o.time,
                    deals ? String.valueOf(o.id) : o.state));
        }
        return table;
    }

    private static JsonObject exercise(Market market, Market.Account account, Map<String, Position> positions,
            int pageId, Map<Integer, String> ctrls) {
        if (pageId == 22052) {
            Map<String, Position> rights = new LinkedHashMap<>();
            for (Map.Entry<String, Position> e : positions.entrySet()) {
                if (e.getKey().endsWith("/权利仓")) {
                    rights.put(e.getKey(), e.getValue());
                }
            }
            return holdings(rights);
        }
        if (pageId == 22065) {
            Contract c = contracts().get(String.valueOf(ctrls.get(34308)));
            JsonObject table = table(3954, 2103, 2102, 3958, 3952, 3950);
            if (c != null) {
                table.getAsJsonArray("rows").add(row(price(c.strike), market.stocks.get(c.underlying).name, c.underlying, String.valueOf(c.unit),
                        c.call() ? "认购" : "认沽", c.code));
            }
            return table;
        }
        OptionOrder o = pageId == 22055 ? ASKED.remove(account.account) : new OptionOrder();
        if (pageId == 22075) {
            o.contract = contracts().get(String.valueOf(ctrls.get(3028)));
            o.operation = String.valueOf(ctrls.get(3029));
            try {
                o.amount = Long.parseLong(String.valueOf(ctrls.get(3886)).trim());
            } catch (NumberFormatException e) {
                o.amount = 0;
            }
        }
        if (o == null || o.contract == null || pageId != 22075 && pageId != 22055) {
            return StandInServer.text(3008, "行权", "没有待确认的行权");
        }
        Contract c = o.contract;
        Position rights = positions.get(c.code + "/权利仓");
        Market.Holding holding = account.holdings.get(c.underlying);
        double money = c.strike * c.unit * o.amount;
        long shares = c.unit * o.amount;
        String refused = rights == null || o.amount <= 0 || o.amount > rights.amount - rights.frozen ? "可行权数量不足"
                : !o.operation.equals(c.call() ? "rengouxq" : "renguxq") ? "该合约不能做 " + o.operation + " 行权"
                : c.call() && money > account.cash - account.frozenCash ? "可用资金不足"
                : !c.call() && (holding == null || shares > holding.amount - holding.frozen) ? "可用股份不足" : null;
        if (refused != null) {
            return StandInServer.text(3008, "行权", refused);
        }
        if (pageId == 22075) {
            ASKED.put(account.account, o);
            return StandInServer.text(3016, "行权", "行权 " + c.name + " " + o.amount + " 张, 行权价 " + price(c.strike));
        }
        rights.amount -= o.amount;
        if (c.call()) {
            if (holding == null) {
                holding = new Market.Holding();
                holding.code = c.underlying;
                account.holdings.put(c.underlying, holding);
            }
            holding.cost = (holding.cost * holding.amount + money) / (holding.amount + shares);
            holding.amount += shares;
            account.cash -= money;
        } else {
            holding.amount -= shares;
            if (holding.amount == 0) {
                account.holdings.remove(c.underlying);
            }
            account.cash += money;
        }
        return StandInServer.text(3121, "行权", "已行权" + c.code + " " + o.amount + "张");
    }

    private static JsonObject holdings(Map<String, Position> positions) {
        JsonObject table = table(3951, 4091, 2147, 4085, 3617, 2129, 2124, 3950, 3955);
        for (Map.Entry<String, Position> e : positions.entrySet()) {
            Position p = e.getValue();
            if (p.amount <= 0) {
                continue;
            }
            String[] codeAndType = e.getKey().split("/");
            Contract c = contracts().get(codeAndType[0]);
            double profit = (c.price - p.cost) * c.unit * p.amount * ("权利仓".equals(codeAndType[1]) ? 1 : -1);
            table.getAsJsonArray("rows").add(row(c.name, money(c.price * c.unit * p.amount), money(profit),
                    String.valueOf(p.amount), String.valueOf(p.amount - p.frozen), price(p.cost), price(c.price), c.code,
                    codeAndType[1]));
            table.getAsJsonArray("colors").add(colors(9, 2, profit));
        }
        return table;
    }

    private static String key(Contract c, String operation) {
        for (int i = 0; i < OPERATIONS.length; i++) {
            if (OPERATIONS[i].equals(operation)) {
                return c.code + "/" + OPERATION_TYPES[i];
            }
        }
        return c.code;
    }

    private static String operationName(String operation) {
        for (int i = 0; i < OPERATIONS.length; i++) {
            if (OPERATIONS[i].equals(operation)) {
                return OPERATION_NAMES[i];
            }
        }
        return null;
    }

    private static boolean isClose(String operation) {
        return operation.endsWith("pc");
    }

    /** A row's cell colours: the cell at profitAt red or green by profit, the others even. */
    private static JsonArray colors(int size, int profitAt, double profit) {
        JsonArray colors = new JsonArray();
        for (int i = 0; i < size; i++) {
            colors.add(StandInServer.color(i == profitAt ? profit : 0));
        }
        return colors;
    }

    private static JsonArray row(Object... cells) {
        JsonArray row = new JsonArray();
        for (Object cell : cells) {
            row.add(String.valueOf(cell));
        }
        return row;
    }

    private static String price(double value) {
        return String.format(Locale.US, "%.4f", value);
    }

    /** Whether account is an option account (options.json "accounts"): its login's type is 9. */
    public static boolean isOptionAccount(String account) {
        try {
            JsonElement accounts = StandInServer.readJson(System.getProperty("evtanix.server.options.data",
                    "stubs/data/server/options.json")).getAsJsonObject().get("accounts");
            return accounts != null && accounts.getAsJsonArray().contains(new com.google.gson.JsonPrimitive(account));
        } catch (IOException e) {
            throw new IllegalStateException("option stand-in data not read", e);
        }
    }

    private static Map<String, Contract> contracts() {
        if (contracts == null) {
            try {
                Map<String, Contract> read = new LinkedHashMap<>();
                JsonObject data = StandInServer.readJson(System.getProperty("evtanix.server.options.data",
                        "stubs/data/server/options.json")).getAsJsonObject();
                for (JsonElement e : data.getAsJsonArray("contracts")) {
                    JsonObject o = e.getAsJsonObject();
                    Contract c = new Contract();
                    c.code = o.get("code").getAsString();
                    c.name = o.get("name").getAsString();
                    c.underlying = o.get("underlying").getAsString();
                    c.strike = o.get("strike").getAsDouble();
                    c.unit = o.get("unit").getAsLong();
                    c.price = o.get("price").getAsDouble();
                    c.preClose = o.get("preClose").getAsDouble();
                    read.put(c.code, c);
                }
                contracts = read;
            } catch (IOException e) {
                throw new IllegalStateException("option stand-in data not read", e);
            }
        }
        return contracts;
    }
}
