/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's settings file and the opening of a
 * fund account, which makes a new holder of the data file's accounts (Market.Account: its customer id, the
 * trade password of the form, name, certificateNo, mobile, risk level 1, no cash, the card it was opened with).
 *   GET  /mInterface/comminfo.txt             the app's settings (stubs/data/server/comminfo.json, system property
 *                                              evtanix.server.comminfo): the switches, the redemption hint, and
 *                                              "mobtxt_bankinfo_5.10.01": the banks an account opens with
 *                                              [{"bank_code", "bank_name", "capital_method", "mob_up", "single_limit" ...}]
 *   POST /rs/reg/open2/pay/connect/init       strRsOpenInfoDTO (investorName, certificateNo, bankCode, bankAccount,
 *                                              branchCity, bankMP, tradePassword, custId: given again on a resend):
 *                                              keeps the opening and sends a check code to bankMP (a bank of
 *                                              capital_method "0" takes no card: the account opens at once); {"code": "0000",
 *                                              "custId": a new 12-digit customer id, "singleData": {"seq", "branchBank"}};
 *                                              an ID number that has an account: "3001"; a bank not in the settings
 *                                              or a card number missing: "1001"
 *   POST /rs/reg/pay/connect/query            rsPayConnectDTO (seq): the bank's signing of the opening's card:
 *                                              {"singleData": {"hfywResult": [{"respCode": "000", "capitalAcco"}]}};
 *                                              an unknown seq: respCode "001"
 *   POST /rs/reg/open2/card/result/allchannel SMSRandom, rsPayConnectDTO (identityNoInBank): with the check code of
 *                                              bankMP, the account is made; a wrong code: "8997"; none (the phone
 *                                              check, whose SMS from the phone can't reach the stand-in): "8995"
 *   GET  /rs/tradeacc/resetpwd/querySMSInfo/CUSTID   mobileNo: the phone check of an opening: {"singleData":
 *                                              {"sendInfo": the opening's text to send, "sendFlag": mobileNo's carrier
 *                                              (1 China Mobile, 2 China Unicom, 3 China Telecom, 4 other), "sendMap":
 *                                              the number taking the SMS by carrier}}; no such opening: "1001"
 *   GET  /rs/reg/open2/get/sms                mobileTelNo: sends a check code again
 * Check codes go through FundCardStandIn's SMS (printed, and kept for the phone: FundCardStandIn.smsTo).
 */
package stubs.server.fund;

import static stubs.server.fund.FundAnswers.result;
import static stubs.server.fund.FundAnswers.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import stubs.server.Market;
import stubs.server.StandInServer;

public final class FundOpenStandIn {

    private static final String SETTINGS = "/mInterface/comminfo.txt";
    private static final String INIT = "/rs/reg/open2/pay/connect/init";
    private static final String QUERY = "/rs/reg/pay/connect/query";
    private static final String RESULT = "/rs/reg/open2/card/result/allchannel";
    private static final String SMS = "/rs/reg/open2/get/sms";
    private static final String SMS_INFO = "/rs/tradeacc/resetpwd/querySMSInfo/";
    /** The numbers that take a phone check's SMS, by carrier "1" to "4". */
    private static final String[] SMS_NUMBERS = {"1065800001", "1065500002", "1065900003", "1065000004"};

    /** The openings not done yet, by customer id (their strRsOpenInfoDTO). */
    private static final Map<String, JsonObject> OPENING = new HashMap<>();
    private static long lastCustId = 100000000000L;

    private FundOpenStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(SETTINGS) || path.equals(INIT) || path.equals(QUERY) || path.equals(RESULT) || path.equals(SMS)
                || path.startsWith(SMS_INFO);
    }

    public static synchronized String answer(Market market, String path, Map<String, String> form) {
        if (path.equals(SETTINGS)) {
            return settings().toString();
        }
        if (path.equals(SMS)) {
            FundCardStandIn.sendSms(form.getOrDefault("mobileTelNo", ""));
            return result("0000", "OK").toString();
        }
        if (path.startsWith(SMS_INFO)) {
            return smsInfo(path.substring(SMS_INFO.length()), form.getOrDefault("mobileNo", "")).toString();
        }
        if (path.equals(INIT)) {
            return init(market, dto(form, "strRsOpenInfoDTO")).toString();
        }
        JsonObject dto = dto(form, "rsPayConnectDTO");
        if (path.equals(QUERY)) {
            JsonObject opening = OPENING.get(text(dto, "seq"));
            JsonObject signing = new JsonObject();
            signing.addProperty("respCode", opening == null ? "001" : "000");
            signing.addProperty("respDesc", opening == null ? "无此开户申请" : "签约成功");
            signing.addProperty("capitalAcco", opening == null ? "" : text(opening, "bankAccount"));
            JsonArray results = new JsonArray();
            results.add(signing);
            JsonObject data = new JsonObject();
            data.add("hfywResult", results);
            JsonObject json = result("0000", "");
            json.add("singleData", data);
            return json.toString();
        }
        for (Map.Entry<String, JsonObject> e : OPENING.entrySet()) {
            JsonObject opening = e.getValue();
            if (!text(opening, "certificateNo").equalsIgnoreCase(text(dto, "identityNoInBank"))) {
                continue;
            }
            if (form.getOrDefault("SMSRandom", "").isEmpty()) {
                return result("8995", "未收到" + text(opening, "bankMP") + "发送的短信").toString();
            }
            if (!form.getOrDefault("SMSRandom", "").equals(FundCardStandIn.smsTo(text(opening, "bankMP")))) {
                return result("8997", "验证码错误").toString();
            }
            OPENING.remove(e.getKey());
            open(market, e.getKey(), opening);
            return result("0000", "OK").toString();
        }
        return result("1001", "无此开户申请：" + text(dto, "identityNoInBank")).toString();
    }

    private static JsonObject init(Market market, JsonObject dto) {
        String certificateNo = text(dto, "certificateNo");
        for (Market.Account a : market.accounts.values()) {
            if (a.certificateNo.equalsIgnoreCase(certificateNo)) {
                return result("3001", "证件号码" + certificateNo + "已开户");
            }
        }
        JsonObject bank = bank(text(dto, "bankCode"));
        if (bank == null || !"0".equals(text(bank, "capital_method")) && text(dto, "bankAccount").isEmpty()) {
            return result("1001", "银行不存在，或未填写银行卡号");
        }
        String custId = text(dto, "custId");
        if (!OPENING.containsKey(custId)) {
            custId = String.valueOf(++lastCustId);
        }
        if ("0".equals(text(bank, "capital_method"))) {
            // A bank that takes no card here: the account opens at once, its card is signed at the bank's site.
            open(market, custId, dto);
        } else {
            OPENING.put(custId, dto);
            FundCardStandIn.sendSms(text(dto, "bankMP"));
        }
        JsonObject data = new JsonObject();
        data.addProperty("seq", custId);
        data.addProperty("branchBank", text(bank, "bank_code"));
        JsonObject json = result("0000", "OK");
        json.addProperty("custId", custId);
        json.add("singleData", data);
        return json;
    }

    /** The phone check of the opening custId: the text that the phone sends, made once, to the number of its carrier. */
    private static JsonObject smsInfo(String custId, String mobile) {
        JsonObject opening = OPENING.get(custId);
        if (opening == null) {
            return result("1001", "无此开户申请：" + custId);
        }
        if (!opening.has("sendInfo")) {
            opening.addProperty("sendInfo", String.format(Locale.US, "KH%06d", ThreadLocalRandom.current().nextInt(1000000)));
        }
        JsonObject numbers = new JsonObject();
        for (int i = 0; i < SMS_NUMBERS.length; i++) {
            numbers.addProperty(String.valueOf(i + 1), SMS_NUMBERS[i]);
        }
        JsonObject data = new JsonObject();
        data.addProperty("sendInfo", text(opening, "sendInfo"));
        data.addProperty("sendFlag", mobile.matches("1(3[4-9]|47|5[0-27-9]|78|8[2-478]|98)\\d{8}") ? "1"
                : mobile.matches("1(3[0-2]|45|5[56]|66|7[56]|8[56])\\d{8}") ? "2"
                : mobile.matches("1(33|49|53|7[37]|8[019]|99)\\d{8}") ? "3" : "4");
        data.add("sendMap", numbers);
        JsonObject json = result("0000", "OK");
        json.add("singleData", data);
        return json;
    }

    /** The new holder custId, of the opening's form, with the card it opened with (masked, with the bank's limits). */
    private static void open(Market market, String custId, JsonObject opening) {
        Market.Account a = new Market.Account();
        a.account = custId;
        a.password = text(opening, "tradePassword");
        a.name = text(opening, "investorName");
        a.certificateNo = text(opening, "certificateNo").toUpperCase(Locale.ROOT);
        a.mobile = text(opening, "mobileTelNo");
        a.riskLevel = "1";
        String number = text(opening, "bankAccount");
        if (number.length() >= 8) {
            JsonObject bank = bank(text(opening, "bankCode"));
            JsonObject card = new JsonObject();
            card.addProperty("bankName", text(bank, "bank_name"));
            card.addProperty("bankAccount", number.substring(0, 4) + "********" + number.substring(number.length() - 4));
            card.addProperty("indiMaxPurchase", text(bank, "single_limit").isEmpty() ? "-" : text(bank, "single_limit"));
            card.addProperty("indiDayMaxSumBuy", text(bank, "day_limit").isEmpty() ? "-" : text(bank, "day_limit"));
            a.bankCards.add(card);
        }
        market.accounts.put(custId, a);
    }

    private static JsonObject settings() {
        try {
            return StandInServer.readJson(System.getProperty("evtanix.server.comminfo", "stubs/data/server/comminfo.json"))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject bank(String code) {
        for (JsonElement e : settings().getAsJsonArray("mobtxt_bankinfo_5.10.01")) {
            if (text(e.getAsJsonObject(), "bank_code").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject dto(Map<String, String> form, String name) {
        try {
            return JsonParser.parseString(form.getOrDefault(name, "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
