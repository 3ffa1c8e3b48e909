/*
 * Part of the stand-in HTTP server (see stubs.server.HttpStandIn), for the capital page
 * (MyTradeCaptialPage, ZcInfoRequest): GET /zcfx/zcinfo?userid&account&qsid&jryk&yk&zzc&cangwei
 * keeps the account's last uploaded figures under user and account and answers {"code": 0}; an
 * upload that lacks a field answers {"code": -1}.
 */
package stubs.server.componentpages;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ZcInfoStandIn {

    private static final String[] FIELDS = {"userid", "account", "qsid", "jryk", "yk", "zzc", "cangwei"};
    /** The last figures of each user's account ("userid/account"). */
    static final Map<String, Map<String, String>> UPLOADS = new ConcurrentHashMap<>();

    private ZcInfoStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/zcfx/zcinfo");
    }

    public static String answer(Map<String, String> query) {
        JsonObject json = new JsonObject();
        for (String field : FIELDS) {
            if (query.get(field) == null || query.get(field).isEmpty()) {
                json.addProperty("code", -1);
                json.addProperty("message", "missing " + field);
                return json.toString();
            }
        }
        UPLOADS.put(query.get("userid") + "/" + query.get("account"), query);
        json.addProperty("code", 0);
        return json.toString();
    }
}
