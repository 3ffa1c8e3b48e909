/*
 * Part of the stand-in server (see stubs.server.StandInServer): the requests of the buy and sell
 * pages of com/evtanix/android/weituo/component (part weituo-component) that the server's own
 * trading answers do not cover, computed from the data file's stocks and the logged-in account:
 *   order book:  page 1205, "stockcode=CODE" -> table 10 price, 2401..2405 / 2501..2505 buy 1..5
 *                price / volume, 2601..2605 / 2701..2705 sell 1..5 price / volume: levels a tick
 *                (0.01) apart around the price (buy 1 at the price, sell 1 a tick above), volumes
 *                in lots that grow with the level, and the accounts' open orders at the level's price
 *   capital:     frame 2605 page 1807 -> ctrls 36624 total assets, 36625 available, 36626 frozen,
 *                36627 market value, and the same as a one-row table
 *   could-buy at a typed price: reqctrl 4491 with ctrl 2127 -> ctrls 2102, 2103, 2127 (the stock's
 *                price), 36615 whole lots of 100 that the available cash buys at the typed price
 * Anything else is left to the server (null).
 */
package stubs.server.weituocomponent;

import static stubs.server.StandInServer.color;
import static stubs.server.StandInServer.money;
import static stubs.server.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class TradePagesStandIn {

    static final double TICK = 0.01;

    private TradePagesStandIn() {
    }

    public static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        StandInServer.Params params = new StandInServer.Params(text);
        Map<String, String> values = params.values;
        Map<Integer, String> ctrls = params.ctrls;
        if (pageId == 1205 && values.containsKey("stockcode")) {
            Market.Stock stock = market.stocks.get(values.get("stockcode"));
            if (stock == null && frameId == 2205) {
                // The stock page's book: a Hong Kong or US stock's too (StockPageStandIn.find).
                try {
                    stock = stubs.server.StockPageStandIn.find(market, values.get("stockcode"));
                } catch (java.io.IOException e) {
                    return null;
                }
            }
            return stock == null ? null : book(market, stock);
        }
        if (frameId == 2605 && pageId == 1807) {
            if (account == null) {
                return text(3026, "交易", "请先登录交易账户");
            }
            return capital(market, account);
        }
        if ("4491".equals(values.get("reqctrl")) && ctrls.containsKey(2127) && account != null) {
            Market.Stock stock = market.stocks.get(ctrls.get(2102));
            try {
                double price = Double.parseDouble(ctrls.get(2127));
                if (stock != null && price > 0) {
                    return couldBuy(account, stock, price);
                }
            } catch (NumberFormatException e) {
                // Not a price: the server's own answer.
            }
        }
        return null;
    }

    static JsonObject book(Market market, Market.Stock stock) {
        JsonArray columns = new JsonArray();
        JsonArray row = new JsonArray();
        JsonArray colors = new JsonArray();
        columns.add(10);
        row.add(money(stock.price));
        colors.add(color(stock.price - stock.preClose));
        for (int k = 1; k <= 5; k++) {
            double buy = stock.price - (k - 1) * TICK;
            double sell = stock.price + k * TICK;
            long lots = 100L * (k * 3 + stock.code.charAt(stock.code.length() - 1) % 5);
            add(columns, row, colors, 2400 + k, money(buy), color(buy - stock.preClose));
            add(columns, row, colors, 2500 + k, String.valueOf(lots + market.openAt(stock.code, true, buy)), StandInServer.EVEN_COLOR);
            add(columns, row, colors, 2600 + k, money(sell), color(sell - stock.preClose));
            add(columns, row, colors, 2700 + k, String.valueOf(lots + 100 + market.openAt(stock.code, false, sell)), StandInServer.EVEN_COLOR);
        }
        JsonObject table = StandInServer.table();
        table.add("columns", columns);
        table.getAsJsonArray("rows").add(row);
        table.getAsJsonArray("colors").add(colors);
        return table;
    }

    private static void add(JsonArray columns, JsonArray row, JsonArray colors, int id, String value, int color) {
        columns.add(id);
        row.add(value);
        colors.add(color);
    }

    static JsonObject capital(Market market, Market.Account account) {
        double value = market.marketValue(account);
        double available = account.cash - account.frozenCash;
        String[] ids = { "36624", "36625", "36626", "36627" };
        String[] amounts = { money(market.totalAssets(account)), money(available), money(account.frozenCash), money(value) };
        JsonObject ctrls = new JsonObject();
        for (int i = 0; i < ids.length; i++) {
            ctrls.addProperty(ids[i], amounts[i]);
        }
        JsonObject table = StandInServer.table(36624, 36625, 36626, 36627);
        table.getAsJsonArray("rows").add(StandInServer.array((Object[]) amounts));
        table.add("ctrls", ctrls);
        return table;
    }

    static JsonObject couldBuy(Market.Account account, Market.Stock stock, double price) {
        long lots = (long) ((account.cash - account.frozenCash) / price / 100);
        JsonObject ctrls = new JsonObject();
        ctrls.addProperty("2102", stock.code);
        ctrls.addProperty("2103", stock.name);
        ctrls.addProperty("2127", money(stock.price));
        ctrls.addProperty("36615", String.valueOf(Math.max(0, lots) * 100));
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        json.add("ctrls", ctrls);
        return json;
    }
}
