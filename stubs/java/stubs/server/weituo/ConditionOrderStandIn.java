/*
 * Part of the stand-in server (see stubs.server.StandInServer, hooked through WeituoStandIn): the condition-order
 * service of the condition-order pages (unnamed.ConditionOrderUtils: page 1101, "Host=conditionorder\nbody=" + the
 * request as JSON). The orders are kept in memory by the logged-in account. By funcid:
 *   700001 create:   stockcode (a stock of the market), conditiontype, conditioninfo, conditioncontent, entrusttype,
 *                    entrustprice (empty: the market price), entrustamount (whole shares above 0)
 *                                      -> the order, numbered, status "1" (watching), valid 30 days
 *   700003 change:   conditionNo and the fields of 700001 -> the order changed
 *   700006 list:     flag 1 watching ("1", "3") and paused ("4"), 2 triggered ("5"), 3 ended ("6"); amount rows at
 *                    most (0: all), after positionstr ("conditionNo|triggerdate")
 *   700002 delete, 700004 stop ("4"), 700005 continue ("3"): conditionNo
 * Answer: a resource of GBK JSON {"funcid", "errorMessage" (only on an error), "data": {"condition": [orders]}}; a list
 * without orders has "condition" null, which the lists read as no orders, as they do an empty array.
 * Without a login, an unknown order or stock, or a wrong amount: the errorMessage says so.
 */
package stubs.server.weituo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.server.Market;

final class ConditionOrderStandIn {

    private static final Map<String, List<JsonObject>> ORDERS = new HashMap<>();
    private static int nextNumber = 1;

    private ConditionOrderStandIn() {
    }

    static JsonObject answer(Market market, Market.Account account, int pageId, String text) {
        if (pageId != 1101 || text == null || !text.startsWith("Host=conditionorder")) {
            return null;
        }
        int body = text.indexOf("body=");
        JsonObject request = body < 0 ? new JsonObject() : JsonParser.parseString(text.substring(body + 5)).getAsJsonObject();
        String funcid = string(request, "funcid");
        if (account == null) {
            return answer(funcid, "请先登录交易账户", null);
        }
        List<JsonObject> orders = ORDERS.computeIfAbsent(account.account, a -> new ArrayList<>());
        if ("700006".equals(funcid)) {
            return answer(funcid, null, list(orders, request));
        }
        if ("700001".equals(funcid)) {
            JsonObject order = new JsonObject();
            order.addProperty("conditionNo", String.valueOf(nextNumber++));
            order.addProperty("status", "1");
            order.addProperty("triggerdate", "");
            order.addProperty("remainValidDays", "30");
            order.addProperty("expiredate", Long.parseLong(new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
                    .format(new java.util.Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000))));
            String error = fill(market, order, request);
            if (error != null) {
                return answer(funcid, error, null);
            }
            orders.add(order);
            return answer(funcid, null, one(order));
        }
        JsonObject order = find(orders, string(request, "conditionNo"));
        if (order == null) {
            return answer(funcid, "条件单不存在：" + string(request, "conditionNo"), null);
        }
        String status = string(order, "status");
        switch (funcid) {
            case "700002":
                orders.remove(order);
                break;
            case "700003":
                String error = fill(market, order.deepCopy(), request);
                if (error != null) {
                    return answer(funcid, error, null);
                }
                fill(market, order, request);
                break;
            case "700004":
                if (!"1".equals(status) && !"3".equals(status)) {
                    return answer(funcid, "该条件单不在监控中", null);
                }
                order.addProperty("status", "4");
                break;
            case "700005":
                if (!"4".equals(status)) {
                    return answer(funcid, "该条件单未暂停", null);
                }
                order.addProperty("status", "3");
                break;
            default:
                return answer(funcid, "不支持的功能号：" + funcid, null);
        }
        return answer(funcid, null, one(order));
    }

    /** Writes the request's order into order; the reason where it is wrong. */
    private static String fill(Market market, JsonObject order, JsonObject request) {
        Market.Stock stock = market.stocks.get(string(request, "stockcode"));
        if (stock == null) {
            return "没有这只股票：" + string(request, "stockcode");
        }
        String amount = string(request, "entrustamount");
        if (!amount.matches("\\d+") || Long.parseLong(amount) <= 0) {
            return "委托数量须为整数股";
        }
        String price = string(request, "entrustprice");
        if (!price.isEmpty() && !price.matches("\\d+(\\.\\d+)?")) {
            return "委托价格有误：" + price;
        }
        JsonObject extend = new JsonObject();
        extend.addProperty("stockname", stock.name);
        order.addProperty("stockcode", stock.code);
        order.addProperty("marketcode", stock.market);
        order.addProperty("conditiontype", request.has("conditiontype") ? request.get("conditiontype").getAsLong() : 0);
        for (String field : Arrays.asList("conditioninfo", "conditioncontent", "entrusttype")) {
            order.addProperty(field, string(request, field));
        }
        order.addProperty("entrustprice", price);
        order.addProperty("entrustamount", amount);
        order.addProperty("extend", extend.toString());
        return null;
    }

    private static JsonArray list(List<JsonObject> orders, JsonObject request) {
        int flag = request.has("flag") ? request.get("flag").getAsInt() : 1;
        int amount = request.has("amount") ? request.get("amount").getAsInt() : 0;
        String position = string(request, "positionstr");
        String after = position.contains("|") ? position.substring(0, position.indexOf('|')) : position;
        List<String> statuses = flag == 1 ? Arrays.asList("1", "3", "4") : flag == 2 ? Arrays.asList("5") : Arrays.asList("6");
        JsonArray rows = new JsonArray();
        boolean started = after.isEmpty();
        for (JsonObject order : orders) {
            if (!started) {
                started = after.equals(string(order, "conditionNo"));
                continue;
            }
            if (statuses.contains(string(order, "status")) && (amount == 0 || rows.size() < amount)) {
                rows.add(order);
            }
        }
        return rows;
    }

    private static JsonObject find(List<JsonObject> orders, String conditionNo) {
        for (JsonObject order : orders) {
            if (string(order, "conditionNo").equals(conditionNo)) {
                return order;
            }
        }
        return null;
    }

    private static JsonArray one(JsonObject order) {
        JsonArray rows = new JsonArray();
        rows.add(order);
        return rows;
    }

    private static String string(JsonObject json, String key) {
        return json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : "";
    }

    private static JsonObject answer(String funcid, String error, JsonArray conditions) {
        JsonObject response = new JsonObject();
        response.addProperty("funcid", funcid);
        if (error != null) {
            response.addProperty("errorMessage", error);
        }
        if (conditions != null) {
            JsonObject data = new JsonObject();
            data.add("condition", conditions.size() > 0 ? conditions : null);
            response.add("data", data);
        }
        return WeituoStandIn.resource(response.toString());
    }
}
