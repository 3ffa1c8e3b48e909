/*
 * Part of the stand-in server (see StandInServer): the HTTP side, for the apps' HTTP calls (HttpClient
 * sends them here, whatever host their URL names). Answers from the data file:
 *   /mInterface/jjgs.txt          the fund companies: [{"orgid", "shortname", "namesign"}]
 *   /interface/net/index/[CODE]   net values: [{"code", "name", "type", "net", "date", "rate"}], all funds or CODE's
 *   /rs/loginservice/login/withoutmobile   the fund login: form field rsLoginDto (JSON: certificateNo, and
 *                                 tradePassword: the account's password, plain or as its MD5 in hex) ->
 *                                 {"code": "0000", "singleData": {"accountInfo": [the holder]}}, or code "1001"
 *   /rs/incomequery/sharelist/CUSTID   the holder's funds: {"code": "0000", "listData": [{"totalCurrentValue",
 *                                 "percent": [{"name", "val", "pct"}]}, [money funds], [other funds], [short-term]]}
 *                                 (each fund: fundCode, fundName, fundType, availableVol, nav, currentValue ...)
 * Any other path: 404 with {"code": 404, "message"}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

final class HttpStandIn {

    private HttpStandIn() {
    }

    /** Starts the server on port (0: a free one); returns the port that it listens on. */
    static int start(InetAddress host, int port, Market market) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> serve(exchange, market));
        server.start();
        return server.getAddress().getPort();
    }

    /** The form fields of a POST's body (and of the query). */
    private static java.util.Map<String, String> form(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (String text : new String[] {query, new String(body, StandardCharsets.UTF_8)}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static void serve(HttpExchange exchange, Market market) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        if (path.equals("/rs/loginservice/login/withoutmobile")) {
            body = FundStandIn.login(market, form(exchange)).toString();
        } else if (path.startsWith("/rs/incomequery/sharelist/")) {
            body = FundStandIn.shareList(market, path.substring("/rs/incomequery/sharelist/".length())).toString();
        } else if (path.equals("/mInterface/jjgs.txt")) {
            body = market.companies.toString();
        } else if (path.startsWith("/interface/net/index")) {
            String code = path.substring("/interface/net/index".length()).replace("/", "");
            JsonArray funds = new JsonArray();
            for (Market.Fund f : market.funds.values()) {
                if (code.isEmpty() || code.equals(f.code)) {
                    JsonObject fund = new JsonObject();
                    fund.addProperty("code", f.code);
                    fund.addProperty("name", f.name);
                    fund.addProperty("type", f.type);
                    fund.addProperty("net", String.format(java.util.Locale.US, "%.4f", f.nav));
                    fund.addProperty("date", f.date);
                    fund.addProperty("rate", Session.percent(f.nav / f.preNav - 1));
                    funds.add(fund);
                }
            }
            body = funds.toString();
        } else {
            status = 404;
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("message", "No such path: " + path);
            body = error.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
