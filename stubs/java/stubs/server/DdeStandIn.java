/*
 * Part of the stand-in server (see StandInServer), written for the stocks' DDE list (component-pages:
 * GGDdeTable, frame 2246, page 1286). It answers the window that the list asks for ("startrow=",
 * "rowcount="), sorted as it asks ("sortid=" the column, "sortorder=" 0 down / 1 up), one row for
 * each stock of the market: 55 name, 4 code, 10 price, 34313 change %, 34821 change, and the money
 * that today's deals of every account moved: 34371 bought, 34372 sold, 34370 the net (bought less
 * sold). The window's start goes in pair 34055 (flag 8192), as the list reads it.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class DdeStandIn {

    private static final int[] COLUMNS = {55, 4, 10, 34313, 34821, 34370, 34371, 34372};

    private DdeStandIn() {
    }

    public static boolean handles(int pageId) {
        return pageId == 1286;
    }

    public static JsonObject answer(Market market, StandInServer.Params params) {
        List<double[]> values = new ArrayList<>();
        List<Market.Stock> stocks = new ArrayList<>(market.stocks.values());
        for (Market.Stock stock : stocks) {
            double bought = 0;
            double sold = 0;
            for (Market.Account account : market.accounts.values()) {
                for (Market.Deal deal : account.deals) {
                    if (deal.code.equals(stock.code)) {
                        if (deal.buy) {
                            bought += deal.price * deal.amount;
                        } else {
                            sold += deal.price * deal.amount;
                        }
                    }
                }
            }
            double change = stock.price - stock.preClose;
            double percent = stock.preClose == 0 ? 0 : change / stock.preClose * 100;
            values.add(new double[] {stocks.indexOf(stock), stock.price, percent, change, bought - sold, bought, sold});
        }
        int sortColumn = indexOf(number(params.get("sortid"), 34370));
        if (sortColumn >= 2) {
            Comparator<double[]> order = Comparator.comparingDouble(v -> v[sortColumn - 1]);
            values.sort(number(params.get("sortorder"), 0) == 1 ? order : order.reversed());
        }
        int start = Math.max(0, Math.min(number(params.get("startrow"), 0), values.size()));
        int count = Math.max(0, number(params.get("rowcount"), values.size()));
        JsonObject table = StandInServer.table(COLUMNS);
        JsonArray rows = table.getAsJsonArray("rows");
        JsonArray colors = table.getAsJsonArray("colors");
        for (double[] v : values.subList(start, Math.min(values.size(), start + count))) {
            Market.Stock stock = stocks.get((int) v[0]);
            int color = Session.color(v[3]);
            int even = Session.EVEN_COLOR;
            rows.add(StandInServer.array(stock.name, stock.code, StandInServer.money(v[1]),
                    String.format(Locale.US, "%+.2f%%", v[2]), String.format(Locale.US, "%+.2f", v[3]),
                    StandInServer.money(v[4]), StandInServer.money(v[5]), StandInServer.money(v[6])));
            colors.add(StandInServer.array(even, even, color, color, color, Session.color(v[4]), even, even));
        }
        window(table, start, values.size());
        return table;
    }

    /** The window's place in the whole list: its size and start, the start in pair 34055 (flag 8192) too. */
    static void window(JsonObject table, int start, int total) {
        table.addProperty("total", total);
        table.addProperty("start", start);
        JsonObject ext = new JsonObject();
        ext.addProperty("34055", String.valueOf(start));
        table.add("ext", ext);
        JsonObject flags = new JsonObject();
        flags.addProperty("34055", 8192);
        table.add("flags", flags);
    }

    private static int indexOf(int id) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i] == id) {
                return i;
            }
        }
        return -1;
    }

    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
