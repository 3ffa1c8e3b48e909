package stubs.restore.quote;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the HTTPS quote web endpoints that services/quote calls (real-time head, five-level
 * book, K lines, minute trend, news and finance), which can't be reached here. It listens on
 * evtanix.server.host : evtanix.server.port.quote-http (default 443) with the self-signed
 * certificate of stubs/data/restore/standin.p12, which start() also makes this process trust.
 * Every answer is computed from stubs/data/restore/stocks.csv and news.csv and the request; a
 * code that the data file lacks gets 404.
 */
public final class QuoteWebStandIn {
    private static HttpsServer server;

    private QuoteWebStandIn() {
    }

    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        SSLContext tls = StandInData.tls();
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        int port = Integer.getInteger("evtanix.server.port.quote-http", 443);
        try {
            server = HttpsServer.create(new InetSocketAddress(host, port), 0);
        } catch (java.net.BindException e) {
            // The port is taken by another process: a free one, and the setting points at it.
            server = HttpsServer.create(new InetSocketAddress(host, 0), 0);
            System.setProperty("evtanix.server.port.quote-http", String.valueOf(server.getAddress().getPort()));
        }
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", QuoteWebStandIn::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        String body = null;
        Matcher m;
        if ((m = Pattern.compile("/v6/realhead/hs_(\\d{6})/last\\.js").matcher(path)).matches()) {
            body = realHead(m.group(1));
        } else if ((m = Pattern.compile("/v6/fiverange/hs_(\\d{6})/last\\.js").matcher(path)).matches()) {
            body = fiveRange(m.group(1));
        } else if ((m = Pattern.compile("/v6/line/hs_(\\d{6})/(\\d{2})/all\\.js").matcher(path)).matches()) {
            body = kline(m.group(1), m.group(2));
        } else if (path.endsWith("/api/qt/stock/trends2/get") && query != null
                && (m = Pattern.compile("secid=\\d\\.(\\d{6}).*ndays=(\\d)").matcher(query)).find()) {
            body = trends(m.group(1), Integer.parseInt(m.group(2)));
        } else if ((m = Pattern.compile("/list/sm/sc/(\\d{6})_1\\.jsonp").matcher(path)).matches()) {
            body = news(m.group(1));
        } else if ((m = Pattern.compile("/basic/api/(\\d{6})/finance_info\\.json").matcher(path)).matches()) {
            body = finance(m.group(1));
        }
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/javascript; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String realHead(String code) {
        StandInData.Stock s = StandInData.stock(code);
        if (s == null) {
            return null;
        }
        StandInData.Tick t = StandInData.tick(s);
        double turnover = t.volume * t.average;
        // Volumes go out in lots of 100 shares (手), as the app's quote reads them; turnover and
        // turnover rate come from the shares.
        long lots = t.volume / 100;
        StringBuilder items = new StringBuilder();
        items.append(q("5", code)).append(',').append(q("name", s.name)).append(',')
                .append(q("10", t.price)).append(',').append(q("6", s.prevClose)).append(',')
                .append(q("7", t.open)).append(',').append(q("8", t.high)).append(',').append(q("9", t.low)).append(',')
                .append(q("13", lots)).append(',').append(q("19", turnover)).append(',')
                .append(q("199112", (t.price - s.prevClose) / s.prevClose * 100)).append(',')
                .append(q("264648", t.price - s.prevClose)).append(',')
                .append(q("526792", (t.high - t.low) / s.prevClose * 100)).append(',')
                .append(q("1968584", t.volume * 100.0 / s.floatShares)).append(',')
                .append(q("2034120", t.price / s.eps)).append(',').append(q("592920", t.price / s.bookValue)).append(',')
                .append(q("3541450", t.price * s.totalShares)).append(',').append(q("3475914", t.price * s.floatShares)).append(',')
                .append(q("402", s.totalShares)).append(',').append(q("407", s.floatShares)).append(',')
                .append(q("1378761", t.average)).append(',')
                .append(q("14", lots / 2 + t.tick)).append(',').append(q("15", lots / 2 - t.tick)).append(',')
                .append(q("marketType", code.startsWith("6") ? "HS_A_SH" : "HS_A_SZ")).append(',')
                .append(q("stockStatus", "交易中")).append(',').append(q("updateTime", t.clock));
        return "quotebridge_v6_realhead_hs_" + code + "_last({\"items\":{" + items + "}})";
    }

    private static String fiveRange(String code) {
        StandInData.Stock s = StandInData.stock(code);
        if (s == null) {
            return null;
        }
        StandInData.Tick t = StandInData.tick(s);
        int[][] bid = {{24, 25}, {26, 27}, {28, 29}, {150, 151}, {154, 155}};
        int[][] ask = {{30, 31}, {32, 33}, {34, 35}, {152, 153}, {156, 157}};
        List<String> items = new ArrayList<>();
        items.add(q("5", code));
        for (int i = 0; i < 5; i++) {
            items.add(q(String.valueOf(bid[i][0]), round(t.price - 0.01 * (i + 1))));
            items.add(q(String.valueOf(bid[i][1]), 100L * (i + 1) + t.tick));
            items.add(q(String.valueOf(ask[i][0]), round(t.price + 0.01 * (i + 1))));
            items.add(q(String.valueOf(ask[i][1]), 100L * (5 - i) + t.tick));
        }
        return "quotebridge_v6_fiverange_hs_" + code + "_last({\"items\":{" + String.join(",", items) + "}})";
    }

    /** 01 day, 11 week, 21 month: 60 bars ending today, derived from the stock's closes. */
    private static String kline(String code, String period) {
        StandInData.Stock s = StandInData.stock(code);
        if (s == null) {
            return null;
        }
        int stepDays = "11".equals(period) ? 7 : "21".equals(period) ? 30 : 1;
        List<LocalDate> dates = new ArrayList<>();
        LocalDate day = LocalDate.now();
        while (dates.size() < 60) {
            // Only Saturdays and Sundays are skipped, so exchange holidays still appear as bars.
            // Weekly and monthly bars step 7 or 30 calendar days back from today rather than
            // following calendar weeks or months.
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                dates.add(0, day);
            }
            day = day.minusDays(stepDays);
        }
        StringBuilder prices = new StringBuilder();
        StringBuilder dateList = new StringBuilder();
        StringBuilder volumes = new StringBuilder();
        List<String> years = new ArrayList<>();
        int yearCount = 0;
        for (int i = 0; i < dates.size(); i++) {
            double close = s.prevClose * (1 + StandInData.wave(s, i - dates.size()) * 4);
            double open = s.prevClose * (1 + StandInData.wave(s, i - dates.size() - 1) * 4);
            long low = Math.round(Math.min(open, close) * 0.99 * 100);
            long high = Math.round(Math.max(open, close) * 1.01 * 100);
            if (i > 0) {
                prices.append(',');
                dateList.append(',');
                volumes.append(',');
            }
            prices.append(low).append(',').append(Math.round(open * 100) - low).append(',')
                    .append(high - low).append(',').append(Math.round(close * 100) - low);
            dateList.append(dates.get(i).format(DateTimeFormatter.ofPattern("MMdd")));
            volumes.append(1_000_000L + (long) (Math.abs(StandInData.wave(s, i)) * 50_000_000));
            yearCount++;
            if (i == dates.size() - 1 || dates.get(i + 1).getYear() != dates.get(i).getYear()) {
                years.add("[" + dates.get(i).getYear() + "," + yearCount + "]");
                yearCount = 0;
            }
        }
        return "quotebridge_v6_line_hs_" + code + "_" + period + "_all({\"total\":\"" + dates.size()
                + "\",\"start\":\"" + dates.get(0).format(DateTimeFormatter.BASIC_ISO_DATE)
                + "\",\"sortYear\":[" + String.join(",", years) + "],\"priceFactor\":100,\"price\":\"" + prices
                + "\",\"volumn\":\"" + volumes + "\",\"dates\":\"" + dateList + "\"})";
    }

    /** Minute trend of the last [days] trading days, 09:31-11:30 and 13:01-15:00. */
    private static String trends(String code, int days) {
        StandInData.Stock s = StandInData.stock(code);
        if (s == null) {
            return null;
        }
        List<LocalDate> dates = new ArrayList<>();
        LocalDate day = LocalDate.now();
        while (dates.size() < days) {
            // As in the K lines, holidays count as trading days. Every day gets all 240 minutes,
            // including today, even before the session has finished.
            if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
                dates.add(0, day);
            }
            day = day.minusDays(1);
        }
        List<String> records = new ArrayList<>();
        for (int d = 0; d < dates.size(); d++) {
            double amount = 0;
            long volume = 0;
            for (int minute = 0; minute < 240; minute++) {
                int clock = minute < 120 ? 9 * 60 + 31 + minute : 13 * 60 + 1 + minute - 120;
                double price = round(s.prevClose * (1 + StandInData.wave(s, d * 240 + minute) / 2));
                long minuteVolume = 1_000 + (minute * 37L + d) % 900;
                volume += minuteVolume;
                amount += price * minuteVolume * 100;
                records.add("\"" + dates.get(d) + String.format(Locale.US, " %02d:%02d,%.2f,%.2f,%.2f,%.2f,%d,%.0f,%.3f\"",
                        clock / 60, clock % 60, price, price, price, price, minuteVolume, price * minuteVolume * 100,
                        amount / volume / 100));
            }
        }
        return "{\"rc\":0,\"data\":{\"code\":\"" + code + "\",\"trends\":[" + String.join(",", records) + "]}}";
    }

    private static String news(String code) {
        List<String> items = new ArrayList<>();
        for (String[] item : StandInData.news(code)) {
            items.add("{\"headline\":\"" + item[2] + "\",\"datePublished\":\"" + item[0] + "\",\"source\":\""
                    + item[1] + "\",\"artictype\":\"news\",\"url\":\"\"}");
        }
        return StandInData.stock(code) == null ? null
                : "jsonp({\"code\":\"" + code + "\",\"pageItems\":[" + String.join(",", items) + "]})";
    }

    private static String finance(String code) {
        StandInData.Stock s = StandInData.stock(code);
        if (s == null) {
            return null;
        }
        String profit = "[{\"name\":\"营业总收入\",\"value\":" + s.revenue / 100_000_000 + ",\"unit\":\"亿\"},"
                + "{\"name\":\"净利润\",\"value\":" + s.netProfit / 100_000_000 + ",\"unit\":\"亿\"}]";
        String main = "[{\"name\":\"每股收益\",\"value\":" + s.eps + ",\"unit\":\"元\"},"
                + "{\"name\":\"每股净资产\",\"value\":" + s.bookValue + ",\"unit\":\"元\"}]";
        return "{\"status_code\":0,\"data\":{\"report\":{\"profit\":{\"report\":\"年报\",\"data\":" + profit
                + "},\"main\":{\"report\":\"年报\",\"data\":" + main + "}}}}";
    }

    private static String q(String key, Object value) {
        String text = value instanceof Double ? String.format(Locale.US, "%.3f", (Double) value) : String.valueOf(value);
        return "\"" + key + "\":\"" + text + "\"";
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
