/*
 * Part of the stand-in server (see StandInServer), written for the stocks' DDE list (component-pages:
 * GGDdeTable, frame 2246, page 1286). It answers the window that the list asks for ("startrow=",
 * "rowcount="), sorted as it asks ("sortid=" the column, "sortorder=" 0 down / 1 up), one row for
 * each stock of the market: 55 name, 4 code, 10 price, 34313 change %, 34821 change, and the money
 * that today's deals of every account moved: 34371 bought, 34372 sold, 34370 the net (bought less
 * sold). The window's start goes in pair 34055 (flag 8192), as the list reads it. The landscape copy
 * (GeGuDDETableLandscape, frame 2248) asks page 1278 for the same rows. The sectors' DDE lists
 * (BankuaiDdeTable 2247 page 1287, BanKuaiDDELandscape 2249 page 1279) get one row for each sector of
 * quote_lists.json: 55 name, 4 code, 34313 change % (its stocks' prices summed against their previous
 * closes), 34385 the net of its stocks.
 */
package stubs.server;

import static stubs.server.StandInServer.number;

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
        return pageId == 1286 || pageId == 1278 || pageId == 1287 || pageId == 1279;
    }

    public static JsonObject answer(Market market, int pageId, StandInServer.Params params) {
        if (pageId == 1287 || pageId == 1279) {
            return sectors(market, params);
        }
        List<double[]> values = new ArrayList<>();
        List<Market.Stock> stocks = new ArrayList<>(market.stocks.values());
        for (Market.Stock stock : stocks) {
            double[] dealt = market.dealt(stock.code);
            double bought = dealt[1];
            double sold = dealt[2];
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
            int color = StandInServer.color(v[3]);
            int even = StandInServer.EVEN_COLOR;
            rows.add(StandInServer.array(stock.name, stock.code, StandInServer.money(v[1]),
                    String.format(Locale.US, "%+.2f%%", v[2]), String.format(Locale.US, "%+.2f", v[3]),
                    StandInServer.money(v[4]), StandInServer.money(v[5]), StandInServer.money(v[6])));
            colors.add(StandInServer.array(even, even, color, color, color, StandInServer.color(v[4]), even, even));
        }
        window(table, start, values.size());
        return table;
    }

    private static JsonObject sectors(Market market, StandInServer.Params params) {
        JsonArray sectors;
        try {
            sectors = QuoteLists.data().getAsJsonArray("sectors");
        } catch (java.io.IOException e) {
            return StandInServer.text(3008, "DDE", "No sector data");
        }
        List<double[]> values = new ArrayList<>();
        for (int i = 0; i < sectors.size(); i++) {
            double net = 0;
            for (com.google.gson.JsonElement code : sectors.get(i).getAsJsonObject().getAsJsonArray("stocks")) {
                double[] dealt = market.dealt(code.getAsString());
                net += dealt[1] - dealt[2];
            }
            values.add(new double[] {i, QuoteLists.sector(market, sectors.get(i).getAsJsonObject()).percent(), net});
        }
        int sortColumn = number(params.get("sortid"), 34385) == 34313 ? 1 : 2;
        Comparator<double[]> order = Comparator.comparingDouble(v -> v[sortColumn]);
        values.sort(number(params.get("sortorder"), 0) == 1 ? order : order.reversed());
        int start = Math.max(0, Math.min(number(params.get("startrow"), 0), values.size()));
        int count = Math.max(0, number(params.get("rowcount"), values.size()));
        JsonObject table = StandInServer.table(55, 4, 34313, 34385);
        for (double[] v : values.subList(start, Math.min(values.size(), start + count))) {
            JsonObject sector = sectors.get((int) v[0]).getAsJsonObject();
            int even = StandInServer.EVEN_COLOR;
            table.getAsJsonArray("rows").add(StandInServer.array(sector.get("name").getAsString(),
                    sector.get("code").getAsString(), String.format(Locale.US, "%+.2f%%", v[1]), StandInServer.money(v[2])));
            table.getAsJsonArray("colors").add(StandInServer.array(even, even, StandInServer.color(v[1]), StandInServer.color(v[2])));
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
}
