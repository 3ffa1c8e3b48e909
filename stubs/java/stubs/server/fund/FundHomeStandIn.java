/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's home page,
 *   /interface/rs/customhome/newcustomhome/deviceid/ID/custid/ID/operator/OP/sys/android/version/V/userid/ID
 * answered as the page's blocks, computed from the data file's funds:
 *   {"data": [{"type": "rcmdProduct", "title", "list": [{"title": a fund's name, "subtitle", "subtitleVal": its
 *   year's return, "content": its code and kind, "titleTag": "hot" for the best, "jumpAction": "action=fund,code=CODE"}]},
 *   {"type": "txt", "title", "content": the latest net values, "updateTime": their date},
 *   {"type": "bottom", "content"}]}
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.Market;

public final class FundHomeStandIn {

    private static final String PATH = "/interface/rs/customhome/newcustomhome/";

    private FundHomeStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(PATH);
    }

    public static JsonObject answer(Market market) {
        List<Market.Fund> funds = new ArrayList<>(market.funds.values());
        funds.sort((a, b) -> Double.compare(b.nav / b.yearNav, a.nav / a.yearNav));
        JsonArray list = new JsonArray();
        StringBuilder navs = new StringBuilder();
        String date = "";
        for (Market.Fund f : funds) {
            if (!f.isMoneyFund()) {
                JsonObject item = new JsonObject();
                item.addProperty("title", f.name);
                item.addProperty("subtitle", "近一年收益");
                item.addProperty("subtitleVal", String.format(Locale.US, "%+.2f%%", (f.nav / f.yearNav - 1) * 100));
                item.addProperty("content", f.code + " " + f.type);
                item.addProperty("titleTag", list.size() == 0 ? "hot" : "");
                item.addProperty("jumpAction", "action=fund,code=" + f.code);
                list.add(item);
            }
            navs.append(navs.length() == 0 ? "" : "; ").append(f.name).append(' ').append(String.format(Locale.US, "%.4f", f.nav));
            date = f.date.compareTo(date) > 0 ? f.date : date;
        }
        JsonObject products = new JsonObject();
        products.addProperty("type", "rcmdProduct");
        products.addProperty("title", "推荐基金");
        products.add("list", list);
        JsonObject text = new JsonObject();
        text.addProperty("type", "txt");
        text.addProperty("title", "最新净值");
        text.addProperty("content", navs.toString());
        text.addProperty("updateTime", date);
        JsonObject bottom = new JsonObject();
        bottom.addProperty("type", "bottom");
        bottom.addProperty("content", "基金有风险，投资需谨慎：过往业绩不代表未来表现。");
        JsonArray data = new JsonArray();
        data.add(products);
        data.add(text);
        data.add(bottom);
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json;
    }
}
