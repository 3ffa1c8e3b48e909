/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the holder's history of profit and loss (基金资产's
 * 历史盈亏), from its trades (FundTradeStandIn's) and the funds' net values. One row for each fund that the holder
 * holds or has traded: held from its first trade (a holding of the data file, which has no trade: from the first
 * day of the fund's net-value history, fund_navs.json, at its cost) to the day it was sold off, else to the fund's
 * net-value day; paid in: the buys, plan payments and conversions into it (and the data file's shares at their
 * cost); its income: what the shares are worth at the net value, plus the redemptions and conversions out of it,
 * less what was paid in (the market takes no fee):
 *   GET  /rs/incomequery/querysharehistory/CUSTID   form offer (the first row, from 1) and limit of a page:
 *                                              {"code": "0000", "singleData": {"totalAmount", "totalIncome",
 *                                              "totalCharge", "moneyIncome" (the money funds' income), "sum": the
 *                                              pages, "i_n_rowbegin": this page, "shareHisIncomeListResult": [{"fundCode",
 *                                              "fundName", "startDate", "endDate" (yyyyMMdd), "custId", "bankName",
 *                                              "bankAccountSuffix", "confirmedAmount", "charge", "income"}]}}, the
 *                                              latest start first; an unknown holder: code "1001"
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubs.server.Market;

public final class FundShareHistoryStandIn {

    private static final String HISTORY = "/rs/incomequery/querysharehistory/";

    private FundShareHistoryStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(HISTORY);
    }

    public static JsonObject answer(Market market, String path, Map<String, String> form) throws IOException {
        Market.Account a = market.accounts.get(path.substring(HISTORY.length()));
        if (a == null) {
            return FundAnswers.result("1001", "账户不存在");
        }
        List<JsonObject> trades = new ArrayList<>();
        for (String business : new String[] {"022", "039", "024", "036"}) {
            trades.addAll(FundTradeStandIn.trades(a.account, business));
        }
        // Oldest first, as the serial numbers run.
        trades.sort((x, y) -> x.get("vc_appsheetserialno").getAsString().compareTo(y.get("vc_appsheetserialno").getAsString()));
        Set<String> codes = new LinkedHashSet<>(a.fundShares.keySet());
        for (JsonObject trade : trades) {
            codes.add(trade.get("vc_fundcode").getAsString());
            if (trade.has("vc_codeoftargetfund")) {
                codes.add(trade.get("vc_codeoftargetfund").getAsString());
            }
        }
        List<JsonObject> rows = new ArrayList<>();
        double totalAmount = 0;
        double totalIncome = 0;
        double moneyIncome = 0;
        for (String code : codes) {
            Market.Fund f = market.funds.get(code);
            if (f == null) {
                continue;
            }
            double held = a.fundShares.getOrDefault(code, 0.0);
            // The shares that the trades moved: what the holding was before them (the data file's).
            double before = held;
            double paid = 0;
            double received = 0;
            String start = null;
            String end = null;
            for (JsonObject trade : trades) {
                String business = trade.get("vc_businesscode").getAsString();
                boolean into = code.equals(FundAnswers.text(trade, "vc_codeoftargetfund"));
                boolean outOf = !into && code.equals(trade.get("vc_fundcode").getAsString());
                if (!into && !outOf) {
                    continue;
                }
                String day = trade.get("vc_transactiondate").getAsString().replace(".", "");
                double amount = Double.parseDouble(trade.get("nd_confirmedamount").getAsString());
                if (business.equals("022") || business.equals("039") || into) {
                    paid += amount;
                    before -= Double.parseDouble(into ? trade.get("nd_cfmvoloftargetfund").getAsString()
                            : trade.get("nd_confirmedvol").getAsString());
                } else {
                    received += amount;
                    before += Double.parseDouble(trade.get("nd_confirmedvol").getAsString());
                }
                start = start == null ? day : start;
                end = day;
            }
            if (before > 0.005) {
                paid += before * a.fundCost.getOrDefault(code, f.nav);
                JsonArray days = FundNavStandIn.navs(code);
                start = days.size() > 0 ? days.get(0).getAsJsonArray().get(0).getAsString() : f.date.replace("-", "");
            }
            if (start == null) {
                continue;
            }
            if (held > 0.005) {
                end = f.date.replace("-", "");
            }
            double income = held * f.nav + received - paid;
            JsonObject row = new JsonObject();
            row.addProperty("fundCode", code);
            row.addProperty("fundName", f.name);
            row.addProperty("startDate", start);
            row.addProperty("endDate", end);
            row.addProperty("custId", a.account);
            row.addProperty("bankName", "现金");
            row.addProperty("bankAccountSuffix", a.account.substring(Math.max(0, a.account.length() - 4)));
            row.addProperty("confirmedAmount", money(paid));
            row.addProperty("charge", "0.00");
            row.addProperty("income", money(income));
            rows.add(row);
            totalAmount += paid;
            totalIncome += income;
            moneyIncome += f.isMoneyFund() ? income : 0;
        }
        rows.sort((x, y) -> y.get("startDate").getAsString().compareTo(x.get("startDate").getAsString()));
        int limit = Math.max(1, Integer.parseInt(form.getOrDefault("limit", "20")));
        int first = Math.max(1, Integer.parseInt(form.getOrDefault("offer", "1")));
        JsonArray page = new JsonArray();
        for (int i = first - 1; i < Math.min(rows.size(), first - 1 + limit); i++) {
            page.add(rows.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalAmount", money(totalAmount));
        data.addProperty("totalIncome", money(totalIncome));
        data.addProperty("totalCharge", "0.00");
        data.addProperty("moneyIncome", money(moneyIncome));
        data.addProperty("sum", String.valueOf(Math.max(1, (rows.size() + limit - 1) / limit)));
        data.addProperty("i_n_rowbegin", String.valueOf((first - 1) / limit + 1));
        data.add("shareHisIncomeListResult", page);
        JsonObject json = FundAnswers.result("0000", "");
        json.add("singleData", data);
        return json;
    }
}
