/*
 * Part of the stand-in server (see stubs.server.StandInServer): the trading pages of
 * com/evtanix/android/weituo (part weituo-modules), answered from the data file
 * stubs/data/server/weituo.json (system property evtanix.server.weituo.data) and the logged-in
 * account of the connection; what the pages change (applications) is kept in memory.
 *   new shares: page 22514 (command 2093)   -> table 2102 code, 2103 name, 2167 market, 2127 price, 2130 unit,
 *                                              2131 upper limit, 36615 the account's quota for the share (its market's
 *                                              quota less what it applied for today, whole units, at most the limit),
 *                                              2128 shares applied today; ctrls 36619 / 36620 the Shanghai / Shenzhen quota
 *   apply:      page 22515, ctrl 2091 "code||code", ctrl 36615 "amount||amount"
 *                                           -> table 2102, 2128 shares applied, 2135 1 applied / 0 refused, 2146 reason
 *   applications: page 22521 (ctrl 2093 = 1) -> resource (GBK JSON): the account's applications, each with its
 *                                              share (stockInfo), the application (sgInfo), the allotted numbers
 *                                              (phInfo: one a unit, numbered on from the share's earlier applications)
 *                                              and the draw (zqInfo: the numbers that end in one of the share's
 *                                              "tails" win a unit each), with the data file's "applyQuery" extend;
 *                                              none: text 3004
 *   result notice switch: frame 4219 page 1101, "Host=new_stock_switch" -> stubs.server.weituocomponent.TradeSettingStandIn
 *   repo first page's funds: frame 2625 page 1807 -> table 36625 the account's available cash
 *   reverse repos: page 3102, "type=SHANGHAI_BOND" / "type=SHENZHEN_BOND" (no login needed)
 *                                           -> table 55 name, 10 annual yield, 36015 a day's yield of 100, 36016 / 36017 a
 *                                              day's yield of a 100,000 (Shanghai) / 1,000 (Shenzhen) lot, 4 code, 34338 market id (19 / 35)
 * On the HTTP side (HttpStandIn) a new share's detail page that a row of the new-share pages opens in the browser
 * (/weituo/wt_stock_apply_detail_url?code=CODE): plain HTML with the share's name, code, market, issue price,
 * unit and upper limit from "ipos"; a code that is not there: null (404).
 * Without a login the new-share pages are answered by text 3026. The simulated-trading service: MoniStandIn; the margin
 * account's collateral transfers: RzrqStandIn;
 * the profit and loss pages: YkfxStandIn; the condition orders: ConditionOrderStandIn.
 */
package stubs.server.weituo;

import static stubs.server.StandInServer.table;
import static stubs.server.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class WeituoStandIn {

    private static JsonObject data;
    /** Shares applied for, by account and code. */
    private static final Map<String, Map<String, Long>> APPLIED = new HashMap<>();
    /** The first allotted number of each application, by account and code. */
    private static final Map<String, Map<String, Long>> FIRST_NUMBER = new HashMap<>();
    /** When each application was made (HH:mm:ss), by account and code. */
    static final Map<String, Map<String, String>> APPLIED_AT = new HashMap<>();
    /** The next number to allot, by code. */
    private static final Map<String, Long> NEXT_NUMBER = new HashMap<>();

    private WeituoStandIn() {
    }

    /** The answer of a weituo page's request, or null where the request is not one of them. */
    public static synchronized JsonObject answer(Market market, Market.Account account, int frameId, int pageId, String text) {
        JsonObject moni = MoniStandIn.answer(market, account, frameId, pageId, text);
        if (moni != null) {
            return moni;
        }
        JsonObject rzrq = RzrqStandIn.answer(market, account, frameId, pageId, text);
        if (rzrq != null) {
            return rzrq;
        }
        JsonObject conditionOrders = ConditionOrderStandIn.answer(market, account, pageId, text);
        if (conditionOrders != null) {
            return conditionOrders;
        }
        JsonObject ykfx = YkfxStandIn.answer(market, account, frameId, pageId, text);
        if (ykfx != null) {
            return ykfx;
        }
        if (pageId == 3102 && text != null && text.contains("_BOND")) {
            return bonds(text.contains("SHANGHAI") ? "Shanghai" : "Shenzhen");
        }
        if (frameId == 2625 && pageId == 1807) {
            if (account == null) {
                return text(3026, "交易", "请先登录交易账户");
            }
            JsonObject table = table(36625);
            table.getAsJsonArray("rows").add(row(String.format(java.util.Locale.US, "%.2f", account.cash - account.frozenCash)));
            return table;
        }
        if (pageId != 22514 && pageId != 22515 && pageId != 22521) {
            return null;
        }
        if (account == null) {
            return text(3026, "交易", "请先登录交易账户");
        }
        if (pageId == 22521) {
            return applications(account);
        }
        Map<String, String> ctrls = ctrls(text);
        return pageId == 22514 ? newShares(account) : apply(account, ctrls);
    }

    /** The account's applications with their numbers and draw, or text 3004 where it has none. */
    private static JsonObject applications(Market.Account account) {
        Map<String, Long> applied = APPLIED.get(account.account);
        if (applied == null || applied.isEmpty()) {
            return text(3004, "新股申购", "近期没有申购记录");
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.US).format(new java.util.Date());
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Long> e : applied.entrySet()) {
            JsonObject ipo = ipo(e.getKey());
            long unit = ipo.get("unit").getAsLong();
            long count = e.getValue() / unit;
            long first = FIRST_NUMBER.get(account.account).get(e.getKey());
            long won = 0;
            for (long n = first; n < first + count; n++) {
                for (JsonElement tail : ipo.getAsJsonArray("tails")) {
                    if (String.valueOf(n).endsWith(tail.getAsString())) {
                        won++;
                        break;
                    }
                }
            }
            JsonObject item = new JsonObject();
            item.add("stockInfo", info("code", e.getKey(), "name", ipo.get("name").getAsString(),
                    "price", ipo.get("price").getAsString()));
            item.add("sgInfo", info("type", 1, "date", today, "msg", "已申购" + e.getValue() + "股"));
            item.add("phInfo", info("type", 1, "date", today,
                    "msg", "共" + count + "个配号：" + first + "至" + (first + count - 1)));
            item.add("zqInfo", won > 0 ? info("type", 1, "date", today, "msg", "中签" + won * unit + "股")
                    : info("type", 2, "date", today, "msg", "未中签"));
            item.add("extend", data().getAsJsonObject("applyQuery"));
            list.add(item);
        }
        return resource(list.toString());
    }

    private static JsonObject info(Object... keysAndValues) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Number) {
                json.addProperty(String.valueOf(keysAndValues[i]), (Number) value);
            } else {
                json.addProperty(String.valueOf(keysAndValues[i]), String.valueOf(value));
            }
        }
        return json;
    }

    static JsonObject resource(String gbkText) {
        JsonObject json = new JsonObject();
        json.addProperty("type", "resource");
        json.addProperty("data", java.util.Base64.getEncoder().encodeToString(gbkText.getBytes(java.nio.charset.Charset.forName("GBK"))));
        return json;
    }

    private static JsonObject newShares(Market.Account account) {
        JsonObject table = table(2102, 2103, 2167, 2127, 2130, 2131, 36615, 2128);
        for (JsonElement e : data().getAsJsonArray("ipos")) {
            JsonObject ipo = e.getAsJsonObject();
            String code = ipo.get("code").getAsString();
            table.getAsJsonArray("rows").add(row(code, ipo.get("name").getAsString(), ipo.get("market").getAsString(),
                    ipo.get("price").getAsString(), ipo.get("unit").getAsLong(), ipo.get("limit").getAsLong(),
                    quota(account, ipo), applied(account, code)));
        }
        JsonObject ctrls = new JsonObject();
        ctrls.addProperty("36619", String.valueOf(marketQuota(account, "Shanghai")));
        ctrls.addProperty("36620", String.valueOf(marketQuota(account, "Shenzhen")));
        table.add("ctrls", ctrls);
        return table;
    }

    /** Applies for each code its amount; refuses what is no whole unit, above the limit or the quota. */
    private static JsonObject apply(Market.Account account, Map<String, String> ctrls) {
        String[] codes = split(ctrls.get("2091"));
        String[] amounts = split(ctrls.get("36615"));
        JsonObject table = table(2102, 2128, 2135, 2146);
        for (int i = 0; i < codes.length; i++) {
            JsonObject ipo = ipo(codes[i]);
            long amount;
            try {
                amount = i < amounts.length ? Long.parseLong(amounts[i].trim()) : 0;
            } catch (NumberFormatException e) {
                amount = 0;
            }
            String reason = null;
            if (ipo == null) {
                reason = "今日没有新股 " + codes[i];
            } else if (applied(account, codes[i]) > 0) {
                reason = "已申购过";
            } else if (amount <= 0 || amount % ipo.get("unit").getAsLong() != 0) {
                reason = "申购数量须为 " + (ipo == null ? "" : ipo.get("unit").getAsString()) + " 的整数倍";
            } else if (amount > quota(account, ipo)) {
                reason = "超过申购额度 " + quota(account, ipo);
            }
            if (reason == null) {
                APPLIED.computeIfAbsent(account.account, k -> new LinkedHashMap<>()).put(codes[i], amount);
                long first = NEXT_NUMBER.getOrDefault(codes[i], ipo.get("firstNumber").getAsLong());
                FIRST_NUMBER.computeIfAbsent(account.account, k -> new HashMap<>()).put(codes[i], first);
                APPLIED_AT.computeIfAbsent(account.account, k -> new HashMap<>()).put(codes[i],
                        new java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.US).format(new java.util.Date()));
                NEXT_NUMBER.put(codes[i], first + amount / ipo.get("unit").getAsLong());
            }
            table.getAsJsonArray("rows").add(row(codes[i], reason == null ? amount : 0, reason == null ? 1 : 0,
                    reason == null ? "" : reason));
        }
        return table;
    }

    /** The market's reverse repos: a day's yield is the annual rate over 365 days. */
    private static JsonObject bonds(String marketName) {
        JsonObject table = table(55, 10, 36015, 36016, 36017, 4, 34338);
        for (JsonElement e : data().getAsJsonArray("bonds")) {
            JsonObject bond = e.getAsJsonObject();
            if (!bond.get("market").getAsString().equals(marketName)) {
                continue;
            }
            double rate = bond.get("rate").getAsDouble();
            double day = rate / 365;
            table.getAsJsonArray("rows").add(row(bond.get("name").getAsString(), String.format(java.util.Locale.US, "%.3f", rate),
                    String.format(java.util.Locale.US, "%.4f", day), String.format(java.util.Locale.US, "%.2f", day * 1000),
                    String.format(java.util.Locale.US, "%.2f", day * 10), bond.get("code").getAsString(),
                    "Shanghai".equals(marketName) ? "19" : "35"));
            int even = StandInServer.EVEN_COLOR;
            int up = StandInServer.UP_COLOR;
            table.getAsJsonArray("colors").add(StandInServer.array(even, up, up, up, up, even, even));
        }
        return table;
    }

    static long marketQuota(Market.Account account, String marketName) {
        JsonObject quotas = data().getAsJsonObject("quotas").getAsJsonObject(account.account);
        return quotas == null || !quotas.has(marketName) ? 0 : quotas.get(marketName).getAsLong();
    }

    /** The shares the account may still apply for: its market's quota, whole units, at most the limit. */
    static long quota(Market.Account account, JsonObject ipo) {
        if (applied(account, ipo.get("code").getAsString()) > 0) {
            return 0;
        }
        long unit = ipo.get("unit").getAsLong();
        long quota = Math.min(marketQuota(account, ipo.get("market").getAsString()), ipo.get("limit").getAsLong());
        return quota / unit * unit;
    }

    static long applied(Market.Account account, String code) {
        Map<String, Long> applied = APPLIED.get(account.account);
        Long amount = applied == null ? null : applied.get(code);
        return amount == null ? 0 : amount;
    }

    /** Today's new shares (code, name, price ...), from the data file. */
    static JsonArray ipos() {
        return data().getAsJsonArray("ipos");
    }

    private static JsonObject ipo(String code) {
        for (JsonElement e : data().getAsJsonArray("ipos")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code.trim())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The new share's detail page of code; null for a code that is not a new share. */
    public static String newSharePage(String code) {
        for (JsonElement e : data().getAsJsonArray("ipos")) {
            JsonObject ipo = e.getAsJsonObject();
            if (ipo.get("code").getAsString().equals(code)) {
                return "<html><body><h3>" + ipo.get("name").getAsString() + " (" + code + ")</h3><table>"
                        + "<tr><td>市场</td><td>" + ipo.get("market").getAsString() + "</td></tr>"
                        + "<tr><td>发行价</td><td>" + ipo.get("price").getAsString() + "</td></tr>"
                        + "<tr><td>申购单位</td><td>" + ipo.get("unit").getAsLong() + "股</td></tr>"
                        + "<tr><td>申购上限</td><td>" + ipo.get("limit").getAsLong() + "股</td></tr>"
                        + "</table></body></html>";
            }
        }
        return null;
    }

    public static JsonObject data() {
        if (data == null) {
            try {
                String path = System.getProperty("evtanix.server.weituo.data", "stubs/data/server/weituo.json");
                data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                        .getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException("weituo stand-in data not read", e);
            }
        }
        return data;
    }

    /** A request text's controls (ctrlid_N / ctrlvalue_N) as control id to value. */
    static Map<String, String> ctrls(String text) {
        Map<String, String> ctrls = new HashMap<>();
        new StandInServer.Params(text).ctrls.forEach((id, value) -> ctrls.put(String.valueOf(id), value));
        return ctrls;
    }

    private static String[] split(String joined) {
        return joined == null || joined.isEmpty() ? new String[0] : joined.split("\\|\\|");
    }

    static JsonArray row(Object... values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(String.valueOf(value));
        }
        return array;
    }
}
