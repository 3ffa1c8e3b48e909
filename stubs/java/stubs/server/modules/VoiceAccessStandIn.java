/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the voice assistant's tips on a stock's
 * time-share tabs (component VoiceAccessInFenShiTab, through VoiceAccessRequestHandler), from
 * stubs/data/server/voice_access.json (system property evtanix.server.voiceaccess) and the market's stocks:
 *   /voiceaccess/items?type=2|3&code=C       the questions of the quote tab (2) or the money-flow tab (3), each
 *                                            named after stock C -> {"status": 0, "items": [{name, query,
 *                                            needcode, itemtype, stat}]}
 *   /voiceaccess/operations?type=2|3         the tab's promoted pages -> {"status": 0, "items": [{name, url, stat}]}
 * An unknown stock: {"status": -1, "info"}.
 */
package stubs.server.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class VoiceAccessStandIn {

    private static JsonObject data;

    private VoiceAccessStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/voiceaccess/items") || path.equals("/voiceaccess/operations");
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = StandInServer.readJson(System.getProperty("evtanix.server.voiceaccess",
                    "stubs/data/server/voice_access.json")).getAsJsonObject();
        }
        return data;
    }

    public static JsonObject answer(Market market, String path, Map<String, String> form) throws IOException {
        String type = form.getOrDefault("type", "");
        boolean operations = path.endsWith("/operations");
        JsonObject json = new JsonObject();
        String name = null;
        if (!operations) {
            Market.Stock stock = market.stocks.get(form.getOrDefault("code", ""));
            if (stock == null) {
                json.addProperty("status", -1);
                json.addProperty("info", "无此股票 " + form.get("code"));
                return json;
            }
            name = stock.name;
        }
        JsonArray items = new JsonArray();
        JsonElement list = data().getAsJsonObject(operations ? "operations" : "items").get(type);
        if (list != null) {
            for (JsonElement e : list.getAsJsonArray()) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.addProperty("name", operations ? entry.get("name").getAsString()
                        : String.format(entry.get("name").getAsString(), name));
                if (operations) {
                    item.addProperty("url", entry.get("url").getAsString());
                } else {
                    item.addProperty("query", entry.get("query").getAsString());
                    item.addProperty("needcode", entry.get("code").getAsBoolean());
                }
                item.addProperty("stat", entry.get("stat").getAsString());
                items.add(item);
            }
        }
        json.addProperty("status", 0);
        json.add("items", items);
        return json;
    }
}
