/*
 * Part of the stand-in HTTP server (see stubs.server.HttpStandIn), for the stock news lists, from
 * stubs/data/server/stock_news.json (system property evtanix.server.stocknews):
 *   GET /news/stockNews.php?code=CODE&xml=1   the stock's headlines (HQNewsList; "headlines"),
 *       <news><item><title/><source/><link/></item>...</news>
 *   GET /news/noticeList.php?code=CODE        the company's notices (CompanyNoticeList; "notices"),
 *       <notices><name/><uptime/><item><title/><ctime/><digest/><url/></item>...</notices>
 *   GET /news/f10List.php?code=CODE          the stock's F10 list (F10List; "f10"): its groups, each
 *       <group title=""><item><listname/><listtype/><uptime/><url/></item>...</group>, in <f10>
 * A stock without any gets null (404).
 */
package stubs.server.componentpages;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Builds each answer's XML by hand from the JSON file, which it reads again on every call, so
 * edits to the file show on the next request; a failed read becomes an IllegalStateException. The
 * path picks the section, and a missing code parameter or a code absent from that section gives
 * null. The items and element helpers write each item's named fields in the order given, escaping
 * &, < and >.
 */
public final class StockNewsStandIn {

    private static final String HEADLINES = "/news/stockNews.php";
    private static final String NOTICES = "/news/noticeList.php";
    private static final String F10 = "/news/f10List.php";

    private StockNewsStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(HEADLINES) || path.equals(NOTICES) || path.equals(F10);
    }

    /** The XML of the headlines or notices of the stock that the query names; null where it has none. */
    public static String answer(String path, Map<String, String> query) {
        JsonObject news;
        try {
            news = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("evtanix.server.stocknews", "stubs/data/server/stock_news.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stock news not read", e);
        }
        boolean notices = path.equals(NOTICES);
        JsonObject byCode = news.getAsJsonObject(path.equals(F10) ? "f10" : notices ? "notices" : "headlines");
        String code = query.get("code");
        if (code == null || !byCode.has(code)) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        if (path.equals(F10)) {
            xml.append("<f10>");
            for (JsonElement group : byCode.getAsJsonArray(code)) {
                xml.append("<group title=\"").append(group.getAsJsonObject().get("title").getAsString()).append("\">");
                items(xml, group.getAsJsonObject().getAsJsonArray("items"), "listname", "listtype", "uptime", "url");
                xml.append("</group>");
            }
            return xml.append("</f10>").toString();
        }
        if (notices) {
            JsonObject company = byCode.getAsJsonObject(code);
            xml.append("<notices>");
            element(xml, "name", company.get("name").getAsString());
            element(xml, "uptime", company.get("uptime").getAsString());
            items(xml, company.getAsJsonArray("items"), "title", "ctime", "digest", "url");
            return xml.append("</notices>").toString();
        }
        xml.append("<news>");
        items(xml, byCode.getAsJsonArray(code), "title", "source", "link");
        return xml.append("</news>").toString();
    }

    private static void items(StringBuilder xml, Iterable<JsonElement> items, String... names) {
        for (JsonElement e : items) {
            xml.append("<item>");
            for (String name : names) {
                element(xml, name, e.getAsJsonObject().get(name).getAsString());
            }
            xml.append("</item>");
        }
    }

    private static void element(StringBuilder xml, String name, String text) {
        xml.append('<').append(name).append('>')
                .append(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"))
                .append("</").append(name).append('>');
    }
}
