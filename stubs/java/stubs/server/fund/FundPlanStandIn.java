/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's fixed-investment plans, kept in
 * memory by holder (the path's customer id, its account); a plan names a fund of the data file, the holder's bank
 * card, an amount and a monthly or weekly day, and starts on its first payment day; each payment day that has come
 * (the day of evtanix.server.date, yyyy-MM-dd, else today) an active plan pays its amount from the holder's cash for
 * the fund at its net value (FundTradeStandIn.planPayment, a trade "039"), or, with too little cash, fails:
 *   GET  /rs/tradeplan/planInit/CUSTID              fundCode: {"code": "0000", "singleData": [the fund's plan terms
 *                                                   ("minText", "appDay": today ...)], "listData": [the holder's cards]}
 *   POST /rs/tradeplan/plan/CUSTID/result           form RsPlanDTO (fundCode, money, firstAppDay, periodSubTimeUnit:
 *                                                   "1" weekly, "2" monthly, transActionAccountId, tradePassword):
 *                                                   makes a plan; {"code": "0000", "singleData": {"protocolNo"}}
 *   GET  /rs/tradeplan/queryinvestmentplan/CUSTID   {"code": "0000", "listData": [each plan]}
 *   GET  /rs/tradeplan/queryPlanPaymentRecordList/CUSTID   protocolNo: the plan's payments, newest first:
 *                                                   "listData": [{"appSheetSerialNo", "transActionDate",
 *                                                   "confirmedAmountText", "confirmedVolText", "checkFlagName" ...}]
 *   POST /rs/tradeplan/planmodify/CUSTID/result     form RsPlanModifyDTO (protocolNo, money, firstAppDay,
 *                                                   periodSubTimeUnit, tradePassword): the new amount and day
 *   POST /rs/tradeplan/planpause|planregain|planstop/CUSTID/result   form RsPlanPauseDTO | RsPlanRegainDTO |
 *                                                   RsPlanStopDTO (protocolNo, tradePassword): the plan's state
 * A wrong trade password: code "2000", "交易密码错误"; an unknown holder, fund or plan, an amount under the
 * least, or a change that the plan's state does not allow: code "1001" with the reason.
 */
package stubs.server.fund;

import static stubs.server.StandInServer.money;
import static stubs.server.fund.FundAnswers.result;
import static stubs.server.fund.FundAnswers.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.server.Market;

public final class FundPlanStandIn {

    private static final String PREFIX = "/rs/tradeplan/";
    /** The least amount a payment. */
    private static final double MIN = 100;
    private static final String[] STATES = {"正常", "暂停", "终止"};
    private static final String WEEKDAYS = "一二三四五六日";
    private static final DateTimeFormatter DAY = DateTimeFormatter.BASIC_ISO_DATE;

    /** Each holder's plans by protocol number. */
    private static final Map<String, Map<String, JsonObject>> PLANS = new LinkedHashMap<>();
    /** Each plan's payments, newest first, by protocol number. */
    private static final Map<String, JsonArray> PAYMENTS = new LinkedHashMap<>();
    private static int protocolNo;

    private FundPlanStandIn() {
    }

    public static boolean answers(String path) {
        return path.startsWith(PREFIX);
    }

    /** The plans of the holder that are not stopped (the account page's plan count). */
    public static synchronized int planCount(String custId) {
        int count = 0;
        for (JsonObject plan : PLANS.getOrDefault(custId, new LinkedHashMap<>()).values()) {
            count += "2".equals(plan.get("validFlag").getAsString()) ? 0 : 1;
        }
        return count;
    }

    /** Forgets every plan (the tests' holders start again as the data file has them). */
    public static synchronized void clear() {
        PLANS.clear();
        PAYMENTS.clear();
    }

    /** The stand-in's day: the setting evtanix.server.date, else today. */
    private static LocalDate today() {
        return Market.today();
    }

    /** Makes each active plan's payments whose days have come, and moves its next payment day on. */
    private static void pay(Market market, Market.Account a, Map<String, JsonObject> plans) {
        for (JsonObject plan : plans.values()) {
            LocalDate next = LocalDate.parse(plan.get("nextAppDay").getAsString());
            while (plan.get("validFlag").getAsString().equals("0") && !next.isAfter(today())) {
                JsonArray payments = PAYMENTS.computeIfAbsent(plan.get("protocolNo").getAsString(), k -> new JsonArray());
                double amount = Double.parseDouble(plan.get("applicationAmountText").getAsString());
                JsonObject payment = new JsonObject();
                payment.addProperty("seq", String.valueOf(payments.size() + 1));
                payment.addProperty("num", "1");
                payment.addProperty("transActionDate", next.toString());
                payment.addProperty("shareTypeName", "A");
                payment.addProperty("chargeText", "0.00");
                try {
                    JsonObject trade = FundTradeStandIn.planPayment(market, a, plan.get("fundCode").getAsString(), amount, next);
                    payment.add("appSheetSerialNo", trade.get("vc_appsheetserialno"));
                    payment.add("transActionCfmDate", trade.get("vc_transactioncfmdate"));
                    payment.add("nav", trade.get("nd_nav"));
                    payment.add("confirmedAmountText", trade.get("nd_confirmedamount"));
                    payment.add("confirmedVolText", trade.get("nd_confirmedvol"));
                    payment.addProperty("checkFlagName", "扣款成功");
                    plan.addProperty("investmentCount", String.valueOf(Integer.parseInt(plan.get("investmentCount").getAsString()) + 1));
                    plan.addProperty("sumCfmAmount", money(Double.parseDouble(plan.get("sumCfmAmount").getAsString()) + amount));
                    plan.addProperty("confirmedVolText", money(Double.parseDouble(plan.get("confirmedVolText").getAsString())
                            + trade.get("nd_confirmedvol").getAsDouble()));
                } catch (RuntimeException e) {
                    for (String name : new String[] {"appSheetSerialNo", "transActionCfmDate", "nav"}) {
                        payment.addProperty(name, "");
                    }
                    payment.addProperty("confirmedAmountText", "0.00");
                    payment.addProperty("confirmedVolText", "0.00");
                    payment.addProperty("checkFlagName", "扣款失败：" + e.getMessage());
                }
                payments.asList().add(0, payment);
                next = plan.get("periodSubTimeUnit").getAsString().equals("1") ? next.plusWeeks(1) : next.plusMonths(1);
                plan.addProperty("nextAppDay", next.toString());
            }
        }
    }

    public static synchronized String answer(Market market, String path, Map<String, String> form) {
        String[] segments = path.split("/");
        String operation = segments.length > 3 ? segments[3] : "";
        Market.Account a = market.accounts.get(segments.length > 4 ? segments[4] : "");
        if (a == null) {
            return result("1001", "账户不存在").toString();
        }
        Map<String, JsonObject> plans = PLANS.computeIfAbsent(a.account, k -> new LinkedHashMap<>());
        if (operation.equals("planInit")) {
            return planInit(market, a, form.getOrDefault("fundCode", "")).toString();
        }
        pay(market, a, plans);
        if (operation.equals("queryinvestmentplan") || operation.equals("queryPlanPaymentRecordList")) {
            JsonArray list = new JsonArray();
            if (operation.equals("queryinvestmentplan")) {
                plans.values().forEach(list::add);
            } else {
                list.addAll(PAYMENTS.getOrDefault(form.getOrDefault("protocolNo", ""), new JsonArray()));
            }
            JsonObject json = result("0000", "");
            json.add("listData", list);
            return json.toString();
        }
        String key = operation.equals("plan") ? "RsPlanDTO" : operation.equals("planmodify") ? "RsPlanModifyDTO"
                : operation.equals("planpause") ? "RsPlanPauseDTO" : operation.equals("planregain") ? "RsPlanRegainDTO"
                : "RsPlanStopDTO";
        JsonObject dto;
        try {
            dto = JsonParser.parseString(form.getOrDefault(key, "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result("1001", "缺少定投信息").toString();
        }
        if (!a.isFundPassword(text(dto, "tradePassword"))) {
            return result("2000", "交易密码错误").toString();
        }
        JsonObject plan = plans.get(text(dto, "protocolNo"));
        try {
            if (operation.equals("plan")) {
                Market.Fund f = market.funds.get(text(dto, "fundCode"));
                if (f == null) {
                    throw new IllegalArgumentException("基金不存在：" + text(dto, "fundCode"));
                }
                plan = newPlan(a, f);
                schedule(plan, dto);
                plans.put(plan.get("protocolNo").getAsString(), plan);
                JsonObject json = result("0000", "");
                JsonObject data = new JsonObject();
                data.add("protocolNo", plan.get("protocolNo"));
                json.add("singleData", data);
                return json.toString();
            }
            String state = plan == null ? "2" : plan.get("validFlag").getAsString();
            if (plan == null || state.equals("2")) {
                throw new IllegalArgumentException("无进行中的定投计划：" + text(dto, "protocolNo"));
            } else if (operation.equals("planmodify")) {
                schedule(plan, dto);
            } else if (operation.equals("planpause") || operation.equals("planregain")) {
                if (state.equals("1") != operation.equals("planregain")) {
                    throw new IllegalArgumentException("该计划当前为" + STATES[Integer.parseInt(state)] + "状态");
                }
                state(plan, operation.equals("planpause") ? 1 : 0);
            } else if (operation.equals("planstop")) {
                state(plan, 2);
            } else {
                return result("1001", "不支持的操作：" + operation).toString();
            }
        } catch (RuntimeException e) {
            return result("1001", e.getMessage()).toString();
        }
        return result("0000", "").toString();
    }

    /** The holder's bank cards as the plan's payers. */
    private static JsonArray cards(Market.Account a) {
        JsonArray cards = new JsonArray();
        for (JsonElement e : a.bankCards) {
            JsonObject card = new JsonObject();
            card.addProperty("capitalMethod", "1");
            card.addProperty("capitalMethodName", "银行卡");
            card.addProperty("bankName", text(e.getAsJsonObject(), "bankName"));
            card.addProperty("bankAccount", text(e.getAsJsonObject(), "bankAccount"));
            for (String name : new String[] {"branchBank", "bankCode", "capitalAcco", "identityTypeInBank",
                "identityNoInBank", "branchBankName", "identityTypeInBankName"}) {
                card.addProperty(name, "");
            }
            card.addProperty("transActionAccountId", a.account);
            card.addProperty("payMode", "1");
            cards.add(card);
        }
        return cards;
    }

    private static JsonObject planInit(Market market, Market.Account a, String code) {
        Market.Fund f = market.funds.get(code);
        if (f == null) {
            return result("1001", "基金不存在：" + code);
        }
        JsonObject terms = new JsonObject();
        terms.addProperty("fundCode", f.code);
        terms.addProperty("fundName", f.name);
        terms.addProperty("fundType", f.type);
        terms.addProperty("fundTypeName", f.type);
        terms.addProperty("shareType", "0");
        terms.addProperty("minText", money(MIN));
        terms.addProperty("maxText", money(a.cash));
        terms.addProperty("appDay", LocalDate.now().format(DAY));
        terms.addProperty("tradeFeeRatioText", "0.00");
        terms.addProperty("tradeFeeRatioByDiscountText", "0.00");
        JsonArray single = new JsonArray();
        single.add(terms);
        JsonObject json = result("0000", "");
        json.add("singleData", single);
        json.add("listData", cards(a));
        return json;
    }

    private static JsonObject newPlan(Market.Account a, Market.Fund f) {
        JsonArray cards = cards(a);
        JsonObject plan = cards.size() > 0 ? cards.get(0).getAsJsonObject() : new JsonObject();
        plan.addProperty("protocolNo", String.format("P%07d", ++protocolNo));
        plan.addProperty("fundCode", f.code);
        plan.addProperty("fundName", f.name);
        plan.addProperty("transActionAccountId", a.account);
        plan.addProperty("shareType", "0");
        plan.addProperty("shareTypeName", "A");
        plan.addProperty("endType", "1");
        plan.addProperty("endCondition", "");
        plan.addProperty("purposeOfPeSubs", "");
        plan.addProperty("frequencyOfPeSubs", "1");
        plan.addProperty("maxPeriod", "999");
        plan.addProperty("minText", money(MIN));
        plan.addProperty("maxText", money(a.cash));
        plan.addProperty("agmOpenDay", LocalDate.now().format(DAY));
        plan.addProperty("confirmedVolText", "0.00");
        plan.addProperty("sumCfmAmount", "0.00");
        plan.addProperty("investmentCount", "0");
        state(plan, 0);
        return plan;
    }

    /** The amount and the payment day of dto: weekly on the first day's weekday, or monthly on its day. */
    private static void schedule(JsonObject plan, JsonObject dto) {
        double amount = Double.parseDouble(text(dto, "money"));
        if (amount < MIN) {
            throw new IllegalArgumentException("每期金额不能低于" + money(MIN) + "元");
        }
        LocalDate first = LocalDate.parse(text(dto, "firstAppDay"), DAY);
        if (first.isBefore(LocalDate.now())) {
            throw new IllegalArgumentException("首次扣款日已过");
        }
        boolean weekly = "1".equals(text(dto, "periodSubTimeUnit"));
        plan.addProperty("applicationAmountText", money(amount));
        plan.addProperty("periodSubTimeUnit", weekly ? "1" : "2");
        plan.addProperty("planSubTimeUnit", weekly ? "每周" + WEEKDAYS.charAt(first.getDayOfWeek().getValue() - 1)
                : String.format("每月%02d日", first.getDayOfMonth()));
        plan.addProperty("firstAppDay", first.format(DAY));
        plan.addProperty("nextAppDay", first.toString());
        plan.addProperty("appday", LocalDate.now().format(DAY));
    }

    private static void state(JsonObject plan, int state) {
        plan.addProperty("validFlag", String.valueOf(state));
        plan.addProperty("planStatus", String.valueOf(state));
        plan.addProperty("validFlagName", STATES[state]);
    }
}
