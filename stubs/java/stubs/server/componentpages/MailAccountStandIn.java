/*
 * Part of the stand-in server (see stubs.server.StandInServer), for the stock app's older register,
 * password and user-info pages: the auth host's mail and mobile requests, "host=auth" and a "url=verify?reqtype=...&email=..."
 * line.
 *   pa_register_email (RegisterMail, frame 2017 page 1003), with password: a mail that a user already
 *       has (stubs/data/server/mail_accounts.json, system property evtanix.server.mailaccounts, or one
 *       registered on this server before) is refused (code 1), so is a password of fewer than 6 or
 *       more than 20 characters (code 3); else the mail is registered (code 0).
 *   pa_reset_email (ForgetPasswordMail, frame 2018 page 1004): a mail that a user has gets the reset
 *       mail (code 0), any other is unknown (code 2).
 *   pa_modify_active_info (UserInfoComplete and its BindMobileConfirm dialog, frame 4209 page 1101),
 *       with userid and mobile: a mobile that another user has (the data file's "mobile", or one bound
 *       on this server) asks first (code 3), unless the request is the confirmed one (secflag=1);
 *       else the mobile is bound to userid (code 0).
 *   query_account (the trading login WeituoLogin, frame 2016 page 1002), with account (or userid): the
 *       user's mail and bound mobile, <ckemail>, <ckmobile> and <code> 0 (a user without them gets them
 *       empty); the mobile that the user bound here, else the data file's, else the trade account's.
 * The answer is XML, <result><code>..</code><msg>..</msg></result>, UTF-8, as data of kind 4: a
 * resource for the register request, a table for the reset request (each page reads its own form).
 */
package stubs.server.componentpages;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MailAccountStandIn {

    /** The mails registered on this server while it runs. */
    private static final Set<String> REGISTERED = ConcurrentHashMap.newKeySet();
    /** The mobiles bound on this server while it runs, and their users. */
    private static final Map<String, String> MOBILES = new ConcurrentHashMap<>();

    private MailAccountStandIn() {
    }

    /** The answer to an auth host's mail request, or null for any other request. */
    public static JsonObject answer(int frameId, int pageId, String text) {
        Map<String, String> query = query(text);
        if (query == null) {
            return null;
        }
        String mail = query.getOrDefault("email", "").toLowerCase();
        String reqtype = query.get("reqtype");
        if ("pa_register_email".equals(reqtype)) {
            String password = query.getOrDefault("password", "");
            if (known(mail)) {
                return xml("resource", 1, "该邮箱已被注册");
            }
            if (password.length() < 6 || password.length() > 20) {
                return xml("resource", 3, "密码长度应为6到20位");
            }
            REGISTERED.add(mail);
            return xml("resource", 0, "注册成功，激活邮件已发送");
        }
        if ("pa_modify_active_info".equals(reqtype)) {
            String mobile = query.getOrDefault("mobile", "");
            String user = query.getOrDefault("userid", "");
            String owner = owner(mobile);
            if (owner != null && !owner.equals(user) && !"1".equals(query.get("secflag"))) {
                return xml("resource", 3, "该手机号已绑定账号" + owner + "，是否改绑到当前账号？");
            }
            MOBILES.put(mobile, user);
            return xml("resource", 0, "绑定成功");
        }
        if ("query_account".equals(reqtype)) {
            String user = query.getOrDefault("account", query.getOrDefault("userid", ""));
            String mobile = "";
            String mailOf = "";
            for (Map.Entry<String, String> bound : MOBILES.entrySet()) {
                mobile = bound.getValue().equals(user) ? bound.getKey() : mobile;
            }
            for (JsonElement account : accounts()) {
                JsonObject known = account.getAsJsonObject();
                if (user.equals(known.get("user").getAsString())) {
                    mailOf = known.get("mail").getAsString();
                    mobile = mobile.isEmpty() && known.has("mobile") ? known.get("mobile").getAsString() : mobile;
                }
            }
            stubs.server.Market.Account trade = stubs.server.StandInServer.market().accounts.get(user);
            mobile = mobile.isEmpty() && trade != null && trade.mobile != null ? trade.mobile : mobile;
            return xml("resource", "<result><code>0</code><ckemail>" + mailOf + "</ckemail><ckmobile>" + mobile
                    + "</ckmobile></result>");
        }
        if ("pa_reset_email".equals(reqtype)) {
            return known(mail) ? xml("table", 0, "重置密码邮件已发送") : xml("table", 2, "该邮箱没有绑定账号");
        }
        return null;
    }

    /** The url's query of an auth host request, or null where the text is none. */
    private static Map<String, String> query(String text) {
        if (text == null || !text.contains("host=auth")) {
            return null;
        }
        for (String line : text.split("\r?\n")) {
            int q = line.indexOf('?');
            if (line.startsWith("url=") && q > 0) {
                Map<String, String> values = new HashMap<>();
                for (String pair : line.substring(q + 1).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        values.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
                    }
                }
                return values;
            }
        }
        return null;
    }

    private static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return value;
        }
    }

    private static boolean known(String mail) {
        if (REGISTERED.contains(mail)) {
            return true;
        }
        for (JsonElement account : accounts()) {
            if (mail.equalsIgnoreCase(account.getAsJsonObject().get("mail").getAsString())) {
                return true;
            }
        }
        return false;
    }

    /** The user that has mobile bound; null where none has. */
    private static String owner(String mobile) {
        if (MOBILES.containsKey(mobile)) {
            return MOBILES.get(mobile);
        }
        for (JsonElement account : accounts()) {
            JsonObject user = account.getAsJsonObject();
            if (user.has("mobile") && mobile.equals(user.get("mobile").getAsString())) {
                return user.get("user").getAsString();
            }
        }
        return null;
    }

    private static JsonArray accounts() {
        try {
            String path = System.getProperty("evtanix.server.mailaccounts", "stubs/data/server/mail_accounts.json");
            return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)),
                    StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("accounts");
        } catch (IOException e) {
            throw new IllegalStateException("mail accounts not read", e);
        }
    }

    private static JsonObject xml(String type, int code, String msg) {
        return xml(type, "<result><code>" + code + "</code><msg>" + msg + "</msg></result>");
    }

    private static JsonObject xml(String type, String result) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + result;
        JsonObject json = new JsonObject();
        json.addProperty("type", type);
        json.addProperty("kind", 4);
        json.addProperty("data", Base64.getEncoder().encodeToString(xml.getBytes(StandardCharsets.UTF_8)));
        if ("table".equals(type)) {
            json.add("columns", new JsonArray());
            json.add("rows", new JsonArray());
        }
        return json;
    }
}
