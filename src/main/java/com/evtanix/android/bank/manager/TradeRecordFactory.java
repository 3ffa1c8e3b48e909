/*
 * Picks the TradeRecord subclass for a fund transaction from its business code and passes the
 * amount, date and sheet number to it unchanged. Codes it does not know fall back to
 * TradeRecordNull.
 */
package com.evtanix.android.bank.manager;

import com.evtanix.android.fundtrade.obj.TradeRecord;
import com.evtanix.android.fundtrade.obj.TradeRecordAutoInvestment;
import com.evtanix.android.fundtrade.obj.TradeRecordBonus;
import com.evtanix.android.fundtrade.obj.TradeRecordConvert;
import com.evtanix.android.fundtrade.obj.TradeRecordNull;
import com.evtanix.android.fundtrade.obj.TradeRecordPurchase;
import com.evtanix.android.fundtrade.obj.TradeRecordRedemption;
import com.evtanix.android.fundtrade.obj.TradeRecordSubscription;

public class TradeRecordFactory {

    /**
     * Codes are compared as exact strings, so leading zeros matter: "22" does not match "022".
     */
    private static final String BUSINESS_CODE_PURCHASE = "022";
    private static final String BUSINESS_CODE_REDEMPTION = "024";
    private static final String BUSINESS_CODE_CONVERT = "036";
    private static final String BUSINESS_CODE_AUTOINVESTMENT = "039";
    private static final String BUSINESS_CODE_SUBSCRIPTION = "020";
    private static final String BUSINESS_CODE_BONUS = "143";

    /**
     * The private constructor stops instances from being created; the class is used only through
     * its static getTradeRecord.
     */
    private TradeRecordFactory() {}

    public static TradeRecord getTradeRecord(String businessCode, String occurredBalance,
                                             String iDissuedDate, String iAppSheetNo) {

        // Each known code maps to one subclass. Because the constant is on the left of equals, a
        // null businessCode matches nothing and yields TradeRecordNull instead of throwing.
        if (BUSINESS_CODE_REDEMPTION.equals(businessCode)) {
            return new TradeRecordRedemption(occurredBalance, iDissuedDate, iAppSheetNo);
        } else if (BUSINESS_CODE_CONVERT.equals(businessCode)) {
            return new TradeRecordConvert(occurredBalance, iDissuedDate, iAppSheetNo);
        } else if (BUSINESS_CODE_AUTOINVESTMENT.equals(businessCode)) {
            return new TradeRecordAutoInvestment(occurredBalance, iDissuedDate, iAppSheetNo);
        } else if (BUSINESS_CODE_PURCHASE.equals(businessCode)) {
            return new TradeRecordPurchase(occurredBalance, iDissuedDate, iAppSheetNo);
        } else if (BUSINESS_CODE_SUBSCRIPTION.equals(businessCode)) {
            return new TradeRecordSubscription(occurredBalance, iDissuedDate, iAppSheetNo);
        } else if (BUSINESS_CODE_BONUS.equals(businessCode)) {
            return new TradeRecordBonus(occurredBalance, iDissuedDate, iAppSheetNo);
        } else {
            return new TradeRecordNull(occurredBalance, iDissuedDate, iAppSheetNo);
        }

    }
}
