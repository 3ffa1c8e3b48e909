/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund detail's web pages, plain HTML made from the
 * fund's data (market.json: name, code, type, dates, manager; fund_navs.json: net values, a money fund's incomes); the
 * market takes no fee; a fund's risk follows its type as the risk result pages (FundRiskStandIn) match types to levels:
 *   /mobile/CODE/newcpxq.html, cpxq.html   the fund's details: name, code, type, risk, dates, latest net value (a money
 *                                       fund: income per ten thousand shares, seven-day yield), manager; its fees under
 *                                       the anchor jyfy (the redemption page's explain link)
 *   /mobile/CODE/newmanager.html        its manager: name, since when, the fund's return since then, résumé
 *   /mobile/CODE/sytj.html              its returns over one, three, six and twelve months beside the CSI 300's
 *   /mobile/CODE/nearnet.html           its latest 20 days' net values and changes
 *   /mobile/CODE/nearnet_hbx.html       a money fund's latest 20 days' income per ten thousand shares and seven-day yield
 *   /mobile/tzzn.html                   the new funds' guide: subscription at the par value (the fund's net value),
 *                                       the funds on sale now
 * Another path, or an unknown fund: null.
 */
package stubs.server.fund;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import stubs.server.Market;

public final class FundPageStandIn {

    private static final String[] PERIODS = {"month", "tmonth", "hyear", "year"};
    private static final String[] PERIOD_NAMES = {"近1月", "近3月", "近6月", "近1年"};

    private FundPageStandIn() {
    }

    private static String html(String title, String body) {
        return "<html><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    private static String row(String... cells) {
        StringBuilder row = new StringBuilder("<tr>");
        for (String cell : cells) {
            row.append("<td>").append(cell).append("</td>");
        }
        return row.append("</tr>").toString();
    }

    private static String date(String yyyyMMdd) {
        return yyyyMMdd.substring(0, 4) + "-" + yyyyMMdd.substring(4, 6) + "-" + yyyyMMdd.substring(6);
    }

    /** The fund's risk, of its type: money funds suit the conservative, bond funds the steady, others the aggressive. */
    public static String risk(Market.Fund f) {
        return f.isMoneyFund() ? "低风险（适合保守型）" : "债券型".equals(f.type) ? "中风险（适合稳健型）" : "高风险（适合积极型）";
    }

    public static String page(Market market, String path) throws IOException {
        if (path.equals("/mobile/tzzn.html")) {
            return guide(market);
        }
        String[] segments = path.split("/");
        Market.Fund f = segments.length == 4 && "mobile".equals(segments[1]) ? market.funds.get(segments[2]) : null;
        if (f == null) {
            return null;
        }
        switch (segments[3]) {
            case "newcpxq.html":
            case "cpxq.html":
                return details(f);
            case "newmanager.html":
                return manager(f);
            case "sytj.html":
                return returns(f);
            case "nearnet.html":
                return navs(f);
            case "nearnet_hbx.html":
                return f.isMoneyFund() ? incomes(f) : null;
            default:
                return null;
        }
    }

    private static String details(Market.Fund f) {
        StringBuilder body = new StringBuilder("<table>");
        body.append(row("基金名称", f.name)).append(row("基金代码", f.code)).append(row("基金类型", f.type))
                .append(row("风险等级", risk(f)));
        if (f.isNew()) {
            body.append(row("认购期", f.subscriptionStart + " 至 " + f.subscriptionEnd));
        }
        if (f.isMoneyFund()) {
            body.append(row("万份收益", String.format(Locale.US, "%.4f元（%s）", f.incomePerTenThousand(), f.date)))
                    .append(row("七日年化收益率", String.format(Locale.US, "%.3f%%", f.annualYield() * 100)));
        } else {
            body.append(row("单位净值", String.format(Locale.US, "%.4f（%s）", f.nav, f.date)));
        }
        body.append(row("基金经理", f.manager == null ? "--" : f.manager.name)).append("</table>");
        body.append("<h4 id=\"jyfy\">交易费用</h4><table>")
                .append(row(f.isNew() ? "认购费率" : "申购费率", "0.00%"))
                .append(row("赎回费率", "0.00%"))
                .append("</table><p>申购按申请当日的单位净值成交，赎回按当日的单位净值支付，不收取费用。</p>");
        return html(f.name + "（" + f.code + "）产品详情", body.toString());
    }

    private static String manager(Market.Fund f) throws IOException {
        if (f.manager == null) {
            return html("基金经理", "<p>暂无数据</p>");
        }
        String since = f.manager.since.replace("-", "");
        String result = null;
        if (f.isMoneyFund()) {
            double income = 0;
            for (int i = 0; i < f.incomes.size(); i++) {
                income += f.incomeDates.get(i).compareTo(since) >= 0 ? f.incomes.get(i) : 0;
            }
            result = String.format(Locale.US, "每万份累计收益%.4f元", income);
        } else {
            JsonArray navs = FundNavStandIn.navs(f.code);
            for (int i = navs.size() - 1; i >= 0; i--) {
                if (navs.get(i).getAsJsonArray().get(0).getAsString().compareTo(since) <= 0) {
                    double from = navs.get(i).getAsJsonArray().get(1).getAsDouble();
                    result = String.format(Locale.US, "%.2f%%", (f.nav / from - 1) * 100);
                    break;
                }
            }
        }
        return html("基金经理", "<table>" + row("姓名", f.manager.name) + row("任职日期", f.manager.since)
                + row("任职以来回报", result == null ? "--" : result) + "</table><p>" + f.manager.resume + "</p>");
    }

    private static String returns(Market.Fund f) throws IOException {
        JsonObject returns = FundNavStandIn.periodReturns(f.code);
        if (returns == null) {
            return html("收益统计", "<p>暂无数据</p>");
        }
        JsonObject hspoint = returns.getAsJsonObject("hspoint");
        StringBuilder body = new StringBuilder("<table>").append(row("", "本基金", "沪深300"));
        for (int i = 0; i < PERIODS.length; i++) {
            if (returns.has(PERIODS[i])) {
                body.append(row(PERIOD_NAMES[i], returns.get(PERIODS[i]).getAsString() + "%",
                        hspoint.has(PERIODS[i]) ? hspoint.get(PERIODS[i]).getAsString() + "%" : "--"));
            }
        }
        return html(f.name + "（" + f.code + "）收益统计", body.append("</table>").toString());
    }

    private static String navs(Market.Fund f) throws IOException {
        JsonArray navs = FundNavStandIn.navs(f.code);
        if (navs.size() == 0) {
            return html("历史净值", "<p>暂无数据</p>");
        }
        StringBuilder body = new StringBuilder("<table>").append(row("日期", "单位净值", "累计净值", "日涨幅"));
        for (int i = navs.size() - 1; i >= Math.max(0, navs.size() - 20); i--) {
            double nav = navs.get(i).getAsJsonArray().get(1).getAsDouble();
            String change = i == 0 ? "--" : String.format(Locale.US, "%.2f%%",
                    (nav / navs.get(i - 1).getAsJsonArray().get(1).getAsDouble() - 1) * 100);
            // The market pays no dividends: the accumulated net value is the net value.
            body.append(row(date(navs.get(i).getAsJsonArray().get(0).getAsString()),
                    String.format(Locale.US, "%.4f", nav), String.format(Locale.US, "%.4f", nav), change));
        }
        return html(f.name + "（" + f.code + "）历史净值", body.append("</table>").toString());
    }

    private static String incomes(Market.Fund f) {
        StringBuilder body = new StringBuilder("<table>").append(row("日期", "万份收益（元）", "七日年化收益率"));
        for (int i = f.incomes.size() - 1; i >= Math.max(0, f.incomes.size() - 20); i--) {
            body.append(row(date(f.incomeDates.get(i)), String.format(Locale.US, "%.4f", f.incomes.get(i)),
                    String.format(Locale.US, "%.3f%%", f.sevenDayYield(i) * 100)));
        }
        return html(f.name + "（" + f.code + "）历史收益", body.append("</table>").toString());
    }

    private static String guide(Market market) {
        StringBuilder body = new StringBuilder("<p>新基金在认购期内按面值认购，认购份额 = 认购金额 / 面值，不收取认购费；"
                + "认购期结束后基金成立，之后按单位净值申购和赎回。正在认购的基金：</p><table>").append(row("基金", "认购期", "面值（元）"));
        for (Market.Fund f : market.funds.values()) {
            if (f.inSubscription()) {
                body.append(row(f.name + "（" + f.code + "）", f.subscriptionStart + " 至 " + f.subscriptionEnd,
                        String.format(Locale.US, "%.2f", f.nav)));
            }
        }
        return html("投资指南", body.append("</table>").toString());
    }
}
