/*
 * Part of the stand-in server (see StandInServer), written for the older trading login
 * (component-pages: WeituoLogin, frame 2602) with the branches and account types of
 * stubs/data/server/trade_login.json (system property evtanix.server.tradelogin):
 *   frame 2680 page 1817 "reqctrl=2021" (the login's controls) -> ctrl 36609 the branches and 36610 the
 *                           first branch's account types, one a line; type 0x08000000 | the default's index
 *                           (the login sends no request for the branch that this selects)
 *   "reqctrl=4483" with ctrl 36609 (a branch's index)   -> ctrl 36610 that branch's account types;
 *                                                          no such branch: text 3008
 *   the login packet, once Session has checked the account and password
 *                                                       -> resource kind 1: the session's key file
 *                                                          ("account=", "type=" (2 a credit account of
 *                                                          weituo.json's "credit", 9 an option account of
 *                                                          options.json's "accounts", else 1) and "key=" lines)
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class TradeLoginStandIn {

    private static final int NO_REQUEST = 0x08000000;

    private TradeLoginStandIn() {
    }

    /** The controls' answer, or null where the request is none of the login's. */
    public static JsonObject answer(int frameId, int pageId, StandInServer.Params params) {
        String reqctrl = params.get("reqctrl");
        boolean controls = frameId == 2680 && pageId == 1817 && "2021".equals(reqctrl);
        boolean branch = "4483".equals(reqctrl) && params.ctrls.containsKey(36609);
        if (!controls && !branch) {
            return null;
        }
        JsonObject data;
        try {
            data = StandInServer.readJson(System.getProperty("evtanix.server.tradelogin",
                    "stubs/data/server/trade_login.json")).getAsJsonObject();
        } catch (IOException e) {
            return StandInServer.text(3008, "登录", "没有营业部数据");
        }
        JsonArray branches = data.getAsJsonArray("branches");
        int chosen = controls ? 0 : StandInServer.number(params.ctrls.get(36609), -1);
        if (chosen < 0 || chosen >= branches.size()) {
            return StandInServer.text(3008, "登录", "没有这个营业部：" + params.ctrls.get(36609));
        }
        JsonObject ctrls = new JsonObject();
        JsonObject types = new JsonObject();
        if (controls) {
            ctrls.addProperty("36609", lines(branches, "name"));
            types.addProperty("36609", NO_REQUEST);
        }
        ctrls.addProperty("36610", lines(branches.get(chosen).getAsJsonObject().getAsJsonArray("accountTypes"), null));
        types.addProperty("36610", NO_REQUEST);
        JsonObject json = new JsonObject();
        json.addProperty("type", "ctrl");
        json.add("ctrls", ctrls);
        json.add("ctrlFlags", types);
        return json;
    }

    /** The key file of a session that has logged in with the account. */
    static JsonObject keyFile(Market.Account account) {
        boolean credit = stubs.server.weituo.WeituoStandIn.data().getAsJsonObject("credit").has(account.account);
        boolean option = stubs.server.weituocomponent.OptionStandIn.isOptionAccount(account.account);
        String key = "account=" + account.account + "\ntype=" + (credit ? 2 : option ? 9 : 1) + "\nkey="
                + StandInServer.md5(account.account + ":" + System.nanoTime()) + "\n";
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("kind", 1);
        json.addProperty("data", Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
        return json;
    }

    /** The items (or their key's values), one a line. */
    private static String lines(JsonArray items, String key) {
        StringBuilder text = new StringBuilder();
        for (JsonElement item : items) {
            text.append(text.length() == 0 ? "" : "\n").append((key == null ? item : item.getAsJsonObject().get(key)).getAsString());
        }
        return text.toString();
    }
}
