package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;

import com.evtanix.android.weituo.conditionorder.data.StockPriceData;
import com.evtanix.android.weituo.conditionorder.data.ZhiYingZhiSunData;
import com.evtanix.plat.android.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The setting page's checks of a condition form's input (NewOrderSettingPage.checkAndSubmit): each
 * tells what is wrong in a toast and returns false, or writes the condition into the order being
 * set up (OrderRequestParams) and returns true. The form selectors' choices are kept per selector.
 */
public final class ApplyTextFormatter {

    private static final String SP_NAME = "condition_order";

    private ApplyTextFormatter() {
    }

    /** The price condition (100301): the trigger price on the right side of the current price. */
    public static boolean checkPriceData(Context context, String price, Object content, OrderRequestParams params) {
        if (!(content instanceof StockPriceData) || !isPositive(((StockPriceData) content).getPrice())) {
            return fail(context, R.string.cdt_enter_price);
        }
        StockPriceData data = (StockPriceData) content;
        double trigger = Double.parseDouble(data.getPrice());
        if (NumberStringUtil.isNumber(price)) {
            double current = Double.parseDouble(price);
            if (data.isRise() && trigger <= current) {
                return fail(context, R.string.cdt_price_above);
            }
            if (!data.isRise() && trigger >= current) {
                return fail(context, R.string.cdt_price_below);
            }
        }
        String info = context.getString(data.isRise() ? R.string.cdt_info_rise : R.string.cdt_info_fall, data.getPrice());
        params.setCondition(100301, info, json("price", data.getPrice(), "rise", String.valueOf(data.isRise())),
                data.isRise() ? OrderRequestParams.ENTRUST_SELL : OrderRequestParams.ENTRUST_BUY, data.getPrice());
        return true;
    }

    /** The price range (100302): a buy price below the sell price. */
    public static boolean checkRangeData(Context context, SparseArray<String> range, String price, Object content,
                                         OrderRequestParams params) {
        String low = range.get(0);
        String high = range.get(1);
        if (!isPositive(low) || !isPositive(high)) {
            return fail(context, R.string.cdt_enter_range);
        }
        if (Double.parseDouble(low) >= Double.parseDouble(high)) {
            return fail(context, R.string.cdt_range_invalid);
        }
        params.setCondition(100302, context.getString(R.string.cdt_info_range, low, high),
                json("low", low, "high", high), OrderRequestParams.ENTRUST_BOTH, price);
        return true;
    }

    /** Take profit / stop loss (100404): a holding of the stock, and a profit or a loss percentage. */
    public static boolean checkPositionData(Context context, Object content, OrderRequestParams params) {
        if (!(content instanceof ZhiYingZhiSunData)) {
            return fail(context, R.string.cdt_enter_zyzs);
        }
        ZhiYingZhiSunData data = (ZhiYingZhiSunData) content;
        if (TextUtils.isEmpty(data.getCCCB())) {
            return fail(context, R.string.cdt_no_position);
        }
        boolean profit = isPositive(data.getYingLi());
        boolean loss = isPositive(data.getKuiSun());
        if (!profit && !loss) {
            return fail(context, R.string.cdt_enter_zyzs);
        }
        String info = context.getString(R.string.cdt_info_zyzs, profit ? data.getYingLi() : "--", loss ? data.getKuiSun() : "--");
        params.setCondition(100404, info, json("profit", profit ? data.getYingLi() : "", "loss", loss ? data.getKuiSun() : "",
                "cost", data.getCCCB()), OrderRequestParams.ENTRUST_SELL, null);
        return true;
    }

    /**
     * A change of the day (100201): a percentage within the daily limit, 20 for a Sci-Tech share,
     * none for one in its first five days.
     */
    public static boolean checkRateData(Context context, String rate, Object content, OrderRequestParams params,
                                        boolean isKcbStock, boolean isMaybeKcbIpoFirstFiveDay) {
        String value = content == null ? null : content.toString();
        if (!NumberStringUtil.isNumber(value)) {
            return fail(context, R.string.cdt_enter_rate);
        }
        double limit = isKcbStock ? 20 : 10;
        if (!(isKcbStock && isMaybeKcbIpoFirstFiveDay) && Math.abs(Double.parseDouble(value)) > limit) {
            return fail(context, R.string.cdt_rate_over_limit);
        }
        params.setCondition(100201, context.getString(R.string.cdt_info_rate, value), json("rate", value),
                Double.parseDouble(value) >= 0 ? OrderRequestParams.ENTRUST_SELL : OrderRequestParams.ENTRUST_BUY, null);
        return true;
    }

    /** The up / down limit (100901): the price on show is the limit's price. */
    public static boolean checkPriceLimitData(Context context, String price, boolean noLimit, OrderRequestParams params) {
        if (noLimit || !isPositive(price)) {
            return fail(context, R.string.ease_order_alert_cannot_create_order);
        }
        params.setCondition(100901, context.getString(R.string.cdt_info_limit, price), json("price", price),
                OrderRequestParams.ENTRUST_SELL, price);
        return true;
    }

    /** A condition that the form words itself (100101 time, 100600): its text is the condition. */
    public static boolean checkBasicData(Context context, Object content, OrderRequestParams params) {
        return checkContentData(context, content, params);
    }

    public static boolean checkContentData(Context context, Object content, OrderRequestParams params) {
        if (content == null || TextUtils.isEmpty(content.toString())) {
            return fail(context, R.string.ease_order_alert_cannot_create_order);
        }
        params.setCondition(params.getConditionType(), content.toString(), json("text", content.toString()),
                params.getEntrustType(), null);
        return true;
    }

    /** The choice of a selector (type 0 to 4) that was picked last, 0 at first, within length. */
    public static int getDefaultIndex(int type, int length) {
        int index = SpHelper.getInt(SP_NAME, "quality_" + type, 0);
        return index >= 0 && index < length ? index : 0;
    }

    public static void saveQualitySelection(int type, int index) {
        SpHelper.saveInt(SP_NAME, "quality_" + type, index);
    }

    private static boolean isPositive(String value) {
        return NumberStringUtil.isNumber(value) && Double.parseDouble(value) > 0;
    }

    private static boolean fail(Context context, int message) {
        ToastUtils toast = ToastUtils.makeText(context, context.getString(message), 2000, 0);
        toast.setGravity(Gravity.CENTER);
        toast.show();
        return false;
    }

    private static String json(String... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                json.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    /** A condition's content (a JSON object) as the service takes it. */
    public static String format(JSONObject content) {
        return content == null ? "" : content.toString();
    }
}
