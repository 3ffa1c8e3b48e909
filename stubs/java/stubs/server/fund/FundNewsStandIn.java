/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's news tab (today's information),
 * one news item a fund of the data file, on its latest net value, the largest day's move first:
 *   /getNewsType/             the news kind to list: {"type": "A"}
 *   /public/news/top.txt      the headline: [an item]
 *   /public/news/TYPE/N.txt   (TYPE in capitals) page N (from 1) of the items after the headline, 20 a page: {"page", "count",
 *                             "totalcount", "data": [items]}
 *   /public/news/gkk/N.txt, /public/news/fund/N.txt   the other news tabs' page N of the same items, as posts:
 *                             {"page", "next": 1 while more pages follow, "data": [{"content", "ctime", "nickname",
 *                             "userid", "classname", "detailUrl", "commentUrl", "code", "name", "jumpUrl", "bereply": []}]}
 *   /public/news/item/CODE.html   an item's page: its title and text
 * An item: {"title", "type", "introduce", "createtime": "yyyy-MM-dd 15:00", "image": "", "link": its page on this
 * server, "fund": [{"fundcode", "fundname", "jumpurl": "action=fund,code=CODE"}]}.
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.Market;

public final class FundNewsStandIn {

    private static final int PAGE_SIZE = 20;

    private FundNewsStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith("/getNewsType/") || path.equals("/public/news/top.txt")
                || path.matches("/public/news/([A-Z]+|gkk|fund)/\\d+\\.txt");
    }

    /** An item's page (/public/news/item/CODE.html); null for another path or an unknown fund. */
    public static String page(Market market, String path) {
        for (JsonObject item : items(market)) {
            if (path.equals(address(item.getAsJsonArray("fund").get(0).getAsJsonObject().get("fundcode").getAsString()))) {
                return "<html><body><h3>" + item.get("title").getAsString() + "</h3><p>" + item.get("createtime").getAsString()
                        + "</p><p>" + item.get("introduce").getAsString() + "</p></body></html>";
            }
        }
        return null;
    }

    private static String address(String code) {
        return "/public/news/item/" + code + ".html";
    }

    public static JsonElement answer(Market market, String path) {
        List<JsonObject> items = items(market);
        if (path.startsWith("/getNewsType/")) {
            JsonObject type = new JsonObject();
            type.addProperty("type", "A");
            return type;
        }
        if (path.equals("/public/news/top.txt")) {
            JsonArray top = new JsonArray();
            if (!items.isEmpty()) {
                top.add(items.get(0));
            }
            return top;
        }
        String file = path.substring(path.lastIndexOf('/') + 1);
        int page;
        try {
            page = Math.max(1, Integer.parseInt(file.substring(0, file.length() - ".txt".length())));
        } catch (NumberFormatException e) {
            page = 1;
        }
        JsonArray data = new JsonArray();
        boolean posts = !path.matches("/public/news/[A-Z]+/.*");
        if (!posts && !items.isEmpty()) {
            items = items.subList(1, items.size());
        }
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(items.size(), page * PAGE_SIZE); i++) {
            data.add(posts ? post(items.get(i)) : items.get(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("page", page);
        json.addProperty("next", items.size() > page * PAGE_SIZE ? 1 : 0);
        json.addProperty("count", PAGE_SIZE);
        json.addProperty("totalcount", items.size());
        json.add("data", data);
        return json;
    }

    /** An item as a post of the other news tabs. */
    private static JsonObject post(JsonObject item) {
        JsonObject fund = item.getAsJsonArray("fund").get(0).getAsJsonObject();
        JsonObject post = new JsonObject();
        post.add("content", item.get("introduce"));
        post.addProperty("ctime", item.get("createtime").getAsString() + ":00");
        post.add("nickname", item.get("type"));
        post.addProperty("userid", 0);
        post.add("classname", item.get("title"));
        post.add("detailUrl", item.get("link"));
        post.addProperty("commentUrl", "");
        post.add("code", fund.get("fundcode"));
        post.add("name", fund.get("fundname"));
        post.add("jumpUrl", fund.get("jumpurl"));
        post.add("bereply", new JsonArray());
        return post;
    }

    private static List<JsonObject> items(Market market) {
        List<Market.Fund> funds = new ArrayList<>(market.funds.values());
        funds.sort((a, b) -> Double.compare(Math.abs(b.nav / b.preNav - 1), Math.abs(a.nav / a.preNav - 1)));
        List<JsonObject> items = new ArrayList<>();
        for (Market.Fund f : funds) {
            double change = (f.nav / f.preNav - 1) * 100;
            JsonObject item = new JsonObject();
            item.addProperty("title", String.format(Locale.US, "%s净值%s%.2f%%，报%.4f", f.name,
                    change >= 0 ? "上涨" : "下跌", Math.abs(change), f.nav));
            item.addProperty("type", "净值播报");
            item.addProperty("introduce", String.format(Locale.US, "%s（%s）%s单位净值%.4f，当日涨跌%+.2f%%，"
                    + "近一年涨跌%+.2f%%。", f.name, f.code, f.date, f.nav, change, (f.nav / f.yearNav - 1) * 100));
            item.addProperty("createtime", f.date + " 15:00");
            item.addProperty("image", "");
            item.addProperty("link", "http://" + System.getProperty("evtanix.server.host", "127.0.0.1") + ":"
                    + Integer.getInteger("evtanix.server.port.http", 8602) + address(f.code));
            JsonObject fund = new JsonObject();
            fund.addProperty("fundcode", f.code);
            fund.addProperty("fundname", f.name);
            fund.addProperty("jumpurl", "action=fund,code=" + f.code);
            JsonArray related = new JsonArray();
            related.add(fund);
            item.add("fund", related);
            items.add(item);
        }
        return items;
    }
}
