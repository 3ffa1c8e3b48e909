/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's my-account answers,
 * computed from the data file's accounts and funds (the holder is the path's last segment, its
 * customer id):
 *   /rs/incomequery/myaccount/CUSTID       the holder's totals: {"code": "0000", "singleData": {"totalValue",
 *                                          "fundIncome", "fundCount", "dailyIncome", "dailyRate" (a fraction), "date", "sybBalance",
 *                                          "planCount" (the plans of FundPlanStandIn), "confirmingCount", "returningCount", "tradeReqCount",
 *                                          "tradeCount" (the trades of FundTradeStandIn), "totalBonus", "bankCardCount" (its cards),
 *                                          "tradeReqList": []}}
 *   /rs/incomequery/queryfundratio/CUSTID  the holding's return and each fund's: {"code": "0000", "singleData":
 *                                          {"ratio", "ratioList": [{"transActionAccountId", "fundCode", "profitRate"}]}}
 *   /rs/tradeacc/accountstatus/CUSTID      {"code": "0000", "singleData": {"accountStatus": "0", "scrollBulletin": ""}}
 *   /rs/message/list/CUSTID                the holder's messages: {"code": "0000", "listData": [{"id", "title",
 *                                          "content", "time", "action"}]}: one a held fund, of its last net value
 *   /rs/tradeacc/queryBankCardList/CUSTID  the holder's bank cards: {"code": "0000", "listData": [{"bankName",
 *                                          "bankAccount", "indiMaxPurchase", "indiDayMaxSumBuy"}]}
 *   /rs/query/bonusList/CUSTID             the holder's points (the stand-in's trades earn none, as "totalBonus" says):
 *                                          {"code": "0000", "singleData": {"totoalBonus": "0", "sum": "1",
 *                                          "i_n_rowbegin": "1", "bonusInfoListResult": []}}
 *   /rs/incomequery/querydailyprofit/CUSTID   the holder's daily income, of the funds' one day of net values:
 *                                          {"code": "0000", "singleData": {"ov_cursor": [{"date", "yesterdayIncome", "workflag": "1"}]}}
 *   /rs/incomequery/querythedayincome/CUSTID/DATE   each held fund's income of that day: {"code": "0000",
 *                                          "singleData": {"ov_cursor": [{"fundCode", "fundName", "fundType", "yesterdayIncome",
 *                                          "income" (a money fund's per ten thousand), "nav", "yesterdayNav", "navratIo", "confirmedVol"}]}}
 * An unknown holder: {"code": "1001", "message"}.
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

public final class FundAccountStandIn {

    private static final String[] PREFIXES = {"/rs/incomequery/myaccount/", "/rs/incomequery/queryfundratio/",
            "/rs/tradeacc/accountstatus/", "/rs/message/list/", "/rs/tradeacc/queryBankCardList/",
            "/rs/query/bonusList/", "/rs/incomequery/querydailyprofit/", "/rs/incomequery/querythedayincome/"};

    private FundAccountStandIn() {
    }

    /** Whether path is one of these answers. */
    public static boolean answers(String path) {
        for (String prefix : PREFIXES) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static JsonObject answer(Market market, String path) {
        String custId = path.startsWith(PREFIXES[7]) ? path.substring(PREFIXES[7].length()).split("/")[0]
                : path.substring(path.lastIndexOf('/') + 1);
        Market.Account a = market.accounts.get(custId);
        if (a == null) {
            JsonObject error = new JsonObject();
            error.addProperty("code", "1001");
            error.addProperty("message", "账户不存在：" + custId);
            return error;
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", "0000");
        json.addProperty("message", "");
        if (path.startsWith(PREFIXES[0])) {
            json.add("singleData", totals(market, a));
        } else if (path.startsWith(PREFIXES[1])) {
            json.add("singleData", ratios(market, a));
        } else if (path.startsWith(PREFIXES[2])) {
            JsonObject status = new JsonObject();
            status.addProperty("accountStatus", "0");
            status.addProperty("scrollBulletin", "");
            json.add("singleData", status);
        } else if (path.startsWith(PREFIXES[4])) {
            json.add("listData", a.bankCards);
        } else if (path.startsWith(PREFIXES[6]) || path.startsWith(PREFIXES[7])) {
            JsonObject days = new JsonObject();
            days.add("ov_cursor", path.startsWith(PREFIXES[6]) ? dailyIncome(market, a)
                    : dayIncome(market, a, path.substring(path.lastIndexOf('/') + 1)));
            json.add("singleData", days);
        } else if (path.startsWith(PREFIXES[5])) {
            JsonObject points = new JsonObject();
            points.add("totoalBonus", totals(market, a).get("totalBonus"));
            points.addProperty("sum", "1");
            points.addProperty("i_n_rowbegin", "1");
            points.add("bonusInfoListResult", new JsonArray());
            json.add("singleData", points);
        } else {
            json.add("listData", messages(market, a));
        }
        return json;
    }

    private static JsonObject totals(Market market, Market.Account a) {
        double value = 0;
        double cost = 0;
        double daily = 0;
        double money = 0;
        String date = "";
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            double shares = e.getValue();
            value += f.nav * shares;
            cost += a.fundCost.getOrDefault(f.code, f.nav) * shares;
            daily += f.dayIncome() * shares;
            money += f.isMoneyFund() ? f.nav * shares : 0;
            date = f.date;
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalValue", money(value));
        data.addProperty("fundIncome", money(value - cost));
        data.addProperty("fundCount", String.valueOf(a.fundShares.size()));
        data.addProperty("dailyIncome", money(daily));
        data.addProperty("dailyRate", String.format(Locale.US, "%.6f", value - daily == 0 ? 0 : daily / (value - daily)));
        data.addProperty("date", date);
        data.addProperty("sybBalance", money(money));
        data.addProperty("planCount", String.valueOf(FundPlanStandIn.planCount(a.account)));
        data.addProperty("confirmingCount", "0");
        data.addProperty("returningCount", "0");
        data.addProperty("tradeReqCount", "0");
        data.addProperty("tradeCount", String.valueOf(FundTradeStandIn.tradeCount(a.account)));
        data.addProperty("totalBonus", "0");
        data.addProperty("bankCardCount", String.valueOf(a.bankCards.size()));
        data.add("tradeReqList", new JsonArray());
        return data;
    }

    private static JsonArray dailyIncome(Market market, Market.Account a) {
        JsonArray days = new JsonArray();
        if (!a.fundShares.isEmpty()) {
            JsonObject totals = totals(market, a);
            JsonObject day = new JsonObject();
            day.add("date", totals.get("date"));
            day.add("yesterdayIncome", totals.get("dailyIncome"));
            day.addProperty("workflag", "1");
            days.add(day);
        }
        return days;
    }

    private static JsonArray dayIncome(Market market, Market.Account a, String date) {
        JsonArray funds = new JsonArray();
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            if (!f.date.equals(date)) {
                continue;
            }
            JsonObject fund = new JsonObject();
            fund.addProperty("fundCode", f.code);
            fund.addProperty("fundName", f.name);
            fund.addProperty("fundType", f.isMoneyFund() ? "0" : f.type);
            fund.addProperty("yesterdayIncome", money(f.dayIncome() * e.getValue()));
            fund.addProperty("income", String.format(Locale.US, "%.4f", f.incomePerTenThousand()));
            fund.addProperty("nav", String.format(Locale.US, "%.4f", f.nav));
            fund.addProperty("yesterdayNav", String.format(Locale.US, "%.4f", f.preNav));
            fund.addProperty("navratIo", money((f.nav / f.preNav - 1) * 100));
            fund.addProperty("confirmedVol", money(e.getValue()));
            funds.add(fund);
        }
        return funds;
    }

    private static JsonObject ratios(Market market, Market.Account a) {
        double value = 0;
        double cost = 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            double fundCost = a.fundCost.getOrDefault(f.code, f.nav);
            value += f.nav * e.getValue();
            cost += fundCost * e.getValue();
            JsonObject item = new JsonObject();
            item.addProperty("transActionAccountId", a.account);
            item.addProperty("fundCode", f.code);
            item.addProperty("profitRate", money((f.nav / fundCost - 1) * 100));
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("ratio", money(cost == 0 ? 0 : (value / cost - 1) * 100));
        data.add("ratioList", list);
        return data;
    }

    private static JsonArray messages(Market market, Market.Account a) {
        JsonArray list = new JsonArray();
        for (String code : a.fundShares.keySet()) {
            Market.Fund f = market.funds.get(code);
            JsonObject message = new JsonObject();
            message.addProperty("id", f.code + "-" + f.date);
            message.addProperty("title", f.name);
            message.addProperty("content", String.format(Locale.US, "%s %s单位净值%.4f", f.name, f.date, f.nav));
            message.addProperty("time", f.date + " 20:00:00");
            message.addProperty("action", "");
            list.add(message);
        }
        return list;
    }
}
