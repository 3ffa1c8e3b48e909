/*
 * Part of the stand-in server (see StandInServer), written for the pad projection screen (misc:
 * GaldaBexActivity) and the stock curve view (CurveSurfaceView). It answers from the market's
 * stocks, the indexes of quote_lists.json and the quote history of stubs/data/server/curves.json
 * (system property evtanix.server.curves):
 *   page 1264 a self-stock list ("stocklist=" / "marketlist=" the stocks, "startrow=" / "rowcount="
 *        the window, "sortid=" / "sortorder=" the order, "columnorder=" the columns, by default
 *        55 name, 10 price, 34818 change %, 34338 market, 4 code, 34393 state flags (0: trading);
 *        also 34821 change, 13 volume and 19 turnover (the hands and the value that accounts dealt today)
 *   page 1202 with "stocklist=" and no stock: the same list for the self-stock list of frame 2201
 *        (SelfcodeTable): 10 price, 34818 change %, 34821 change, 55 name, 4 code, and its first
 *        row's index under the extra value 34055
 *   page 1201 without a stock, frame 9001: the three index tiles (1A0001, 399001, 399006): 55 name,
 *        10 price, 34818 change %, 34821 change, 19 turnover, 4 code, 34338 market
 *   page 1201 / 1202 with "stockcode=": the time-share of the day (1202: the closes of the last four
 *        days before it): 1 time, 10 price (curves.json's prices of the day, then the latest price; a
 *        stock that curves.json lacks: the previous close at the open, then the latest price)
 *   page 1301 with "stockcode=": the K line, one row a day ("period=" 6 a week, 7 a month): 1 date,
 *        7 open, 8 high, 9 low, 11 close, 10 close, 13 volume; today's K line opens at the previous
 *        close, closes at the latest price and holds the day's hands (StockPageStandIn.dayHands); a
 *        stock that curves.json lacks has today's alone
 * The older chart (component/CurveCtrl) asks the same pages with "klineperiod=" (14 a time-share,
 * else the K line's period): its answer is the same table as a curve (type "curve") with the
 * stock's values under "ext": 4 code, 55 name, 6 previous close, 32769 the period.
 * A stock that none of them holds is answered by text 3008.
 */
package stubs.server;

import static stubs.server.StandInServer.number;
import static stubs.server.StandInServer.signed;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class ProjectionScreenStandIn {

    private static final String[] INDEX_CODES = {"1A0001", "399001", "399006"};
    private static JsonObject curves;

    private ProjectionScreenStandIn() {
    }

    public static boolean handles(int frameId, int pageId, StandInServer.Params params) {
        boolean curve = (pageId == 1201 || pageId == 1202 || pageId == 1301) && params.get("stockcode") != null;
        return pageId == 1264 || curve || frameId == 9001 && pageId == 1201
                || pageId == 1202 && params.get("stocklist") != null;
    }

    public static JsonObject answer(Market market, int pageId, StandInServer.Params params) {
        try {
            String code = params.get("stockcode");
            if (pageId == 1264 || code == null && params.get("stocklist") != null) {
                return selfStocks(market, pageId, params);
            }
            if (code == null) {
                return indexes(market);
            }
            Market.Stock stock = StockPageStandIn.find(market, code);
            JsonObject history = curves().getAsJsonObject(code);
            if (stock != null && history == null) {
                // A code without a history (a sector, a Hong Kong or US index): its day from the previous close to
                // the price, and no day before it.
                history = new JsonObject();
                JsonArray open = new JsonArray();
                open.add(StandInServer.array("0930", stock.preClose));
                history.add("minutes", open);
                history.add("days", new JsonArray());
            }
            if (stock == null || history == null) {
                return StandInServer.text(3008, "行情", "无此股票 " + code);
            }
            String chartPeriod = params.get("klineperiod");
            JsonObject table = pageId == 1301
                    ? kline(stock, history, chartPeriod != null ? chartPeriod : params.get("period"),
                            StockPageStandIn.dayHands(market, stock))
                    : fenshi(stock, history, pageId == 1202);
            return chartPeriod == null ? table : curve(table, stock, number(chartPeriod, 0));
        } catch (IOException e) {
            return StandInServer.text(3008, "行情", "暂无行情数据");
        }
    }

    /** The table as the older chart's curve answer. */
    private static JsonObject curve(JsonObject table, Market.Stock stock, int period) {
        table.addProperty("type", "curve");
        JsonObject ext = new JsonObject();
        ext.addProperty("4", stock.code);
        ext.addProperty("55", stock.name);
        ext.addProperty("6", stock.preClose);
        ext.addProperty("32769", period);
        table.add("ext", ext);
        return table;
    }

    static synchronized JsonObject curves() throws IOException {
        if (curves == null) {
            curves = StandInServer.readJson(System.getProperty("evtanix.server.curves", "stubs/data/server/curves.json"))
                    .getAsJsonObject().getAsJsonObject("curves");
        }
        return curves;
    }

    private static JsonObject selfStocks(Market market, int pageId, StandInServer.Params params) throws IOException {
        String[] codes = split(params.get("stocklist"));
        String[] markets = split(params.get("marketlist"));
        List<Object[]> rows = new ArrayList<>();
        for (int i = 0; i < codes.length; i++) {
            Market.Stock stock = StockPageStandIn.find(market, codes[i]);
            if (stock == null) {
                stock = new Market.Stock();
                stock.code = codes[i];
            }
            rows.add(new Object[] {stock, i < markets.length ? markets[i] : ""});
        }
        // "sortid=" a column to sort by ("sortorder=" 0 down, 1 up); -1 or none keeps the list's order.
        int sortId = number(params.get("sortid"), -1);
        if (sortId >= 0) {
            java.util.Comparator<Object[]> order = java.util.Comparator.comparingDouble(
                    row -> sortValue(market, (Market.Stock) row[0], sortId));
            rows.sort(number(params.get("sortorder"), 0) == 1 ? order : order.reversed());
        }
        String[] asked = split(params.get("columnorder"));
        int[] ids = pageId == 1202 ? new int[] {10, 34818, 34821, 55, 4} : new int[] {55, 10, 34818, 34338, 4, 34393};
        if (asked.length > 0) {
            ids = new int[asked.length];
            for (int i = 0; i < asked.length; i++) {
                ids[i] = number(asked[i], -1);
            }
        }
        int total = codes.length;
        int start = Math.max(0, Math.min(number(params.get("startrow"), 0), total));
        int end = Math.min(total, start + number(params.get("rowcount"), total));
        JsonObject table = StandInServer.table(ids);
        for (Object[] row : rows.subList(start, end)) {
            Market.Stock stock = (Market.Stock) row[0];
            int color = stock.name == null ? StandInServer.EVEN_COLOR : StandInServer.color(stock.price - stock.preClose);
            Object[] values = new Object[ids.length];
            Object[] colors = new Object[ids.length];
            for (int i = 0; i < ids.length; i++) {
                values[i] = cell(market, stock, (String) row[1], ids[i]);
                colors[i] = ids[i] == 10 || ids[i] == 34818 || ids[i] == 34821 ? color : StandInServer.EVEN_COLOR;
            }
            table.getAsJsonArray("rows").add(StandInServer.array(values));
            table.getAsJsonArray("colors").add(StandInServer.array(colors));
        }
        table.addProperty("total", total);
        table.addProperty("start", start);
        if (pageId == 1202) {
            JsonObject ext = new JsonObject();
            ext.addProperty("34055", start);
            table.add("ext", ext);
            JsonObject flags = new JsonObject();
            flags.addProperty("34055", 8192);
            table.add("flags", flags);
        }
        return table;
    }

    /** A self stock's cell; a stock that the market doesn't hold shows "--" but its code and market. */
    private static String cell(Market market, Market.Stock stock, String marketId, int id) {
        if (id == 4 || id == 34338 || id == 34393) {
            return id == 4 ? stock.code : id == 34338 ? marketId : "0";
        }
        if (stock.name == null) {
            return "--";
        }
        switch (id) {
            case 55:
                return stock.name;
            case 10:
                return StandInServer.money(stock.price);
            case 34818:
                return signed(stock.percent()) + "%";
            case 34821:
                return signed(stock.price - stock.preClose);
            case 13:
                return String.valueOf((long) market.dealt(stock.code)[0] / 100);
            case 19:
                return StandInServer.money(market.dealt(stock.code)[1] + market.dealt(stock.code)[2]);
            default:
                return "--";
        }
    }

    private static double sortValue(Market market, Market.Stock stock, int id) {
        switch (id) {
            case 10:
                return stock.price;
            case 34821:
                return stock.price - stock.preClose;
            case 13:
            case 19:
                return id == 13 ? market.dealt(stock.code)[0] : market.dealt(stock.code)[1] + market.dealt(stock.code)[2];
            default:
                return stock.percent();
        }
    }

    private static JsonObject indexes(Market market) throws IOException {
        JsonObject table = StandInServer.table(55, 10, 34818, 34821, 19, 4, 34338);
        for (String code : INDEX_CODES) {
            Market.Stock index = StockPageStandIn.find(market, code);
            if (index == null) {
                continue;
            }
            int color = StandInServer.color(index.price - index.preClose);
            // Turnover: the day's volume (curves.json's last day) at the latest price, in hundred millions.
            JsonArray days = curves().getAsJsonObject(code).getAsJsonArray("days");
            double turnover = days.get(days.size() - 1).getAsJsonArray().get(5).getAsDouble() * index.price / 1e8;
            table.getAsJsonArray("rows").add(StandInServer.array(index.name, StandInServer.money(index.price),
                    signed(index.percent()) + "%", signed(index.price - index.preClose),
                    String.format(Locale.US, "%.2f亿", turnover), code, code.startsWith("1A") ? "16" : "32"));
            table.getAsJsonArray("colors").add(StandInServer.array(color, color, color, color,
                    StandInServer.EVEN_COLOR, StandInServer.EVEN_COLOR, StandInServer.EVEN_COLOR));
        }
        return table;
    }

    private static JsonObject fenshi(Market.Stock stock, JsonObject history, boolean fiveDays) {
        JsonObject table = StandInServer.table(1, 10);
        if (fiveDays) {
            JsonArray days = history.getAsJsonArray("days");
            for (int i = Math.max(0, days.size() - 4); i < days.size(); i++) {
                JsonArray day = days.get(i).getAsJsonArray();
                addPoint(table, day.get(0).getAsString(), day.get(4).getAsDouble(), stock);
            }
        }
        for (JsonElement e : history.getAsJsonArray("minutes")) {
            JsonArray minute = e.getAsJsonArray();
            addPoint(table, minute.get(0).getAsString(), minute.get(1).getAsDouble(), stock);
        }
        addPoint(table, "1500", stock.price, stock);
        return table;
    }

    private static void addPoint(JsonObject table, String time, double price, Market.Stock stock) {
        int color = StandInServer.color(price - stock.preClose);
        table.getAsJsonArray("rows").add(StandInServer.array(time, StandInServer.money(price)));
        table.getAsJsonArray("colors").add(StandInServer.array(StandInServer.EVEN_COLOR, color));
    }

    /** The days of curves.json and today, grouped into weeks (period 6) or months (7). */
    private static JsonObject kline(Market.Stock stock, JsonObject history, String period, long todayHands) {
        List<double[]> days = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        for (JsonElement e : history.getAsJsonArray("days")) {
            JsonArray day = e.getAsJsonArray();
            dates.add(day.get(0).getAsString());
            days.add(new double[] {day.get(1).getAsDouble(), day.get(2).getAsDouble(), day.get(3).getAsDouble(),
                    day.get(4).getAsDouble(), day.get(5).getAsDouble()});
        }
        String today = dates.isEmpty() ? Market.today().format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                : nextTradingDay(dates.get(dates.size() - 1));
        dates.add(today);
        days.add(new double[] {stock.preClose, Math.max(stock.preClose, stock.price), Math.min(stock.preClose, stock.price),
                stock.price, todayHands});
        Map<String, double[]> grouped = new LinkedHashMap<>();
        Map<String, String> lastDate = new LinkedHashMap<>();
        for (int i = 0; i < days.size(); i++) {
            String key = groupKey(dates.get(i), period);
            double[] day = days.get(i);
            double[] bar = grouped.get(key);
            if (bar == null) {
                grouped.put(key, day.clone());
            } else {
                bar[1] = Math.max(bar[1], day[1]);
                bar[2] = Math.min(bar[2], day[2]);
                bar[3] = day[3];
                bar[4] += day[4];
            }
            lastDate.put(key, dates.get(i));
        }
        JsonObject table = StandInServer.table(1, 7, 8, 9, 11, 10, 13);
        double previous = Double.NaN;
        for (Map.Entry<String, double[]> e : grouped.entrySet()) {
            double[] bar = e.getValue();
            int color = StandInServer.color(bar[3] - (Double.isNaN(previous) ? bar[0] : previous));
            table.getAsJsonArray("rows").add(StandInServer.array(lastDate.get(e.getKey()), StandInServer.money(bar[0]),
                    StandInServer.money(bar[1]), StandInServer.money(bar[2]), StandInServer.money(bar[3]),
                    StandInServer.money(bar[3]), String.valueOf((long) bar[4])));
            table.getAsJsonArray("colors").add(StandInServer.array(StandInServer.EVEN_COLOR, color, color, color, color, color,
                    StandInServer.EVEN_COLOR));
            previous = bar[3];
        }
        return table;
    }

    private static String groupKey(String date, String period) {
        Calendar calendar = calendar(date);
        if ("6".equals(period)) {
            return calendar.get(Calendar.YEAR) + "W" + calendar.get(Calendar.WEEK_OF_YEAR);
        }
        return "7".equals(period) ? date.substring(0, 6) : date;
    }

    private static String nextTradingDay(String date) {
        Calendar calendar = calendar(date);
        do {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return String.format(Locale.US, "%04d%02d%02d", calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static Calendar calendar(String date) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        calendar.clear();
        calendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
                Integer.parseInt(date.substring(6, 8)));
        return calendar;
    }

    private static String[] split(String list) {
        if (list == null || list.isEmpty()) {
            return new String[0];
        }
        List<String> items = new ArrayList<>();
        for (String item : list.split("\\|")) {
            if (!item.isEmpty()) {
                items.add(item);
            }
        }
        return items.toArray(new String[0]);
    }
}
