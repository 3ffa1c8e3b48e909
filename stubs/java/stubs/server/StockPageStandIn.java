/*
 * Part of the stand-in server (see StandInServer), written for the stock app's stock pages
 * (component-modules: frames 2205 and 2210, GGBasePage): it answers a stock page component's request
 * ("stockcode=" the stock, index or sector) with values computed from the market's stocks and from
 * stubs/data/server/quote_lists.json (the indexes and the sectors with their stocks). By page id:
 *   1269 the day's figures (StockBottom; a pad chart cell's head line): 10 price, 34821 change,
 *        34818 change %, 7 open (the previous close, as nothing traded before the price moved), 8 high,
 *        9 low (of the open and the price), 13 volume (the hands of the stock's "volume" in the data file
 *        and those that the accounts dealt today), 19 turnover (their value), 34312 turnover rate (the
 *        shares dealt of the company's shares), 34311 volume ratio (the day's hands to the average of the
 *        last five days of curves.json)
 *   1260 the stock's headline (StockHeadline): 10 price, 34318 change, 34315 change %, 55 name,
 *        34307 total market value (price times the shares, in hundred millions), 34304 P/E (price
 *        over the earnings a share); its code 4 under "ext"
 *   1213 the stock's sector (SimpleIndustry): 55 name, 34818 change %, 4 the sector's code
 *   1263 the headline of a stock, index or sector (GuzhiHeadline): 10 price, 34315 change %,
 *        34318 change, 55 name, 4 code, 92 market value, 661 P/E, 19 turnover (what the accounts
 *        dealt today; "--" for an index or sector)
 * The Hong Kong and US stocks, indexes and sectors of hkus_market.json count too (HkUsMarketStandIn.find).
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
        return pageId == 1269 || pageId == 1213 || pageId == 1263 || pageId == 1260;
    }

    public static JsonObject answer(Market market, int pageId, StandInServer.Params params) {
        String code = params.get("stockcode");
        try {
            if (pageId == 1213) {
                return sector(market, code);
            }
            Market.Stock stock = find(market, code);
            if (stock == null) {
                return StandInServer.text(3008, "行情", "无此股票 " + code);
            }
            // The headlines and the day's figures stand on the pages' dark rows (their placeholders are white).
            int even = 0xFFE0E0E0;
            int color = color(stock.price - stock.preClose, even);
            double change = stock.price - stock.preClose;
            if (pageId == 1269) {
                double[] dealt = market.dealt(code);
                long volume = dayHands(market, stock) * 100;
                return table(new int[] {10, 34821, 34818, 7, 8, 9, 13, 19, 34312, 34311},
                        new Object[] {StandInServer.money(stock.price), signed(change), signed(stock.percent()) + "%",
                                StandInServer.money(stock.preClose), StandInServer.money(Math.max(stock.price, stock.preClose)),
                                StandInServer.money(Math.min(stock.price, stock.preClose)), String.valueOf(volume / 100),
                                StandInServer.money(stock.volume * 100 * stock.price + dealt[1] + dealt[2]),
                                stock.shares > 0 ? String.format(Locale.US, "%.2f%%", volume * 100 / stock.shares) : "--",
                                volumeRatio(code, volume / 100)},
                        new Object[] {color, color, color, even, color(Math.max(stock.price, stock.preClose) - stock.preClose, even),
                                color(Math.min(stock.price, stock.preClose) - stock.preClose, even), even, even, even, even});
            }
            if (pageId == 1260) {
                JsonObject headline = table(new int[] {10, 34318, 34315, 55, 34307, 34304},
                        new Object[] {StandInServer.money(stock.price), signed(change), signed(stock.percent()) + "%", stock.name,
                                marketValue(stock), pe(stock)},
                        new Object[] {color, color, color, even, even, even});
                JsonObject ext = new JsonObject();
                ext.addProperty("4", stock.code);
                headline.add("ext", ext);
                return headline;
            }
            double[] dealt = market.dealt(code);
            return table(new int[] {10, 34315, 34318, 55, 4, 92, 661, 19},
                    new Object[] {StandInServer.money(stock.price), signed(stock.percent()) + "%",
                            signed(change), stock.name, stock.code, marketValue(stock), pe(stock),
                            market.stocks.containsKey(code) ? StandInServer.money(dealt[1] + dealt[2]) : "--"},
                    new Object[] {color, color, color, even, even, even, even, even});
        } catch (IOException e) {
            return StandInServer.text(3008, "行情", "暂无行情数据");
        }
    }

    /** The first sector of the quote lists (else of the Hong Kong and US market) that holds the stock, its prices summed over its stocks. */
    private static JsonObject sector(Market market, String code) throws IOException {
        QuoteLists.Row sector = null;
        for (JsonElement e : QuoteLists.data().getAsJsonArray("sectors")) {
            if (sector == null && e.getAsJsonObject().getAsJsonArray("stocks").contains(new com.google.gson.JsonPrimitive(String.valueOf(code)))) {
                sector = QuoteLists.sector(market, e.getAsJsonObject());
            }
        }
        sector = sector != null ? sector : stubs.server.modules.HkUsMarketStandIn.sectorOf(code);
        if (sector == null) {
            return StandInServer.text(3008, "行情", "无所属板块 " + code);
        }
        return table(new int[] {55, 34818, 4}, new Object[] {sector.name, signed(sector.percent()) + "%", sector.code},
                new Object[] {StandInServer.EVEN_COLOR, StandInServer.color(sector.change()), StandInServer.EVEN_COLOR});
    }

    /** The price times the company's shares, in hundred millions; "--" without shares. */
    private static String marketValue(Market.Stock stock) {
        return stock.shares > 0 ? String.format(Locale.US, "%.2f亿", stock.price * stock.shares / 1e8) : "--";
    }

    /** The price over the earnings a share; "--" without earnings. */
    private static String pe(Market.Stock stock) {
        return stock.eps > 0 ? String.format(Locale.US, "%.2f", stock.price / stock.eps) : "--";
    }

    private static int color(double change, int even) {
        return change == 0 ? even : StandInServer.color(change);
    }

    /** The hands dealt today: the market's (the data file's "volume") and the stand-in's accounts'. */
    static long dayHands(Market market, Market.Stock stock) {
        return (long) stock.volume + (long) market.dealt(stock.code)[0] / 100;
    }

    /** The day's hands over the average hands of the last five days of the stock's history; "--" without one. */
    private static String volumeRatio(String code, long hands) throws IOException {
        JsonObject history = ProjectionScreenStandIn.curves().getAsJsonObject(code);
        if (history == null) {
            return "--";
        }
        com.google.gson.JsonArray days = history.getAsJsonArray("days");
        double sum = 0;
        int n = Math.min(5, days.size());
        for (int i = days.size() - n; i < days.size(); i++) {
            sum += days.get(i).getAsJsonArray().get(5).getAsDouble();
        }
        return n == 0 || sum == 0 ? "--" : String.format(Locale.US, "%.2f", hands / (sum / n));
    }

    /** A stock of the market, else an index or a sector of the quote lists (with its market), as a stock. */
    public static Market.Stock find(Market market, String code) throws IOException {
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
        row = row != null ? row : stubs.server.modules.HkUsMarketStandIn.find(code);
        if (row == null) {
            return null;
        }
        Market.Stock found = new Market.Stock();
        found.market = source != null && source.has("market") ? source.get("market").getAsString() : null;
        found.code = row.code;
        found.name = row.name;
        found.price = row.price;
        found.preClose = row.preClose;
        found.volume = row.volume;
        return found;
    }

    private static JsonObject table(int[] columns, Object[] values, Object[] colors) {
        JsonObject table = StandInServer.table(columns);
        table.getAsJsonArray("rows").add(StandInServer.array(values));
        table.getAsJsonArray("colors").add(StandInServer.array(colors));
        return table;
    }
}
