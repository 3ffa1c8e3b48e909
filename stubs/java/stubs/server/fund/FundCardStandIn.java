/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the fund app's bank cards and trade passwords,
 * computed from the data file's accounts (the holder is its customer id, its certificateNo, name, mobile, bank
 * cards and fund trade password: Market.Account.isFundPassword) and the banks of stubs/data/server/fund_banks.json
 * (system property evtanix.server.fundbanks). Check codes go by "SMS" to the holder's mobile: printed as
 * "[fund stand-in] SMS to PHONE: verification code CODE" and kept for the phone (smsTo).
 *   GET  /rs/tradeacc/querySupportCardList50001   the banks a card can be added from: {"code": "0000", "listData":
 *                                              [{"bankName", "bankCode", "branchBank", "capitalMethod", "class_name"}]}
 *   POST /rs/tradeacc/checkpassword/CUSTID     password (MD5 in hex): {"code": "0000", "message": "OK"}
 *   POST /rs/tradeacc/addTradeAcc/init         strRsOpenInfoDTO (custId, bankCode, bankAccount, bankMP): sends a
 *                                              check code to bankMP for that card
 *   POST /rs/tradeacc/addTradeAccAllChannel    userId, SMSRandom, rsPayConnectDTO (bankAccount, tradePassword):
 *                                              adds the card to the holder's (masked, with the bank's limits);
 *                                              a wrong check code: "8997"
 *   GET  /rs/tradeacc/resetpwd/chkRsAccount    certificateNo, bankAccountName: {"singleData": {"custId",
 *                                              "mobileTelNoCover", "pcOpenFlag": "0" (a holder with a card: the card
 *                                              is checked first), else "2"}}
 *   GET  /rs/tradeacc/resetpwd/verifyBankacco/CUSTID   bankAccount: one of the holder's cards (its first and last
 *                                              four digits): {"singleData": {"capitalMethod"}}
 *   GET  /rs/tradeacc/resetpwd/get/sms         userId: sends a check code to the holder's mobile
 *   POST /rs/tradeacc/resetpwd/updatewithsmsrandom   rsTradeAccDTO (custId, certificateNo, smsRandom, passwordNew,
 *                                              passwordCom): sets the trade password; a wrong check code: "8997"
 *   POST /rs/tradeacc/updatetradepwd           rsTradeAccDTO (custId, passwordOld, passwordNew, passwordCom)
 * Refusals: {"code": "1001" (unknown holder or card, unequal passwords ...) or "2000" (a wrong trade password),
 * "message": the reason}.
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

public final class FundCardStandIn {

    private static final String PREFIX = "/rs/tradeacc/";
    private static final String[] PATHS = {"querySupportCardList50001", "checkpassword/", "addTradeAcc/init",
            "addTradeAccAllChannel", "resetpwd/chkRsAccount", "resetpwd/verifyBankacco/", "resetpwd/get/sms",
            "resetpwd/updatewithsmsrandom", "updatetradepwd"};

    /** The last check code sent to each phone, and the card that a holder is adding (its strRsOpenInfoDTO). */
    private static final Map<String, String> SMS = new HashMap<>();
    private static final Map<String, JsonObject> ADDING = new HashMap<>();
    private static JsonArray banks;

    private FundCardStandIn() {
    }

    public static boolean answers(String path) {
        for (String p : PATHS) {
            if (path.startsWith(PREFIX + p)) {
                return true;
            }
        }
        return false;
    }

    /** The last check code that the stand-in sent to phone, as the phone shows it (null: none). */
    public static synchronized String smsTo(String phone) {
        return SMS.get(phone);
    }

    public static synchronized String answer(Market market, String path, Map<String, String> form) {
        String p = path.substring(PREFIX.length());
        if (p.startsWith(PATHS[0])) {
            JsonObject json = result("0000", "");
            json.add("listData", banks());
            return json.toString();
        }
        JsonObject dto = dto(form, p.startsWith("addTradeAcc/") ? "strRsOpenInfoDTO"
                : p.startsWith("addTradeAccAll") ? "rsPayConnectDTO" : "rsTradeAccDTO");
        if (p.startsWith(PATHS[4])) {
            return checkAccount(market, form.getOrDefault("certificateNo", ""), form.getOrDefault("bankAccountName", ""));
        }
        String custId = p.startsWith(PATHS[1]) || p.startsWith(PATHS[5]) ? p.substring(p.lastIndexOf('/') + 1)
                : form.containsKey("userId") ? form.get("userId") : text(dto, "custId");
        Market.Account a = market.accounts.get(custId);
        if (a == null) {
            return result("1001", "账户不存在：" + custId).toString();
        }
        if (p.startsWith(PATHS[1])) {
            return a.isFundPassword(form.getOrDefault("password", "")) ? result("0000", "OK").toString()
                    : result("2000", "交易密码错误").toString();
        }
        if (p.startsWith(PATHS[2])) {
            if (bank(text(dto, "bankCode")) == null || card(a, text(dto, "bankAccount")) != null) {
                return result("1001", "银行不存在，或该卡已绑定").toString();
            }
            ADDING.put(a.account, dto);
            sendSms(text(dto, "bankMP"));
            return result("0000", "OK").toString();
        }
        if (p.startsWith(PATHS[3])) {
            JsonObject adding = ADDING.get(a.account);
            if (adding == null || !form.getOrDefault("SMSRandom", "").equals(SMS.get(text(adding, "bankMP")))) {
                return result("8997", "验证码错误").toString();
            }
            if (!a.isFundPassword(text(dto, "tradePassword"))) {
                return result("2000", "交易密码错误").toString();
            }
            ADDING.remove(a.account);
            JsonObject bank = bank(text(adding, "bankCode"));
            String number = text(adding, "bankAccount");
            JsonObject card = new JsonObject();
            card.addProperty("bankName", text(bank, "bankName"));
            card.addProperty("bankAccount", number.substring(0, 4) + "********" + number.substring(number.length() - 4));
            card.addProperty("indiMaxPurchase", text(bank, "indiMaxPurchase"));
            card.addProperty("indiDayMaxSumBuy", text(bank, "indiDayMaxSumBuy"));
            a.bankCards.add(card);
            return result("0000", "OK").toString();
        }
        if (p.startsWith(PATHS[5])) {
            if (card(a, form.getOrDefault("bankAccount", "")) == null) {
                return result("1001", "该卡不是账户" + custId + "的银行卡").toString();
            }
            JsonObject json = result("0000", "");
            JsonObject data = new JsonObject();
            data.addProperty("capitalMethod", "2");
            json.add("singleData", data);
            return json.toString();
        }
        if (p.startsWith(PATHS[6])) {
            sendSms(a.mobile);
            return result("0000", "OK").toString();
        }
        if (p.startsWith(PATHS[7])) {
            if (!text(dto, "certificateNo").equalsIgnoreCase(a.certificateNo) || !text(dto, "smsRandom").equals(SMS.get(a.mobile))) {
                return result("8997", "验证码错误").toString();
            }
        } else if (!a.isFundPassword(text(dto, "passwordOld"))) {
            return result("2000", "交易密码错误").toString();
        }
        String password = text(dto, "passwordNew");
        if (password.isEmpty() || !password.equalsIgnoreCase(text(dto, "passwordCom"))) {
            return result("1001", "两次输入的新密码不一致").toString();
        }
        a.fundPasswordMd5 = password;
        SMS.remove(a.mobile);
        return result("0000", "OK").toString();
    }

    private static String checkAccount(Market market, String certificateNo, String name) {
        for (Market.Account a : market.accounts.values()) {
            if (a.certificateNo.equalsIgnoreCase(certificateNo) && a.name.equals(name)) {
                JsonObject data = new JsonObject();
                data.addProperty("custId", a.account);
                data.addProperty("mobileTelNoCover", a.mobile.length() < 11 ? a.mobile
                        : a.mobile.substring(0, 3) + "****" + a.mobile.substring(7));
                data.addProperty("pcOpenFlag", a.bankCards.size() > 0 ? "0" : "2");
                JsonObject json = result("0000", "");
                json.add("singleData", data);
                return json.toString();
            }
        }
        return result("1001", "证件号码" + certificateNo + "与姓名" + name + "无对应账户").toString();
    }

    static synchronized void sendSms(String phone) {
        String code = String.format(Locale.US, "%06d", ThreadLocalRandom.current().nextInt(1000000));
        SMS.put(phone, code);
        System.out.println("[fund stand-in] SMS to " + phone + ": verification code " + code);
    }

    /** The holder's card that number names: the same first and last four digits, the middle masked. */
    private static JsonObject card(Market.Account a, String number) {
        String n = number.replace(" ", "");
        for (JsonElement e : a.bankCards) {
            String held = text(e.getAsJsonObject(), "bankAccount");
            if (n.length() >= 8 && held.length() >= 8 && held.startsWith(n.substring(0, 4))
                    && held.endsWith(n.substring(n.length() - 4))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bank(String code) {
        for (JsonElement e : banks()) {
            if (text(e.getAsJsonObject(), "bankCode").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonArray banks() {
        if (banks == null) {
            try {
                banks = StandInServer.readJson(System.getProperty("evtanix.server.fundbanks",
                        "stubs/data/server/fund_banks.json")).getAsJsonArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return banks;
    }

    private static JsonObject dto(Map<String, String> form, String name) {
        try {
            return JsonParser.parseString(form.getOrDefault(name, "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }
}
