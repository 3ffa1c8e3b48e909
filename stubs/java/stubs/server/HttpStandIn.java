/*
 * Part of the stand-in server (see StandInServer): the HTTP side, for the apps' HTTP calls (HttpClient
 * sends them here, whatever host their URL names). Answers from the data file:
 *   /mInterface/jjgs.txt          the fund companies: [{"orgid", "shortname", "namesign"}]
 *   /interface/net/index/V1/CODE/V3/.../V10   a fund: {"error": {"id": "0"}, "data": {"code", "name", "type",
 *                                 "net", "totalnet", "date", "rate", "manager": [], "pubnote", "tradeInfo": {"dt": "1"}, "buy": "1" (a new fund: while in its subscription), "ztsg": "0",
 *                                 with a net-value history "month", "tmonth", "hyear", "year" (its returns, %) and "hspoint" (the CSI 300's) ...}};
 *                                 an unknown fund: error id "-1"
 *   /interface/net/minfo/V1_CODES_V3_..._V10   funds' net values (CODES split by "|"; V1 "hbx": money funds, with
 *                                 their yields): {"error": {"id": "0"}, "data": [{"code", "name", "date", "net",
 *                                 "rate", "sy", "syl"}]}
 *   /interface/net/minfo/KIND_0_PAGE_COUNT_KEY_ORDER_0_0_ORGID_IFBUY   the rank of the funds of KIND ("all", "hbx",
 *                                 "gpx", "zsx", "zqx", "hhx"), sorted on KEY ("year": the year's return, else the
 *                                 day's change) in ORDER: {"error": {"id": "0"}, "data": {"count", "data": [{"code",
 *                                 "name", "net", "rate", "year", "syenddate" ...}]}}
 *   /interface/Net/dtb/?type=KIND   the fixed-investment funds of KIND: {"error": {"id": "0"}, "data": [{"code",
 *                                 "name", "net", "enddate", "1": the year's return}]}
 *   /interface/Net/lcb/           the money funds: {"error": {"id": "0"}, "data": {"info": {"count"}, "data":
 *                                 [{"fundCode", "fundName", "fundIncome", "yield", "alterNationDate" ...}]}}
 *   /interface/Net/new/?newtype=T  the new funds (of the data file's subscription periods) on sale ("zzfx") or
 *                                 announced ("newjjfx"): {"error": {"id": "0"}, "data": [{"TRADECODE", "F001" ...}]};
 *                                 none: error id "-1", "暂无数据"
 *   /interface/net/hotFund        the funds, best day first: [{"code", "name"}]
 *   /public/hqzs.txt              the three market indexes of quote_lists.json: [{"5": code, "10", "199112": change %, "name"}]
 *   /mInterface/hbx.txt, /mInterface/nothbx.txt   money funds [{"code", "name", "totalnet"}], the others
 *                                 [{"code", "name", "year": the year's return}]
 *   /rs/loginservice/login/withoutmobile   the fund login: form field rsLoginDto (JSON: certificateNo, or with
 *                                 certificateType "T" the customer id, and
 *                                 tradePassword: the account's password, plain or as its MD5 in hex) ->
 *                                 {"code": "0000", "singleData": {"accountInfo": [the holder]}}, or code "1001"
 *   /rs/incomequery/sharelist/CUSTID   the holder's funds: {"code": "0000", "listData": [{"totalCurrentValue",
 *                                 "percent": [{"name", "val", "pct"}]}, [money funds], [other funds], [short-term]]}
 *                                 (each fund: fundCode, fundName, fundType ("0": a money fund), transActionAccountId,
 *                                 availableVol, nav, currentValue ...; pct: a percentage)
 * The stock app's first page: the paths of FirstPageStandIn.
 * The operator's SMS registration: /sp/smsconfig, /sp/smsnumbers (stubs.server.componentpages.SmsConfigStandIn).
 * The stock news and company notice lists: /news/stockNews.php, /news/noticeList.php (stubs.server.componentpages.StockNewsStandIn).
 * The bond repo's product intro: /guozhai/nihuigou/introproduct (stubs.server.weituocomponent.RepoStandIn).
 * The credit account's detail: /weituo/rzrq_credit_detail (stubs.server.weituo.RzrqCreditStandIn); a new share's
 * detail: /weituo/wt_stock_apply_detail_url (stubs.server.weituo.WeituoStandIn).
 * The fund app's my-account answers: stubs.server.fund.FundAccountStandIn; its home page and its banner's image: FundHomeStandIn; its
 * cloud list of own funds: FundCloudStandIn; its news: FundNewsStandIn; its buy, redemption and conversion: FundTradeStandIn; a holding's history: FundHoldingStandIn;
 * the holder's profit-and-loss history (/rs/incomequery/querysharehistory/): FundShareHistoryStandIn;
 * its community's posts and comments: FundCommunityStandIn; a fund's reports and asset allocation: FundReportStandIn;
 * a fund's net-value history (/interface/net/flash/): FundNavStandIn; the account's community nickname: FundUserStandIn; its fixed-investment plans: FundPlanStandIn; its feedback: FundFeedbackStandIn; its risk assessment and its result pages: FundRiskStandIn; a fund detail's web pages (/mobile/...): FundPageStandIn; its bank
 * cards and trade passwords: FundCardStandIn; its settings (/mInterface/comminfo.txt) and account opening: FundOpenStandIn; its search-and-buy list and the
 * buy that money funds pay for: FundBuyPagesStandIn; the money-fund wallet's trade log: FundWalletStandIn; a buy's quick pay from a bank card: FundPayStandIn. The voice assistant's tips on the time-share tabs:
 * stubs.server.modules.VoiceAccessStandIn; the danmaku: stubs.server.modules.DanmakuStandIn.
 * Any other path: 404 with {"code": 404, "message"}.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

final class HttpStandIn {

    private HttpStandIn() {
    }

    /** Starts the server on port (0: a free one); returns the port that it listens on. */
    static int start(InetAddress host, int port, Market market) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> serve(exchange, market));
        server.start();
        return server.getAddress().getPort();
    }

    /** The segments of path after prefix, split at separator (decoded). */
    private static String[] segments(String path, String prefix, String separator) throws IOException {
        return java.net.URLDecoder.decode(path.substring(prefix.length()), "UTF-8").split(java.util.regex.Pattern.quote(separator));
    }

    /** The form fields of a POST's body (and of the query). */
    private static java.util.Map<String, String> form(HttpExchange exchange) throws IOException {
        java.util.Map<String, String> fields = new java.util.HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        byte[] body = exchange.getRequestBody().readAllBytes();
        for (String text : new String[] {query, new String(body, StandardCharsets.UTF_8)}) {
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(java.net.URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            java.net.URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return fields;
    }

    private static void serve(HttpExchange exchange, Market market) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals(stubs.server.fund.FundHomeStandIn.BANNER)) {
            byte[] image = stubs.server.fund.FundHomeStandIn.bannerImage();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, image.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(image);
            }
            return;
        }
        int status = 200;
        String body;
        if (path.equals("/rs/loginservice/login/withoutmobile")) {
            body = FundStandIn.login(market, form(exchange)).toString();
        } else if (path.startsWith("/rs/incomequery/sharelist/")) {
            body = FundStandIn.shareList(market, path.substring("/rs/incomequery/sharelist/".length())).toString();
        } else if (path.equals("/interface/net/hotFund")) {
            body = FundStandIn.hotFunds(market).toString();
        } else if (path.equals("/public/hqzs.txt")) {
            body = FundStandIn.marketIndexes(market).toString();
        } else if (path.equals("/mInterface/hbx.txt") || path.equals("/mInterface/nothbx.txt")) {
            body = FundStandIn.fundsOfKind(market, path.equals("/mInterface/hbx.txt")).toString();
        } else if (path.equals("/mInterface/jjgs.txt")) {
            body = market.companies.toString();
        } else if (path.startsWith("/interface/net/index/")) {
            body = FundStandIn.fundIndex(market, segments(path, "/interface/net/index/", "/")).toString();
        } else if (path.startsWith("/interface/net/minfo/") && segments(path, "/interface/net/minfo/", "_").length > 5
                && "0".equals(segments(path, "/interface/net/minfo/", "_")[1])) {
            body = FundStandIn.rankList(market, segments(path, "/interface/net/minfo/", "_")).toString();
        } else if (path.startsWith("/interface/net/minfo/")) {
            body = FundStandIn.fundList(market, segments(path, "/interface/net/minfo/", "_")).toString();
        } else if (path.equals("/interface/Net/dtb/")) {
            body = FundStandIn.dtbList(market, form(exchange).getOrDefault("type", "")).toString();
        } else if (path.equals("/interface/Net/lcb/")) {
            body = FundStandIn.lcbList(market).toString();
        } else if (path.equals("/interface/Net/new/")) {
            body = FundStandIn.newFunds(market, form(exchange).getOrDefault("newtype", "")).toString();
        } else if (FirstPageStandIn.serves(path) && (body = FirstPageStandIn.answer(path, market)) != null) {
            status = 200;
        } else if (stubs.server.fund.FundHomeStandIn.answers(path)) {
            body = stubs.server.fund.FundHomeStandIn.answer(market, exchange.getRequestHeaders().getFirst("Host")).toString();
        } else if (stubs.server.fund.FundAccountStandIn.answers(path)) {
            body = stubs.server.fund.FundAccountStandIn.answer(market, path).toString();
        } else if (stubs.server.fund.FundCardStandIn.answers(path)) {
            body = stubs.server.fund.FundCardStandIn.answer(market, path, form(exchange));
        } else if (stubs.server.fund.FundCloudStandIn.answers(path)) {
            body = stubs.server.fund.FundCloudStandIn.answer(market, form(exchange)).toString();
        } else if (stubs.server.fund.FundSearchStandIn.answers(path)) {
            body = stubs.server.fund.FundSearchStandIn.answer(market, path).toString();
        } else if (stubs.server.fund.FundPlanStandIn.answers(path)) {
            body = stubs.server.fund.FundPlanStandIn.answer(market, path, form(exchange));
        } else if (stubs.server.fund.FundBuyPagesStandIn.answers(path)) {
            body = stubs.server.fund.FundBuyPagesStandIn.answer(market, path, form(exchange));
        } else if (stubs.server.fund.FundWalletStandIn.answers(path)) {
            body = stubs.server.fund.FundWalletStandIn.answer(market, path, form(exchange)).toString();
        } else if (stubs.server.fund.FundPayStandIn.answers(path)) {
            body = stubs.server.fund.FundPayStandIn.answer(form(exchange));
        } else if (stubs.server.fund.FundShareHistoryStandIn.answers(path)) {
            body = stubs.server.fund.FundShareHistoryStandIn.answer(market, path, form(exchange)).toString();
        } else if (stubs.server.fund.FundHoldingStandIn.answers(path)) {
            body = stubs.server.fund.FundHoldingStandIn.answer(market, path, form(exchange)).toString();
        } else if (stubs.server.fund.FundTradeStandIn.answers(path)) {
            body = stubs.server.fund.FundTradeStandIn.answer(market, path, form(exchange));
        } else if (stubs.server.fund.FundOpenStandIn.answers(path)) {
            body = stubs.server.fund.FundOpenStandIn.answer(market, path, form(exchange));
        } else if (path.startsWith("/public/news/item/") && (body = stubs.server.fund.FundNewsStandIn.page(market, path)) != null) {
            status = 200;
        } else if (stubs.server.fund.FundNewsStandIn.answers(path)) {
            body = stubs.server.fund.FundNewsStandIn.answer(market, path).toString();
        } else if (stubs.server.modules.DanmakuStandIn.answers(path)) {
            body = stubs.server.modules.DanmakuStandIn.answer(path, form(exchange)).toString();
        } else if (stubs.server.modules.VoiceAccessStandIn.answers(path)) {
            body = stubs.server.modules.VoiceAccessStandIn.answer(market, path, form(exchange)).toString();
        } else if (stubs.server.fund.FundFeedbackStandIn.answers(path)) {
            body = path.endsWith("suggestion.php") ? stubs.server.fund.FundFeedbackStandIn.page()
                    : (path.endsWith("_index.php") ? stubs.server.fund.FundFeedbackStandIn.list(form(exchange))
                    : stubs.server.fund.FundFeedbackStandIn.send(exchange.getRequestBody().readAllBytes())).toString();
        } else if (stubs.server.fund.FundRiskStandIn.answers(path)) {
            body = stubs.server.fund.FundRiskStandIn.answer(market, path, form(exchange)).toString();
        } else if ((body = stubs.server.fund.FundRiskStandIn.resultPage(path)) != null) {
            status = 200;
        } else if ((body = stubs.server.fund.FundPageStandIn.page(market, path)) != null) {
            status = 200;
        } else if (stubs.server.fund.FundCommunityStandIn.answers(path)) {
            body = stubs.server.fund.FundCommunityStandIn.answer(form(exchange)).toString();
        } else if (stubs.server.fund.FundReportStandIn.answers(path)
                && (body = stubs.server.fund.FundReportStandIn.answer(market, path, form(exchange))) != null) {
            status = 200;
        } else if (stubs.server.fund.FundNavStandIn.answers(path)) {
            body = stubs.server.fund.FundNavStandIn.answer(path);
        } else if (stubs.server.fund.FundUserStandIn.answers(path)) {
            body = stubs.server.fund.FundUserStandIn.answer(form(exchange), exchange.getRequestHeaders().getFirst("Cookie")).toString();
        } else if (stubs.server.componentpages.StockNewsStandIn.answers(path)
                && (body = stubs.server.componentpages.StockNewsStandIn.answer(path, form(exchange))) != null) {
            status = 200;
        } else if (stubs.server.componentpages.SmsConfigStandIn.answers(path)
                && (body = stubs.server.componentpages.SmsConfigStandIn.answer(path, form(exchange))) != null) {
            status = 200;
        } else if ((body = stubs.server.weituocomponent.RepoStandIn.introPage(path)) != null) {
            status = 200;
        } else if (path.equals("/weituo/rzrq_credit_detail")
                && (body = stubs.server.weituo.RzrqCreditStandIn.detailPage(market, form(exchange).get("account"))) != null) {
            status = 200;
        } else if (path.equals("/weituo/wt_stock_apply_detail_url")
                && (body = stubs.server.weituo.WeituoStandIn.newSharePage(form(exchange).get("code"))) != null) {
            status = 200;
        } else if (stubs.server.componentpages.ZcInfoStandIn.answers(path)) {
            body = stubs.server.componentpages.ZcInfoStandIn.answer(form(exchange));
        } else {
            status = 404;
            JsonObject error = new JsonObject();
            error.addProperty("code", 404);
            error.addProperty("message", "No such path: " + path);
            body = error.toString();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type",
                (body.startsWith("<html") ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
