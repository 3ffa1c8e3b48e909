/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): a fund's quarterly reports and its asset
 * allocation, from the quarters of stubs/data/server/fund_reports.json (by fund code, newest first: "enddate",
 * "pubtime", "asset" (the net assets in 100 millions), the "stock", "bond", "other" percentages, the held
 * "stocks" [{"code", "shares"}] of the data file's stocks and the "bonds" [{"name", "value" (in 10 thousands)}]),
 * priced at the stocks' prices of the market data file:
 *   /interface/net/pubnote/0_CODE_PAGE_SIZE   the fund's reports, one a quarter, newest first: {"total", "info":
 *                                             [{"title", "rawURL", "pubtime", "filesize", "UID"}]}
 *   /pubnote/CODE/ENDDATE.pdf                 a report: a one-page PDF with the quarter's allocation and holdings
 *   /interface/Net/asset/?code=CODE           {"data": {"assetData": [{"stock", "bond", "other", "asset",
 *                                             "enddate"}] (newest first), "assetChange": [{"data": the net
 *                                             assets, "enddate": its month, yyyy-MM, a label of the bar chart's
 *                                             55dp bars}] (oldest first)}}
 *   /interface/net/tenzc/0/CODE/...           the holdings of each quarter: {"data": {"stock": [[{"name", "code",
 *                                             "ccRate": the share of the net assets, "rate": the day's change}]],
 *                                             "bond": [[{"name", "ccRate", "totalPrice"}]]}}
 * A fund without quarters has no reports ("total": 0) and empty lists. The fund's page (FundStandIn.fundIndex) shows
 * its latest report (latest).
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class FundReportStandIn {

    private static final String LIST = "/interface/net/pubnote/";
    private static final String PDF = "/pubnote/";
    private static final String ASSET = "/interface/Net/asset/";
    private static final String HOLDINGS = "/interface/net/tenzc/";

    private FundReportStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(LIST) || path.startsWith(PDF) || path.startsWith(ASSET) || path.startsWith(HOLDINGS);
    }

    private static JsonArray quarters(String code) throws IOException {
        JsonElement quarters = StandInServer.readJson(System.getProperty("evtanix.server.fundReports",
                "stubs/data/server/fund_reports.json")).getAsJsonObject().get(code);
        return quarters == null ? new JsonArray() : quarters.getAsJsonArray();
    }

    public static String answer(Market market, String path, Map<String, String> form) throws IOException {
        if (path.startsWith(PDF)) {
            String[] parts = path.substring(PDF.length()).split("/");
            for (JsonElement q : quarters(parts[0])) {
                if ((q.getAsJsonObject().get("enddate").getAsString() + ".pdf").equals(parts[1])) {
                    return pdf(market, parts[0], q.getAsJsonObject());
                }
            }
            return null;
        }
        JsonObject json = new JsonObject();
        if (path.startsWith(LIST)) {
            String[] args = path.substring(LIST.length()).split("_");
            JsonArray quarters = quarters(args[1]);
            int size = Integer.parseInt(args[3]);
            JsonArray info = new JsonArray();
            for (int i = (Integer.parseInt(args[2]) - 1) * size; i < quarters.size() && info.size() < size; i++) {
                info.add(report(market, args[1], quarters.get(i).getAsJsonObject()));
            }
            json.addProperty("total", String.valueOf(quarters.size()));
            json.add("info", info);
            return json.toString();
        }
        String code = path.startsWith(ASSET) ? form.getOrDefault("code", "") : path.substring(HOLDINGS.length()).split("/")[1];
        JsonArray quarters = quarters(code);
        JsonObject data = new JsonObject();
        if (path.startsWith(ASSET)) {
            JsonArray assets = new JsonArray();
            List<JsonObject> change = new ArrayList<>();
            for (JsonElement e : quarters) {
                JsonObject q = e.getAsJsonObject();
                JsonObject asset = new JsonObject();
                for (String key : new String[] {"stock", "bond", "other", "asset", "enddate"}) {
                    asset.add(key, q.get(key));
                }
                assets.add(asset);
                JsonObject bar = new JsonObject();
                bar.add("data", q.get("asset"));
                bar.addProperty("enddate", q.get("enddate").getAsString().substring(0, 7));
                change.add(0, bar);
            }
            data.add("assetData", assets);
            JsonArray bars = new JsonArray();
            change.forEach(bars::add);
            data.add("assetChange", bars);
        } else {
            JsonArray stocks = new JsonArray();
            JsonArray bonds = new JsonArray();
            for (JsonElement e : quarters) {
                JsonArray stockRows = new JsonArray();
                JsonArray bondRows = new JsonArray();
                for (String[] row : holdings(market, e.getAsJsonObject())) {
                    JsonObject item = new JsonObject();
                    item.addProperty("name", row[0]);
                    item.addProperty("ccRate", row[1]);
                    item.addProperty(row[3] == null ? "totalPrice" : "rate", row[2]);
                    if (row[3] != null) {
                        item.addProperty("code", row[3]);
                    }
                    (row[3] == null ? bondRows : stockRows).add(item);
                }
                stocks.add(stockRows);
                bonds.add(bondRows);
            }
            data.add("stock", stocks);
            data.add("bond", bonds);
        }
        json.add("data", data);
        return json.toString();
    }

    /** The report of the fund code's quarter q, as the list gives it. */
    private static JsonObject report(Market market, String code, JsonObject q) {
        String end = q.get("enddate").getAsString();
        JsonObject report = new JsonObject();
        report.addProperty("title", title(end));
        report.addProperty("rawURL", "http://pdf.fund.example" + PDF + code + "/" + end + ".pdf");
        report.addProperty("pubtime", q.get("pubtime").getAsString());
        report.addProperty("filesize", String.valueOf(pdf(market, code, q).length()));
        report.addProperty("UID", code + "-" + end);
        return report;
    }

    /** The fund's latest report, the first that its list gives (the fund's page shows its title and date); none: an empty object. */
    public static JsonObject latest(Market market, String code) throws IOException {
        JsonArray quarters = quarters(code);
        return quarters.size() == 0 ? new JsonObject() : report(market, code, quarters.get(0).getAsJsonObject());
    }

    /** "2026年第3季度报告" for a quarter that ends on 2026-09-30. */
    private static String title(String end) {
        return end.substring(0, 4) + "年第" + (Integer.parseInt(end.substring(5, 7)) + 2) / 3 + "季度报告";
    }

    /**
     * The quarter's holdings: a stock {name, its share of the net assets in %, its day's change in %, code} at
     * its market price, a bond {name, share, value in 10 thousands, null}.
     */
    private static List<String[]> holdings(Market market, JsonObject q) {
        double assets = q.get("asset").getAsDouble() * 1e8;
        List<String[]> rows = new ArrayList<>();
        for (JsonElement e : q.getAsJsonArray("stocks")) {
            Market.Stock s = market.stocks.get(e.getAsJsonObject().get("code").getAsString());
            double value = s.price * e.getAsJsonObject().get("shares").getAsDouble();
            rows.add(new String[] {s.name, money(value / assets * 100), money((s.price / s.preClose - 1) * 100), s.code});
        }
        for (JsonElement e : q.getAsJsonArray("bonds")) {
            double value = e.getAsJsonObject().get("value").getAsDouble();
            rows.add(new String[] {e.getAsJsonObject().get("name").getAsString(), money(value * 1e4 / assets * 100),
                    money(value), null});
        }
        return rows;
    }

    /**
     * A one-page PDF of the fund's quarter: its allocation and holdings, each line a string of UTF-16 codes in hex in
     * the standard Chinese font STSong-Light (the viewer's own, not embedded).
     */
    private static String pdf(Market market, String code, JsonObject q) {
        Market.Fund fund = market.funds.get(code);
        List<String> lines = new ArrayList<>();
        lines.add((fund == null ? code : fund.name) + " - " + title(q.get("enddate").getAsString()));
        lines.add("净资产" + money(q.get("asset").getAsDouble()) + "亿元；股票" + q.get("stock").getAsString()
                + "%，债券" + q.get("bond").getAsString() + "%，现金" + q.get("other").getAsString() + "%");
        for (String[] row : holdings(market, q)) {
            lines.add(row[0] + " " + row[1] + "%");
        }
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 790 Td 16 TL");
        for (String line : lines) {
            text.append(" <");
            line.chars().forEach(c -> text.append(String.format("%04X", c)));
            text.append("> '");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [6 0 R] >>",
                "<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1)"
                        + " /Supplement 2 >> /FontDescriptor 7 0 R >>",
                "<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
                        + " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.toString().getBytes(StandardCharsets.ISO_8859_1).length));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        return pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1)
                .append(" /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n").toString();
    }
}
