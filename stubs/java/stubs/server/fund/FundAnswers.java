/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): what the fund app's answers share, the
 * result's code and message, and a field's text.
 */
package stubs.server.fund;

import com.google.gson.JsonObject;

final class FundAnswers {

    private FundAnswers() {
    }

    /** {"code", "message"}: "0000" is done, another code a refusal with its reason. */
    static JsonObject result(String code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("message", message);
        return json;
    }

    /** The text of o's field name, or "" when o or the field is missing or null. */
    static String text(JsonObject o, String name) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }
}
