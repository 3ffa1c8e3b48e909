/*
 * Part of the stand-in server (see StandInServer, Session): the Hong Kong and US market pages
 * (component-modules: GangGuPage, MeiGuPage, which ask under frame 2371), from
 * stubs/data/server/hkus_market.json (system property evtanix.server.hkusmarket): each market's indexes,
 * sectors (with their stocks), ETF sectors and stocks, each stock in the groups that list it (its "volume",
 * the lots dealt today, is the stock pages'; its history is in curves.json). Every change
 * is computed from a price and the previous close. Under frame 2371:
 *   page 21201                        the Hong Kong indexes        -> table 55 10 34818 34821 4 34338
 *   page 1206 "classifyId=1"          the US indexes               -> the same
 *   page 1208 "list=bankuai" "market=5|6"   the market's sectors, each with its best stock
 *                                                                  -> table 55 4 34338 34818 34313
 *   page 1208 "list=stock|ah" "market=" "group=N"   the group's stocks, the best change first (the
 *             groups that the market names "ascending": the worst first); "list=ah" carries name, code
 *             and market under 35354 35350 35353    -> table 55 4 34338 10 34818 34821
 *   page 1208 "list=etf" "etf=N"      the US ETF sector N           -> table 55 4 34338 34818 34313
 * Other requests under 2371 are answered by text 3008. The stock pages (StockPageStandIn) find the
 * markets' stocks, indexes and sectors by code here (find, sectorOf), the sector lists (QuoteLists) a
 * sector's stocks (sectorStocks).
 */
package stubs.server.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.QuoteLists;
import stubs.server.QuoteLists.Row;
import stubs.server.StandInServer;

public final class HkUsMarketStandIn {

    private static final int FRAME_ID = 2371;

    private static JsonObject data;

    private HkUsMarketStandIn() {
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = StandInServer.readJson(System.getProperty("evtanix.server.hkusmarket",
                    "stubs/data/server/hkus_market.json")).getAsJsonObject();
        }
        return data;
    }

    /** The answer to a request under frame 2371; null for another frame. */
    public static JsonObject answer(int frameId, int pageId, String text) {
        if (frameId != FRAME_ID) {
            return null;
        }
        Map<String, String> params = new StandInServer.Params(text).values;
        try {
            if (pageId == 21201 || (pageId == 1206 && "1".equals(params.get("classifyId")))) {
                JsonObject market = data().getAsJsonObject(pageId == 21201 ? "5" : "6");
                List<Row> indexes = new ArrayList<>();
                for (JsonElement e : market.getAsJsonArray("indexes")) {
                    indexes.add(QuoteLists.row(e.getAsJsonObject()));
                }
                return table(new int[] {55, 10, 34818, 34821, 4, 34338}, indexes, market.get("market").getAsString());
            }
            JsonObject market = data().getAsJsonObject(params.getOrDefault("market", ""));
            String list = params.get("list");
            if (pageId != 1208 || market == null || list == null) {
                return StandInServer.text(3008, "Quote", "No list");
            }
            String marketId = market.get("market").getAsString();
            Map<String, Row> stocks = stocks(market);
            if (list.equals("bankuai") || list.equals("etf")) {
                JsonArray sectors = market.getAsJsonArray(list.equals("etf") ? "etfs" : "sectors");
                List<Row> rows = new ArrayList<>();
                for (int i = 0; i < sectors.size(); i++) {
                    if (list.equals("bankuai") || String.valueOf(i).equals(params.get("etf"))) {
                        rows.add(sector(sectors.get(i).getAsJsonObject(), stocks));
                    }
                }
                return table(new int[] {55, 4, 34338, 34818, 34313}, rows, marketId);
            }
            int group = Integer.parseInt(params.getOrDefault("group", "-1"));
            List<Row> rows = new ArrayList<>();
            for (JsonElement e : market.getAsJsonArray("stocks")) {
                if (e.getAsJsonObject().getAsJsonArray("groups").contains(new com.google.gson.JsonPrimitive(group))) {
                    rows.add(stocks.get(e.getAsJsonObject().get("code").getAsString()));
                }
            }
            Comparator<Row> best = Comparator.comparingDouble(Row::percent);
            boolean ascending = market.has("ascending")
                    && market.getAsJsonArray("ascending").contains(new com.google.gson.JsonPrimitive(group));
            rows.sort(ascending ? best : best.reversed());
            int[] ids = list.equals("ah") ? new int[] {35354, 35350, 35353, 10, 34818, 34821}
                    : new int[] {55, 4, 34338, 10, 34818, 34821};
            return table(ids, rows, marketId);
        } catch (IOException | NumberFormatException e) {
            return StandInServer.text(3008, "Quote", "No list data");
        }
    }

    /** The stock, index, sector or ETF sector of either market under the code; null where none is. */
    public static Row find(String code) throws IOException {
        for (String id : new String[] {"5", "6"}) {
            JsonObject market = data().getAsJsonObject(id);
            Map<String, Row> stocks = stocks(market);
            if (stocks.containsKey(code)) {
                return stocks.get(code);
            }
            for (JsonElement e : market.getAsJsonArray("indexes")) {
                if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                    return QuoteLists.row(e.getAsJsonObject());
                }
            }
            for (String list : new String[] {"sectors", "etfs"}) {
                for (JsonElement e : market.has(list) ? market.getAsJsonArray(list) : new JsonArray()) {
                    if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                        return sector(e.getAsJsonObject(), stocks);
                    }
                }
            }
        }
        return null;
    }

    /** The first sector of either market that holds the stock; null where none does. */
    public static Row sectorOf(String code) throws IOException {
        for (String id : new String[] {"5", "6"}) {
            JsonObject market = data().getAsJsonObject(id);
            for (JsonElement e : market.getAsJsonArray("sectors")) {
                if (e.getAsJsonObject().getAsJsonArray("stocks").contains(new com.google.gson.JsonPrimitive(code))) {
                    return sector(e.getAsJsonObject(), stocks(market));
                }
            }
        }
        return null;
    }

    /** The stocks of either market's sector (or ETF sector) under the code; none where no sector has it. */
    public static List<Row> sectorStocks(String code) throws IOException {
        List<Row> rows = new ArrayList<>();
        for (String id : new String[] {"5", "6"}) {
            JsonObject market = data().getAsJsonObject(id);
            Map<String, Row> stocks = stocks(market);
            for (String list : new String[] {"sectors", "etfs"}) {
                for (JsonElement e : market.has(list) ? market.getAsJsonArray(list) : new JsonArray()) {
                    if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                        for (JsonElement stock : e.getAsJsonObject().getAsJsonArray("stocks")) {
                            if (stocks.containsKey(stock.getAsString())) {
                                rows.add(stocks.get(stock.getAsString()));
                            }
                        }
                    }
                }
            }
        }
        return rows;
    }

    private static Map<String, Row> stocks(JsonObject market) {
        Map<String, Row> stocks = new HashMap<>();
        for (JsonElement e : market.getAsJsonArray("stocks")) {
            Row stock = QuoteLists.row(e.getAsJsonObject());
            stocks.put(stock.code, stock);
        }
        return stocks;
    }

    /** A sector: its stocks' prices and previous closes summed; its leader the stock that rose most. */
    private static Row sector(JsonObject o, Map<String, Row> stocks) {
        Row sector = new Row();
        sector.code = o.get("code").getAsString();
        sector.name = o.get("name").getAsString();
        Row leader = null;
        for (JsonElement code : o.getAsJsonArray("stocks")) {
            Row stock = stocks.get(code.getAsString());
            if (stock != null) {
                sector.price += stock.price;
                sector.preClose += stock.preClose;
                if (leader == null || stock.percent() > leader.percent()) {
                    leader = stock;
                }
            }
        }
        sector.type = leader == null ? "--" : leader.name;
        return sector;
    }

    /** The rows' values under ids: name, code, market, price, change %, change, leader. */
    private static JsonObject table(int[] ids, List<Row> rows, String marketId) {
        JsonObject table = StandInServer.table(ids);
        JsonArray values = table.getAsJsonArray("rows");
        JsonArray colors = table.getAsJsonArray("colors");
        for (Row row : rows) {
            int color = StandInServer.color(row.change());
            JsonArray rowValues = new JsonArray();
            JsonArray rowColors = new JsonArray();
            for (int id : ids) {
                switch (id) {
                    case 55:
                    case 35354:
                        rowValues.add(row.name);
                        rowColors.add(StandInServer.EVEN_COLOR);
                        break;
                    case 4:
                    case 35350:
                        rowValues.add(row.code);
                        rowColors.add(StandInServer.EVEN_COLOR);
                        break;
                    case 34338:
                    case 35353:
                        rowValues.add(marketId);
                        rowColors.add(StandInServer.EVEN_COLOR);
                        break;
                    case 10:
                        rowValues.add(StandInServer.money(row.price));
                        rowColors.add(color);
                        break;
                    case 34818:
                        rowValues.add(StandInServer.signed(row.percent()) + "%");
                        rowColors.add(color);
                        break;
                    case 34821:
                        rowValues.add(StandInServer.signed(row.change()));
                        rowColors.add(color);
                        break;
                    default:
                        rowValues.add(row.type);
                        rowColors.add(StandInServer.EVEN_COLOR);
                        break;
                }
            }
            values.add(rowValues);
            colors.add(rowColors);
        }
        table.addProperty("total", rows.size());
        table.addProperty("start", 0);
        return table;
    }
}
