/*
 * Part of the stand-in server (see StandInServer): the stocks, funds and accounts of its data file,
 * and the accounts' state that orders and cancels change.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Market {

    public static final class Stock {
        public String code;
        public String name;
        public String market;
        public double price;
        public double preClose;
        /** The company's shares and its earnings a share over the last year (0: not in the data file). */
        public double shares;
        public double eps;
        /** The lots that the market dealt in it today, besides the stand-in's accounts (0: not in the data file). */
        public double volume;

        /** The change in percent of the previous close. */
        public double percent() {
            return preClose == 0 ? 0 : (price - preClose) / preClose * 100;
        }
    }

    public static final class Fund {
        public String code;
        public String name;
        public String type;
        public double nav;
        public double preNav;
        /** The net value a year ago. */
        public double yearNav;
        public String date;
        /** A new fund's subscription period, yyyy-MM-dd (null: none, a fund that is no longer new). */
        public String subscriptionStart;
        public String subscriptionEnd;

        /** A new fund whose subscription period has not ended (on sale, or announced). */
        public boolean isNew() {
            return subscriptionEnd != null && !today().isAfter(java.time.LocalDate.parse(subscriptionEnd));
        }

        /** A new fund on sale: the stand-in's day falls in its subscription period. */
        public boolean inSubscription() {
            return isNew() && !today().isBefore(java.time.LocalDate.parse(subscriptionStart));
        }

        /** A money-market fund (its type, as the data file names it). */
        public boolean isMoneyFund() {
            return "货币型".equals(type);
        }

        /** A money fund's term and income distribution, as its page shows them (null: none in the data file). */
        public String term;
        public String distribution;

        /** Its manager (null: none in the data file). */
        public Manager manager;
        /** A money fund's daily history, oldest first: each day's date (yyyyMMdd) and income per ten thousand shares (fund_navs.json's incomes). */
        public final List<String> incomeDates = new ArrayList<>();
        public final List<Double> incomes = new ArrayList<>();

        /** A money fund's income per ten thousand shares on the day (the last of its history; none: 0). */
        public double incomePerTenThousand() {
            return incomes.isEmpty() ? 0 : incomes.get(incomes.size() - 1);
        }

        /** What one share earned on the day: a money fund's income per ten thousand shares over 10,000 (its net value stays), another fund's change of net value. */
        public double dayIncome() {
            return isMoneyFund() ? incomePerTenThousand() / 10000 : nav - preNav;
        }

        /** A money fund's seven-day yield on the day. */
        public double annualYield() {
            return sevenDayYield(incomes.size() - 1);
        }

        /** The seven-day yield on day i of the history: the income of the seven days to it (fewer at its start) over a year; no day: 0. */
        public double sevenDayYield(int i) {
            double income = 0;
            int days = 0;
            for (int d = i; d >= 0 && d > i - 7; d--, days++) {
                income += incomes.get(d);
            }
            return days == 0 ? 0 : income / 10000 / days * 365;
        }
    }

    public static final class Manager {
        public String name;
        /** The day it took the fund over, yyyy-MM-dd. */
        public String since;
        public String resume;
    }

    public static final class Holding {
        public String code;
        public long amount;
        public long frozen;
        public double cost;
    }

    public static final class Order {
        public int id;
        public String code;
        public boolean buy;
        public double price;
        public long amount;
        /** When it was placed, HH:mm:ss. */
        public String time;
    }

    /** A deal of today: an order done at a price. */
    public static final class Deal {
        public String code;
        public boolean buy;
        public double price;
        /** The price that the order named (a buy fills at the market price up to it). */
        public double orderPrice;
        public long amount;
        public String date;
        public String time;
    }

    public static final class Account {
        public String account;
        public String password;
        public String name;
        /** The fund side: the holder's ID number, mobile number and risk level. */
        public String certificateNo = "";
        public String mobile;
        public String riskLevel;
        public double cash;
        public double frozenCash;
        /** The cash lent by reverse repo (RepoStandIn): out of the cash, still the holder's until it comes back. */
        public double repoLent;
        public final Map<String, Holding> holdings = new LinkedHashMap<>();
        public final List<Order> orders = new ArrayList<>();
        public final List<Deal> deals = new ArrayList<>();
        public final Map<String, Double> fundShares = new LinkedHashMap<>();
        public final Map<String, Double> fundCost = new LinkedHashMap<>();
        /** The fund side's bank cards: [{"bankName", "bankAccount" (masked), "indiMaxPurchase", "indiDayMaxSumBuy"}]. */
        public com.google.gson.JsonArray bankCards = new com.google.gson.JsonArray();
        /** The fund side's trade password once it is changed or reset: its MD5 in hex (null: still password's). */
        public String fundPasswordMd5;

        /** Whether given (the MD5 in hex that the fund app sends, or, at the login, the text) is the fund trade password. */
        public boolean isFundPassword(String given) {
            return fundPasswordMd5 == null ? given.equals(password) || given.equalsIgnoreCase(StandInServer.md5(password))
                    : given.equalsIgnoreCase(fundPasswordMd5);
        }
    }

    public final com.google.gson.JsonArray companies = new com.google.gson.JsonArray();
    public final Map<String, Stock> stocks = new LinkedHashMap<>();
    public final Map<String, Fund> funds = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    private int nextOrderId = 1;

    /** The stand-in's day: the setting evtanix.server.date, else today. */
    public static java.time.LocalDate today() {
        String day = System.getProperty("evtanix.server.date");
        return day == null ? java.time.LocalDate.now() : java.time.LocalDate.parse(day);
    }

    static Market load(String path) throws IOException {
        JsonObject data = StandInServer.readJson(path).getAsJsonObject();
        Market market = new Market();
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("stocks")) {
            Stock s = gson.fromJson(e, Stock.class);
            market.stocks.put(s.code, s);
        }
        market.companies.addAll(data.getAsJsonArray("companies"));
        for (JsonElement e : data.getAsJsonArray("funds")) {
            Fund f = gson.fromJson(e, Fund.class);
            if (!e.getAsJsonObject().has("yearNav")) {
                f.yearNav = f.preNav;
            }
            market.funds.put(f.code, f);
        }
        JsonObject incomes = StandInServer.readJson(System.getProperty("evtanix.server.fundNavs",
                "stubs/data/server/fund_navs.json")).getAsJsonObject().getAsJsonObject("incomes");
        for (Map.Entry<String, JsonElement> e : incomes.entrySet()) {
            for (JsonElement day : e.getValue().getAsJsonArray()) {
                market.funds.get(e.getKey()).incomeDates.add(day.getAsJsonArray().get(0).getAsString());
                market.funds.get(e.getKey()).incomes.add(day.getAsJsonArray().get(1).getAsDouble());
            }
        }
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject o = e.getAsJsonObject();
            Account a = new Account();
            a.account = o.get("account").getAsString();
            a.password = o.get("password").getAsString();
            a.name = o.get("name").getAsString();
            a.cash = o.get("cash").getAsDouble();
            a.certificateNo = o.has("certificateNo") ? o.get("certificateNo").getAsString() : "";
            a.mobile = o.has("mobile") ? o.get("mobile").getAsString() : "";
            a.riskLevel = o.has("riskLevel") ? o.get("riskLevel").getAsString() : "1";
            for (JsonElement h : o.getAsJsonArray("holdings")) {
                Holding holding = gson.fromJson(h, Holding.class);
                a.holdings.put(holding.code, holding);
            }
            if (o.has("bankCards")) {
                a.bankCards = o.getAsJsonArray("bankCards");
            }
            for (JsonElement f : o.getAsJsonArray("funds")) {
                String code = f.getAsJsonObject().get("code").getAsString();
                a.fundShares.put(code, f.getAsJsonObject().get("shares").getAsDouble());
                a.fundCost.put(code, f.getAsJsonObject().get("cost").getAsDouble());
            }
            market.accounts.put(a.account, a);
        }
        return market;
    }

    /**
     * Places an order: a buy at or above the stock's price, or a sell at or below it, is done at once
     * at the stock's price; any other stays open with its cash or shares frozen. Returns the order,
     * or throws with the reason it is refused.
     */
    public synchronized Order place(Account account, String code, boolean buy, double price, long amount) {
        Stock stock = stocks.get(code);
        if (stock == null) {
            throw new IllegalArgumentException("没有这只股票：" + code);
        }
        if (price <= 0 || amount <= 0) {
            throw new IllegalArgumentException("价格和数量须大于零");
        }
        Holding holding = account.holdings.get(code);
        if (buy && account.cash - account.frozenCash < price * amount) {
            throw new IllegalArgumentException("可用资金不足");
        }
        if (!buy && (holding == null || holding.amount - holding.frozen < amount)) {
            throw new IllegalArgumentException("可卖股份不足");
        }
        Order order = new Order();
        order.id = nextOrderId++;
        order.code = code;
        order.buy = buy;
        order.price = price;
        order.amount = amount;
        order.time = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date());
        if (buy ? price >= stock.price : price <= stock.price) {
            fill(account, code, buy, stock.price, amount).orderPrice = price;
        } else {
            if (buy) {
                account.frozenCash += price * amount;
            } else {
                holding.frozen += amount;
            }
            account.orders.add(order);
        }
        return order;
    }

    private Deal fill(Account account, String code, boolean buy, double price, long amount) {
        Deal deal = new Deal();
        deal.orderPrice = price;
        deal.code = code;
        deal.buy = buy;
        deal.price = price;
        deal.amount = amount;
        java.util.Date now = new java.util.Date();
        deal.date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(now);
        deal.time = new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(now);
        account.deals.add(deal);
        Holding holding = account.holdings.get(code);
        if (buy) {
            account.cash -= price * amount;
            if (holding == null) {
                holding = new Holding();
                holding.code = code;
                account.holdings.put(code, holding);
            }
            holding.cost = (holding.cost * holding.amount + price * amount) / (holding.amount + amount);
            holding.amount += amount;
        } else {
            account.cash += price * amount;
            holding.amount -= amount;
            if (holding.amount == 0) {
                account.holdings.remove(code);
            }
        }
        return deal;
    }

    /** The shares of every account's open orders in the stock on one side at a price. */
    public synchronized long openAt(String code, boolean buy, double price) {
        long amount = 0;
        for (Account account : accounts.values()) {
            for (Order order : account.orders) {
                if (order.code.equals(code) && order.buy == buy && Math.abs(order.price - price) < 0.005) {
                    amount += order.amount;
                }
            }
        }
        return amount;
    }

    /** The account's holdings at today's prices. */
    public synchronized double marketValue(Account account) {
        double value = 0;
        for (Holding h : account.holdings.values()) {
            value += stocks.get(h.code).price * h.amount;
        }
        return value;
    }

    /** The account's total assets: its cash, its repo lends and its holdings at today's prices. */
    public synchronized double totalAssets(Account account) {
        return account.cash + account.repoLent + marketValue(account);
    }

    /** Today's deals of every account in the stock: {shares, money bought, money sold}. */
    public synchronized double[] dealt(String code) {
        double[] dealt = new double[3];
        for (Account account : accounts.values()) {
            for (Deal deal : account.deals) {
                if (deal.code.equals(code)) {
                    dealt[0] += deal.amount;
                    dealt[deal.buy ? 1 : 2] += deal.price * deal.amount;
                }
            }
        }
        return dealt;
    }

    /** Cancels an open order, freeing its cash or shares; false where it has no such order. */
    public synchronized boolean cancel(Account account, int orderId) {
        for (Order order : account.orders) {
            if (order.id == orderId) {
                account.orders.remove(order);
                if (order.buy) {
                    account.frozenCash -= order.price * order.amount;
                } else {
                    account.holdings.get(order.code).frozen -= order.amount;
                }
                return true;
            }
        }
        return false;
    }

    /** Buys fund shares for an amount of cash at the fund's net value. */
    public synchronized double buyFund(Account account, String code, double money) {
        Fund fund = funds.get(code);
        if (fund == null) {
            throw new IllegalArgumentException("基金不存在：" + code);
        }
        if (money <= 0 || money > account.cash - account.frozenCash) {
            throw new IllegalArgumentException("可用资金不足");
        }
        double shares = money / fund.nav;
        double held = account.fundShares.getOrDefault(code, 0.0);
        double cost = account.fundCost.getOrDefault(code, 0.0);
        account.fundCost.put(code, (cost * held + money) / (held + shares));
        account.fundShares.put(code, held + shares);
        account.cash -= money;
        return shares;
    }

    /** Sells fund shares at the fund's net value. */
    public synchronized double sellFund(Account account, String code, double shares) {
        Fund fund = funds.get(code);
        double held = account.fundShares.getOrDefault(code, 0.0);
        if (fund == null || shares <= 0 || shares > held) {
            throw new IllegalArgumentException("可用份额不足");
        }
        account.fundShares.put(code, held - shares);
        account.cash += shares * fund.nav;
        return shares * fund.nav;
    }
}
