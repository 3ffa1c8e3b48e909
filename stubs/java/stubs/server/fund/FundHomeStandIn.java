/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's home page,
 *   /interface/rs/customhome/newcustomhome/deviceid/ID/custid/ID/operator/OP/sys/android/version/V/userid/ID
 * answered as the page's blocks, computed from the data file's funds:
 *   {"data": [{"type": "banner", "list": [{"image": BANNER on this server, "jumpAction": "action=fund,code=CODE"}]: the new
 *   funds on sale (none: the year's best fund)},
 *   {"type": "grid", "tags": {"list": [{"content": an entry's name, "image": "" (the app's own icon), "value": a figure of
 *   its list, "jumpAction": the list's operation (OperationProtocol)}]}},
 *   {"type": "rcmdProduct", "title", "list": [{"title": a fund's name, "subtitle", "subtitleVal": its
 *   year's return, "content": its code and kind, "titleTag": "hot" for the best, "jumpAction": "action=fund,code=CODE"}]},
 *   {"type": "txt", "title", "content": the latest net values, "updateTime": their date},
 *   {"type": "bottom", "content"}]}
 *   /public/home/banner.png: the banner's image, a solid placeholder (stubs/data/server/home_banner.png)
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.server.Market;

public final class FundHomeStandIn {

    private static final String PATH = "/interface/rs/customhome/newcustomhome/";
    public static final String BANNER = "/public/home/banner.png";

    private FundHomeStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(PATH);
    }

    public static byte[] bannerImage() throws IOException {
        return Files.readAllBytes(Paths.get("stubs/data/server/home_banner.png"));
    }

    /** The home page's blocks; host: this server's address, as the request named it (for the banner's image). */
    public static JsonObject answer(Market market, String host) {
        List<Market.Fund> funds = new ArrayList<>(market.funds.values());
        funds.sort((a, b) -> Double.compare(b.nav / b.yearNav, a.nav / a.yearNav));
        JsonArray banners = new JsonArray();
        int onSale = 0;
        double bestYield = 0;
        for (Market.Fund f : funds) {
            if (f.inSubscription()) {
                banners.add(banner(f, host));
                onSale++;
            }
            bestYield = f.isMoneyFund() ? Math.max(bestYield, f.annualYield()) : bestYield;
        }
        if (banners.size() == 0) {
            banners.add(banner(funds.get(0), host));
        }
        JsonObject bannerBlock = new JsonObject();
        bannerBlock.addProperty("type", "banner");
        bannerBlock.add("list", banners);
        JsonArray entries = new JsonArray();
        entries.add(entry("收益排行", String.format(Locale.US, "%+.2f%%", (funds.get(0).nav / funds.get(0).yearNav - 1) * 100), "action=revenueranking"));
        entries.add(entry("基金净值", funds.size() + "只", "action=netvalueforfund"));
        entries.add(entry("新发基金", onSale + "只在售", "action=newfund"));
        entries.add(entry("基金定投", "", "action=dtb"));
        entries.add(entry("货币基金", String.format(Locale.US, "%.2f%%", bestYield * 100), "action=lcb"));
        entries.add(entry("现金账户", "", "action=syb"));
        entries.add(entry("开户", "", "action=openaccount"));
        JsonObject tags = new JsonObject();
        tags.add("list", entries);
        JsonObject grid = new JsonObject();
        grid.addProperty("type", "grid");
        grid.add("tags", tags);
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
        data.add(bannerBlock);
        data.add(grid);
        data.add(products);
        data.add(text);
        data.add(bottom);
        JsonObject json = new JsonObject();
        json.add("data", data);
        return json;
    }

    private static JsonObject banner(Market.Fund f, String host) {
        JsonObject banner = new JsonObject();
        banner.addProperty("image", "http://" + host + BANNER);
        banner.addProperty("jumpAction", "action=fund,code=" + f.code);
        return banner;
    }

    private static JsonObject entry(String name, String value, String jumpAction) {
        JsonObject entry = new JsonObject();
        entry.addProperty("content", name);
        entry.addProperty("image", "");
        entry.addProperty("value", value);
        entry.addProperty("jumpAction", jumpAction);
        return entry;
    }
}
