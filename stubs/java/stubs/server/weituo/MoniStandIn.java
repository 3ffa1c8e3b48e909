/*
 * Part of the stand-in server (see stubs.server.StandInServer, hooked through WeituoStandIn): the
 * simulated-trading (moni) service of com/evtanix/android/weituo/moni. Each app user may open one
 * simulated account (branch yybid 1) with a capital of 200,000; it is an account of the market like
 * the others (password empty), so that its login (the trade login's "account=" text) and then the
 * buy, sell, orders and holdings requests work on its own cash and holdings.
 *   account list:  frame 2110 page 1101, "url=verify?reqtype=qry_usr_bisai_mobile&name=USER"
 *                  -> XML reqtype, code 0, message, an item a simulated account of the user (yybid, yybname,
 *                     account, username, capital, matchflag, rate: its return as a fraction)
 *   open one:      frame 4206 page 1101, "url=verify?reqtype=add_user&usrname=USER"
 *                  -> XML code 0 with the new account in message; -100 with the reason where the user has one
 *   its figures:   "url=verify?reqtype=qry_userinfo_mobile&p_yybid=Y&p_name=USER"
 *                  -> XML item: syl / syl2 / syl1 the return (%) since it opened, this month, this week (all since it
 *                     opened: the stand-in keeps no earlier days), byczcs the deals, xgcgl the share of sells above
 *                     the code's average buy price, id its place among the branch's accounts by return, num their count
 *   its assets:    frame 2696 page 1807, "reqctrl=2012" -> table 36628 total assets (cash and holdings at today's price)
 * Contests ("moniContests" of stubs/data/server/weituo.json: branch yybid, name, start and end day, capital, the
 * user names that joined) are listed after it, each with an account of its own opened at the first listing:
 * matchflag 1, matchname, startdate and enddate (yyyyMMdd), endflag 1 once its end day is past, runningflag 1 from
 * its start day. The user leaves one:
 *   delete an ended one:  "url=verify?reqtype=my_bisai_mobile_del&p_usrid=ACCOUNT" -> code 0, or -1 while it runs
 *   exit one not ended:   "url=verify?reqtype=hzpt_bisai_ts&p_type=1&p_usrid=ACCOUNT" -> code 0, or -1 once it ended
 * The XML answers go back as resources of kind 4.
 */
package stubs.server.weituo;

import stubs.server.StandInServer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

final class MoniStandIn {

    static final double CAPITAL = 200000;
    private static final String BRANCH = "1";
    /** The simulated accounts by the app user that opened them. */
    private static final Map<String, Market.Account> BY_USER = new LinkedHashMap<>();
    /** The contest accounts by "user/yybid"; a contest the user left is kept with a null account. */
    private static final Map<String, Market.Account> CONTESTS = new LinkedHashMap<>();
    private static int nextId = 90000001;

    private MoniStandIn() {
    }

    static JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        if (frameId == 2696 && pageId == 1807) {
            if (account == null) {
                return StandInServer.text(3026, "交易", "请先登录交易账户");
            }
            JsonObject table = StandInServer.table(36628);
            table.getAsJsonArray("rows").add(WeituoStandIn.row(String.format(Locale.US, "%.2f", assets(market, account))));
            return table;
        }
        if (pageId != 1101 || text == null || !text.contains("url=verify?reqtype=")) {
            return null;
        }
        Map<String, String> query = query(text.substring(text.indexOf("url=verify?") + 11).split("\r?\n")[0]);
        String type = query.get("reqtype");
        if ("qry_usr_bisai_mobile".equals(type)) {
            Market.Account moni = BY_USER.get(query.getOrDefault("name", ""));
            List<Map<String, String>> items = new ArrayList<>();
            if (moni != null) {
                items.add(item(market, moni, query.get("name"), CAPITAL));
            }
            items.addAll(contests(market, query.getOrDefault("name", "")));
            return xml(type, "0", "用户的模拟账户", items);
        }
        if ("my_bisai_mobile_del".equals(type) || "hzpt_bisai_ts".equals(type)) {
            return leave(type, query.getOrDefault("p_usrid", ""));
        }
        if ("add_user".equals(type)) {
            String user = query.getOrDefault("usrname", "");
            if (user.isEmpty()) {
                return xml(type, "-10001", "缺少用户名", new ArrayList<>());
            }
            if (BY_USER.containsKey(user)) {
                return xml(type, "-100", "该用户已有模拟账户", new ArrayList<>());
            }
            Market.Account moni = new Market.Account();
            moni.account = String.valueOf(nextId++);
            moni.password = "";
            moni.name = "模拟账户 " + user;
            moni.cash = CAPITAL;
            market.accounts.put(moni.account, moni);
            BY_USER.put(user, moni);
            return xml(type, "0", moni.account, new ArrayList<>());
        }
        if ("qry_userinfo_mobile".equals(type)) {
            Market.Account moni = BY_USER.get(query.getOrDefault("p_name", ""));
            if (moni == null || !BRANCH.equals(query.get("p_yybid"))) {
                return xml(type, "-1", "该用户在营业部 " + query.get("p_yybid") + " 没有模拟账户", new ArrayList<>());
            }
            return xml(type, "0", "", List.of(figures(market, moni)));
        }
        return null;
    }

    private static Map<String, String> item(Market market, Market.Account moni, String user, double capital) {
        Map<String, String> item = new LinkedHashMap<>();
        item.put("yybid", BRANCH);
        item.put("yybname", "");
        item.put("account", moni.account);
        item.put("username", user);
        item.put("capital", String.format(Locale.US, "%.0f", capital));
        item.put("matchflag", "0");
        item.put("rate", String.format(Locale.US, "%.4f", returnOf(market, moni, capital) / 100));
        return item;
    }

    /** The user's contests, an account opened for each at its first listing. */
    private static List<Map<String, String>> contests(Market market, String user) {
        List<Map<String, String>> items = new ArrayList<>();
        if (user.isEmpty()) {
            return items;
        }
        for (JsonElement e : WeituoStandIn.data().getAsJsonArray("moniContests")) {
            JsonObject contest = e.getAsJsonObject();
            String key = user + "/" + contest.get("yybid").getAsString();
            if (!contest.getAsJsonArray("users").toString().contains("\"" + user + "\"")) {
                continue;
            }
            if (!CONTESTS.containsKey(key)) {
                Market.Account account = new Market.Account();
                account.account = String.valueOf(nextId++);
                account.password = "";
                account.name = contest.get("name").getAsString() + " " + user;
                account.cash = contest.get("capital").getAsDouble();
                market.accounts.put(account.account, account);
                CONTESTS.put(key, account);
            }
            Market.Account account = CONTESTS.get(key);
            if (account == null) {
                continue;
            }
            Map<String, String> item = item(market, account, user, contest.get("capital").getAsDouble());
            item.put("yybid", contest.get("yybid").getAsString());
            item.put("yybname", contest.get("name").getAsString());
            item.put("matchflag", "1");
            item.put("matchname", contest.get("name").getAsString());
            item.put("endflag", ended(contest) ? "1" : "0");
            item.put("startdate", contest.get("start").getAsString().replace("-", ""));
            item.put("enddate", contest.get("end").getAsString().replace("-", ""));
            item.put("runningflag", !ended(contest) && !LocalDate.now().isBefore(LocalDate.parse(contest.get("start").getAsString())) ? "1" : "0");
            items.add(item);
        }
        return items;
    }

    private static boolean ended(JsonObject contest) {
        return LocalDate.now().isAfter(LocalDate.parse(contest.get("end").getAsString()));
    }

    /** Deletes an ended contest (my_bisai_mobile_del) or exits one not ended (hzpt_bisai_ts) from the user's list. */
    private static JsonObject leave(String type, String accountId) {
        for (Map.Entry<String, Market.Account> e : CONTESTS.entrySet()) {
            if (e.getValue() == null || !e.getValue().account.equals(accountId)) {
                continue;
            }
            String yybid = e.getKey().substring(e.getKey().indexOf('/') + 1);
            for (JsonElement c : WeituoStandIn.data().getAsJsonArray("moniContests")) {
                if (c.getAsJsonObject().get("yybid").getAsString().equals(yybid)) {
                    boolean ended = ended(c.getAsJsonObject());
                    if (ended != "my_bisai_mobile_del".equals(type)) {
                        return xml(type, "-1", ended ? "比赛已结束，请删除" : "比赛尚未结束，请先退出",
                                new ArrayList<>());
                    }
                }
            }
            e.setValue(null);
            return xml(type, "0", "", new ArrayList<>());
        }
        return xml(type, "-1", "比赛账户不存在：" + accountId, new ArrayList<>());
    }

    static double assets(Market market, Market.Account account) {
        return account.cash + market.marketValue(account);
    }

    private static double returnOf(Market market, Market.Account moni, double capital) {
        return (assets(market, moni) - capital) / capital * 100;
    }

    private static Map<String, String> figures(Market market, Market.Account moni) {
        String ret = String.format(Locale.US, "%.2f", returnOf(market, moni, CAPITAL));
        int sells = 0;
        int won = 0;
        for (Market.Deal deal : moni.deals) {
            if (deal.buy) {
                continue;
            }
            double bought = 0;
            long amount = 0;
            for (Market.Deal buy : moni.deals) {
                if (buy.buy && buy.code.equals(deal.code)) {
                    bought += buy.price * buy.amount;
                    amount += buy.amount;
                }
            }
            sells++;
            if (amount > 0 && deal.price > bought / amount) {
                won++;
            }
        }
        int place = 1;
        for (Market.Account other : BY_USER.values()) {
            if (other != moni && returnOf(market, other, CAPITAL) > returnOf(market, moni, CAPITAL)) {
                place++;
            }
        }
        Map<String, String> item = new LinkedHashMap<>();
        item.put("syl", ret);
        item.put("syl2", ret);
        item.put("syl1", ret);
        item.put("byczcs", String.valueOf(moni.deals.size()));
        item.put("xgcgl", sells == 0 ? "0" : String.format(Locale.US, "%.4f", (double) won / sells));
        item.put("id", String.valueOf(place));
        item.put("num", String.valueOf(BY_USER.size()));
        return item;
    }

    private static Map<String, String> query(String url) {
        Map<String, String> query = new LinkedHashMap<>();
        for (String pair : url.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, pair.startsWith("p_name") ? "GB2312" : "UTF-8");
                } catch (Exception e) {
                    // Kept as sent.
                }
                query.put(pair.substring(0, eq), value);
            }
        }
        return query;
    }

    private static JsonObject xml(String type, String code, String message, List<Map<String, String>> items) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<answer>\n<reqtype>")
                .append(type).append("</reqtype>\n<code>").append(code).append("</code>\n<message>")
                .append(escape(message)).append("</message>\n");
        for (Map<String, String> item : items) {
            xml.append("<item");
            for (Map.Entry<String, String> e : item.entrySet()) {
                xml.append(' ').append(e.getKey()).append("=\"").append(escape(e.getValue())).append('"');
            }
            xml.append("/>\n");
        }
        xml.append("</answer>");
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("kind", 4);
        json.addProperty("data", Base64.getEncoder().encodeToString(xml.toString().getBytes(StandardCharsets.UTF_8)));
        return json;
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }
}
