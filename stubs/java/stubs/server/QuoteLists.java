/*
 * Part of the stand-in server (see StandInServer), written for the stock app's quote lists
 * (component-pages): it answers a list page's request with the window that the page asks for
 * ("startrow=" / "rowcount="), sorted as it asks ("sortid=" the column, "sortorder=" 0 down / 1 up),
 * every value computed from the market's stocks and from stubs/data/server/quote_lists.json
 * (system property evtanix.server.quotelists): the indexes, the sectors with their stocks, the outer
 * futures. By page id:
 *   1206 / 1265 indexes (2202, 2239)    1208 / 1282 stocks (2203, 2240)    1209 / 1283 sectors (2204, 2241)
 *   1244 / 1290 a sector's stocks ("stockcode=" the sector's code, 2221 / 2242; a Hong Kong or US sector's
 *        from HkUsMarketStandIn)
 *   1306 outer futures (2278, "reqctrl=3702": 59 code, 4 name, 34818 change, 34820 change %, 73 type)
 *   1300 open-end funds (2272, "reqctrl=3002": 34561 code, 34563 name, 34564 net value, 34567 change,
 *        34568 change %)   1301 index futures (2273: 4 code, 55 name, 10 price, 34822 change %, 34823 change)
 * Quote columns: 55 name, 4 code, 10 price, 6 pre-close, 34818 change %, 34821 change.
 */
package stubs.server;

import static stubs.server.StandInServer.number;
import static stubs.server.StandInServer.signed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class QuoteLists {

    private static JsonObject data;

    private QuoteLists() {
    }

    /** Whether the page asks for one of these lists. */
    public static boolean handles(int pageId) {
        return pageId == 1206 || pageId == 1265 || pageId == 1208 || pageId == 1282 || pageId == 1209 || pageId == 1283 || pageId == 1244
                || pageId == 1290 || pageId == 1306 || pageId == 1300 || pageId == 1301;
    }

    /** One quote row: its code, name, price and previous close, and the group it belongs to (a sector: its leader, the stock that rose most). */
    public static final class Row {
        public String code;
        public String name;
        public String type;
        public double price;
        public double preClose;
        /** A stock's lots dealt today (hkus_market.json's "volume"; 0 without one). */
        public double volume;

        public double change() {
            return price - preClose;
        }

        public double percent() {
            return preClose == 0 ? 0 : change() / preClose * 100;
        }
    }

    static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = StandInServer.readJson(System.getProperty("evtanix.server.quotelists",
                    "stubs/data/server/quote_lists.json")).getAsJsonObject();
        }
        return data;
    }

    public static JsonObject answer(Market market, int frameId, int pageId, StandInServer.Params params) {
        List<Row> rows;
        try {
            rows = rows(market, pageId, params.get("stockcode"));
        } catch (IOException e) {
            return StandInServer.text(3008, "List", "No list data");
        }
        boolean futures = pageId == 1306;
        int sortId = number(params.get("sortid"), -1);
        if (sortId >= 0) {
            Comparator<Row> order = Comparator.comparingDouble(row -> sortValue(row, sortId, futures));
            rows.sort(number(params.get("sortorder"), 0) == 1 ? order : order.reversed());
        }
        if (futures) {
            // The rows of a type together, in the order the types first come.
            List<String> types = new ArrayList<>();
            for (Row row : rows) {
                if (!types.contains(row.type)) {
                    types.add(row.type);
                }
            }
            rows.sort(Comparator.comparingInt(row -> types.indexOf(row.type)));
        }
        int start = Math.max(0, Math.min(number(params.get("startrow"), 0), rows.size()));
        int count = Math.max(0, number(params.get("rowcount"), rows.size()));
        List<Row> window = rows.subList(start, Math.min(rows.size(), start + count));
        int[] columns = futures ? new int[] {59, 4, 10, 34818, 34820, 73}
                : pageId == 1300 ? new int[] {34561, 34563, 34564, 34567, 34568}
                : pageId == 1301 ? new int[] {4, 55, 10, 34822, 34823}
                : new int[] {55, 4, 10, 6, 34818, 34821};
        JsonObject table = new JsonObject();
        table.addProperty("type", "table");
        JsonArray ids = new JsonArray();
        for (int id : columns) {
            ids.add(id);
        }
        table.add("columns", ids);
        JsonArray values = new JsonArray();
        JsonArray colors = new JsonArray();
        for (Row row : window) {
            int color = StandInServer.color(row.change());
            String change = signed(row.change());
            // The futures list reads its change percent as a number (OuterFuturesListView.getSign).
            String percent = signed(row.percent()) + (futures ? "" : "%");
            int even = StandInServer.EVEN_COLOR;
            if (futures) {
                values.add(StandInServer.array(row.code, row.name, StandInServer.money(row.price), change, percent, row.type));
                colors.add(StandInServer.array(even, even, color, color, color, even));
            } else if (pageId == 1300) {
                values.add(StandInServer.array(row.code, row.name, String.format(Locale.US, "%.4f", row.price),
                        String.format(Locale.US, "%+.4f", row.change()), percent));
                colors.add(StandInServer.array(even, even, color, color, color));
            } else if (pageId == 1301) {
                values.add(StandInServer.array(row.code, row.name, StandInServer.money(row.price), percent, change));
                colors.add(StandInServer.array(even, even, color, color, color));
            } else {
                values.add(StandInServer.array(row.name, row.code, StandInServer.money(row.price), StandInServer.money(row.preClose),
                        percent, change));
                colors.add(StandInServer.array(even, even, color, even, color, color));
            }
        }
        table.add("rows", values);
        table.add("colors", colors);
        table.addProperty("total", rows.size());
        table.addProperty("start", start);
        return table;
    }

    private static List<Row> rows(Market market, int pageId, String stockCode) throws IOException {
        List<Row> rows = new ArrayList<>();
        switch (pageId) {
            case 1206:
            case 1265:
                for (JsonElement e : data().getAsJsonArray("indexes")) {
                    rows.add(row(e.getAsJsonObject()));
                }
                break;
            case 1208:
            case 1282:
                for (Market.Stock s : market.stocks.values()) {
                    rows.add(row(s));
                }
                break;
            case 1209:
            case 1283:
                for (JsonElement e : data().getAsJsonArray("sectors")) {
                    rows.add(sector(market, e.getAsJsonObject()));
                }
                break;
            case 1244:
            case 1290:
                for (JsonElement e : data().getAsJsonArray("sectors")) {
                    JsonObject sector = e.getAsJsonObject();
                    if (sector.get("code").getAsString().equals(stockCode)) {
                        for (JsonElement code : sector.getAsJsonArray("stocks")) {
                            Market.Stock s = market.stocks.get(code.getAsString());
                            if (s != null) {
                                rows.add(row(s));
                            }
                        }
                    }
                }
                if (rows.isEmpty()) {
                    rows.addAll(stubs.server.modules.HkUsMarketStandIn.sectorStocks(stockCode));
                }
                break;
            case 1300:
                for (Market.Fund f : market.funds.values()) {
                    Row row = new Row();
                    row.code = f.code;
                    row.name = f.name;
                    row.price = f.nav;
                    row.preClose = f.preNav;
                    rows.add(row);
                }
                break;
            case 1301:
                for (JsonElement e : data().getAsJsonArray("indexFutures")) {
                    rows.add(row(e.getAsJsonObject()));
                }
                break;
            default:
                for (JsonElement e : data().getAsJsonArray("futures")) {
                    Row row = row(e.getAsJsonObject());
                    row.type = e.getAsJsonObject().get("type").getAsString();
                    rows.add(row);
                }
                break;
        }
        return rows;
    }

    public static Row row(JsonObject o) {
        Row row = new Row();
        row.code = o.get("code").getAsString();
        row.name = o.get("name").getAsString();
        row.price = o.get("price").getAsDouble();
        row.preClose = o.get("preClose").getAsDouble();
        row.volume = o.has("volume") ? o.get("volume").getAsDouble() : 0;
        return row;
    }

    private static Row row(Market.Stock s) {
        Row row = new Row();
        row.code = s.code;
        row.name = s.name;
        row.price = s.price;
        row.preClose = s.preClose;
        return row;
    }

    /** A sector: its stocks' prices and previous closes summed, so its change is theirs together. */
    static Row sector(Market market, JsonObject o) {
        Row row = new Row();
        row.code = o.get("code").getAsString();
        row.name = o.get("name").getAsString();
        for (JsonElement code : o.getAsJsonArray("stocks")) {
            Market.Stock s = market.stocks.get(code.getAsString());
            if (s != null) {
                row.price += s.price;
                row.preClose += s.preClose;
            }
        }
        return row;
    }

    private static double sortValue(Row row, int sortId, boolean futures) {
        switch (sortId) {
            case 10:
            case 34564:
                return row.price;
            case 34821:
            case 34567:
            case 34823:
                return row.change();
            case 34818:
                return futures ? row.change() : row.percent();
            default:
                return row.percent();
        }
    }
}
