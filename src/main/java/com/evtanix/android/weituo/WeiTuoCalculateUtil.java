package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.plugininterface.StockListModel;

import java.util.ArrayList;
import java.util.List;

/** Helpers of the trading pages' holdings. */
public class WeiTuoCalculateUtil {

    /** How a currency converts: the rate to RMB, the price's multiple and the currency's code. */
    public static class RateInfo {
        public double price2rmb = 1.0;
        public double priceRate = 1.0;
        public String bizcode = "";
    }

    /** The holdings of the shareholder account accountId; all of them where accountId is empty. */
    public static List<StockListModel> getHoldStocks(String accountId, ArrayList<StockListModel> models) {
        List<StockListModel> result = new ArrayList<>();
        if (models != null) {
            for (StockListModel model : models) {
                if (TextUtils.isEmpty(accountId) || TextUtils.equals(accountId, model.shareHolderAccount)) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * Whether buying code opens a trade page of its own: the exchanges' treasury reverse repos
     * (Shanghai 204xxx, Shenzhen 1318xx), which the reverse-repo pages trade.
     */
    public static boolean needsSpecialTradePage(String code) {
        return code != null && code.length() == 6 && (code.startsWith("204") || code.startsWith("1318"));
    }
}
