/*
 * Part of the stand-in server (see StandInServer), written for the stock app's stock pages
 * (component-modules: frames 2205 and 2210, GGBasePage): it answers a stock page component's request
 * ("stockcode=" the stock, index or sector) with values computed from the market's stocks and from
 * stubs/data/server/quote_lists.json (the indexes and the sectors with their stocks). By page id:
 *   1269 the day's figures (StockBottom; a pad chart cell's head line): 10 price, 34821 change,
 *        34818 change %, 7 open (the previous close, as nothing traded before the price moved), 8 high,
 *        9 low (of the open and the price), 13 volume (hands that the accounts dealt today), 19 turnover
 *   1213 the stock's sector (SimpleIndustry): 55 name, 34818 change %, 4 the sector's code
 *   1263 the headline of a stock, index or sector (GuzhiHeadline): 10 price, 34315 change %,
 *        34318 change, 55 name, 4 code
 * A code that none of them holds is answered by text 3008.
 */
package stubs.server;

import static stubs.server.StandInServer.signed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

public final class StockPageStandIn {

    private StockPageStandIn() {
    }

    public static boolean handles(int pageId) {
        return pageId == 1269 || pageId == 1213 || pageId == 1263;
    }

    public static JsonObject answer(Market market, int pageId, StandInServer.Params params) {
        String code = params.get("stockcode");
        try {
            if (pageId == 1213) {
                return sector(market, code);
            }
            Market.Stock stock = pageId == 1269 ? market.stocks.get(code) : find(market, code);
            if (stock == null) {
                return StandInServer.text(3008, "Quote", "No stock " + code);
            }
            int color = StandInServer.color(stock.price - stock.preClose);
            int even = StandInServer.EVEN_COLOR;
            if (pageId == 1269) {
                double[] dealt = market.dealt(code);
                return table(new int[] {10, 34821, 34818, 7, 8, 9, 13, 19},
                        new Object[] {StandInServer.money(stock.price), signed(stock.price - stock.preClose), signed(stock.percent()) + "%",
                                StandInServer.money(stock.preClose), StandInServer.money(Math.max(stock.price, stock.preClose)),
                                StandInServer.money(Math.min(stock.price, stock.preClose)), String.valueOf((long) dealt[0] / 100),
                                StandInServer.money(dealt[1] + dealt[2])},
                        new Object[] {color, color, color, even, StandInServer.color(Math.max(stock.price, stock.preClose) - stock.preClose),
                                StandInServer.color(Math.min(stock.price, stock.preClose) - stock.preClose), even, even});
            }
            double change = stock.price - stock.preClose;
            return table(new int[] {10, 34315, 34318, 55, 4},
                    new Object[] {StandInServer.money(stock.price), signed(stock.percent()) + "%",
                            signed(change), stock.name, stock.code},
                    new Object[] {color, color, color, even, even});
        } catch (IOException e) {
            return StandInServer.text(3008, "Quote", "No quote data");
        }
    }

    /** The first sector of the quote lists that holds the stock, its prices summed over its stocks. */
    private static JsonObject sector(Market market, String code) throws IOException {
        for (JsonElement e : QuoteLists.data().getAsJsonArray("sectors")) {
            if (e.getAsJsonObject().getAsJsonArray("stocks").contains(new com.google.gson.JsonPrimitive(String.valueOf(code)))) {
                QuoteLists.Row sector = QuoteLists.sector(market, e.getAsJsonObject());
                return table(new int[] {55, 34818, 4}, new Object[] {sector.name, signed(sector.percent()) + "%", sector.code},
                        new Object[] {StandInServer.EVEN_COLOR, StandInServer.color(sector.change()), StandInServer.EVEN_COLOR});
            }
        }
        return StandInServer.text(3008, "Quote", "No sector holds " + code);
    }

    /** A stock of the market, else an index or a sector of the quote lists (with its market), as a stock. */
    static Market.Stock find(Market market, String code) throws IOException {
        Market.Stock stock = market.stocks.get(code);
        if (stock != null) {
            return stock;
        }
        QuoteLists.Row row = null;
        JsonObject source = null;
        for (JsonElement e : QuoteLists.data().getAsJsonArray("indexes")) {
            if (row == null && e.getAsJsonObject().get("code").getAsString().equals(code)) {
                source = e.getAsJsonObject();
                row = QuoteLists.row(source);
            }
        }
        for (JsonElement e : QuoteLists.data().getAsJsonArray("sectors")) {
            if (row == null && e.getAsJsonObject().get("code").getAsString().equals(code)) {
                source = e.getAsJsonObject();
                row = QuoteLists.sector(market, source);
            }
        }
        if (row == null) {
            return null;
        }
        Market.Stock found = new Market.Stock();
        found.market = source.has("market") ? source.get("market").getAsString() : null;
        found.code = row.code;
        found.name = row.name;
        found.price = row.price;
        found.preClose = row.preClose;
        return found;
    }

    private static JsonObject table(int[] columns, Object[] values, Object[] colors) {
        JsonObject table = StandInServer.table(columns);
        table.getAsJsonArray("rows").add(StandInServer.array(values));
        table.getAsJsonArray("colors").add(StandInServer.array(colors));
        return table;
    }
}
