/*
 * Stand-in for the quote, trading and fund servers that can't be had here (stubs/, see README).
 * It answers the app's middleware requests (RequestSender's protocol: one JSON object a line, by
 * frame id, page id and request text) and the HTTP calls of the stock and fund apps, from the data
 * file stubs/data/server/market.json (system property evtanix.server.data): every answer is computed
 * from the request and from the accounts' state, which orders and cancels change (in memory).
 * Ports: evtanix.server.port.middleware (8601) and evtanix.server.port.http (8602).
 */
package stubs.server;

import java.util.Locale;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    private static final String STARTED = "evtanix.server.started";
    private static final String MIDDLEWARE_PORT = "evtanix.server.port.middleware";
    private static final String HTTP_PORT = "evtanix.server.port.http";

    private static Market market;
    private static ServerSocket middleware;

    private StandInServer() {
    }

    /**
     * Starts both servers once in this JVM (also across its class loaders: Robolectric's), on this
     * machine's setting's host and ports. Where a port is taken by another process, the servers take
     * free ports and the settings point this JVM's clients at them.
     */
    public static synchronized void start() {
        if (middleware != null || System.getProperty(STARTED) != null) {
            return;
        }
        try {
            market = Market.load(System.getProperty("evtanix.server.data", "stubs/data/server/market.json"));
            InetAddress host = InetAddress.getByName(System.getProperty("evtanix.server.host", "127.0.0.1"));
            try {
                middleware = new ServerSocket(Integer.getInteger(MIDDLEWARE_PORT, 8601), 50, host);
            } catch (java.net.BindException e) {
                middleware = new ServerSocket(0, 50, host);
                System.setProperty(MIDDLEWARE_PORT, String.valueOf(middleware.getLocalPort()));
            }
            Thread acceptor = new Thread(StandInServer::accept, "stand-in-middleware");
            acceptor.setDaemon(true);
            acceptor.start();
            int httpPort;
            try {
                httpPort = HttpStandIn.start(host, Integer.getInteger(HTTP_PORT, 8602), market);
            } catch (java.net.BindException e) {
                httpPort = HttpStandIn.start(host, 0, market);
            }
            System.setProperty(HTTP_PORT, String.valueOf(httpPort));
            System.setProperty(STARTED, "true");
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server not started", e);
        }
    }

    /** The data that the server answers from (tests read the accounts' state). */
    public static synchronized Market market() {
        return market;
    }

    private static void accept() {
        while (true) {
            try {
                Socket client = middleware.accept();
                Thread session = new Thread(() -> serve(client), "stand-in-session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void serve(Socket client) {
        Session session = new Session(market);
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
             OutputStream out = client.getOutputStream()) {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                JsonObject request = JsonParser.parseString(line).getAsJsonObject();
                JsonObject answer = session.answer(request.get("frame").getAsInt(), request.get("page").getAsInt(),
                        request.get("text").getAsString());
                answer.addProperty("frame", request.get("frame").getAsInt());
                answer.addProperty("page", request.get("page").getAsInt());
                answer.addProperty("instance", request.get("instance").getAsInt());
                out.write((answer + "\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // The client went away, or sent what is no request: the session ends.
        }
    }

    /** A request text's "key=value" lines, with its ctrlid_N / ctrlvalue_N pairs as ctrl id to value. */
    public static final class Params {
        public final Map<String, String> values = new LinkedHashMap<>();
        public final Map<Integer, String> ctrls = new LinkedHashMap<>();
        public final String text;

        public Params(String text) {
            this.text = text == null ? "" : text.trim();
            for (String line : this.text.split("\r?\n")) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (e.getKey().startsWith("ctrlid_")) {
                    String value = values.get("ctrlvalue_" + e.getKey().substring(7));
                    try {
                        ctrls.put(Integer.parseInt(e.getValue()), value == null ? "" : value);
                    } catch (NumberFormatException ignored) {
                        // Not a control.
                    }
                }
            }
        }

        public String get(String key) {
            return values.get(key);
        }
    }

    public static JsonArray array(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            if (value instanceof Number) {
                array.add((Number) value);
            } else {
                array.add(String.valueOf(value));
            }
        }
        return array;
    }

    public static JsonObject table(int... ids) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "table");
        JsonArray columns = new JsonArray();
        for (int id : ids) {
            columns.add(id);
        }
        json.add("columns", columns);
        json.add("rows", new JsonArray());
        json.add("colors", new JsonArray());
        return json;
    }

    /** A table's column headers, in the order of its columns ("headers" beside "columns"). */
    public static JsonArray headers(String... names) {
        JsonArray array = new JsonArray();
        for (String name : names) {
            array.add(name);
        }
        return array;
    }

    /** The upper-case hex MD5 of text: how the fund app sends its passwords. */
    public static String md5(String text) {
        try {
            byte[] digest = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return String.format("%032X", new java.math.BigInteger(1, digest));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** The colours of a rise, a fall and no change. */
    public static final int UP_COLOR = 0xFFE93030;
    public static final int DOWN_COLOR = 0xFF009933;
    public static final int EVEN_COLOR = 0xFF333333;

    public static int color(double change) {
        return change > 0 ? UP_COLOR : change < 0 ? DOWN_COLOR : EVEN_COLOR;
    }

    /** Two decimals, with a plus sign above zero. */
    public static String signed(double value) {
        return value > 0 ? "+" + money(value) : money(value);
    }

    /** The whole number of text (a request's parameter), otherwise where it has none. */
    public static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    public static JsonObject text(int id, String title, String content) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "text");
        json.addProperty("id", id);
        json.addProperty("title", title);
        json.addProperty("content", content);
        return json;
    }

    public static JsonElement readJson(String path) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
    }
}
