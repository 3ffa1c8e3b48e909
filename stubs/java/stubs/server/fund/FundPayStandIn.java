/*
 * Part of the stand-in server (see StandInServer, HttpStandIn): the quick pay of a fund buy from a holder's bank
 * card (pay mode "0"). The buy init (FundTradeStandIn) lists each card of the data file as "CUSTID-N"; a buy
 * from it (/rs/trade/ren/) answers the card's payment beside the serial number, and the app then asks for it:
 *   POST /rs/pay/allinpay/withhold   form rsPayDTO (appSheetSerialNo, txAmount, certificateNo, cardNo, billNo ...):
 *                                    withholds the buy's amount from the card once; {"code": "0000", "message"}
 * The card's money, as a plan payment's, is the holder's cash of the data file, which the buy has paid.
 * Refusals: code "1001" with the reason (no such payment, another card or holder, another amount, paid already).
 */
package stubs.server.fund;

import static stubs.server.fund.FundAnswers.result;
import static stubs.server.fund.FundAnswers.text;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Market;

public final class FundPayStandIn {

    private static final String WITHHOLD = "/rs/pay/allinpay/withhold";
    /** Each card payment that waits for its withholding, by serial number. */
    private static final Map<String, JsonObject> WAITING = new ConcurrentHashMap<>();

    private FundPayStandIn() {
    }

    public static boolean answers(String path) {
        return path.equals(WITHHOLD);
    }

    /** The holder's card of a quick-pay account id ("CUSTID-N"), or null. */
    static JsonObject card(Market.Account a, String accountId) {
        String prefix = a.account + "-";
        try {
            int n = accountId.startsWith(prefix) ? Integer.parseInt(accountId.substring(prefix.length())) : 0;
            return n >= 1 && n <= a.bankCards.size() ? a.bankCards.get(n - 1).getAsJsonObject() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Adds the card's payment of the buy of sheet's serial number to sheet, and keeps it waiting. */
    static void payment(Market.Account a, String accountId, JsonObject sheet) {
        String serial = sheet.get("appSheetSerialNo").getAsString();
        JsonObject card = card(a, accountId);
        sheet.addProperty("bankID", text(card, "bankName"));
        sheet.addProperty("capitalAcc", text(card, "bankAccount"));
        sheet.addProperty("cardNo", text(card, "bankAccount"));
        sheet.addProperty("certificateNo", a.certificateNo);
        sheet.addProperty("certificateTypeID", "0");
        sheet.addProperty("fundNo", FundTradeStandIn.trade(serial).get("vc_fundcode").getAsString());
        sheet.addProperty("billNo", serial);
        JsonObject waiting = sheet.deepCopy();
        waiting.add("amount", FundTradeStandIn.trade(serial).get("nd_applicationamount"));
        WAITING.put(serial, waiting);
    }

    public static String answer(Map<String, String> form) {
        JsonObject pay;
        try {
            pay = JsonParser.parseString(form.getOrDefault("rsPayDTO", "{}")).getAsJsonObject();
        } catch (RuntimeException e) {
            return result("1001", "缺少支付信息").toString();
        }
        JsonObject waiting = WAITING.get(text(pay, "appSheetSerialNo"));
        if (waiting == null) {
            return result("1001", "没有待支付的申请：" + text(pay, "appSheetSerialNo")).toString();
        }
        String[] names = {"certificateNo", "cardNo", "billNo"};
        String[] labels = {"证件号码", "银行卡号", "订单号"};
        for (int i = 0; i < names.length; i++) {
            if (!text(waiting, names[i]).equals(text(pay, names[i]))) {
                return result("1001", labels[i] + "不符").toString();
            }
        }
        try {
            if (Math.abs(Double.parseDouble(text(pay, "txAmount")) - waiting.get("amount").getAsDouble()) > 0.005) {
                return result("1001", "金额不符").toString();
            }
        } catch (NumberFormatException e) {
            return result("1001", "缺少金额").toString();
        }
        WAITING.remove(text(pay, "appSheetSerialNo"));
        return result("0000", "").toString();
    }
}
