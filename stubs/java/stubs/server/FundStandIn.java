/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund trading service's answers,
 * computed from the data file's accounts (the fund side: certificateNo, mobile, riskLevel, funds).
 */
package stubs.server;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

final class FundStandIn {

    private FundStandIn() {
    }

    private static JsonObject error(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** Each holder's wrong login passwords in a row. */
    private static final Map<String, Integer> WRONG_PASSWORDS = new java.util.concurrent.ConcurrentHashMap<>();

    /** The fund login: the holder of certificateNo (of type "T": its customer id), when the password matches; else "密码错误(N次)", N the wrong tries in a row. */
    static JsonObject login(Market market, Map<String, String> form) {
        JsonObject dto;
        try {
            dto = JsonParser.parseString(form.getOrDefault("rsLoginDto", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return error("1001", "缺少登录信息");
        }
        String certificateNo = dto.has("certificateNo") ? dto.get("certificateNo").getAsString() : "";
        String password = dto.has("tradePassword") ? dto.get("tradePassword").getAsString() : "";
        for (Market.Account a : market.accounts.values()) {
            boolean byCustId = dto.has("certificateType") && "T".equals(dto.get("certificateType").getAsString());
            if (!(byCustId ? a.account : a.certificateNo).equalsIgnoreCase(certificateNo)) {
                continue;
            }
            if (!a.isFundPassword(password)) {
                // The app reads the wrong tries in a row from the message's third last character.
                int wrong = WRONG_PASSWORDS.merge(a.account, 1, Integer::sum);
                return error("1001", "密码错误(" + wrong + "次)");
            }
            WRONG_PASSWORDS.remove(a.account);
            JsonObject holder = new JsonObject();
            holder.addProperty("certificateNo", a.certificateNo);
            holder.addProperty("certificateType", "0");
            holder.addProperty("clientRiskRate", a.riskLevel);
            holder.addProperty("clientRiskRateText", stubs.server.fund.FundRiskStandIn.levelText(a.riskLevel));
            holder.addProperty("custId", a.account);
            holder.addProperty("investorName", a.name);
            holder.addProperty("ipAddress", dto.has("ipAddress") ? dto.get("ipAddress").getAsString() : "");
            holder.addProperty("lastLogTime", "");
            holder.addProperty("macAddress", dto.has("macAddress") ? dto.get("macAddress").getAsString() : "");
            holder.addProperty("openAccoSteps", "3");
            holder.addProperty("verifyInfo", "1");
            holder.addProperty("mobileTelNo", a.mobile);
            holder.addProperty("tradePassword", password);
            JsonArray accounts = new JsonArray();
            accounts.add(holder);
            JsonObject data = new JsonObject();
            data.addProperty("key3", "");
            data.addProperty("key4", "");
            data.addProperty("key5", "");
            data.add("accountInfo", accounts);
            JsonObject json = error("0000", "");
            json.add("singleData", data);
            return json;
        }
        return error("1001", "账户不存在：" + certificateNo);
    }

    /** The funds that the holder custId holds, at their net values: money funds, other funds, short-term ones. */
    static JsonObject shareList(Market market, String custId) {
        Market.Account a = market.accounts.get(custId.replace("/", ""));
        if (a == null) {
            return error("1001", "账户不存在：" + custId);
        }
        JsonArray money = new JsonArray();
        JsonArray others = new JsonArray();
        JsonArray percent = new JsonArray();
        double total = 0;
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            total += f.nav * e.getValue();
        }
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            double shares = e.getValue();
            double value = f.nav * shares;
            double cost = a.fundCost.getOrDefault(f.code, f.nav) * shares;
            JsonObject fund = new JsonObject();
            fund.addProperty("fundCode", f.code);
            fund.addProperty("fundName", f.name);
            fund.addProperty("fundType", f.isMoneyFund() ? "0" : f.type);
            fund.addProperty("transActionAccountId", a.account);
            fund.addProperty("availableVol", money(shares));
            fund.addProperty("totalText", money(shares));
            fund.addProperty("navText", String.format(Locale.US, "%.4f", f.nav));
            fund.addProperty("alternationDate", f.date);
            fund.addProperty("currentValueText", money(value));
            fund.addProperty("fundIncome", money(value - cost));
            fund.addProperty("totalFundIncome", money(value - cost));
            fund.addProperty("profitorlossText", money(value - cost));
            fund.addProperty("yesterdayIncome", money(f.dayIncome() * shares));
            fund.addProperty("profitrate", Session.percent(cost == 0 ? 0 : value / cost - 1));
            fund.addProperty("navRatioText", Session.percent(f.nav / f.preNav - 1));
            fund.addProperty("unpayIncome", "0.00");
            // "1": a money fund, that the wallet (syb) holds and buys other funds with.
            fund.addProperty("stockFlag", f.isMoneyFund() ? "1" : "0");
            (f.isMoneyFund() ? money : others).add(fund);
            JsonObject slice = new JsonObject();
            slice.addProperty("name", f.name);
            slice.addProperty("val", money(value));
            slice.addProperty("pct", money(total == 0 ? 0 : value / total * 100));
            percent.add(slice);
        }
        JsonObject summary = new JsonObject();
        summary.addProperty("totalCurrentValue", money(total));
        summary.add("percent", percent);
        JsonArray listData = new JsonArray();
        listData.add(summary);
        listData.add(money);
        listData.add(others);
        listData.add(new JsonArray());
        JsonObject json = error("0000", "");
        json.add("listData", listData);
        return json;
    }

    private static JsonObject answer(String id, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("id", id);
        error.addProperty("msg", message);
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json;
    }

    private static JsonObject fund(Market.Fund f) {
        JsonObject fund = new JsonObject();
        fund.addProperty("code", f.code);
        fund.addProperty("name", f.name);
        fund.addProperty("type", f.type);
        fund.addProperty("net", String.format(Locale.US, "%.4f", f.nav));
        fund.addProperty("totalnet", String.format(Locale.US, "%.4f", f.nav));
        fund.addProperty("date", f.date);
        // The day's change: the fund pages add the percent sign (a money fund's page shows its yield as sent).
        fund.addProperty("rate", f.isMoneyFund() ? Session.percent(f.nav / f.preNav - 1) : percentOf(f.nav / f.preNav - 1));
        return fund;
    }

    /** One fund, the second segment's (the other segments choose nothing here). */
    static JsonObject fundIndex(Market market, String[] segments) throws java.io.IOException {
        Market.Fund f = segments.length > 1 ? market.funds.get(segments[1]) : null;
        if (f == null) {
            return answer("-1", "基金不存在");
        }
        JsonObject data = fund(f);
        data.add("manager", new JsonArray());
        data.add("pubnote", stubs.server.fund.FundReportStandIn.latest(market, f.code)); // its 公告 entry: title, pubtime
        JsonObject tradeInfo = new JsonObject();
        tradeInfo.addProperty("dt", "1"); // every fund of the data file takes fixed-investment plans (fund/FundPlanStandIn)
        data.add("tradeInfo", tradeInfo);
        if (f.isNew()) {
            // A new fund: its subscription period, open to buy ("buy" 1, not paused) while the day is in it.
            data.addProperty("ifnew", "1");
            data.addProperty("rgstart", f.subscriptionStart);
            data.addProperty("rgend", f.subscriptionEnd);
            data.addProperty("buy", f.inSubscription() ? "1" : "0");
            data.addProperty("ztsg", "0");
        } else {
            // Any other fund is open to buy, not paused.
            data.addProperty("buy", "1");
            data.addProperty("ztsg", "0");
        }
        JsonObject hbxInfo = new JsonObject();
        JsonObject syInfo = new JsonObject();
        if (f.isMoneyFund()) {
            // A money fund's page reads its income per ten thousand and its yield (wfsy, nhsy, as the list's sy, syl), its
            // type, risk, term and income distribution, and its returns beside the money funds' average ("" where the
            // incomes don't reach back).
            data.addProperty("wfsy", String.format(Locale.US, "%.4f", f.incomePerTenThousand()));
            data.addProperty("nhsy", Session.percent(f.annualYield()));
            hbxInfo.addProperty("lx", f.type);
            hbxInfo.addProperty("fx", stubs.server.fund.FundPageStandIn.risk(f));
            hbxInfo.addProperty("lcqx", f.term);
            hbxInfo.addProperty("syfp", f.distribution);
            JsonObject returns = stubs.server.fund.FundNavStandIn.rankReturns(f);
            java.util.List<JsonObject> moneyFunds = new java.util.ArrayList<>();
            for (Market.Fund other : market.funds.values()) {
                if (other.isMoneyFund()) {
                    moneyFunds.add(stubs.server.fund.FundNavStandIn.rankReturns(other));
                }
            }
            for (String period : new String[] {"month", "tmonth", "year"}) {
                double sum = 0;
                int funds = 0;
                for (JsonObject its : moneyFunds) {
                    if (its.has(period)) {
                        sum += its.get(period).getAsDouble();
                        funds++;
                    }
                }
                JsonObject cell = new JsonObject();
                cell.addProperty("sy", returns.has(period) ? returns.get(period).getAsString() : "");
                cell.addProperty("avg", funds == 0 ? "" : String.format(Locale.US, "%.2f", sum / funds));
                syInfo.add(period, cell);
            }
        }
        data.add("hbxInfo", hbxInfo);
        data.add("syInfo", syInfo);
        // Its returns over one, three, six and twelve months, and the CSI 300's, from its net-value history.
        JsonObject returns = stubs.server.fund.FundNavStandIn.periodReturns(f.code);
        if (returns != null) {
            returns.entrySet().forEach(e -> data.add(e.getKey(), e.getValue()));
        }
        JsonObject json = answer("0", "");
        json.add("data", data);
        return json;
    }

    /** The funds whose codes the second segment lists ("|" between them); a money fund's yield as sy, syl. */
    static JsonObject fundList(Market market, String[] segments) {
        JsonArray data = new JsonArray();
        String codes = segments.length > 1 ? segments[1] : "";
        for (String code : codes.split("\\|")) {
            Market.Fund f = market.funds.get(code);
            if (f == null) {
                continue;
            }
            JsonObject fund = fund(f);
            fund.addProperty("sy", String.format(Locale.US, "%.4f", f.incomePerTenThousand()));
            fund.addProperty("syl", Session.percent(f.annualYield()));
            data.add(fund);
        }
        JsonObject json = answer("0", "");
        json.add("data", data);
        return json;
    }

    /** The funds, the best day's change first. */
    /** The my-funds tab's three market indexes (quote_lists.json): [{"5": code, "10": the latest, "199112": the day's change %, "name"}]. */
    static JsonArray marketIndexes(Market market) throws java.io.IOException {
        JsonArray list = new JsonArray();
        for (String code : new String[] {"1A0001", "399001", "399006"}) {
            Market.Stock index = StockPageStandIn.find(market, code);
            JsonObject row = new JsonObject();
            row.addProperty("5", code);
            row.addProperty("10", money(index.price));
            row.addProperty("199112", String.format(Locale.US, "%.2f", index.percent()));
            row.addProperty("name", index.name);
            list.add(row);
        }
        return list;
    }

    static JsonArray hotFunds(Market market) {
        java.util.List<Market.Fund> funds = new java.util.ArrayList<>(market.funds.values());
        funds.sort((a, b) -> Double.compare(b.nav / b.preNav, a.nav / a.preNav));
        JsonArray list = new JsonArray();
        for (Market.Fund f : funds) {
            JsonObject fund = new JsonObject();
            fund.addProperty("code", f.code);
            fund.addProperty("name", f.name);
            list.add(fund);
        }
        return list;
    }

    /** The money funds (with their net value as totalnet), or the others (with the year's return). */
    static JsonArray fundsOfKind(Market market, boolean moneyFunds) {
        JsonArray list = new JsonArray();
        for (Market.Fund f : market.funds.values()) {
            if (f.isMoneyFund() != moneyFunds) {
                continue;
            }
            JsonObject fund = new JsonObject();
            fund.addProperty("code", f.code);
            fund.addProperty("name", f.name);
            if (moneyFunds) {
                fund.addProperty("totalnet", String.format(Locale.US, "%.4f", f.nav));
            } else {
                fund.addProperty("year", percentOf(f.nav / f.yearNav - 1)); // the my-funds recommendation adds the percent sign
            }
            list.add(fund);
        }
        return list;
    }

    /** The list kinds of the rank, the fixed-investment and the money pages: a fund's kind in the data file. */
    private static final Map<String, String> KINDS = Map.of("货币型", "hbx", "股票型", "gpx", "指数型", "zsx",
            "债券型", "zqx", "混合型", "hhx");

    private static String percentOf(double ratio) {
        return String.format(Locale.US, "%.2f", ratio * 100);
    }

    /**
     * The rank of the funds of one kind (segment 0, "all" for every fund), sorted on segment 4's field (the day's
     * change "rate", a period's return from the net-value history, a money fund's seven-day yield "totalnet"; a
     * fund without it last) in segment 5's order: {"data": {"count", "data": [the funds]}}.
     */
    static JsonObject rankList(Market market, String[] segments) throws java.io.IOException {
        String key = segments[4];
        java.util.List<JsonObject> funds = new java.util.ArrayList<>();
        for (Market.Fund f : market.funds.values()) {
            if ("all".equals(segments[0]) || segments[0].equals(KINDS.get(f.type))) {
                JsonObject fund = fund(f);
                fund.addProperty("rate", percentOf(f.nav / f.preNav - 1));
                fund.addProperty("year", percentOf(f.nav / f.yearNav - 1));
                stubs.server.fund.FundNavStandIn.rankReturns(f).entrySet().forEach(e -> fund.add(e.getKey(), e.getValue()));
                if (f.isMoneyFund() && "hbx".equals(segments[0])) {
                    // The money funds' list reads a fund's income per ten thousand and its seven-day yield.
                    fund.addProperty("net", String.format(Locale.US, "%.4f", f.incomePerTenThousand()));
                    fund.addProperty("totalnet", percentOf(f.annualYield()));
                }
                fund.addProperty("syenddate", f.date);
                funds.add(fund);
            }
        }
        java.util.Comparator<JsonObject> order = java.util.Comparator.comparingDouble(
                fund -> fund.has(key) ? Double.parseDouble(fund.get(key).getAsString()) : 0);
        funds.sort(java.util.Comparator.comparing((JsonObject fund) -> !fund.has(key))
                .thenComparing("asc".equals(segments[5]) ? order : order.reversed()));
        JsonArray list = new JsonArray();
        funds.forEach(list::add);
        JsonObject data = new JsonObject();
        data.addProperty("count", String.valueOf(list.size()));
        data.add("data", list);
        JsonObject json = answer("0", "");
        json.add("data", data);
        return json;
    }

    /** The fixed-investment funds of the kind type: the funds of the data file, with their year's return as "1". */
    static JsonObject dtbList(Market market, String type) {
        JsonArray list = new JsonArray();
        for (Market.Fund f : market.funds.values()) {
            if (type.equals(KINDS.get(f.type))) {
                JsonObject fund = fund(f);
                fund.addProperty("enddate", f.date);
                fund.addProperty("1", percentOf(f.nav / f.yearNav - 1));
                list.add(fund);
            }
        }
        JsonObject json = answer("0", "");
        json.add("data", list);
        return json;
    }

    /** The money funds, with their income per 10,000, the yearly yield and the minimum purchase of the day: {"data": {"info": {"count"}, "data"}}. */
    static JsonObject lcbList(Market market) {
        JsonArray list = new JsonArray();
        for (Market.Fund f : market.funds.values()) {
            if (f.isMoneyFund()) {
                JsonObject fund = new JsonObject();
                fund.addProperty("fundCode", f.code);
                fund.addProperty("fundName", f.name);
                fund.addProperty("financialDays", "");
                fund.addProperty("minBidsAmountByIndi", stubs.server.fund.FundTradeStandIn.MIN_BUY);
                fund.addProperty("fundIncome", String.format(Locale.US, "%.4f", f.incomePerTenThousand()));
                fund.addProperty("fundManager", "");
                fund.addProperty("yield", percentOf(f.annualYield()));
                fund.addProperty("alterNationDate", f.date.replace('-', '/')); // the list reads yyyy/MM/dd
                list.add(fund);
            }
        }
        JsonObject info = new JsonObject();
        info.addProperty("count", String.valueOf(list.size()));
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("data", list);
        JsonObject json = answer("0", "");
        json.add("data", data);
        return json;
    }

    /**
     * The new funds of newtype "zzfx" (on sale: the day in their subscription period) or "newjjfx" (announced: their
     * period still to come): {"data": [{"TRADECODE", "F001": the name, "F013": the type, "RGBTIME", "RGETIME" ...}]};
     * none: error id "-1", "暂无数据".
     */
    static JsonObject newFunds(Market market, String newtype) {
        JsonArray list = new JsonArray();
        for (Market.Fund f : market.funds.values()) {
            if (f.isNew() && f.inSubscription() == "zzfx".equals(newtype)) {
                JsonObject fund = new JsonObject();
                fund.addProperty("TRADECODE", f.code);
                fund.addProperty("F001", f.name);
                fund.addProperty("F013", f.type);
                fund.addProperty("RGBTIME", f.subscriptionStart);
                fund.addProperty("RGETIME", f.subscriptionEnd);
                fund.addProperty("buy", f.inSubscription() ? "1" : "0");
                fund.addProperty("ztsg", "0");
                fund.addProperty("zdje", "1");
                list.add(fund);
            }
        }
        if (list.size() == 0) {
            return answer("-1", "暂无数据"); // the text that the new-fund pages look for (fund_data_empty)
        }
        JsonObject json = answer("0", "");
        json.add("data", list);
        return json;
    }
}
