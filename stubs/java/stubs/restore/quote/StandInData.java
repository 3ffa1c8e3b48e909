package stubs.restore.quote;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Data of the restore stand-ins (stubs/data/restore): the stocks, their news, the stand-in
 * certificate, and each stock's price, which moves one tick every time a quote is asked for.
 */
public final class StandInData {
    public static final Path DIR = Paths.get(System.getProperty("evtanix.stubs.data", "stubs/data"), "restore");
    private static Map<String, Stock> stocks;
    private static final Map<String, Integer> TICKS = new LinkedHashMap<>();

    private StandInData() {
    }

    public static final class Stock {
        public String code;
        public String name;
        double prevClose;
        long totalShares;
        long floatShares;
        double eps;
        double bookValue;
        double revenue;
        double netProfit;
    }

    public static final class Tick {
        int tick;
        public double price;
        double open;
        double high;
        double low;
        double average;
        long volume;
        String clock;
    }

    public static synchronized Stock stock(String code) {
        if (stocks == null) {
            stocks = new LinkedHashMap<>();
            for (String line : lines("stocks.csv")) {
                String[] f = line.split(",");
                Stock s = new Stock();
                s.code = f[0];
                s.name = f[1];
                s.prevClose = Double.parseDouble(f[2]);
                s.totalShares = Long.parseLong(f[3]);
                s.floatShares = Long.parseLong(f[4]);
                s.eps = Double.parseDouble(f[5]);
                s.bookValue = Double.parseDouble(f[6]);
                s.revenue = Double.parseDouble(f[7]);
                s.netProfit = Double.parseDouble(f[8]);
                stocks.put(s.code, s);
            }
        }
        return stocks.get(code);
    }

    static List<String[]> news(String code) {
        List<String[]> result = new ArrayList<>();
        for (String line : lines("news.csv")) {
            String[] f = line.split("\\|");
            if (f[0].equals(code)) {
                result.add(new String[] {f[1], f[2], f[3]});
            }
        }
        return result;
    }

    /** The broker branches of brokers.csv: wtid, qsid, dtkltype, zztype, getzb, name, trading port. */
    static List<String[]> brokers() {
        List<String[]> result = new ArrayList<>();
        for (String line : lines("brokers.csv")) {
            result.add(line.split(","));
        }
        return result;
    }

    /** A relative move of at most ±2.5 % that follows the stock and the step. */
    static double wave(Stock stock, int step) {
        return Math.sin(step / 3.0 + stock.code.hashCode() % 7) * 0.025;
    }

    /** The next tick of the stock: its price moves with every quote that is asked for. */
    public static synchronized Tick tick(Stock s) {
        // One counter per stock serves the whole process: the TCP sessions, the push threads and
        // the web requests all advance the same price. It moves once per request, not with the
        // clock, as a live market would.
        int n = TICKS.merge(s.code, 1, Integer::sum);
        Tick t = new Tick();
        t.tick = n;
        t.price = Math.round(s.prevClose * (1 + wave(s, n)) * 100) / 100.0;
        t.open = Math.round(s.prevClose * (1 + wave(s, 0)) * 100) / 100.0;
        double high = t.open;
        double low = t.open;
        for (int i = 1; i <= n; i++) {
            double p = Math.round(s.prevClose * (1 + wave(s, i)) * 100) / 100.0;
            high = Math.max(high, p);
            low = Math.min(low, p);
        }
        t.high = high;
        t.low = low;
        t.average = (t.open + t.high + t.low + t.price) / 4;
        t.volume = 100_000L * n + s.floatShares / 1_000_000;
        t.clock = LocalTime.now().withNano(0).toString();
        return t;
    }

    static SSLContext tls() throws Exception {
        char[] password = "standin".toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(DIR.resolve("standin.p12").toFile())) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        return context;
    }

    private static List<String> lines(String name) {
        try {
            List<String> result = new ArrayList<>();
            for (String line : Files.readAllLines(DIR.resolve(name), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    result.add(line);
                }
            }
            return result;
        } catch (java.io.IOException e) {
            throw new IllegalStateException("stand-in data " + name + " unreadable", e);
        }
    }
}
