/*
 * Part of the stand-in server (see stubs.server.StandInServer): the user switch service's switches
 * of the trade settings page (WeiTuoSettingManagePage, 3048; TradeSettingManager) of
 * com/evtanix/android/weituo/component (part weituo-component) and the new shares' result notice (weituo):
 *   frame 4219 page 1101, "Host=night_order_switch" (night orders),
 *   "Host=new_stock_apply_switch" (the subscription notice) or "Host=new_stock_switch" (the result notice), op=selectSwitchByUserid
 *                -> resource {"data": {"status": "1" | "0"}} (off until set);
 *   op=setSwitchByUserid&status=S sets the logged-in account's switch to S and answers it.
 * Without a logged-in account: text 3026. Anything else is left to the server (null).
 */
package stubs.server.weituocomponent;

import static stubs.server.StandInServer.text;

import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.server.Market;

public final class TradeSettingStandIn {

    private static final Pattern HOST = Pattern.compile("Host=(night_order_switch|new_stock_apply_switch|new_stock_switch)");
    private static final Pattern SET = Pattern.compile("op=setSwitchByUserid&status=(\\w+)");
    /** The switches by host and account. */
    private static final Map<String, String> SWITCHES = new HashMap<>();

    private TradeSettingStandIn() {
    }

    public static synchronized JsonObject answer(Market.Account account, int frameId, int pageId, String text) {
        Matcher host = HOST.matcher(text == null ? "" : text);
        if (frameId != 4219 || pageId != 1101 || !host.find()) {
            return null;
        }
        if (account == null) {
            return text(3026, "交易", "请先登录交易账户");
        }
        String key = host.group(1) + "/" + account.account;
        Matcher set = SET.matcher(text);
        if (set.find()) {
            SWITCHES.put(key, set.group(1));
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", SWITCHES.getOrDefault(key, "0"));
        JsonObject status = new JsonObject();
        status.add("data", data);
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("data", Base64.getEncoder().encodeToString(status.toString().getBytes(Charset.forName("GBK"))));
        return json;
    }
}
