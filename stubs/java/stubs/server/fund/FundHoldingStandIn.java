/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): a holding's history on its page (the holder is the
 * path's customer id; form fundCode, transactionAccountId, and offer (the first row, from 1) and limit of a page):
 *   GET  /rs/incomequery/queryfundprofit/CUSTID   its daily income, of the fund's one day of net values (a money fund's:
 *                                              of its daily income, "income" its income per ten thousand shares):
 *                                              {"code": "0000", "singleData": {"ov_sum", "i_n_rowbegin", "ov_cursor":
 *                                              [{"fundCode", "income", "yesterdayIncome", "nav", "yesterdayNav", "navratIo",
 *                                              "confirmedVol", "transactionCfmDate" ...}]}}
 *   GET  /rs/incomequery/querytransactionflow/CUSTID   its trades (FundTradeStandIn's), newest first, as rows
 *                                              {"businessCode", "businessName", "confirmedVol", "confirmedAmount", "nav",
 *                                              "transactionDate", "applicationDate", "appsheetserialNo", "dividendorShare"}
 *   GET  /rs/incomequery/querysinglefundbonusrecord/CUSTID   its dividends: none (the market pays none)
 *   GET  /rs/incomequery/totalred/CUSTID          its redemptions' total profit: {"code": "0000", "singleData": "0"}
 *                                              (the page shows none)
 *   GET  /rs/trade/financial/redemption/order/CUSTID/init/CODE/ACCOUNT   a regularly open fund's due dates:
 *                                              {"code": "0000", "listData": []} (no fund of the data file is one)
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

public final class FundHoldingStandIn {

    private static final String PROFIT = "/rs/incomequery/queryfundprofit/";
    private static final String FLOW = "/rs/incomequery/querytransactionflow/";
    private static final String BONUS = "/rs/incomequery/querysinglefundbonusrecord/";
    private static final String REDEEMED = "/rs/incomequery/totalred/";
    private static final String DUE_DATES = "/rs/trade/financial/redemption/order/";

    private FundHoldingStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(PROFIT) || path.startsWith(FLOW) || path.startsWith(BONUS) || path.startsWith(REDEEMED)
                || path.startsWith(DUE_DATES);
    }

    public static JsonObject answer(Market market, String path, Map<String, String> form) {
        String[] segments = path.split("/");
        Market.Account a = market.accounts.get(segments.length > 4 ? segments[4] : "");
        if (path.startsWith(DUE_DATES)) {
            a = market.accounts.get(segments.length > 6 ? segments[6] : "");
        }
        if (a == null) {
            return FundAnswers.result("1001", "账户不存在");
        }
        JsonObject json = FundAnswers.result("0000", "");
        if (path.startsWith(DUE_DATES)) {
            json.add("listData", new JsonArray());
            return json;
        }
        if (path.startsWith(REDEEMED)) {
            json.addProperty("singleData", "0");
            return json;
        }
        String code = form.getOrDefault("fundCode", "");
        JsonArray rows = new JsonArray();
        Market.Fund f = market.funds.get(code);
        if (path.startsWith(PROFIT) && f != null && a.fundShares.containsKey(code)) {
            double shares = a.fundShares.get(code);
            JsonObject day = new JsonObject();
            day.addProperty("custId", a.account);
            day.addProperty("taAccountId", a.account);
            day.addProperty("transactionAccountId", form.getOrDefault("transactionAccountId", ""));
            day.addProperty("fundCode", code);
            day.addProperty("yield", "");
            day.addProperty("confirmedVol", money(shares));
            day.addProperty("transactionCfmDate", f.date);
            // A money fund's row reads the day's income per ten thousand shares (万份收益).
            day.addProperty("income", f.isMoneyFund() ? String.format(Locale.US, "%.4f", f.incomePerTenThousand())
                    : money(f.dayIncome() * shares));
            day.addProperty("yesterdayIncome", money(f.dayIncome() * shares));
            day.addProperty("nav", String.format(Locale.US, "%.4f", f.nav));
            day.addProperty("yesterdayNav", String.format(Locale.US, "%.4f", f.preNav));
            day.addProperty("navratIo", String.format(Locale.US, "%.2f", (f.nav / f.preNav - 1) * 100));
            day.addProperty("workflag", "1");
            day.addProperty("fundsplitflag", "0");
            rows.add(day);
        } else if (path.startsWith(FLOW)) {
            for (JsonObject trade : FundTradeStandIn.tradesOf(a.account, code)) {
                JsonObject row = new JsonObject();
                row.add("businessCode", trade.get("vc_businesscode"));
                row.add("businessName", trade.get("vc_businessname"));
                row.add("confirmedVol", trade.get("nd_confirmedvol"));
                row.add("confirmedAmount", trade.get("nd_confirmedamount"));
                row.add("nav", trade.get("nd_nav"));
                // The holding's trade list reads the day as yyyyMMdd (a conversion or a plan payment keeps it as yyyy.MM.dd).
                String day = trade.get("vc_transactiondate").getAsString().replace(".", "");
                row.addProperty("transactionDate", day);
                row.addProperty("applicationDate", day);
                row.add("appsheetserialNo", trade.get("vc_appsheetserialno"));
                row.addProperty("dividendorShare", "");
                rows.add(row);
            }
        }
        int limit = Math.max(1, Integer.parseInt(form.getOrDefault("limit", "20")));
        int first = Math.max(1, Integer.parseInt(form.getOrDefault("offer", "1")));
        JsonArray page = new JsonArray();
        for (int i = first - 1; i < Math.min(rows.size(), first - 1 + limit); i++) {
            page.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("ov_sum", String.valueOf(rows.size()));
        data.addProperty("i_n_rowbegin", String.valueOf(first));
        data.add("ov_cursor", page);
        json.add("singleData", data);
        return json;
    }
}
