/*
 * Part of the stand-in HTTP server (see stubs.server.HttpStandIn), for the stock news list
 * (HQNewsList): GET /news/stockNews.php?code=CODE&xml=1 answers the stock's headlines,
 * <news><item><title/><source/><link/></item>...</news>, from stubs/data/server/stock_news.json
 * (system property evtanix.server.stocknews; each code with its headlines); a stock without news
 * gets null (404).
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

public final class StockNewsStandIn {

    private StockNewsStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals("/news/stockNews.php");
    }

    /** The XML of the headlines of the stock that the query names; null where it has none. */
    public static String answer(Map<String, String> query) {
        JsonObject news;
        try {
            news = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(
                    System.getProperty("evtanix.server.stocknews", "stubs/data/server/stock_news.json"))),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("stock news not read", e);
        }
        String code = query.get("code");
        if (code == null || !news.has(code)) {
            return null;
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><news>");
        for (JsonElement e : news.getAsJsonArray(code)) {
            JsonObject item = e.getAsJsonObject();
            xml.append("<item>");
            for (String name : new String[] {"title", "source", "link"}) {
                xml.append('<').append(name).append('>').append(escape(item.get(name).getAsString()))
                        .append("</").append(name).append('>');
            }
            xml.append("</item>");
        }
        return xml.append("</news>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
