/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's buy, redemption and conversion,
 * computed from the data file's accounts and funds (the holder's customer id is its account; its cash pays for
 * a buy at the fund's net value, a redemption pays the shares back at it, and a conversion into any other fund
 * of the data file sells the shares and buys the target with their value; the market takes no fee):
 *   GET  /rs/trade/buy/CUSTID/init/CODE        (CODE "null": the money fund) {"code": "0000", "singleData": {"fundTradeAccInfoList": [the cash
 *                                              account], "paramOpenFundAccBean": {the fund}, "minBuy", "maxBuy": the
 *                                              cash, "bounsList": [], "bonusTypeInfoList": []}}
 *   POST /mydwr/dwr_callGetTradeFeeRatio.action   the fee ratio as text: "CODE|rate|discounted rate"
 *   POST /rs/trade/ren/CUSTID/result           form rsBuyDTO (fundCode, money, tradePassword: the MD5 of the
 *                                              password in hex): buys; {"code": "0000", "singleData":
 *                                              {"appSheetSerialNo"}}
 *                                              (a bank card's transActionAccountId, "CUSTID-N", of the buy init's
 *                                              quick-pay cards: the singleData carries the card's payment, FundPayStandIn)
 *   POST /rs/trade/shen/CUSTID/result          the money account's recharge (a buy of its money fund): as
 *                                              /rs/trade/ren/
 *   GET  /rs/trade/shareRedemptionByOne/CUSTID/init/CODE/ACCOUNT   the holding: {"code": "0000", "singleData":
 *                                              {"fundCode", "totalUsableVolText", "minRedemptionVolText" ...},
 *                                              "listData": []}
 *   POST /rs/trade/redemption/CUSTID/result    form rsShareDTO (fundCode, money: the shares, tradePassword):
 *                                              redeems; {"code": "0000", "singleData": the serial number}
 *   GET  /rs/trade/convertByOne/CUSTID/init/CODE/ACCOUNT   the holding, as the redemption's, with the conversion's
 *                                              fields ("minInterconvertVol", "fundStatus" ...)
 *   GET  /mydwr/dwr_queryFundConvertAllListAjax.action   fundCode, shareType: {"code": "0000", "listData": [each
 *                                              other fund of the data file, as a target ("fundCodeOfTargetFund" ...)]}
 *   POST /rs/trade/convert/CUSTID/result       form rsShareDTO (fundCode, money: the shares, codeOfTargetFund,
 *                                              tradePassword): sells the shares and buys the target fund with
 *                                              their value, both at the net value; {"code": "0000", "singleData":
 *                                              the serial number}
 *   GET  /rs/query/switchingtradelist/CUSTID   appsheetserialno: the holder's conversion of that number: {"code":
 *                                              "0000", "singleData": {"ov_cursor": [{"vc_fundcode", "vc_codeoftargetfund",
 *                                              "nd_applicationvol": the shares sold, "nd_cfmvoloftargetfund": bought ...}]},
 *                                              "listData": [[its confirmation]]}
 *   GET  /rs/query/shenbuytradelist/CUSTID, /rs/query/redemptiontradelist/CUSTID   the same for a buy ("022") or a
 *                                              redemption ("024"): the trade ("nd_applicationamount": the money,
 *                                              "nd_applicationvol": the shares ...) and its confirmation
 *   GET  /rs/query/plantradelist/CUSTID        the same for a fixed-investment plan's payment ("039", FundPlanStandIn)
 *   GET  /rs/query/tradelist2/CUSTID           type ("0" buys, "1" plan payments, "2" redemptions, "3" conversions,
 *                                              "4" dividends, "5" cancelled buys), offer (the first row, from 1), limit:
 *                                              the holder's trades of the type, newest first: {"code": "0000",
 *                                              "message": the type's name, "singleData": {"ov_sum": the pages,
 *                                              "i_n_rowbegin": this page, "ov_cursor": [each trade]}}
 *   GET  /rs/query/currentReqList/CUSTID       the trades in progress: {"code": "0000", "listData": []} (each trade
 *                                              here is confirmed when it is made)
 *   GET  /rs/trade/dividendsByOne/CUSTID/init/CODE/ACCOUNT   the holding, as the conversion's, with its dividend
 *                                              method ("defDividendMethod": "0" reinvested, "1" in cash, the first)
 *   POST /rs/trade/dividends/CUSTID/result     form rsDividendsDTO (fundCode, defDividendMethod, tradePassword):
 *                                              keeps the holding's method; {"code": "0000"}
 * Every buy (the one that money funds pay for, of FundBuyPagesStandIn, too: confirmed the next working day),
 * redemption and conversion is kept in memory as the holder's trade, confirmed at once.
 * A wrong trade password: code "2000", "交易密码错误"; an unknown holder or fund, more than the cash or
 * more shares than held: code "1001" with the reason.
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;
import static stubs.server.fund.FundAnswers.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

import stubs.server.Market;

public final class FundTradeStandIn {

    /** The least that a buy of any fund pays (yuan): the buy page's minBuy, the money list's minimum purchase. */
    public static final String MIN_BUY = "1";

    private static final String BUY_INIT = "/rs/trade/buy/";
    private static final String FEE = "/mydwr/dwr_callGetTradeFeeRatio.action";
    private static final String BUY = "/rs/trade/ren/";
    private static final String REDEEM_INIT = "/rs/trade/shareRedemptionByOne/";
    private static final String REDEEM = "/rs/trade/redemption/";
    private static final String CONVERT_INIT = "/rs/trade/convertByOne/";
    private static final String CONVERT_LIST = "/mydwr/dwr_queryFundConvertAllListAjax.action";
    private static final String CONVERT = "/rs/trade/convert/";
    /** The money account's recharge: a buy of its money fund (buyUrl "shen"), answered as /rs/trade/ren/. */
    private static final String SHEN = "/rs/trade/shen/";

    private static int serialNo;

    private static final String QUERY = "/rs/query/";
    /** The trade lists' types ("0" to "5") by name, as the list's answer tells them, and by business code (no
     * cancelled buy: a trade here is confirmed when it is made). */
    private static final String[] TYPES = {"认申购", "定投", "赎回", "转换", "分红", "申购撤单"};
    private static final String[] TYPE_CODES = {"022", "039", "024", "036", "029", "-"};
    private static final String DIVIDEND_INIT = "/rs/trade/dividendsByOne/";
    private static final String DIVIDEND = "/rs/trade/dividends/";
    /** Each trade by serial number, in their order, with its holder's account ("vc_transactionaccountid"). */
    private static final Map<String, JsonObject> TRADES = java.util.Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    /** Each holding's dividend method by "ACCOUNT/CODE". */
    private static final Map<String, String> DIVIDEND_METHODS = new java.util.concurrent.ConcurrentHashMap<>();

    private FundTradeStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(BUY_INIT) || path.equals(FEE) || path.startsWith(BUY) || path.startsWith(REDEEM_INIT)
                || path.startsWith(REDEEM) || path.startsWith(CONVERT_INIT) || path.equals(CONVERT_LIST)
                || path.startsWith(CONVERT) || path.startsWith(SHEN)
                || path.startsWith(QUERY) && query(path) != null || path.startsWith(DIVIDEND_INIT) || path.startsWith(DIVIDEND);
    }

    /** The answer's text; form: the POST's fields. */
    public static String answer(Market market, String path, Map<String, String> form) {
        if (path.startsWith(SHEN)) {
            path = BUY + path.substring(SHEN.length());
        }
        if (path.equals(FEE)) {
            String fundCode = "";
            try {
                fundCode = JsonParser.parseString(form.getOrDefault("getDiscountDWRParam", "{}")).getAsJsonObject()
                        .get("fundCode").getAsString();
            } catch (RuntimeException e) {
                // no fund named: its code stays empty
            }
            return fundCode + "|0.00|0.00";
        }
        if (path.equals(CONVERT_LIST)) {
            return convertList(market, form.getOrDefault("fundCode", "")).toString();
        }
        String[] segments = path.split("/");
        Market.Account a = market.accounts.get(segments.length > 4 ? segments[4] : "");
        if (a == null) {
            return result("1001", "账户不存在").toString();
        }
        if (path.startsWith(BUY_INIT) && segments.length > 6 && "init".equals(segments[5])) {
            return buyInit(market, a, segments[6]).toString();
        }
        if (path.startsWith(REDEEM_INIT) && segments.length > 6) {
            return redeemInit(market, a, segments[6]).toString();
        }
        if (path.startsWith(CONVERT_INIT) && segments.length > 6) {
            return convertInit(market, a, segments[6]).toString();
        }
        if (path.startsWith(QUERY)) {
            return trades(a, query(path), form).toString();
        }
        if (path.startsWith(DIVIDEND_INIT) || path.startsWith(DIVIDEND)) {
            return dividend(market, a, path, segments, form).toString();
        }
        JsonObject dto;
        try {
            dto = JsonParser.parseString(form.getOrDefault(path.startsWith(BUY) ? "rsBuyDTO" : "rsShareDTO", "{}"))
                    .getAsJsonObject();
        } catch (RuntimeException e) {
            return result("1001", "缺少委托信息").toString();
        }
        String password = dto.has("tradePassword") ? dto.get("tradePassword").getAsString() : "";
        if (!a.isFundPassword(password)) {
            return result("2000", "交易密码错误").toString();
        }
        try {
            String code = dto.get("fundCode").getAsString();
            double amount = Double.parseDouble(dto.get("money").getAsString());
            if (path.startsWith(BUY)) {
                dto.addProperty("targetVol", market.buyFund(a, code, amount));
            } else if (path.startsWith(CONVERT)) {
                String target = dto.has("codeOfTargetFund") ? dto.get("codeOfTargetFund").getAsString() : "";
                if (target.equals(code) || !market.funds.containsKey(target)) {
                    throw new IllegalArgumentException("基金不存在：" + target);
                }
                synchronized (market) {
                    double held = a.fundShares.getOrDefault(target, 0.0);
                    market.buyFund(a, target, market.sellFund(a, code, amount));
                    dto.addProperty("targetVol", a.fundShares.get(target) - held);
                }
            } else {
                market.sellFund(a, code, amount);
                dto.addProperty("targetVol", amount);
            }
        } catch (RuntimeException e) {
            return result("1001", e.getMessage()).toString();
        }
        JsonObject sheet = new JsonObject();
        JsonObject json = result("0000", "");
        sheet.add("appSheetSerialNo", record(market, a, path.startsWith(BUY) ? "022"
                : path.startsWith(CONVERT) ? "036" : "024", dto).get("vc_appsheetserialno"));
        if (path.startsWith(BUY) && FundPayStandIn.card(a, text(dto, "transActionAccountId")) != null) {
            FundPayStandIn.payment(a, text(dto, "transActionAccountId"), sheet);
        }
        if (path.startsWith(BUY)) {
            json.add("singleData", sheet);
        } else {
            json.add("singleData", sheet.get("appSheetSerialNo"));
        }
        return json.toString();
    }

    private static JsonObject result(String code, String message) {
        JsonObject json = FundAnswers.result(code, message);
        // A refusal carries an empty singleData too (the cash-out reads it before the code).
        if (!"0000".equals(code)) {
            json.add("singleData", com.google.gson.JsonNull.INSTANCE);
        }
        return json;
    }

    private static JsonObject buyInit(Market market, Market.Account a, String code) {
        Market.Fund f = market.funds.get(code);
        for (Market.Fund money : market.funds.values()) {
            // No fund named (the money account's recharge, before its fund list has come): its money fund.
            if (f == null && ("null".equals(code) || code.isEmpty()) && money.isMoneyFund()) {
                f = money;
            }
        }
        if (f == null) {
            return result("1001", "基金不存在：" + code);
        }
        JsonObject cash = new JsonObject();
        cash.addProperty("bankName", "现金");
        cash.addProperty("bankAccount", a.account);
        cash.addProperty("transActionAccountId", a.account);
        cash.addProperty("payMode", "1");
        // Its limits, a trade's and a day's (whole yuan): the cash that is free.
        cash.addProperty("indiMaxPurchase", String.valueOf((long) (a.cash - a.frozenCash)));
        cash.addProperty("indiDayMaxSumBuy", String.valueOf((long) (a.cash - a.frozenCash)));
        JsonArray accounts = new JsonArray();
        accounts.add(cash);
        accounts.addAll(cards(a));
        JsonObject fund = new JsonObject();
        fund.addProperty("fundCode", f.code);
        fund.addProperty("fundName", f.name);
        fund.addProperty("fundType", f.type);
        fund.addProperty("supportShareType", "0");
        fund.addProperty("transActionAccountId", a.account);
        fund.addProperty("buyUrl", f.inSubscription() ? "ren" : "shen"); // a new fund on sale is subscribed (认购)
        JsonObject data = new JsonObject();
        data.add("bounsList", new JsonArray());
        data.add("bonusTypeInfoList", new JsonArray());
        data.add("fundTradeAccInfoList", accounts);
        data.add("paramOpenFundAccBean", fund);
        data.addProperty("minBuy", MIN_BUY);
        data.addProperty("maxBuy", money(a.cash - a.frozenCash));
        data.addProperty("fundRiskLevel", "");
        data.addProperty("fundStatus", "0");
        JsonObject json = result("0000", "");
        json.add("singleData", data);
        return json;
    }

    private static JsonObject redeemInit(Market market, Market.Account a, String code) {
        Market.Fund f = market.funds.get(code);
        double shares = Math.floor(a.fundShares.getOrDefault(code, 0.0) * 100) / 100;
        if (f == null || shares <= 0) {
            return result("1001", "没有可用份额：" + code);
        }
        JsonObject fund = new JsonObject();
        fund.addProperty("fundCode", f.code);
        fund.addProperty("fundName", f.name);
        fund.addProperty("transActionAccountId", a.account);
        fund.addProperty("bankName", "现金");
        fund.addProperty("shareType", "0");
        fund.addProperty("nav", String.format(Locale.US, "%.4f", f.nav));
        fund.addProperty("navText", String.format(Locale.US, "%.4f", f.nav));
        fund.addProperty("totalVol", money(shares));
        fund.addProperty("totalVolText", money(shares));
        fund.addProperty("totalUsableVolText", money(shares));
        fund.addProperty("maxRedemptionVol", money(shares));
        fund.addProperty("maxRedemptionVolText", money(shares));
        fund.addProperty("minRedemptionVolText", "0.01");
        fund.addProperty("fundValue", money(shares * f.nav));
        // The money account's cash-out reads these too: no fast cash ("1"), the ordinary one from 0.01.
        fund.addProperty("fastcash", "1");
        fund.addProperty("minRedemptionVol", "0.01");
        fund.addProperty("fundSelectText", "现金 " + a.account);
        fund.addProperty("minAmount", "0.01");
        fund.addProperty("maxAmount", money(shares * f.nav));
        fund.addProperty("allAmount", money(shares * f.nav));
        JsonObject json = result("0000", "");
        json.add("singleData", fund);
        json.add("listData", new JsonArray());
        return json;
    }

    private static JsonObject convertInit(Market market, Market.Account a, String code) {
        JsonObject json = redeemInit(market, a, code);
        if (json.has("singleData")) {
            JsonObject fund = json.getAsJsonObject("singleData");
            for (String name : new String[] {"fundStatus", "defDividendMethod", "fundRiskLevel", "bankAccountSummary",
                "fundSelectText"}) {
                fund.addProperty(name, "");
            }
            for (String name : new String[] {"totalFrozenVol", "totalFrozenVolText", "tradeFrozenVol"}) {
                fund.addProperty(name, "0.00");
            }
            fund.addProperty("minaccountbalance", 0);
            fund.addProperty("minInterconvertVol", "0.01");
            fund.addProperty("minInterconvertVolText", "0.01");
        }
        return json;
    }

    private static JsonObject convertList(Market market, String code) {
        JsonArray targets = new JsonArray();
        for (Market.Fund f : market.funds.values()) {
            if (!f.code.equals(code)) {
                JsonObject target = new JsonObject();
                target.addProperty("fundCode", code);
                target.addProperty("fundName", market.funds.containsKey(code) ? market.funds.get(code).name : "");
                target.addProperty("shareType", "0");
                target.addProperty("shareTypeOfTargetFund", "0");
                target.addProperty("fundCodeOfTargetFund", f.code);
                target.addProperty("fundNameOfTargetFund", f.name);
                target.addProperty("riskLevelOfTargetFund", "");
                target.addProperty("discountFlag", 1);
                target.addProperty("minBidsAmountByIndi", "0.01");
                targets.add(target);
            }
        }
        JsonObject json = result("0000", "");
        json.add("listData", targets);
        return json;
    }

    /** The query's kind: a business code for one trade's detail, "list" or "current" for the lists; null: none of these. */
    private static String query(String path) {
        String kind = path.substring(QUERY.length(), path.indexOf('/', QUERY.length()) < 0 ? path.length()
                : path.indexOf('/', QUERY.length()));
        return kind.equals("shenbuytradelist") ? "022" : kind.equals("redemptiontradelist") ? "024"
                : kind.equals("switchingtradelist") ? "036" : kind.equals("tradelist2") ? "list"
                : kind.equals("currentReqList") ? "current" : kind.equals("plantradelist") ? "039" : null;
    }

    /** The holder's trade of the query's number and kind with its confirmation, or its trades of a type. */
    private static JsonObject trades(Market.Account a, String kind, Map<String, String> form) {
        JsonObject json = result("0000", "");
        if (kind.equals("current")) {
            // Each trade is confirmed when it is made: none is in progress.
            json.add("listData", new JsonArray());
            return json;
        }
        JsonArray cursor = new JsonArray();
        JsonObject data = new JsonObject();
        if (kind.equals("list")) {
            int type = "012345".indexOf(form.getOrDefault("type", ""));
            if (type < 0 || form.getOrDefault("type", "").length() != 1) {
                return result("1001", "不支持的查询类型：" + form.getOrDefault("type", ""));
            }
            java.util.List<JsonObject> found = new java.util.ArrayList<>();
            synchronized (TRADES) {
                for (JsonObject trade : TRADES.values()) {
                    if (a.account.equals(trade.get("vc_transactionaccountid").getAsString())
                            && TYPE_CODES[type].equals(trade.get("vc_businesscode").getAsString())) {
                        found.add(0, trade);
                    }
                }
            }
            int limit = Math.max(1, Integer.parseInt(form.getOrDefault("limit", "20")));
            int first = Math.max(1, Integer.parseInt(form.getOrDefault("offer", "1")));
            for (int i = first - 1; i < Math.min(found.size(), first - 1 + limit); i++) {
                cursor.add(found.get(i));
            }
            json.addProperty("message", TYPES[type]);
            data.addProperty("ov_sum", String.valueOf(Math.max(1, (found.size() + limit - 1) / limit)));
            data.addProperty("i_n_rowbegin", String.valueOf((first - 1) / limit + 1));
        } else {
            JsonObject trade = TRADES.get(form.getOrDefault("appsheetserialno", ""));
            if (trade == null || !a.account.equals(trade.get("vc_transactionaccountid").getAsString())
                    || !kind.equals(trade.get("vc_businesscode").getAsString())) {
                return result("1001", "交易不存在：" + form.getOrDefault("appsheetserialno", ""));
            }
            cursor.add(trade);
            JsonArray confirmations = new JsonArray();
            confirmations.add(trade.getAsJsonObject("confirmation"));
            json.add("listData", new JsonArray());
            json.getAsJsonArray("listData").add(confirmations);
        }
        data.add("ov_cursor", cursor);
        json.add("singleData", data);
        return json;
    }

    /** The holder account's trades of the fund code (a conversion: of the fund that it sells), newest first. */
    static java.util.List<JsonObject> tradesOf(String account, String code) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        synchronized (TRADES) {
            for (JsonObject trade : TRADES.values()) {
                if (account.equals(trade.get("vc_transactionaccountid").getAsString()) && code.equals(trade.get("vc_fundcode").getAsString())) {
                    found.add(0, trade);
                }
            }
        }
        return found;
    }

    /** The holding's dividend method and its change. */
    private static JsonObject dividend(Market market, Market.Account a, String path, String[] segments,
            Map<String, String> form) {
        if (path.startsWith(DIVIDEND_INIT)) {
            JsonObject json = convertInit(market, a, segments.length > 6 ? segments[6] : "");
            if (json.has("singleData")) {
                json.getAsJsonObject("singleData").addProperty("defDividendMethod",
                        DIVIDEND_METHODS.getOrDefault(a.account + "/" + segments[6], "1"));
            }
            return json;
        }
        JsonObject dto;
        try {
            dto = JsonParser.parseString(form.getOrDefault("rsDividendsDTO", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result("1001", "缺少委托信息");
        }
        if (!dto.has("tradePassword") || !a.isFundPassword(dto.get("tradePassword").getAsString())) {
            return result("2000", "交易密码错误");
        }
        String code = dto.has("fundCode") ? dto.get("fundCode").getAsString() : "";
        String method = dto.has("defDividendMethod") ? dto.get("defDividendMethod").getAsString() : "";
        if (a.fundShares.getOrDefault(code, 0.0) <= 0 || !(method.equals("0") || method.equals("1"))) {
            return result("1001", "没有" + code + "的份额，或分红方式" + method + "无效");
        }
        DIVIDEND_METHODS.put(a.account + "/" + code, method);
        return result("0000", "");
    }

    /** Keeps a trade that is made under the next serial number and gives it: a buy ("022", dto's money, "targetVol"
     * the shares bought; a buy that a money fund pays names the bought fund "codeOfTargetFund"), a redemption ("024",
     * dto's money the shares) or a conversion ("036", the shares, "codeOfTargetFund", "targetVol" bought). */
    static JsonObject record(Market market, Market.Account a, String businessCode, JsonObject dto) {
        String serial;
        synchronized (FundTradeStandIn.class) {
            serial = String.format(Locale.US, "%08d", ++serialNo);
        }
        boolean buy = businessCode.equals("022") || businessCode.equals("039");
        Market.Fund f = market.funds.get(dto.get(buy && dto.has("codeOfTargetFund") ? "codeOfTargetFund" : "fundCode").getAsString());
        double amount = Double.parseDouble(dto.get("money").getAsString());
        java.time.LocalDateTime now = java.time.LocalDateTime.now();
        JsonObject trade = new JsonObject();
        trade.addProperty("seq", String.valueOf(TRADES.size() + 1));
        trade.addProperty("num", "1");
        trade.addProperty("vc_appsheetserialno", serial);
        trade.addProperty("vc_businesscode", businessCode);
        trade.addProperty("vc_businessname", businessCode.equals("039") ? "定投" : buy ? "申购" : businessCode.equals("024") ? "赎回" : "转换");
        trade.addProperty("vc_fundcode", f.code);
        trade.addProperty("vc_fundname", f.name);
        trade.addProperty("fundType", f.isMoneyFund() ? "0" : "1");
        trade.addProperty("c_sharetype", "0");
        trade.addProperty("nd_applicationamount", buy ? money(amount) : money(amount * f.nav));
        trade.addProperty("nd_applicationvol", buy ? money(dto.get("targetVol").getAsDouble()) : money(amount));
        trade.addProperty("nd_confirmedvol", trade.get("nd_applicationvol").getAsString());
        trade.addProperty("nd_confirmedamount", trade.get("nd_applicationamount").getAsString());
        trade.addProperty("nd_nav", String.format(Locale.US, "%.4f", f.nav));
        if (businessCode.equals("036")) {
            Market.Fund target = market.funds.get(dto.get("codeOfTargetFund").getAsString());
            trade.addProperty("vc_codeoftargetfund", target.code);
            trade.addProperty("vc_codeoftargetfundname", target.name);
            trade.addProperty("c_targetsharetype", "0");
            trade.addProperty("nd_cfmvoloftargetfund", money(dto.get("targetVol").getAsDouble()));
            trade.addProperty("nd_targetnav", String.format(Locale.US, "%.4f", target.nav));
        }
        trade.addProperty("vc_transactionaccountid", a.account);
        // The day of the net value: a conversion's pages read it as yyyy.MM.dd, a buy's and a redemption's as yyyyMMdd.
        trade.addProperty("vc_transactiondate", now.format(java.time.format.DateTimeFormatter.ofPattern(
                businessCode.equals("036") ? "yyyy.MM.dd" : "yyyyMMdd")));
        trade.addProperty("vc_transactiontime", now.format(java.time.format.DateTimeFormatter.ofPattern("HH:mm:ss")));
        trade.addProperty("vc_transactioncfmdate", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd")));
        trade.addProperty("vc_accepttime", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm:ss")));
        trade.addProperty("vc_confirmtime", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd HH:mm")));
        trade.addProperty("vc_toaccounttime", trade.get("vc_confirmtime").getAsString());
        trade.addProperty("sysTime", now.format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd HH:mm:ss")));
        trade.addProperty("vc_systime", trade.get("sysTime").getAsString());
        trade.addProperty("showIncomeDay", "");
        // Paid and confirmed ("2"), too late to cancel ("1").
        trade.addProperty("cancelflag", "1");
        trade.addProperty("c_checkflag", "0");
        trade.addProperty("checkflagname", "已付款");
        trade.addProperty("c_confirmflag", "2");
        trade.addProperty("c_confirmflagname", "确认成功");
        trade.addProperty("vc_bankaccount", a.account);
        trade.addProperty("vc_bankname", "现金");
        trade.addProperty("capitalmethod", "1");
        trade.addProperty("capitalmethodname", "现金");
        // Not a large redemption (the market takes any).
        trade.addProperty("largeredemptionflag", "0");
        JsonObject confirmation = new JsonObject();
        for (String name : new String[] {"vc_fundcode", "vc_fundname", "vc_transactionaccountid", "c_sharetype",
            "vc_businesscode", "vc_businessname", "nd_confirmedvol", "nd_nav", "nd_confirmedamount", "vc_transactioncfmdate"}) {
            confirmation.add(name, trade.get(name));
        }
        confirmation.addProperty("vc_taserialno", serial);
        confirmation.addProperty("vc_returncode", "0000");
        confirmation.addProperty("vc_errmsg", "");
        confirmation.addProperty("c_defdividendmethod", DIVIDEND_METHODS.getOrDefault(a.account + "/" + f.code, "1"));
        for (String name : new String[] {"nd_charge", "nd_changefee", "nd_recuperatefee"}) {
            confirmation.addProperty(name, "0.00");
        }
        confirmation.addProperty("nd_discountrateofcommission", "1.00");
        trade.add("confirmation", confirmation);
        TRADES.put(serial, trade);
        return trade;
    }

    /** The holder's trades of a business code, newest first (the money-fund wallet's log: FundWalletStandIn). */
    public static java.util.List<JsonObject> trades(String account, String businessCode) {
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        synchronized (TRADES) {
            for (JsonObject trade : TRADES.values()) {
                if (account.equals(trade.get("vc_transactionaccountid").getAsString())
                        && businessCode.equals(trade.get("vc_businesscode").getAsString())) {
                    found.add(0, trade);
                }
            }
        }
        return found;
    }

    /** A fixed-investment plan's payment ("039") on its day: buys money's worth of the fund with the holder's cash
     * and keeps the trade, which it returns (throws when the cash is short). */
    public static JsonObject planPayment(Market market, Market.Account a, String code, double money, java.time.LocalDate day) {
        JsonObject dto = new JsonObject();
        dto.addProperty("fundCode", code);
        dto.addProperty("money", String.valueOf(money));
        dto.addProperty("targetVol", market.buyFund(a, code, money));
        JsonObject trade = record(market, a, "039", dto);
        // The plan's pages read the day as yyyy.MM.dd and the time as HH:mm.
        trade.addProperty("vc_transactiondate", day.format(java.time.format.DateTimeFormatter.ofPattern("yyyy.MM.dd")));
        trade.addProperty("vc_transactiontime", trade.get("vc_transactiontime").getAsString().substring(0, 5));
        return trade;
    }

    /** The holder's bank cards as the buy's quick-pay accounts (pay mode "0", FundPayStandIn). */
    private static JsonArray cards(Market.Account a) {
        JsonArray cards = new JsonArray();
        for (int i = 0; i < a.bankCards.size(); i++) {
            JsonObject card = a.bankCards.get(i).getAsJsonObject().deepCopy();
            card.addProperty("transActionAccountId", a.account + "-" + (i + 1));
            card.addProperty("payMode", "0");
            card.addProperty("capitalMethod", "1");
            cards.add(card);
        }
        return cards;
    }

    /** The trade of a serial number, or null. */
    static JsonObject trade(String serial) {
        return TRADES.get(serial);
    }

    /** The number of the holder's trades. */
    public static int tradeCount(String account) {
        synchronized (TRADES) {
            return (int) TRADES.values().stream()
                    .filter(t -> account.equals(t.get("vc_transactionaccountid").getAsString())).count();
        }
    }
}
