/*
 * Part of the stand-in server (see StandInServer): the HTTP paths of the stock app's first page
 * (component-modules). Answers from the data files (stubs/data/server/market.json through Market,
 * and stubs/data/server/firstpage.json: the first page's node configuration and the fund notice):
 *   /firstpage/nodeconfig                   the first page's nodes (NodeConfigManager)
 *   /firstpage/todayhot                     today's hot stocks: the market's stocks by their change,
 *                                           [{"title": name, "subtitle": change, "url": the stock's page}]
 *   /interface/rs/firstpage/modules/TYPE    the fund tab's modules for a user TYPE (nologin, notrade,
 *                                           trade): {"logid_temp", "data": [notice, the data file's
 *                                           modules (banner, grid, news ...), today's fund (the best
 *                                           year), the recommended funds (the year's best three),
 *                                           the funds by the day's change, the funds by the
 *                                           year's return, trade bar]}
 *   /interface/rs/firstpage/traderecord     the fund trade bar: the accounts' fund holdings as trades
 *   /rs/tradeinfo/single/CUSTID             the fund holder's total value and today's profit
 *   /valueadded/close                       closes the value-added services node: "ok"
 *   /ad/list                                the ad server (HxAdManager; ads are not rebuilt): no ads,
 *                                           {"adflag": "", "adlist": {}}
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class FirstPageStandIn {

    private static JsonObject data;

    private FirstPageStandIn() {
    }

    static boolean serves(String path) {
        return path.startsWith("/firstpage/") || path.startsWith("/interface/rs/firstpage/")
                || path.startsWith("/rs/tradeinfo/single/") || path.equals("/valueadded/close")
                || path.equals("/ad/list");
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            String file = System.getProperty("evtanix.server.firstpage", "stubs/data/server/firstpage.json");
            data = StandInServer.readJson(file).getAsJsonObject();
        }
        return data;
    }

    /** The answer's text for path; null where no answer is known (404). */
    static String answer(String path, Market market) throws IOException {
        if (path.equals("/firstpage/nodeconfig")) {
            return data().get("nodeConfig").toString();
        }
        if (path.equals("/firstpage/todayhot")) {
            return todayHot(market).toString();
        }
        if (path.startsWith("/interface/rs/firstpage/modules/")) {
            return fundModules(path.substring(path.lastIndexOf('/') + 1), market).toString();
        }
        if (path.equals("/interface/rs/firstpage/traderecord")) {
            return tradeRecord(market).toString();
        }
        if (path.startsWith("/rs/tradeinfo/single/")) {
            return tradeInfo(market, path.substring("/rs/tradeinfo/single/".length())).toString();
        }
        if (path.equals("/valueadded/close")) {
            return "ok";
        }
        if (path.equals("/ad/list")) {
            return "{\"adflag\": \"\", \"adlist\": {}}";
        }
        return null;
    }

    private static JsonArray todayHot(Market market) {
        List<Market.Stock> stocks = new ArrayList<>(market.stocks.values());
        stocks.sort((a, b) -> Double.compare(b.price / b.preClose, a.price / a.preClose));
        JsonArray items = new JsonArray();
        for (Market.Stock stock : stocks) {
            JsonObject item = new JsonObject();
            item.addProperty("title", stock.name);
            item.addProperty("subtitle", String.format(Locale.US, "%+.2f%%", (stock.price / stock.preClose - 1) * 100));
            item.addProperty("url", "client.html?action=ymtz^webid=2205^stockcode=" + stock.code);
            items.add(item);
        }
        return items;
    }

    private static JsonObject module(String type, String title) {
        JsonObject module = new JsonObject();
        module.addProperty("type", type);
        module.addProperty("id", type);
        module.addProperty("title", title);
        module.add("list", new JsonArray());
        return module;
    }

    private static String percent(double change) {
        return String.format(Locale.US, "%+.2f%%", change * 100);
    }

    private static String detail(Market.Fund fund) {
        return "client.html?action=ijijin^action=fund_detail,code=" + fund.code;
    }

    private static JsonObject fundModules(String userType, Market market) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("logid_temp", "jijin_shouye_" + userType);
        JsonArray modules = new JsonArray();
        JsonObject notice = data().getAsJsonObject("fundNotice").deepCopy();
        notice.addProperty("type", "notice");
        modules.add(notice);
        for (com.google.gson.JsonElement module : data().getAsJsonArray("fundModules")) {
            modules.add(module);
        }
        List<Market.Fund> funds = new ArrayList<>(market.funds.values());
        funds.sort((a, b) -> Double.compare(b.nav / b.yearNav, a.nav / a.yearNav));
        Market.Fund best = funds.get(0);
        JsonObject today = module("todayRcmd", best.name);
        today.addProperty("tag", best.type);
        today.addProperty("rate", percent(best.nav / best.yearNav - 1));
        today.addProperty("rateType", "近一年");
        today.addProperty("description", best.code + "  " + String.format(Locale.US, "%.4f", best.nav));
        today.addProperty("jumpAction", detail(best));
        modules.add(today);
        JsonObject byYear = module("financeThemeNew", "收益排行");
        for (Market.Fund fund : funds) {
            JsonObject item = new JsonObject();
            item.addProperty("name", fund.name);
            item.addProperty("value", percent(fund.nav / fund.yearNav - 1));
            item.addProperty("rate", "近一年");
            item.addProperty("jumpAction", detail(fund));
            byYear.getAsJsonArray("list").add(item);
        }
        // The recommended funds: the three best of the year, with their value and the day's change.
        JsonObject choice = module("choiceRcmd", "精选推荐");
        for (Market.Fund fund : funds.subList(0, Math.min(3, funds.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", fund.name);
            item.addProperty("code", fund.code);
            item.addProperty("value", String.format(Locale.US, "%.4f", fund.nav));
            item.addProperty("change", percent(fund.nav / fund.preNav - 1));
            item.addProperty("image", "");
            item.addProperty("image_night", "");
            item.addProperty("jumpAction", detail(fund));
            choice.getAsJsonArray("list").add(item);
        }
        modules.add(choice);
        funds.sort((a, b) -> Double.compare(b.nav / b.preNav, a.nav / a.preNav));
        JsonObject byDay = module("seriesProduct", "今日涨幅");
        for (Market.Fund fund : funds) {
            JsonObject item = new JsonObject();
            item.addProperty("name", fund.name);
            item.addProperty("code", fund.code);
            item.addProperty("value", String.format(Locale.US, "%.4f", fund.nav));
            item.addProperty("change", percent(fund.nav / fund.preNav - 1));
            item.addProperty("jumpAction", detail(fund));
            byDay.getAsJsonArray("list").add(item);
        }
        modules.add(byDay);
        modules.add(byYear);
        JsonObject bar = new JsonObject();
        bar.addProperty("type", "scrollBar");
        bar.addProperty("id", "traderecord");
        modules.add(bar);
        answer.add("data", modules);
        return answer;
    }

    private static JsonObject tradeRecord(Market market) {
        JsonArray trades = new JsonArray();
        for (Market.Account account : market.accounts.values()) {
            for (Map.Entry<String, Double> shares : account.fundShares.entrySet()) {
                Market.Fund fund = market.funds.get(shares.getKey());
                if (fund == null) {
                    continue;
                }
                JsonObject trade = new JsonObject();
                trade.addProperty("name", account.name.charAt(0) + "**");
                trade.addProperty("date", fund.date);
                trade.addProperty("amount", String.format(Locale.US, "%.2f",
                        shares.getValue() * account.fundCost.getOrDefault(fund.code, fund.nav)));
                trade.addProperty("fundName", fund.name);
                trade.addProperty("action", "client.html?action=ijijin^action=fund_detail,code=" + fund.code);
                trades.add(trade);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("data", trades);
        return answer;
    }

    private static JsonObject tradeInfo(Market market, String custId) {
        Market.Account account = market.accounts.get(custId);
        double value = 0;
        double profit = 0;
        if (account != null) {
            for (Map.Entry<String, Double> shares : account.fundShares.entrySet()) {
                Market.Fund fund = market.funds.get(shares.getKey());
                if (fund != null) {
                    value += shares.getValue() * fund.nav;
                    profit += shares.getValue() * (fund.nav - fund.preNav);
                }
            }
        }
        JsonObject single = new JsonObject();
        single.addProperty("sumValue", String.format(Locale.US, "%.2f", value));
        single.addProperty("sumDayprofitlossWithRealTime", String.format(Locale.US, "%.2f", profit));
        JsonObject answer = new JsonObject();
        answer.add("singleData", single);
        return answer;
    }
}
