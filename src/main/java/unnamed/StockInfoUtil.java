package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.evtanix.android.weituo.data.WTDRCJDataItem;
import com.evtanix.android.weituo.ykfx.YKStockInfo;
import com.evtanix.app.event.param.EQGotoParam;
import com.evtanix.app.event.struct.EQBasicStockInfo;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.plat.android.R;
import com.evtanix.plugininterface.DRCJModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * The holding detail's rules (YKChiCangDetailView): its records from the detail answer, today's
 * deals of its stock, the profit that they realized, and the texts of its figures.
 */
public final class StockInfoUtil {

    /** The stock whose detail is open, and the last records shown of each stock. */
    private static YKStockInfo currentStock;
    private static final Map<String, List<Object>> RECORDS = new HashMap<>();

    private StockInfoUtil() {
    }

    /** Opens the stock's page (its quote and K-line, frame 2205). */
    public static void openStockPage(YKStockInfo stockInfo) {
        if (stockInfo != null) {
            StockActionRequest request = new StockActionRequest(1, 2205, (byte) 1, stockInfo.mMarket);
            EQGotoParam param = new EQGotoParam(1, new EQBasicStockInfo(stockInfo.mStockName, stockInfo.mStockCode, stockInfo.mMarket));
            param.setUsedForAll();
            request.setParam(param);
            MiddlewareProxy.executorAction(request);
        }
    }

    public static void saveStockInfo(YKStockInfo stockInfo) {
        currentStock = stockInfo;
    }

    public static synchronized void cacheRecords(String stockCode, List<MingXiItem> records, List<DRCJModel> deals) {
        List<Object> kept = new ArrayList<>(records);
        kept.addAll(deals);
        RECORDS.put(stockCode, kept);
    }

    /**
     * A record of the detail answer: jyrq date, jcrq the holding's start, ywdm type, ywmc its name,
     * cjjg price, cjsl volume, ccsl shares held after, cbj average cost, zgj / zdj the day's high and
     * low, sxyk realized profit, jybs the holding's trade count, flag the error code, tips.
     */
    public static MingXiItem parseMingXiItem(JSONObject json) {
        MingXiItem item = new MingXiItem();
        item.stockCode = json.optString("zqdm");
        item.stockName = json.optString("zqmc");
        item.market = json.optString("market");
        item.date = json.optString("jyrq");
        item.startDate = json.optString("jcrq");
        item.type = json.optInt("ywdm");
        item.typeName = json.optString("ywmc");
        item.tips = json.optString("tips");
        item.price = json.optDouble("cjjg", 0);
        item.volume = json.optLong("cjsl");
        item.totalVolume = json.optLong("ccsl");
        item.avgPrice = json.optDouble("cbj", 0);
        item.highPrice = json.optDouble("zgj", 0);
        item.lowPrice = json.optDouble("zdj", 0);
        item.yingKui = json.optDouble("sxyk", 0);
        item.tradeCount = json.optInt("jybs");
        item.errorCode = json.optInt("flag");
        item.status = item.errorCode;
        return item;
    }

    /** Today's deals (kept for a minute) of the account, or null. */
    public static BaseMessage getDRCJMessage(AccountInfo account) {
        WTDRCJDataItem item = AccountDataStore.getInstance().getItem(account, WTDRCJDataItem.TYPE);
        if (item == null || !AccountDataStore.getInstance().isCacheValid(item.getTime())) {
            return null;
        }
        return item.getStuffTableStruct();
    }

    /**
     * The stock's deals of today's table (2102 code, 2103 name, 2109 buy / sell, 2128 amount, 2129
     * price, 2141 date, 2142 time) into deals; a sale realizes its amount times its price over the
     * holding's cost price (chenben).
     */
    public static void parseDRCJModels(BaseMessage message, List<DRCJModel> deals, YKStockInfo stockInfo) {
        if (!(message instanceof StuffTableStruct) || stockInfo == null) {
            return;
        }
        StuffTableStruct table = (StuffTableStruct) message;
        String[] codes = table.getData(2102);
        String[] names = table.getData(2103);
        String[] sides = table.getData(2109);
        String[] amounts = table.getData(2128);
        String[] prices = table.getData(2129);
        String[] dates = table.getData(2141);
        String[] times = table.getData(2142);
        int count = table.getRowCount();
        if (!ListUtils.allNotNull(new Object[]{codes, sides, amounts, prices})
                || !ListUtils.allHaveLength(count, new String[][]{codes, sides, amounts, prices})) {
            return;
        }
        double cost = ListUtils.parseNumber(stockInfo.chenben);
        for (int i = 0; i < count; i++) {
            String side = sides[i] == null ? "" : sides[i].toLowerCase(Locale.US);
            boolean buy = side.contains("买") || side.contains("buy");
            if (!codes[i].equals(stockInfo.mStockCode) || !(buy || side.contains("卖") || side.contains("sell"))) {
                continue;
            }
            DRCJModel deal = new DRCJModel();
            deal.stockCode = codes[i];
            deal.stockName = names == null ? stockInfo.mStockName : names[i];
            deal.chengjiaoNum = amounts[i];
            deal.chengjiaoPrice = prices[i];
            deal.chengjiaoDate = dates == null ? null : dates[i];
            deal.chengjiaoTime = times == null ? "" : times[i];
            deal.isBuy = buy;
            if (!buy) {
                deal.shiXianYingKui = (ListUtils.parseNumber(prices[i]) - cost) * ListUtils.parseNumber(amounts[i]);
            }
            deals.add(deal);
        }
    }

    /** The records newest first, by date. */
    public static void sortRecords(List<MingXiItem> records, List<DRCJModel> deals) {
        Collections.sort(records, (a, b) -> String.valueOf(b.getDate()).compareTo(String.valueOf(a.getDate())));
    }

    /** The profit that the records and the deals realized; -1 when the records are in error. */
    public static double calculateProfitLoss(List<MingXiItem> records, List<DRCJModel> deals, boolean hasBadData) {
        if (hasBadData || (records.isEmpty() && deals.isEmpty())) {
            return -1.0;
        }
        double profit = 0;
        for (MingXiItem record : records) {
            profit += record.getYingKui();
        }
        for (DRCJModel deal : deals) {
            profit += deal.shiXianYingKui;
        }
        return Math.round(profit * 100) / 100.0;
    }

    /** A price with three decimals; text that is no number as it is. */
    public static String formatPrice(String price) {
        return isNumber(price) ? String.format(Locale.US, "%.3f", Double.parseDouble(price)) : price;
    }

    /** A rate (in per cent) with two decimals and "%". */
    public static String formatRate(String rate) {
        if (!isNumber(rate)) {
            return rate;
        }
        return String.format(Locale.US, "%.2f%%", Double.parseDouble(rate.replace("%", "")));
    }

    /** A change in per cent with its sign. */
    public static String formatValue(String value) {
        if (!isNumber(value)) {
            return value;
        }
        double change = Double.parseDouble(value.replace("%", ""));
        return String.format(Locale.US, "%s%.2f%%", change > 0 ? "+" : "", change);
    }

    private static boolean isNumber(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            Double.parseDouble(text.replace("%", ""));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String getShareTitle(Context context) {
        return context.getString(R.string.ykfx_share_title);
    }

    public static String getShareContent(Context context) {
        return getShareTitle(context);
    }

    public static void sendPageStat(String name, int pageId) {
        Statistics.record(name + "." + pageId);
    }
}
