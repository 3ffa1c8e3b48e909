/*
 * Part of the stand-in server (see StandInServer), written for the common stock-pick list
 * (component-pages: SelectStockInCommonUseTable, frame 2236, page 1258). The request names the pick
 * ("xuangu=") and the window ("startrow=", "rowcount="); the rows are the market's stocks that the
 * pick takes, in its order:
 *   ytop50_K        the 50 that gained most today (change %, down)
 *   ybottom50_K     the 50 that lost most (change %, up)
 *   mexchange50_K   the 50 with the most money dealt today by every account (down)
 *   ynewhigh_K      those above their previous close, the furthest first
 *   fund_hold       those that an account holds, the most shares first
 * Columns: 55 name, 4 code, 10 price, 34818 change %. The window's start goes in pair 34055 (flag
 * 8192), as the list reads it. Any other pick is refused with text 3008.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class StockPickStandIn {

    private StockPickStandIn() {
    }

    public static boolean handles(int pageId) {
        return pageId == 1258;
    }

    public static JsonObject answer(Market market, StandInServer.Params params) {
        String pick = params.get("xuangu") == null ? "" : params.get("xuangu");
        String kind = pick.contains("_") ? pick.substring(0, pick.indexOf('_')) : pick;
        List<Market.Stock> stocks = new ArrayList<>(market.stocks.values());
        Comparator<Market.Stock> byPercent = Comparator.comparingDouble(Market.Stock::percent);
        switch (kind) {
            case "ytop50":
                stocks.sort(byPercent.reversed());
                break;
            case "ybottom50":
                stocks.sort(byPercent);
                break;
            case "mexchange50":
                stocks.sort(Comparator.comparingDouble((Market.Stock s) -> market.dealt(s.code)[1] + market.dealt(s.code)[2]).reversed());
                break;
            case "ynewhigh":
                stocks.removeIf(s -> s.price <= s.preClose);
                stocks.sort(byPercent.reversed());
                break;
            case "fund_hold":
                stocks.removeIf(s -> held(market, s.code) == 0);
                stocks.sort(Comparator.comparingLong((Market.Stock s) -> held(market, s.code)).reversed());
                break;
            default:
                return StandInServer.text(3008, "选股", "无此选股条件 " + pick);
        }
        if (kind.endsWith("50") && stocks.size() > 50) {
            stocks = stocks.subList(0, 50);
        }
        int start = Math.max(0, Math.min(StandInServer.number(params.get("startrow"), 0), stocks.size()));
        int count = Math.max(0, StandInServer.number(params.get("rowcount"), stocks.size()));
        JsonObject table = StandInServer.table(55, 4, 10, 34818);
        JsonArray rows = table.getAsJsonArray("rows");
        JsonArray colors = table.getAsJsonArray("colors");
        for (Market.Stock s : stocks.subList(start, Math.min(stocks.size(), start + count))) {
            int color = StandInServer.color(s.price - s.preClose);
            rows.add(StandInServer.array(s.name, s.code, StandInServer.money(s.price),
                    String.format(Locale.US, "%+.2f%%", s.percent())));
            colors.add(StandInServer.array(StandInServer.EVEN_COLOR, StandInServer.EVEN_COLOR, color, color));
        }
        DdeStandIn.window(table, start, stocks.size());
        return table;
    }

    private static long held(Market market, String code) {
        long amount = 0;
        for (Market.Account account : market.accounts.values()) {
            Market.Holding holding = account.holdings.get(code);
            if (holding != null) {
                amount += holding.amount;
            }
        }
        return amount;
    }
}
