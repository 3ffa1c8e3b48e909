/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the danmaku (comments over a stock's
 * time-share chart, DanmakuFenshiBar and its views), from stubs/data/server/danmaku.json (system property
 * evtanix.server.danmaku: the comments of each stock, by "code_market") and the comments sent since,
 * kept in memory:
 *   /danmaku/usernum?code=C_M               the stock's commenters (distinct users) -> {"userNum": N}
 *   /danmaku/list?code=C_M                  its comments, oldest first -> {"list": [{"user", "text"}]}
 *   /danmaku/send?code=C_M&user=U&text=T    adds a comment -> {"status": 0}; an empty text: {"status": -1}
 */
package stubs.server.modules;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import stubs.server.StandInServer;

public final class DanmakuStandIn {

    private static JsonObject comments;

    private DanmakuStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith("/danmaku/");
    }

    private static JsonArray comments(String stock) throws IOException {
        if (comments == null) {
            comments = StandInServer.readJson(System.getProperty("evtanix.server.danmaku",
                    "stubs/data/server/danmaku.json")).getAsJsonObject();
        }
        if (!comments.has(stock)) {
            comments.add(stock, new JsonArray());
        }
        return comments.getAsJsonArray(stock);
    }

    public static synchronized JsonObject answer(String path, Map<String, String> form) throws IOException {
        JsonArray list = comments(form.getOrDefault("code", ""));
        JsonObject json = new JsonObject();
        if (path.equals("/danmaku/usernum")) {
            Set<String> users = new HashSet<>();
            for (JsonElement e : list) {
                users.add(e.getAsJsonObject().get("user").getAsString());
            }
            json.addProperty("userNum", users.size());
        } else if (path.equals("/danmaku/list")) {
            json.add("list", list);
        } else {
            String text = form.getOrDefault("text", "").trim();
            if (text.isEmpty()) {
                json.addProperty("status", -1);
                return json;
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("user", form.getOrDefault("user", ""));
            comment.addProperty("text", text);
            list.add(comment);
            json.addProperty("status", 0);
        }
        return json;
    }
}
