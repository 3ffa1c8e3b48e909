/*
 * Part of the stand-in server (see stubs.server.StandInServer): the profit and loss pages of
 * com/evtanix/android/weituo/ykfx (part weituo-modules), computed from the logged-in account's
 * deals and its opening holdings in the data file stubs/data/server/market.json (system property
 * evtanix.server.data):
 *   closed positions: frame 2151 page 1101, "Host=dataserver_qingcangykzb"
 *       -> resource (UTF-8 JSON) {"error_code": "0", "ex_data": {"startdate", "enddate" (yyyyMMdd:
 *          the first deal's date, or today, and today), "table_data": one row a position that the
 *          deals brought back to no shares: zqdm code, zqmc name, jcrq the date it was opened
 *          (the opening holding: startdate), qcrq the date it was cleared, cgts the days between,
 *          sxyk the profit (sales less the average cost of the shares sold), ykbl the profit over
 *          the cost of the shares bought in the position, flag 0}}
 *   a closed position's deals: frame 2152 page 1101, "Host=dataserver_qingcanggpmx", "&stock=CODE&qcrq=DATE"
 *       -> resource {"error_code": "0", "ex_data": {"table_data": the deals of the position that
 *          was cleared on DATE, in order: jyrq date, cjsj time, zqdm, zqmc, ywmc 买入 / 卖出, ywdm
 *          1 buy / 2 sell, cjjg price, cjsl amount, ccsl shares held after, mmje money, zjfss the
 *          cash it moved (negative for a buy), sxyk the sale's profit, jyfy 0 fee, flag 0}}
 *   the agreement and the account's data job (page 1101 of any frame: YKDeclare, YKLoadDataPage,
 *   the tasks of TaskManager), "Url=account=ACCOUNT&userid=...":
 *       "Host=dataserver_ykqy" + "&scheme=CODE": signs the agreement under the account's sign code
 *       "Host=dataserver_ykkt" + "&riskauth=1|2": opens the analysis with the risk notice's consent
 *       "Host=dataserver_loaduserdata": starts loading the account's deals -> ex_data {"jobid": the
 *          account, "count": its deals, "time": the last deal's date (or today)}
 *       "Host=dataserver_jobstatus": the job's state -> ex_data {"status": "0" (the data stands,
 *          loaded at once here), "percent": "100"}; without a started job error_code "-1"
 *       -> resource {"error_code": "0"} or {"error_code": "-1", "error_msg"}
 *   the statement of a kind: frame 2158 page 1101, "Host=xcs_analysis", "Url=capitalinfo/info/filtration?
 *       ...&startdate=&enddate=&type=3|4|5&pageno=N&pagesize=M" -> "type": "json", data {"error_code": "0",
 *       "ex_data": {"total": the pages, "table_data": page N of the records in the dates: jyrq, cjsj, zqdm,
 *       zqmc, op, ywmc, cjjg, cjsl, zjfss, zjye, fy}}; type 3: the account's new share applications of
 *       today at the time each was made (WeituoStandIn, no money moves until an allotment); 4 (bank transfers) and 5 (dividends):
 *       none is kept, so none is listed
 *   a holding's detail: page 2155, "Host=dataserver_chicangjcmx", "Url=userid=&zjzh=ACCOUNT&...&stock=CODE"
 *       -> resource {"error_code": "0", "ex_data": {"newstockflag": "0", "refreshtime" (the date that the
 *          data stands at: the first deal's date, or today), "table_data": the holding of the stock that the
 *          account held before its deals (the data file's holdings; its deals since are today's deals, page
 *          1964): zqdm, zqmc, jyrq and jcrq the date, ywdm 1, ywmc 买入, cjjg the cost, cjsl and ccsl the
 *          amount, cbj the cost, zgj / zdj the day's high and low (of the previous close and the price, as
 *          the stock page's), sxyk 0, jybs 1, flag 0}};
 *          another account's zjzh: {"error_code": "-1", "error_msg"}
 * Without a login: text 3026.
 */
package stubs.server.weituo;

import stubs.server.StandInServer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

final class YkfxStandIn {

    /** A position that the deals brought back to no shares, with its deals as detail rows. */
    private static final class Round {
        String code;
        String openDate;
        String clearDate;
        double cost;
        double profit;
        final JsonArray deals = new JsonArray();
    }

    private YkfxStandIn() {
    }

    /** The accounts whose data job was started, and those that signed or opened the analysis. */
    private static final java.util.Set<String> JOBS = java.util.Collections.synchronizedSet(new java.util.HashSet<>());
    private static final java.util.Set<String> AGREED = java.util.Collections.synchronizedSet(new java.util.HashSet<>());

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        String host = text == null ? "" : text.replaceAll("(?s).*Host=(dataserver_[a-z]+).*", "$1");
        if (pageId == 1101 && (host.equals("dataserver_ykqy") || host.equals("dataserver_ykkt")
                || host.equals("dataserver_loaduserdata") || host.equals("dataserver_jobstatus"))) {
            return account == null ? StandInServer.text(3026, "交易", "请先登录交易账户")
                    : resource(agreement(account, host, query(text)));
        }
        if (pageId == 2155 && host.equals("dataserver_chicangjcmx")) {
            return account == null ? StandInServer.text(3026, "交易", "请先登录交易账户")
                    : resource(holdingDetail(market, account, query(text)));
        }
        if (frameId == 2158 && pageId == 1101 && text != null && text.contains("Host=xcs_analysis")) {
            return account == null ? StandInServer.text(3026, "交易", "请先登录交易账户")
                    : statement(account, query(text));
        }
        boolean closed = frameId == 2151 && text != null && text.contains("Host=dataserver_qingcangykzb");
        boolean details = frameId == 2152 && text != null && text.contains("Host=dataserver_qingcanggpmx");
        if (pageId != 1101 || !(closed || details)) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3026, "交易", "请先登录交易账户");
        }
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String start = account.deals.isEmpty() ? today : account.deals.get(0).date;
        List<Round> rounds = rounds(market, account, start);
        JsonObject exData = new JsonObject();
        JsonArray rows = new JsonArray();
        if (closed) {
            exData.addProperty("startdate", start);
            exData.addProperty("enddate", today);
            for (Round round : rounds) {
                Market.Stock stock = market.stocks.get(round.code);
                JsonObject row = new JsonObject();
                row.addProperty("zqdm", round.code);
                row.addProperty("zqmc", stock == null ? round.code : stock.name);
                row.addProperty("jcrq", round.openDate);
                row.addProperty("qcrq", round.clearDate);
                row.addProperty("cgts", days(round.openDate, round.clearDate));
                row.addProperty("sxyk", money(round.profit));
                row.addProperty("ykbl", round.cost == 0 ? "0" : String.format(Locale.US, "%.4f", round.profit / round.cost));
                row.addProperty("flag", 0);
                rows.add(row);
            }
        } else {
            Map<String, String> query = query(text);
            for (Round round : rounds) {
                if (round.code.equals(query.get("stock")) && round.clearDate.equals(query.get("qcrq"))) {
                    rows = round.deals;
                }
            }
        }
        exData.add("table_data", rows);
        JsonObject body = new JsonObject();
        body.addProperty("error_code", "0");
        body.add("ex_data", exData);
        return resource(body);
    }

    /** The records of the holding of the request's stock that the account held before its deals. */
    private static JsonObject holdingDetail(Market market, Market.Account account, Map<String, String> query) {
        JsonObject body = new JsonObject();
        if (!account.account.equals(query.get("zjzh"))) {
            body.addProperty("error_code", "-1");
            body.addProperty("error_msg", "该持仓不属于当前登录的账户");
            return body;
        }
        String code = query.getOrDefault("stock", "");
        String start = account.deals.isEmpty() ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                : account.deals.get(0).date;
        JsonArray rows = new JsonArray();
        double[] held = openingHoldings(account.account).get(code);
        if (held != null) {
            Market.Stock stock = market.stocks.get(code);
            JsonObject row = new JsonObject();
            row.addProperty("zqdm", code);
            row.addProperty("zqmc", stock == null ? code : stock.name);
            row.addProperty("jyrq", start);
            row.addProperty("jcrq", start);
            row.addProperty("ywdm", 1);
            row.addProperty("ywmc", "买入");
            row.addProperty("cjjg", held[1]);
            row.addProperty("cjsl", (long) held[0]);
            row.addProperty("ccsl", (long) held[0]);
            row.addProperty("cbj", held[1]);
            row.addProperty("zgj", stock == null ? held[1] : Math.max(stock.price, stock.preClose));
            row.addProperty("zdj", stock == null ? held[1] : Math.min(stock.price, stock.preClose));
            row.addProperty("sxyk", 0);
            row.addProperty("jybs", 1);
            row.addProperty("flag", 0);
            rows.add(row);
        }
        JsonObject exData = new JsonObject();
        exData.addProperty("newstockflag", "0");
        exData.addProperty("refreshtime", start);
        exData.add("table_data", rows);
        body.addProperty("error_code", "0");
        body.add("ex_data", exData);
        return body;
    }

    /** The fields of a request's text: its lines and its Url's query, key=value. */
    private static Map<String, String> query(String text) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : text.replace("Url=", "").replace('\n', '&').split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return query;
    }

    /** The answer to the agreement's and the data job's requests of the account. */
    private static JsonObject agreement(Market.Account account, String host, Map<String, String> query) {
        JsonObject body = new JsonObject();
        String error = null;
        JsonObject exData = new JsonObject();
        if (!account.account.equals(query.get("account"))) {
            error = "该持仓不属于当前登录的账户";
        } else if (host.equals("dataserver_ykqy")) {
            if (query.getOrDefault("scheme", "").isEmpty()) {
                error = "该账户没有签约码";
            } else {
                AGREED.add(account.account);
            }
        } else if (host.equals("dataserver_ykkt")) {
            if (!"1".equals(query.get("riskauth")) && !"2".equals(query.get("riskauth"))) {
                error = "未同意风险提示";
            } else {
                AGREED.add(account.account);
            }
        } else if (host.equals("dataserver_loaduserdata")) {
            JOBS.add(account.account);
            exData.addProperty("jobid", account.account);
            exData.addProperty("count", account.deals.size());
            exData.addProperty("time", account.deals.isEmpty() ? new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())
                    : account.deals.get(account.deals.size() - 1).date);
        } else if (!JOBS.contains(account.account)) {
            error = "该账户尚未开始数据计算";
        } else {
            exData.addProperty("status", "0");
            exData.addProperty("percent", "100");
        }
        body.addProperty("error_code", error == null ? "0" : "-1");
        if (error != null) {
            body.addProperty("error_msg", error);
        } else {
            body.add("ex_data", exData);
        }
        return body;
    }

    /** A page of the account's statement records of the request's kind and dates. */
    private static JsonObject statement(Market.Account account, Map<String, String> query) {
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        JsonArray records = new JsonArray();
        boolean inRange = today.compareTo(query.getOrDefault("startdate", "")) >= 0
                && today.compareTo(query.getOrDefault("enddate", "")) <= 0;
        if ("3".equals(query.get("type")) && inRange) {
            for (JsonElement e : WeituoStandIn.ipos()) {
                JsonObject ipo = e.getAsJsonObject();
                long amount = WeituoStandIn.applied(account, ipo.get("code").getAsString());
                if (amount > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("jyrq", today);
                    row.addProperty("cjsj", WeituoStandIn.APPLIED_AT.get(account.account).get(ipo.get("code").getAsString()));
                    row.addProperty("zqdm", ipo.get("code").getAsString());
                    row.addProperty("zqmc", ipo.get("name").getAsString());
                    row.addProperty("op", 3);
                    row.addProperty("ywmc", "新股申购");
                    row.addProperty("cjjg", ipo.get("price").getAsDouble());
                    row.addProperty("cjsl", amount);
                    row.addProperty("zjfss", 0);
                    row.addProperty("zjye", account.cash);
                    row.addProperty("fy", "0.00");
                    records.add(row);
                }
            }
        }
        int size = Math.max(1, parse(query.get("pagesize"), 200));
        int page = Math.max(1, parse(query.get("pageno"), 1));
        JsonArray rows = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(records.size(), page * size); i++) {
            rows.add(records.get(i));
        }
        JsonObject exData = new JsonObject();
        exData.addProperty("total", (records.size() + size - 1) / size);
        exData.add("table_data", rows);
        JsonObject body = new JsonObject();
        body.addProperty("error_code", "0");
        body.add("ex_data", exData);
        JsonObject json = new JsonObject();
        json.addProperty("type", "json");
        json.addProperty("data", body.toString());
        return json;
    }

    private static int parse(String number, int fallback) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException | NullPointerException e) {
            return fallback;
        }
    }

    private static JsonObject resource(JsonObject body) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("data", java.util.Base64.getEncoder().encodeToString(body.toString().getBytes(StandardCharsets.UTF_8)));
        return json;
    }

    /** The account's closed positions, from its opening holdings and its deals in order. */
    private static List<Round> rounds(Market market, Market.Account account, String start) {
        // Per code: shares held and their average cost, and the position that is open.
        Map<String, double[]> held = new LinkedHashMap<>();
        Map<String, Round> open = new LinkedHashMap<>();
        for (Map.Entry<String, double[]> e : openingHoldings(account.account).entrySet()) {
            held.put(e.getKey(), new double[] { e.getValue()[0], e.getValue()[1] });
            Round round = new Round();
            round.code = e.getKey();
            round.openDate = start;
            round.cost = e.getValue()[0] * e.getValue()[1];
            open.put(e.getKey(), round);
        }
        List<Round> rounds = new ArrayList<>();
        for (Market.Deal deal : account.deals) {
            double[] p = held.computeIfAbsent(deal.code, c -> new double[2]);
            Round round = open.get(deal.code);
            if (round == null) {
                round = new Round();
                round.code = deal.code;
                round.openDate = deal.date;
                open.put(deal.code, round);
            }
            double money = deal.price * deal.amount;
            double profit = 0;
            if (deal.buy) {
                p[1] = (p[1] * p[0] + money) / (p[0] + deal.amount);
                p[0] += deal.amount;
                round.cost += money;
            } else {
                profit = (deal.price - p[1]) * deal.amount;
                round.profit += profit;
                p[0] -= deal.amount;
            }
            Market.Stock stock = market.stocks.get(deal.code);
            JsonObject row = new JsonObject();
            row.addProperty("jyrq", deal.date);
            row.addProperty("cjsj", deal.time);
            row.addProperty("zqdm", deal.code);
            row.addProperty("zqmc", stock == null ? deal.code : stock.name);
            row.addProperty("ywmc", deal.buy ? "买入" : "卖出");
            row.addProperty("ywdm", deal.buy ? 1 : 2);
            row.addProperty("cjjg", deal.price);
            row.addProperty("cjsl", String.valueOf(deal.amount));
            row.addProperty("ccsl", (long) Math.max(p[0], 0));
            row.addProperty("mmje", money(money));
            row.addProperty("zjfss", money(deal.buy ? -money : money));
            row.addProperty("sxyk", money(profit));
            row.addProperty("jyfy", 0);
            row.addProperty("jcrq", round.openDate);
            row.addProperty("flag", 0);
            round.deals.add(row);
            if (p[0] <= 0) {
                round.clearDate = deal.date;
                rounds.add(round);
                open.remove(deal.code);
                p[0] = 0;
                p[1] = 0;
            }
        }
        return rounds;
    }

    private static double money(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /** The account's holdings in the data file, as code to {amount, cost}. */
    private static Map<String, double[]> openingHoldings(String accountNo) {
        Map<String, double[]> holdings = new LinkedHashMap<>();
        try {
            String path = System.getProperty("evtanix.server.data", "stubs/data/server/market.json");
            JsonObject data = com.google.gson.JsonParser.parseString(
                    new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (accountNo.equals(a.get("account").getAsString()) && a.has("holdings")) {
                    for (JsonElement h : a.getAsJsonArray("holdings")) {
                        JsonObject o = h.getAsJsonObject();
                        holdings.put(o.get("code").getAsString(),
                                new double[] { o.get("amount").getAsDouble(), o.get("cost").getAsDouble() });
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("market data not read", e);
        }
        return holdings;
    }

    private static long days(String from, String to) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 86400000L;
        } catch (ParseException e) {
            return 0;
        }
    }
}
