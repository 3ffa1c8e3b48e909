package com.evtanix.android.weituo;

import android.text.TextUtils;

import com.evtanix.plugininterface.DRCJModel;
import com.evtanix.plugininterface.StockListModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

    /** A code that a quote answer can carry: neither empty nor a placeholder ("--"). */
    protected boolean isValidCode(String code) {
        return !TextUtils.isEmpty(code) && !code.trim().startsWith("--");
    }

    /** The holdings of code (one code can be held in several shareholder accounts). */
    protected ArrayList<StockListModel> findStocksByCode(String code, List<StockListModel> models) {
        ArrayList<StockListModel> found = new ArrayList<>();
        for (StockListModel model : models) {
            if (model != null && TextUtils.equals(code, model.stockCode)) {
                found.add(model);
            }
        }
        return found;
    }

    /** The number in text; 0 for none. */
    protected double parseDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An amount without its currency or unit ("12.30元", "100股", "5.2 USD"). */
    protected String removeMoneyUnit(String text) {
        return text == null ? null : text.replaceAll("[^0-9.\\-]", "");
    }

    protected double parseHolding(String holding) {
        return parseDouble(removeMoneyUnit(holding));
    }

    /** The currency that an amount's text names: USD, HKD, else RMB. */
    protected String getMoneyType(String amount) {
        String text = amount == null ? "" : amount.toUpperCase(Locale.ROOT);
        if (text.contains("USD") || text.contains("美元") || text.contains("$")) {
            return "USD";
        }
        if (text.contains("HKD") || text.contains("港")) {
            return "HKD";
        }
        return "RMB";
    }

    /** How a currency converts; the trade server gives no rates, so only RMB's (1) is known. */
    protected RateInfo getRateInfoByMoneyType(String moneyType) {
        if (!"RMB".equals(moneyType)) {
            return null;
        }
        RateInfo info = new RateInfo();
        info.bizcode = moneyType;
        return info;
    }

    protected RateInfo getRateInfoByPrice(String price) {
        return getRateInfoByMoneyType(getMoneyType(price));
    }

    /** Sets the holding's price and market value from its latest price; false without a price. */
    protected boolean updateShizhi(StockListModel model, double price, String bizcode, double price2rmb) {
        if (price <= 0) {
            return false;
        }
        model.xianjia = formatValue(price);
        model.shizhi = formatValue(price * model.calChicang);
        return true;
    }

    protected double subtract(double a, double b) {
        return BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).doubleValue();
    }

    /**
     * The day's profit of a holding: its market value now less the value of what was held before
     * today at the reference price, less today's buys, plus today's sells, in RMB.
     */
    protected double calculateProfit(StockListModel model, List<DRCJModel> deals, double refPrice,
            double price2rmb, double priceRate) {
        double[] trades = sumDeals(model.stockCode, deals, priceRate);
        double heldBefore = model.calChicang - trades[2] + trades[3];
        return (model.calShizhi - refPrice * priceRate * heldBefore - trades[0] + trades[1]) * price2rmb;
    }

    /** The day's profit of a code traded today and no longer held, at the reference price. */
    protected double calculateDealProfit(String code, List<DRCJModel> deals, String refPrice,
            double price2rmb, double priceRate) {
        double[] trades = sumDeals(code, deals, priceRate);
        double heldBefore = trades[3] - trades[2];
        return (trades[1] - trades[0] - parseDouble(refPrice) * priceRate * heldBefore) * price2rmb;
    }

    /** Today's deals of code: bought amount, sold amount, bought shares, sold shares. */
    private double[] sumDeals(String code, List<DRCJModel> deals, double priceRate) {
        double[] sums = new double[4];
        if (deals != null) {
            for (DRCJModel deal : deals) {
                if (deal != null && TextUtils.equals(code, deal.stockCode)) {
                    double num = parseDouble(deal.chengjiaoNum);
                    double amount = parseDouble(deal.chengjiaoPrice) * priceRate * num;
                    sums[deal.isBuy ? 0 : 1] += amount;
                    sums[deal.isBuy ? 2 : 3] += num;
                }
            }
        }
        return sums;
    }

    protected boolean hasDealRecord(String code, List<DRCJModel> deals) {
        double[] trades = sumDeals(code, deals, 1);
        return trades[2] + trades[3] > 0;
    }

    protected String formatValue(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    /** The day's profit against the assets before today (zrzc), in percent; "--" without them. */
    protected String calculateRatio(String zrzc, double profit) {
        double base = parseDouble(removeMoneyUnit(zrzc));
        return base == 0 ? "--" : formatValue(profit / base * 100) + "%";
    }
}
