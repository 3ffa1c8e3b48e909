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

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        boolean closed = frameId == 2151 && text != null && text.contains("Host=dataserver_qingcangykzb");
        boolean details = frameId == 2152 && text != null && text.contains("Host=dataserver_qingcanggpmx");
        if (pageId != 1101 || !(closed || details)) {
            return null;
        }
        if (account == null) {
            return StandInServer.text(3026, "Trading", "Please log in to the trading account first");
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
            Map<String, String> query = new LinkedHashMap<>();
            for (String pair : text.replace('\n', '&').split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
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
