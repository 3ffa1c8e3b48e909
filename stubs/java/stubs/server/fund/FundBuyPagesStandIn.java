/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's search-and-buy list and the buy
 * that a holder's money funds pay for, computed from the data file's funds and the holder's funds and cash (the
 * card's part of a buy goes through FundTradeStandIn's /rs/trade/ren/ and /rs/trade/shen/):
 *   GET  /jjjy.txt (online: /fundInfo/fundInfo_otherFundQueryForMobile.action)   the funds to buy: [{"label": the name, "pinyin": its initials, "value": the code}]
 *   GET  /rs/trade/buy/CUSTID/initwithincome/CODE   FundTradeStandIn's buy init of CODE, with its rates ("bankRate",
 *                                              "disCount", "moneyToStockFeeRatio": the market takes no fee) and the
 *                                              holder's money funds that pay: "fundincomeList": [{"fundCode", "fundName",
 *                                              "transactionAccountId", "availableVol": their value}]
 *   GET  /rs/trade/chkpassword/CUSTID/beforebuy   password (MD5 in hex): {"code": "0000"}, or "2000"
 *   POST /rs/trade/moneytostock/CUSTID/result  rsTransDTO (fundCode: the money fund, codeOfTargetFund, money,
 *                                              tradePassword): sells money's worth of the money fund and buys the
 *                                              target with it, at the net values; {"singleData": {"appSheetSerialNo"}};
 *                                              FundTradeStandIn keeps it as a buy of the target, confirmed
 *                                              ("vc_confirmtime") the next working day
 *   GET  /interface/fundlist/list              codes (split by ","): {"data": [{"code", "name", "type"}]}
 * Refusals: {"code": "1001" (unknown holder or fund, not enough shares) or "2000" (a wrong trade password), "message"}.
 */
package stubs.server.fund;

import static stubs.server.fund.FundAnswers.result;
import static stubs.server.fund.FundAnswers.text;

import static stubs.server.StandInServer.money;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

public final class FundBuyPagesStandIn {

    private static final String LIST = "/jjjy.txt";
    /** The same list, as the online environment asks it. */
    private static final String ONLINE_LIST = "/fundInfo/fundInfo_otherFundQueryForMobile.action";
    private static final String INIT = "/initwithincome/";
    private static final String CHECK = "/rs/trade/chkpassword/";
    private static final String MONEY_TO_STOCK = "/rs/trade/moneytostock/";
    private static final String FUNDS = "/interface/fundlist/list";

    private FundBuyPagesStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(LIST) || path.equals(ONLINE_LIST) || path.startsWith("/rs/trade/buy/") && path.contains(INIT) || path.startsWith(CHECK)
                || path.startsWith(MONEY_TO_STOCK) || path.equals(FUNDS);
    }

    public static String answer(Market market, String path, Map<String, String> form) {
        if (path.equals(LIST) || path.equals(ONLINE_LIST)) {
            JsonArray list = new JsonArray();
            for (Market.Fund f : market.funds.values()) {
                JsonObject fund = new JsonObject();
                fund.addProperty("label", f.name);
                StringBuilder initials = new StringBuilder();
                for (String word : f.name.split(" ")) {
                    initials.append(word.isEmpty() ? "" : word.substring(0, 1).toLowerCase(Locale.ROOT));
                }
                fund.addProperty("pinyin", initials.toString());
                fund.addProperty("value", f.code);
                list.add(fund);
            }
            return list.toString();
        }
        if (path.equals(FUNDS)) {
            JsonArray data = new JsonArray();
            for (String code : form.getOrDefault("codes", "").split(",")) {
                Market.Fund f = market.funds.get(code);
                if (f != null) {
                    JsonObject fund = new JsonObject();
                    fund.addProperty("code", f.code);
                    fund.addProperty("name", f.name);
                    fund.addProperty("type", f.type);
                    data.add(fund);
                }
            }
            JsonObject json = new JsonObject();
            json.add("data", data);
            return json.toString();
        }
        String[] segments = path.split("/");
        Market.Account a = market.accounts.get(segments.length > 4 ? segments[4] : "");
        if (a == null) {
            return result("1001", "账户不存在").toString();
        }
        if (path.contains(INIT)) {
            return initWithIncome(market, a, segments.length > 6 ? segments[6] : "", form);
        }
        if (path.startsWith(CHECK)) {
            return (a.isFundPassword(form.getOrDefault("password", "")) ? result("0000", "OK")
                    : result("2000", "交易密码错误")).toString();
        }
        return moneyToStock(market, a, form).toString();
    }

    private static String initWithIncome(Market market, Market.Account a, String code, Map<String, String> form) {
        JsonObject json = JsonParser.parseString(FundTradeStandIn.answer(market, "/rs/trade/buy/" + a.account + "/init/" + code,
                form)).getAsJsonObject();
        JsonObject data = json.has("singleData") && json.get("singleData").isJsonObject() ? json.getAsJsonObject("singleData") : null;
        if (data == null) {
            return json.toString();
        }
        for (JsonElement account : data.getAsJsonArray("fundTradeAccInfoList")) {
            account.getAsJsonObject().addProperty("bankRate", "0");
            account.getAsJsonObject().addProperty("disCount", "0");
        }
        data.addProperty("moneyToStockFeeRatio", "0");
        JsonArray income = new JsonArray();
        for (Map.Entry<String, Double> e : a.fundShares.entrySet()) {
            Market.Fund f = market.funds.get(e.getKey());
            if (f.isMoneyFund() && e.getValue() > 0) {
                JsonObject fund = new JsonObject();
                fund.addProperty("fundCode", f.code);
                fund.addProperty("fundName", f.name);
                fund.addProperty("transactionAccountId", a.account);
                fund.addProperty("availableVol", money(e.getValue() * f.nav));
                fund.addProperty("supportShareType", "0");
                income.add(fund);
            }
        }
        data.add("fundincomeList", income);
        return json.toString();
    }

    private static JsonObject moneyToStock(Market market, Market.Account a, Map<String, String> form) {
        JsonObject dto;
        try {
            dto = JsonParser.parseString(form.getOrDefault("rsTransDTO", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result("1001", "缺少委托信息");
        }
        if (!a.isFundPassword(text(dto, "tradePassword"))) {
            return result("2000", "交易密码错误");
        }
        String moneyFund = text(dto, "fundCode");
        String target = text(dto, "codeOfTargetFund");
        try {
            double amount = Double.parseDouble(text(dto, "money"));
            Market.Fund paying = market.funds.get(moneyFund);
            if (paying == null || !paying.isMoneyFund() || !market.funds.containsKey(target)) {
                throw new IllegalArgumentException("货币基金" + moneyFund + "或目标基金" + target + "不存在");
            }
            synchronized (market) {
                dto.addProperty("targetVol", market.buyFund(a, target, market.sellFund(a, moneyFund, amount / paying.nav)));
            }
            LocalDateTime confirmed = LocalDateTime.now().plusDays(1);
            while (confirmed.getDayOfWeek() == DayOfWeek.SATURDAY || confirmed.getDayOfWeek() == DayOfWeek.SUNDAY) {
                confirmed = confirmed.plusDays(1);
            }
            JsonObject buy = FundTradeStandIn.record(market, a, "022", dto);
            buy.addProperty("vc_confirmtime", confirmed.format(DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")));
            JsonObject sheet = new JsonObject();
            sheet.add("appSheetSerialNo", buy.get("vc_appsheetserialno"));
            JsonObject json = result("0000", "");
            json.add("singleData", sheet);
            return json;
        } catch (RuntimeException e) {
            return result("1001", e.getMessage());
        }
    }
}
