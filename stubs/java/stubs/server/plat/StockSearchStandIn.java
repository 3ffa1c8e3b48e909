/*
 * Part of the stand-in server (see stubs.server.StandInServer), for the stock app's stock search
 * (frame 2299, AndroidStockSearch through unnamed.StockStore): a request under frame 2299 with
 * "searchkey=" the typed text is answered with the market's stocks whose code starts with it or whose
 * name holds it (case aside), in the market's order: 4 code, 55 name, 2108 market; none is answered
 * by text 3008.
 */
package stubs.server.plat;

import com.google.gson.JsonObject;

import java.util.Locale;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class StockSearchStandIn {

    static final int STOCK_SEARCH = 2299;

    private StockSearchStandIn() {
    }

    /** The answer to the search's request, or null for any other frame. */
    public static JsonObject answer(Market market, int frameId, StandInServer.Params params) {
        String key = params.get("searchkey");
        if (frameId != STOCK_SEARCH || key == null) {
            return null;
        }
        String lower = key.toLowerCase(Locale.ROOT);
        JsonObject table = StandInServer.table(4, 55, 2108);
        for (Market.Stock stock : market.stocks.values()) {
            if (!key.isEmpty() && (stock.code.startsWith(key) || stock.name.toLowerCase(Locale.ROOT).contains(lower))) {
                table.getAsJsonArray("rows").add(StandInServer.array(stock.code, stock.name, stock.market));
                table.getAsJsonArray("colors").add(StandInServer.array(StandInServer.EVEN_COLOR,
                        StandInServer.EVEN_COLOR, StandInServer.EVEN_COLOR));
            }
        }
        return table.getAsJsonArray("rows").size() > 0 ? table : StandInServer.text(3008, "行情", "无此股票 " + key);
    }
}
