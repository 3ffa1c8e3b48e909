/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's feedback, kept while the server runs:
 *   POST /suggestion_forclient.php         a multipart form (content, username ...): keeps the text under the user;
 *                                          {"code": 0, "result": 0}, or "result": 1 for an empty text
 *   GET  /suggestion_forclient_index.php   op=getfeedback, username: {"code": 0, "result": [the user's feedback,
 *                                          {"feedback_time", "feedback_content", "reply_time", "reply_content"}]},
 *                                          none answered yet
 *   GET  /gphone/suggestion.php            the customer service page that the app's 联系客服 opens (plain HTML): the
 *                                          service phone (the 更多 page's number) and the feedback kept, newest first
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FundFeedbackStandIn {

    private static final String SEND = "/suggestion_forclient.php";
    private static final String LIST = "/suggestion_forclient_index.php";
    private static final String PAGE = "/gphone/suggestion.php";
    private static final Map<String, List<JsonObject>> FEEDBACK = new HashMap<>();

    private FundFeedbackStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(SEND) || path.equals(LIST) || path.equals(PAGE);
    }

    /** The customer service page: the phone and each user's feedback with its reply. */
    public static synchronized String page() {
        StringBuilder rows = new StringBuilder();
        FEEDBACK.values().forEach(list -> list.forEach(item -> rows.insert(0, "<p>" + item.get("feedback_time").getAsString() + " "
                + item.get("feedback_content").getAsString().replace("<", "&lt;") + "<br>回复：" + item.get("reply_content").getAsString() + "</p>")));
        return "<html><head><meta charset=\"utf-8\"></head><body><h3>联系客服</h3><p>客服电话：4000-000-000</p><h4>意见反馈</h4>"
                + (rows.length() == 0 ? "<p>暂无反馈</p>" : rows) + "</body></html>";
    }

    /** The feedback of the form's username. */
    public static synchronized JsonObject list(Map<String, String> form) {
        JsonArray list = new JsonArray();
        FEEDBACK.getOrDefault(form.getOrDefault("username", ""), new ArrayList<>()).forEach(list::add);
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.add("result", list);
        return json;
    }

    /** Keeps the text of the multipart form body under its username. */
    public static synchronized JsonObject send(byte[] body) {
        Map<String, String> fields = new HashMap<>();
        for (String part : new String(body, StandardCharsets.UTF_8).split("\r\n--")) {
            int name = part.indexOf("name=\"");
            int value = part.indexOf("\r\n\r\n");
            if (name >= 0 && value > name) {
                fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), part.substring(value + 4).replaceAll("\r\n$", ""));
            }
        }
        String content = fields.getOrDefault("content", "").trim();
        if (!content.isEmpty()) {
            JsonObject item = new JsonObject();
            item.addProperty("feedback_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
            item.addProperty("feedback_content", content);
            item.addProperty("reply_time", "");
            item.addProperty("reply_content", "");
            FEEDBACK.computeIfAbsent(fields.getOrDefault("username", ""), k -> new ArrayList<>()).add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("code", 0);
        json.addProperty("result", content.isEmpty() ? 1 : 0);
        return json;
    }
}
