/*
 * Part of the stand-in server (see stubs.server.StandInServer), for the connection page (ConnectInfo):
 * "reqtype=serverinfo" with a packet id describes the servers that the app reaches, from this
 * server's own settings (evtanix.server.host, evtanix.server.port.middleware, evtanix.server.port.http):
 *   2200 the quote server, 2699 the trading server (both are this middleware server),
 *   2201 every quote server, one a line (the middleware server and the HTTP server).
 * The answer is a resource of UTF-8 text.
 */
package stubs.server.componentpages;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class ServerInfoStandIn {

    private ServerInfoStandIn() {
    }

    /** The answer to a server-info request, or null for any other request. */
    public static JsonObject answer(String text) {
        if (text == null || !text.contains("reqtype=serverinfo")) {
            return null;
        }
        String host = System.getProperty("evtanix.server.host", "127.0.0.1");
        String middleware = host + ":" + Integer.getInteger("evtanix.server.port.middleware", 8601);
        String info;
        if (text.contains("packetid=2200")) {
            info = "quotes " + middleware;
        } else if (text.contains("packetid=2699")) {
            info = "trading " + middleware;
        } else if (text.contains("packetid=2201")) {
            info = "quotes " + middleware + "\nweb " + host + ":" + Integer.getInteger("evtanix.server.port.http", 8602);
        } else {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("data", Base64.getEncoder().encodeToString(info.getBytes(StandardCharsets.UTF_8)));
        return json;
    }
}
